/*
 * Covers SMS-code login against the fake server. requestCode types a phone, asks for a code, waits
 * for the sent toast and for the loading dialog to close. It then reads the six digits from the
 * SMS that LoginActions recorded for that phone. logIn types the code and presses login. A
 * successful login finishes the activity with a JumpCode result and writes the user into the "fbb"
 * preferences.
 */
package com.galrinor.fbb.lawyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.constant.JumpCode;

import java.util.function.LongSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fbbserver.Db;
import fbbserver.LoginActions;

public class LoginActivityTest extends AppTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets a freshly set-up
     * activity; tearDown winds it down through pause, stop and destroy.
     */
    private final ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
    private final LoginActivity activity = controller.get();

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted before the test looks at toasts or
        // dialogs.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void awaitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks for a code for the phone and returns the one the server "sent by SMS". */
    private String requestCode(String phone) {
        type(R.id.et_username, phone);
        click(R.id.bt_forget);
        awaitToast("验证码已发送,本机获取后自动填写。");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the chat registration has answered
        // The first run of six digits in the message is the code. lastSms gives null for a phone
        // that was never sent one, and matcher would then throw NullPointerException.
        Matcher m = Pattern.compile("\\d{6}").matcher(LoginActions.lastSms(phone));
        assertTrue(m.find());
        return m.group();
    }

    private void logIn(String code) {
        type(R.id.et_password, code);
        click(R.id.bt_loging);
    }

    /** The loading dialog no longer covers the screen (hide() leaves isShowing() true). */
    private static void assertLoadingGone() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails only when the dialog is both showing and its decor view is visible.
        assertFalse(d.isShowing() && d.getWindow().getDecorView().getVisibility() == View.VISIBLE);
    }

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("fbb", Context.MODE_PRIVATE);
    }

    @Test
    public void reviewedLawyerLogsInWithTheSmsCode() {
        logIn(requestCode(Db.SEED_LAWYER_PHONE));
        waitFor(activity::isFinishing);
        // FLAG_RSP_LOGIN is the result a reviewed lawyer's login hands back to the screen that
        // started it.
        assertEquals(JumpCode.FLAG_RSP_LOGIN, shadowOf(activity).getResultCode());
        assertEquals(Db.SEED_LAWYER_ID, prefs().getString("userId", null));
        assertEquals(Db.SEED_LAWYER_PHONE, prefs().getString("phoneNumber", null));
        assertEquals("PASSED", prefs().getString("status", null));
        assertEquals("张明", prefs().getString("name", null));
        assertTrue(prefs().getBoolean("login", false));
        // the portrait URL the server handed out answered 200 and was decoded
        assertTrue(prefs().getString("portraitImageUrl", "").startsWith(BASE_URL));
        assertNotNull(FbbApplication.portraitBitmap);
    }

    @Test
    public void loginEndsWhenThePortraitCannotBeFetched() {
        synchronized (Db.class) {
            // The portrait path points at a file the server does not serve. Login must still
            // finish with the incomplete-profile result and store login as true.
            Db.newLawyer("13612340002").put("portraitImageUrl", "upload/gone.png");
        }
        logIn(requestCode("13612340002"));
        waitFor(activity::isFinishing);
        assertEquals(JumpCode.FLAG_RSP_LOGIN_UNPERFECTDATA, shadowOf(activity).getResultCode());
        assertTrue(prefs().getBoolean("login", false));
    }

    @Test
    public void newPhoneLogsInAsNewLawyer() {
        logIn(requestCode("13612345678"));
        waitFor(activity::isFinishing);
        assertEquals(JumpCode.FLAG_RSP_LOGIN_UNPERFECTDATA, shadowOf(activity).getResultCode());
        String id = prefs().getString("userId", null);
        assertEquals("INITIAL", Db.lawyer(id).get("status"));
        assertEquals("INITIAL", prefs().getString("status", null));
        assertEquals("13612345678", prefs().getString("phoneNumber", null));
        // A new lawyer's name is stored as an empty string, not left absent.
        assertEquals("", prefs().getString("name", null));
        assertTrue(prefs().getBoolean("login", false));
    }

    @Test
    public void malformedPhonesAskForNoCode() {
        // Three refusals in turn: no phone typed, a number not starting with 1, then only seven
        // digits. After the short number the field is emptied.
        click(R.id.bt_forget);
        assertEquals("电话号码不可以为空", ShadowToast.getTextOfLatestToast());
        type(R.id.et_username, "23800000001");
        click(R.id.bt_forget);
        assertEquals("电话号码输入有误", ShadowToast.getTextOfLatestToast());
        type(R.id.et_username, "1380000");
        click(R.id.bt_forget);
        assertEquals("电话号码位数不够", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) activity.findViewById(R.id.et_username)).getText().toString());
    }

    @Test
    public void clientAppUserIsRefused() {
        // The server refuses this phone. The request button must stay enabled, and no SMS may be
        // recorded for it.
        type(R.id.et_username, "13900000001");
        click(R.id.bt_forget);
        awaitToast("此账号已在用户端注册不可以在律师端注册");
        assertTrue(activity.findViewById(R.id.bt_forget).isEnabled());
        assertEquals(null, LoginActions.lastSms("13900000001"));
    }

    @Test
    public void emptyWrongOrUnrequestedCodeIsRefused() {
        type(R.id.et_username, "13612340000");
        // A login before any code request is refused with a toast, and the loading dialog must not
        // stay over the screen.
        logIn("123456");
        awaitToast("请先请求验证码");
        assertLoadingGone();
        String code = requestCode("13612340000");
        logIn("");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // Chooses a six-digit code that differs from the real one: 654321 only when the real code
        // happens to be 123456.
        logIn(code.equals("123456") ? "654321" : "123456");
        awaitToast("验证码不正确");
        assertLoadingGone();
        assertFalse(activity.isFinishing());
        assertFalse(prefs().getBoolean("login", false));
    }

    @Test
    public void expiredCodeIsRefused() {
        String code = requestCode("13612340001");
        // Db.clock is static and shared with the server, so it is restored in finally even when an
        // assertion fails; otherwise later tests would see the shifted time.
        LongSupplier clock = Db.clock;
        // One second past the validity window, so the server must treat the code as expired.
        long later = clock.getAsLong() + LoginActions.CODE_VALIDITY_MS + 1000;
        Db.clock = () -> later;
        try {
            logIn(code);
            awaitToast("验证码已过期，过期时间5分钟！");
            assertLoadingGone();
        } finally {
            Db.clock = clock;
        }
        assertFalse(activity.isFinishing());
    }
}
