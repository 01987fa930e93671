/*
 * Checks the old home screen's routing. Each entry opens the login, the data-completion screen, a
 * toast or its own destination, depending on the login and review status in the "fbb" shared
 * preferences. Tests write those preferences before building the activity. loginNew also creates a
 * fresh lawyer in the fake server's Db, so the status refreshed on resume agrees with it. Started
 * intents are consumed one at a time, so each click's result is checked before the next click.
 */
package com.galrinor.fbb.lawyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.easemob.chatuidemo.activity.NewMainActivity;
import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.constant.JumpCode;
import com.galrinor.fbb.lawyer.fragment.FbbMainActivity;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fbbserver.Db;

/** The old home screen (律师端首页): its entries by login and review status, and taking orders on and off. */
public class LawHomeTest extends AppTest {

	/**
	 * Entries tried in every login or review state; iv_individual_data is not among them and is
	 * checked on its own where a test needs it.
	 */
	private static final int[] ENTRIES = { R.id.ll_return, R.id.iv_lawyer_circle, R.id.btn_new_case, R.id.bt_begin,
			R.id.id_service, R.id.iv_small_ask };

	private static LawHomeActivity home() {
		return Robolectric.buildActivity(LawHomeActivity.class).setup().get();
	}

	private static Intent next(LawHomeActivity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static void assertOpens(Class<?> c, Intent i) {
		assertEquals(c.getName(), i.getComponent().getClassName());
	}

	/**
	 * commit() writes synchronously, so the very next click already sees the new status.
	 */
	private static void setStatus(String status) {
		RuntimeEnvironment.getApplication().getSharedPreferences("fbb", Context.MODE_PRIVATE).edit()
				.putString("status", status).commit();
	}

	@Test
	public void loggedOutEveryEntryAsksForLogin() {
		// Clearing the preferences removes any login an earlier test left in the same process.
		RuntimeEnvironment.getApplication().getSharedPreferences("fbb", Context.MODE_PRIVATE).edit().clear().commit();
		LawHomeActivity a = home();
		for (int id : ENTRIES) {
			a.findViewById(id).performClick();
			assertOpens(LoginActivity.class, next(a));
		}
		a.findViewById(R.id.iv_individual_data).performClick();
		assertOpens(LoginActivity.class, next(a));
		// Logged out, the order-taking checkbox stays unchecked even though clicking it sent the
		// user to login.
		assertFalse(((CheckBox) a.findViewById(R.id.bt_begin)).isChecked());
	}

	@Test
	public void loginResultSendsOnlyNewLawyersToCompleteTheirData() {
		RuntimeEnvironment.getApplication().getSharedPreferences("fbb", Context.MODE_PRIVATE).edit().clear().commit();
		LawHomeActivity a = home();
		a.findViewById(R.id.ll_return).performClick();
		Intent login = next(a);
		// receiveResult replays the login screen's result codes on the home: a plain login opens
		// nothing, an incomplete profile opens data completion, and a completed profile opens the
		// lawyer's data.
		shadowOf(a).receiveResult(login, JumpCode.FLAG_RSP_LOGIN, null);
		assertNull(next(a));
		shadowOf(a).receiveResult(login, JumpCode.FLAG_RSP_LOGIN_UNPERFECTDATA, null);
		assertOpens(PerfectDataActivity.class, next(a));
		shadowOf(a).receiveResult(login, JumpCode.FLAG_RSP_PERFECTDATA, null);
		assertOpens(LawMyDataActivity.class, next(a));
	}

	/**
	 * Counter for unique phone numbers that is never reset: the first call makes 13610001001 and
	 * the second 13610001002.
	 */
	private static int phones;

	/** A lawyer of this review status logged in (the home refreshes the status from the server on resume). */
	private static Map<String, Object> loginNew(String status) {
		Map<String, Object> lawyer;
		// Db is shared with the server thread, so it is changed only under the Db class lock.
		synchronized (Db.class) {
			lawyer = Db.newLawyer("1361000" + (1000 + ++phones));
			lawyer.put("status", status);
		}
		// An editor applies clear() before its puts on commit, so old keys go and the new login
		// stays.
		RuntimeEnvironment.getApplication().getSharedPreferences("fbb", Context.MODE_PRIVATE).edit().clear()
				.putString("userId", (String) lawyer.get("id")).putString("status", status).putBoolean("login", true)
				.commit();
		return lawyer;
	}

	@Test
	public void aNewLawyerIsSentToCompleteTheData() {
		loginNew("INITIAL");
		LawHomeActivity a = home();
		for (int id : ENTRIES) {
			a.findViewById(id).performClick();
			assertOpens(PerfectDataActivity.class, next(a));
		}
	}

	@Test
	public void underReviewOrRefusedLawyersAreTold() {
		loginNew("ONGOING");
		LawHomeActivity a = home();
		// With ONGOING status the entry shows a toast and navigates nowhere.
		a.findViewById(R.id.id_service).performClick();
		assertEquals("正在审核中请稍后使用app相关功能", ShadowToast.getTextOfLatestToast());
		assertNull(next(a));
		// FAILED is written without rebuilding the home, so the click below must read the status
		// stored at click time.
		setStatus("FAILED");
		a.findViewById(R.id.iv_lawyer_circle).performClick();
		assertEquals("审核失败", ShadowToast.getTextOfLatestToast());
		assertOpens(PerfectDataActivity.class, next(a));
	}

	@Test
	public void aReviewedLawyerReachesEachEntry() {
		loginSeeded();
		LawHomeActivity a = home();
		a.findViewById(R.id.id_service).performClick();
		assertOpens(LawServiceListActivity.class, next(a));
		a.findViewById(R.id.iv_lawyer_circle).performClick();
		Intent circle = next(a);
		assertOpens(PersonalLawyerDynamicShowActivity.class, circle);
		// The circle screen is opened with from set to public.
		assertEquals("public", circle.getBundleExtra("bundle").getString("from"));
		a.findViewById(R.id.iv_individual_data).performClick();
		assertOpens(LawMyDataActivity.class, next(a));
		a.findViewById(R.id.ll_return).performClick();
		assertOpens(FbbMainActivity.class, next(a));
		a.findViewById(R.id.iv_small_ask).performClick();
		Intent chat = next(a);
		assertOpens(NewMainActivity.class, chat);
		assertEquals(Db.SEED_LAWYER_PHONE, chat.getBundleExtra("bundle").getString("phone"));
		a.findViewById(R.id.btn_new_case).performClick();
		// The new-case navigation arrives asynchronously; the one-element array lets the polling
		// lambda keep the intent it found.
		Intent[] feed = new Intent[1];
		waitFor(() -> (feed[0] = next(a)) != null);
		assertOpens(CasesDynamicActivity.class, feed[0]);
		assertTrue(((CheckBox) a.findViewById(R.id.bt_begin)).isChecked());
		// The seeded lawyer is still PASSED in Db after the home's refresh on resume.
		assertEquals("PASSED", Db.lawyer(Db.SEED_LAWYER_ID).get("status"));
	}

	@Test
	public void takingOrdersOnAndOff() {
		loginSeeded();
		LawHomeActivity a = home();
		CheckBox begin = (CheckBox) a.findViewById(R.id.bt_begin);
		begin.performClick();
		assertTrue(begin.isChecked());
		// The start toast follows an asynchronous request and is awaited; the stop toast is
		// expected at once.
		waitFor(() -> "您已开始接单".equals(ShadowToast.getTextOfLatestToast()));
		begin.performClick();
		assertFalse(begin.isChecked());
		assertEquals("您已停止接单", ShadowToast.getTextOfLatestToast());
	}
}
