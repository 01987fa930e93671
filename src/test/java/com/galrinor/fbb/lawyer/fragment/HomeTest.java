/*
 * Drives the Home tab of FbbMainActivity under Robolectric. The entry icons route by the review
 * status kept in the "fbb" preferences. The new-case and taking-orders controls send the device
 * position to the seeded lawyer on the server and switch push on or off. The helpers click a view
 * and read back the intent it started, and read the stub push flag by reflection. located() feeds
 * a GPS fix, logs in through loginSeeded and starts the activity, then waits until the fix reaches
 * the server record.
 */
package com.galrinor.fbb.lawyer.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.CheckBox;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.activity.LoginActivity;
import com.galrinor.fbb.lawyer.activity.PerfectDataActivity;
import com.galrinor.fbb.lawyer.activity.home.CasesDynamicActivity;
import com.galrinor.fbb.lawyer.activity.home.LawServiceListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import fbbserver.Db;

public class HomeTest extends AppTest {

	/**
	 * The activity under test; each test sets it before click or opened run.
	 */
	private Activity main;

	/**
	 * commit writes synchronously, so the very next click already sees the new status.
	 */
	private static void setStatus(String status) {
		RuntimeEnvironment.getApplication().getSharedPreferences("fbb", Context.MODE_PRIVATE).edit()
				.putString("status", status).commit();
	}

	/** Clicks a Home view and answers the intent the click started, or null. */
	private Intent click(int id) {
		main.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so each click sees only what it
		// started itself, or null.
		return shadowOf(main).getNextStartedActivity();
	}

	private String opened(int id) {
		Intent i = click(id);
		return i == null ? null : i.getComponent().getClassName();
	}

	/**
	 * The stub keeps pushStopped private with no getter, so the static field is read by reflection
	 * with a null receiver.
	 */
	private static boolean pushStopped() throws Exception {
		Field f = JPushInterface.class.getDeclaredField("pushStopped");
		f.setAccessible(true);
		return f.getBoolean(null);
	}

	/** The device reports a position; the seeded lawyer is logged in and the launcher shows Home, its map at that position. */
	private Map<String, Object> located(double lat, double lon) {
		Application app = RuntimeEnvironment.getApplication();
		// The permission is granted before the fix is simulated, so the activity may read the
		// position when it starts.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		loginSeeded();
		main = Robolectric.setupActivity(FbbMainActivity.class);
		// The tests rely on this map being the record the server calls change: they blank a field
		// in it and later find it filled in again.
		Map<String, Object> lawyer = Db.lawyer(Db.SEED_LAWYER_ID);
		// The upload is asynchronous, so the test waits. The value is compared as text, for
		// example 31.2304 becomes "31.2304".
		waitFor(() -> String.valueOf(lat).equals(lawyer.get("lawFirmLatitude")));
		assertEquals(String.valueOf(lon), lawyer.get("lawFirmLongitude"));
		MyLocationData shown = ((MapView) main.findViewById(R.id.bmapView)).getMap().getLocationData();
		// A delta of 0 demands that the map shows the fix exactly.
		assertEquals(lat, shown.latitude, 0);
		assertEquals(lon, shown.longitude, 0);
		return lawyer;
	}

	@Test
	public void entriesRouteByReviewStatus() {
		// Logged out, both consult and taking orders lead to LoginActivity, and the checkbox stays
		// unchecked.
		main = Robolectric.setupActivity(FbbMainActivity.class);
		assertEquals(LoginActivity.class.getName(), opened(R.id.iconview_consult));
		assertEquals(LoginActivity.class.getName(), opened(R.id.bt_begin));
		assertFalse(((CheckBox) main.findViewById(R.id.bt_begin)).isChecked());

		loginSeeded();
		// INITIAL sends to PerfectDataActivity. ONGOING starts nothing and only toasts. FAILED
		// toasts and also opens PerfectDataActivity.
		setStatus("INITIAL");
		assertEquals(PerfectDataActivity.class.getName(), opened(R.id.iconview_doc));
		setStatus("ONGOING");
		assertNull(opened(R.id.btn_new_case));
		assertEquals("正在审核中请稍后使用app相关功能", ShadowToast.getTextOfLatestToast());
		setStatus("FAILED");
		assertEquals(PerfectDataActivity.class.getName(), opened(R.id.iconview_mall));
		assertEquals("审核失败", ShadowToast.getTextOfLatestToast());

		setStatus("PASSED");
		// The two arrays pair by index: each entry icon opens the list with its service type in
		// "paras", for example the consult icon gives LAW_CONSULT.
		int[] entries = { R.id.iconview_consult, R.id.iconview_doc, R.id.iconview_schedule, R.id.iconview_mall };
		String[] types = { "LAW_CONSULT", "LAW_DOCUMENT", "LAW_APPOINTMENT", "LAW_DELEGATE" };
		for (int i = 0; i < entries.length; i++) {
			Intent list = click(entries[i]);
			assertEquals(LawServiceListActivity.class.getName(), list.getComponent().getClassName());
			assertEquals(types[i], list.getStringExtra("paras"));
		}
	}

	@Test
	public void newCaseSendsTheLocationAndOpensTheCaseFeed() {
		Map<String, Object> lawyer = located(31.2304, 121.4737);
		// The latitude is blanked so that the later check proves the new-case click sent it again,
		// rather than the value left by located.
		lawyer.put("lawFirmLatitude", "");
		main.findViewById(R.id.btn_new_case).performClick();
		// The start comes after a network round trip. peekNextStartedActivity leaves the intent in
		// place for the next line to take.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(CasesDynamicActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("31.2304", lawyer.get("lawFirmLatitude"));
		CheckBox begin = (CheckBox) main.findViewById(R.id.bt_begin);
		assertTrue(begin.isChecked());
		assertEquals("接单中", begin.getText().toString());
	}

	@Test
	public void takingOrdersOnSendsTheLocationAndResumesPushOffStopsIt() throws Exception {
		Map<String, Object> lawyer = located(22.5431, 114.0579);
		// Push is stopped first, so finding it resumed later can only come from the click.
		JPushInterface.stopPush(FbbApplication.instance);
		lawyer.put("lawFirmLongitude", "");
		CheckBox begin = (CheckBox) main.findViewById(R.id.bt_begin);
		begin.performClick();
		waitFor(() -> "您已开始接单".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("114.0579", lawyer.get("lawFirmLongitude"));
		assertFalse(pushStopped());
		assertEquals("接单中", begin.getText().toString());

		// Stopping is synchronous: the toast, the flag and the label are checked right after the
		// click, with no wait.
		begin.performClick();
		assertEquals("您已停止接单", ShadowToast.getTextOfLatestToast());
		assertTrue(pushStopped());
		assertEquals("接单", begin.getText().toString());
	}
}
