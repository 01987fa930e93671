package com.galrinor.fbb.lawyer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.activity.AboutFBBActivity;
import com.galrinor.fbb.lawyer.activity.AgreementActivity;
import com.galrinor.fbb.lawyer.activity.HelpActivity;
import com.galrinor.fbb.lawyer.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SettingsTest extends AppTest {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("fbb", Context.MODE_PRIVATE);
	}

	private static String next(Activity a, int row) {
		a.findViewById(row).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static void opensPagesAndDials(Activity a, String title) {
		assertEquals(title, ((TextView) a.findViewById(R.id.tv_iv_title)).getText().toString());
		assertEquals(AgreementActivity.class.getName(), next(a, R.id.ll_law_clause));
		assertEquals(HelpActivity.class.getName(), next(a, R.id.ll_help_handbook));
		assertEquals(AboutFBBActivity.class.getName(), next(a, R.id.ll_anenst));
		a.findViewById(R.id.ll_custom_service).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + ((TextView) a.findViewById(R.id.tv_phone)).getText(), dial.getData().toString());
	}

	@Test
	public void settingsOpenTheInfoPagesAndDialTheServiceNumber() {
		opensPagesAndDials(Robolectric.setupActivity(com.galrinor.fbb.lawyer.activity.mine.SettingActivity.class), "设置中心");
		opensPagesAndDials(Robolectric.setupActivity(SettingActivity.class), "设置");
	}

	@Test
	public void logoutClearsThePreferencesAndShowsTheLauncher() {
		loginSeeded();
		Activity a = Robolectric.setupActivity(com.galrinor.fbb.lawyer.activity.mine.SettingActivity.class);
		a.findViewById(R.id.bt_exit).performClick();
		waitFor(a::isFinishing);
		assertEquals(FbbMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(prefs().contains("userId"));
		assertFalse(prefs().contains("login"));
		assertFalse(prefs().getBoolean("is_first", true));
	}

	@Test
	public void oldSettingsLogoutKeepsAllButLoginAndAvatar() {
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
