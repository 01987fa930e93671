/*
 * Drives the case feed screens against the in-process test server, whose orders live in Db.orders.
 * Each test opens a screen, waits for the list adapter to fill, then acts through tab clicks,
 * synthetic drags on the refresh_view layout, or a swapped server action, and checks the rows
 * against Db. The test that replaces the FbbLawyerGetOrders action puts the original back in a
 * finally block, so the next screen and later tests get real answers.
 */
package com.galrinor.fbb.lawyer.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.bean.FbbCaseInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import fbbserver.Action;
import fbbserver.Db;
import fbbserver.FbbServer;

public class CaseFeedTest extends AppTest {

	/**
	 * Counts orders of the type across the whole server store, not only one lawyer's; every stored
	 * order must carry a serviceType or the equals call fails.
	 */
	private static int count(String type) {
		int n = 0;
		for (Map<String, Object> o : Db.orders.values()) {
			if (o.get("serviceType").equals(type)) {
				n++;
			}
		}
		return n;
	}

	/**
	 * Checks every row the adapter holds, so an empty adapter passes; callers wait for a nonzero
	 * count first.
	 */
	private static void assertAllOfType(ListView lv, String type) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			assertEquals(type, ((FbbCaseInfo) lv.getAdapter().getItem(i)).getServiceType());
		}
	}

	/** A finger drag over the pull-to-refresh layout, from y0 to y1. */
	private static void drag(View layout, float y0, float y1) {
		// All three events share one down time and advance 10 ms each, forming one gesture at x
		// 50; a y1 above y0 pulls down (refresh), a smaller one pulls up (load more).
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y1, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, y1, 0));
	}

	@Test
	public void feedListsEachTypeAndPages() {
		Activity a = Robolectric.setupActivity(CasesDynamicActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_case);
		View ptrl = a.findViewById(R.id.refresh_view);
		// The consult tab is shown first and its first page holds 8 rows.
		waitFor(() -> lv.getAdapter().getCount() == 8);
		assertAllOfType(lv, "LAW_CONSULT");
		// The newest consult order by Db.NEWEST_FIRST must be row 0, compared by its date and time
		// text.
		Map<String, Object> newest = Db.orders.values().stream().filter(o -> "LAW_CONSULT".equals(o.get("serviceType")))
				.sorted(Db.NEWEST_FIRST).findFirst().get();
		FbbCaseInfo first = (FbbCaseInfo) lv.getAdapter().getItem(0);
		assertEquals(newest.get("orderDate") + " " + newest.get("orderTime"), first.getOrderDate() + " " + first.getOrderTime());

		a.findViewById(R.id.ctv_case_appointment).performClick();
		// The other tabs are expected to show all their orders on one page, so the wait compares
		// with the full count in Db.
		waitFor(() -> lv.getAdapter().getCount() == count("LAW_APPOINTMENT"));
		assertAllOfType(lv, "LAW_APPOINTMENT");

		a.findViewById(R.id.ctv_case_service).performClick();
		waitFor(() -> lv.getAdapter().getCount() == count("LAW_DOCUMENT"));
		assertAllOfType(lv, "LAW_DOCUMENT");

		a.findViewById(R.id.ctv_case_consult).performClick();
		waitFor(() -> lv.getAdapter().getCount() == 8);
		// Copies seeded order 6 under a new id, with no lawyer and a recognisable content, so the
		// refreshed first row can be identified.
		Map<String, Object> newer = new LinkedHashMap<String, Object>(Db.order("6"));
		newer.put("id", Db.nextId());
		newer.put("lawyerId", null);
		newer.put("content", "刚刚提交的咨询");
		long now = Db.millis() + 60000; // a minute after the newest seeded order
		newer.put("orderDate", Db.date(now));
		newer.put("orderTime", Db.time(now));
		// Written under the Db class lock, the lock the tests also hold when scanning server maps.
		synchronized (Db.class) {
			Db.orders.put((String) newer.get("id"), newer);
		}
		// Dragging down from y 100 to 600 refreshes; the new order then heads the list while the
		// page stays at 8 rows, so the oldest row of the previous page drops out.
		drag(ptrl, 100, 600);
		waitFor(() -> "刚刚提交的咨询".equals(((FbbCaseInfo) lv.getAdapter().getItem(0)).getContent()));
		assertEquals(8, lv.getAdapter().getCount());

		// Selects the last of the 8 rows and idles the main looper so the list sits at its bottom
		// before the upward drag asks for more.
		lv.setSelection(7);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		drag(ptrl, 600, 100);
		// The second page brings the total to every consult order in Db, including the one just
		// added.
		waitFor(() -> lv.getAdapter().getCount() == count("LAW_CONSULT"));
		assertAllOfType(lv, "LAW_CONSULT");

		// A further pull at the new bottom finds nothing, which the screen reports with a
		// no-more-data toast.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		drag(ptrl, 600, 100);
		waitFor(() -> "没有更多的数据了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void rowOpensTheCaseDetails() {
		Activity a = Robolectric.setupActivity(CasesDynamicActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_case);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		FbbCaseInfo info = (FbbCaseInfo) lv.getAdapter().getItem(0);
		// Builds row 0's view afresh and clicks it; the intent this starts is then used to build
		// CaseDetailActivity.
		View row = lv.getAdapter().getView(0, null, lv);
		row.performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(CaseDetailActivity.class.getName(), started.getComponent().getClassName());

		Activity detail = Robolectric.buildActivity(CaseDetailActivity.class, started).setup().get();
		// The details screen adds a lawyer suffix to the name, two spaces between date and time,
		// and a currency suffix to the price.
		assertEquals(info.getUsername(), text(detail, R.id.tv_user));
		assertEquals(info.getLawyerName() + "律师", text(detail, R.id.tv_lawyer));
		assertEquals(info.getContent(), text(detail, R.id.tv_order_question));
		assertEquals(info.getAddress(), text(detail, R.id.tv_order_address));
		assertEquals(info.getOrderDate() + "  " + info.getOrderTime(), text(detail, R.id.tv_order_time));
		assertEquals(info.getPrice() + "元", text(detail, R.id.tv_order));
	}

	@Test
	public void oldFeedListsConsultOrdersToo() {
		Activity a = Robolectric.setupActivity(com.galrinor.fbb.lawyer.activity.CasesDynamicActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.lv_case);
		waitFor(() -> lv.getAdapter().getCount() == 8);
		assertAllOfType(lv, "LAW_CONSULT");
	}

	@Test
	public void aReplyMissingAFieldEndsTheRefreshWithAMessage() {
		// Runs the same steps against both CasesDynamicActivity classes.
		for (Class<? extends Activity> screen : Arrays.asList(CasesDynamicActivity.class,
				com.galrinor.fbb.lawyer.activity.CasesDynamicActivity.class)) {
			Activity a = Robolectric.setupActivity(screen);
			ListView lv = (ListView) a.findViewById(R.id.lv_case);
			View ptrl = a.findViewById(R.id.refresh_view);
			waitFor(() -> lv.getAdapter().getCount() == 8);
			// Clears earlier toasts so the wait below only matches one raised by this pull.
			ShadowToast.reset();
			// The replacement answers with a single row holding only an id; old keeps the
			// registered action so it can be wrapped and restored.
			Action old = FbbServer.instance.actions.put("FbbLawyerGetOrders",
					r -> Collections.singletonList(Collections.singletonMap("id", "1")));
			AtomicInteger calls = new AtomicInteger();
			try {
				drag(ptrl, 100, 600);
				waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
				// Wraps the real action with a call counter, so the wait below proves the second
				// pull reached the server exactly once and refilled 8 rows, which fails if the
				// screen stayed refreshing after the error.
				FbbServer.instance.actions.put("FbbLawyerGetOrders", r -> {
					calls.incrementAndGet();
					return old.handle(r);
				});
				drag(ptrl, 100, 600); // the refresh was finished, so a new pull refreshes again
				waitFor(() -> calls.get() == 1 && lv.getAdapter().getCount() == 8);
			} finally {
				// Restored even when a wait fails, so the next loop pass and later tests get real
				// answers.
				FbbServer.instance.actions.put("FbbLawyerGetOrders", old);
			}
		}
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
