/*
 * Checks FbbMainActivity as the launcher. It covers the three-tab radio group, a fresh fragment on
 * every switch, switches by JumpCode, and back closing it. It also covers the Mine, Discover and
 * settings screens reached from it. tab() clicks a radio button and idles the main looper so the
 * fragment transaction commits before fl_content is read. Two SettingActivity classes are tested
 * side by side: the one in activity.mine by full name and the one in activity by import. Their
 * logouts clear the "fbb" preferences differently.
 */
package com.galrinor.fbb.lawyer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.activity.AboutFBBActivity;
import com.galrinor.fbb.lawyer.activity.AgreementActivity;
import com.galrinor.fbb.lawyer.activity.HelpActivity;
import com.galrinor.fbb.lawyer.activity.LoginActivity;
import com.galrinor.fbb.lawyer.activity.SettingActivity;
import com.galrinor.fbb.lawyer.activity.discovery.PersonalLawyerDynamicShowActivity;
import com.galrinor.fbb.lawyer.activity.lawyerstudio.TestLawyerDynamicShowActivity;
import com.galrinor.fbb.lawyer.activity.mine.FbbPurseActivity;
import com.galrinor.fbb.lawyer.constant.JumpCode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LauncherTest extends AppTest {

	/**
	 * Set by each test before tab is called.
	 */
	private FbbMainActivity main;

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("fbb", Context.MODE_PRIVATE);
	}

	private Fragment tab(int id) {
		main.findViewById(id).performClick();
		// Fragment transactions commit asynchronously; idling the looper applies them before the
		// lookup.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getFragmentManager().findFragmentById(R.id.fl_content);
	}

	private static Intent started(Activity a, int id) {
		a.findViewById(id).performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	private static String opened(Activity a, int id) {
		// A click that starts nothing makes this throw a NullPointerException; use started where
		// nothing may start.
		return started(a, id).getComponent().getClassName();
	}

	@Test
	public void startsOnHomeWithThreeTabsAndShowsATabAfreshOnEachSwitch() {
		main = Robolectric.setupActivity(FbbMainActivity.class);
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_tab);
		assertEquals(3, tabs.getChildCount());
		assertEquals("首页", ((RadioButton) tabs.getChildAt(0)).getText().toString());
		assertEquals(R.id.rb_home, tabs.getCheckedRadioButtonId());
		Fragment home = main.getFragmentManager().findFragmentById(R.id.fl_content);
		assertTrue(home instanceof HomeFragment);
		assertTrue(tab(R.id.rb_discover) instanceof DiscoverFragment);
		assertTrue(tab(R.id.rb_mine) instanceof MineFragment);
		Fragment again = tab(R.id.rb_home);
		assertTrue(again instanceof HomeFragment);
		// Switching back builds a new HomeFragment instead of reusing the first one.
		assertNotSame(home, again);

		// JumpCode switches move the radio selection. The fragment itself is only in place after
		// the looper idles, as the next switch shows.
		main.onFragmentHandle(JumpCode.FRAGMENT_SWITCH_MINE);
		assertEquals(R.id.rb_mine, tabs.getCheckedRadioButtonId());
		main.onFragmentHandle(JumpCode.FRAGMENT_SWITCH_DISCOVER);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getFragmentManager().findFragmentById(R.id.fl_content) instanceof DiscoverFragment);
		// Back on the launcher finishes the activity.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void mineShowsTheLastLoginAndOpensPurseSettingsDialerAndStudio() {
		main = Robolectric.setupActivity(FbbMainActivity.class);
		tab(R.id.rb_mine);
		// Logged out, the balance is an empty string.
		assertEquals("", ((TextView) main.findViewById(R.id.tv_money)).getText().toString());
		loginSeeded();
		// Mine reads the login when it is built, and every switch builds a new one. So the test
		// leaves Mine and comes back to see the seeded balance, shown as the double "1280.0".
		tab(R.id.rb_home);
		tab(R.id.rb_mine);
		assertEquals("1280.0", ((TextView) main.findViewById(R.id.tv_money)).getText().toString());
		assertEquals("张明", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());

		assertEquals(FbbPurseActivity.class.getName(), opened(main, R.id.ll_mypocket));
		assertEquals(com.galrinor.fbb.lawyer.activity.mine.SettingActivity.class.getName(), opened(main, R.id.my_setting));
		Intent dial = started(main, R.id.ll_telephone);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only fills in the dialer; the number comes from the phone_no string
		// resource, prefixed with "tel:".
		assertEquals("tel:" + main.getString(R.string.phone_no), dial.getData().toString());
		Intent studio = started(main, R.id.riv_avatar);
		assertEquals(TestLawyerDynamicShowActivity.class.getName(), studio.getComponent().getClassName());
		// The avatar passes "person" as "from", while the lawyers circle below passes "public".
		assertEquals("person", studio.getBundleExtra("bundle").getString("from"));
	}

	@Test
	public void shareIsReportedAndCancelCloses() {
		main = Robolectric.setupActivity(FbbMainActivity.class);
		tab(R.id.rb_mine);
		main.findViewById(R.id.my_share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.iv_wechat_checked).performClick();
		// The platform name is toasted at once. The success toast shows only after the looper
		// runs.
		assertEquals("微信", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("三方分享成功", ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.iv_sinaweibo_checked).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Four toasts in all, a name and a success for each of the two platforms. Sharing leaves
		// the dialog open; only cancel closes it.
		assertEquals(4, ShadowToast.shownToastCount());
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.bt_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void discoverOpensTheLawyersCircle() {
		main = Robolectric.setupActivity(FbbMainActivity.class);
		tab(R.id.rb_discover);
		assertEquals(LoginActivity.class.getName(), opened(main, R.id.rly_lawyer_circle));
		loginSeeded();
		Intent circle = started(main, R.id.rly_lawyer_circle);
		assertEquals(PersonalLawyerDynamicShowActivity.class.getName(), circle.getComponent().getClassName());
		assertEquals("public", circle.getBundleExtra("bundle").getString("from"));
	}

	/**
	 * Shared checks for both settings screens. Each title must match, and each row must open its
	 * page or dial.
	 */
	private static void opensPagesAndDials(Activity a, String title) {
		assertEquals(title, ((TextView) a.findViewById(R.id.tv_iv_title)).getText().toString());
		assertEquals(AgreementActivity.class.getName(), opened(a, R.id.ll_law_clause));
		assertEquals(HelpActivity.class.getName(), opened(a, R.id.ll_help_handbook));
		assertEquals(AboutFBBActivity.class.getName(), opened(a, R.id.ll_anenst));
		Intent dial = started(a, R.id.ll_custom_service);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// The expected number is read from the screen's own tv_phone view, so the check follows
		// whatever number that view shows.
		assertEquals("tel:" + ((TextView) a.findViewById(R.id.tv_phone)).getText(), dial.getData().toString());
	}

	@Test
	public void settingsOpenTheInfoPagesAndDialTheServiceNumber() {
		opensPagesAndDials(Robolectric.setupActivity(com.galrinor.fbb.lawyer.activity.mine.SettingActivity.class), "设置中心");
		opensPagesAndDials(Robolectric.setupActivity(SettingActivity.class), "设置");
	}

	@Test
	public void logoutFromSettingsClearsThePreferencesAndShowsTheLauncher() {
		// The launcher is created after login so the test can see logout finish it.
		loginSeeded();
		main = Robolectric.setupActivity(FbbMainActivity.class);
		Activity a = Robolectric.setupActivity(com.galrinor.fbb.lawyer.activity.mine.SettingActivity.class);
		a.findViewById(R.id.bt_exit).performClick();
		// Logout finishes the screen asynchronously, so the test waits before checking.
		waitFor(a::isFinishing);
		assertTrue(main.isFinishing());
		assertEquals(FbbMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(prefs().contains("userId"));
		assertFalse(prefs().contains("login"));
		// A missing key would read true here, so logout must store is_first as false.
		assertFalse(prefs().getBoolean("is_first", true));
	}

	@Test
	public void oldSettingsLogoutKeepsAllButLoginAndAvatar() {
		// This logout writes login as false rather than removing it, blanks the avatar to "" and
		// keeps userId.
		loginSeeded();
		Activity a = Robolectric.setupActivity(SettingActivity.class);
		a.findViewById(R.id.bt_exit).performClick();
		waitFor(a::isFinishing);
		assertEquals(FbbMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(prefs().getBoolean("login", true));
		assertEquals("", prefs().getString("portraitImageUrl", null));
		assertTrue(prefs().contains("userId"));
	}
}
