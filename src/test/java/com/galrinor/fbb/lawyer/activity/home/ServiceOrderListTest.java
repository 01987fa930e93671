/*
 * Tests the lawyer's order lists fed by the FbbLawyerGetHisOrders server action: the typed list
 * given a service type through the paras extra, and the activity-package list opened with none.
 * Helpers compute the expected orders from Db, open a list, and drive it with synthetic pulls;
 * whileOrdersAnswer swaps the server action for a failing or malformed one around a step, then
 * puts back the handler captured in ORDERS. Tests check page sizes, row content, the no-more-data
 * toast, and that a failed or malformed load reports a network error without losing the next page.
 */
package com.galrinor.fbb.lawyer.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.bean.FbbLawNewOrderForm;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import fbbserver.Action;
import fbbserver.Db;
import fbbserver.FbbServer;

/** The lawyer's service orders by type (home/LawServiceListActivity) and the old list (activity/LawServiceListActivity). */
public class ServiceOrderListTest extends AppTest {

	@Before
	public void login() {
		loginSeeded();
	}

	/**
	 * Collects the seeded lawyer's stored orders, of one type or of every type when type is null;
	 * the list holds the store's own maps, so sorting it leaves Db's order untouched.
	 */
	static List<Map<String, Object>> seeded(String type) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : Db.orders.values()) {
			if (Db.SEED_LAWYER_ID.equals(o.get("lawyerId")) && (type == null || type.equals(o.get("serviceType")))) {
				list.add(o);
			}
		}
		return list;
	}

	/**
	 * The type goes in the paras extra, which the activity reads at setup.
	 */
	static <T extends Activity> T open(Class<T> c, String type) {
		return Robolectric.buildActivity(c, new Intent().putExtra("paras", type)).setup().get();
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.content_view);
	}

	/** Pulls the list up at its bottom, as a user asks for more. */
	static void pullUp(Activity a) {
		// Selects the last row and drags up from y 300 to 50, asking for the next page.
		pull(a, list(a).getCount() - 1, 300, 50);
	}

	/** Pulls the list down at its top, as a user asks for a refresh. */
	static void pullDown(Activity a) {
		// Selects row 0 and drags down from y 50 to 300, asking for a refresh.
		pull(a, 0, 50, 300);
	}

	/** Shows the row at position, then drags the list from y0 to y1. */
	private static void pull(Activity a, int position, float y0, float y1) {
		// Idling the main looper applies the selection before the gesture, so the pull starts with
		// the list at the wanted end.
		list(a).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		PullToRefreshLayout ptrl = (PullToRefreshLayout) a.findViewById(R.id.refresh_view);
		// Down, move and up share one down time, 50 ms apart, at x 100.
		long t = SystemClock.uptimeMillis();
		ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, y1, 0));
		ptrl.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y1, 0));
	}

	/**
	 * The real handler, captured when the class loads, used both to build the malformed answer and
	 * to restore the server after each swap.
	 */
	private static final Action ORDERS = FbbServer.instance.actions.get("FbbLawyerGetHisOrders");

	/** The orders request fails on the network. */
	private static final Action DOWN = r -> {
		// Every call fails with HTTP 500.
		throw new FbbServer.HttpError(500, "down");
	};

	/** The orders answer with its second row lacking the address. */
	@SuppressWarnings("unchecked")
	private static final Action SECOND_ROW_WITHOUT_ADDRESS = r -> {
		// Takes the real answer and drops address from its second row, so the answer must hold at
		// least two rows.
		List<Map<String, Object>> rows = (List<Map<String, Object>>) ORDERS.handle(r);
		rows.get(1).remove("address");
		return rows;
	};

	/** Runs step (toasts shown before it forgotten) while the server answers the orders request with answer; then the server answers as before. */
	static void whileOrdersAnswer(Action answer, Runnable step) {
		// Toasts are cleared first so waitForToast matches only one raised during step; the real
		// handler goes back even when step fails.
		ShadowToast.reset();
		FbbServer.instance.actions.put("FbbLawyerGetHisOrders", answer);
		try {
			step.run();
		} finally {
			FbbServer.instance.actions.put("FbbLawyerGetHisOrders", ORDERS);
		}
	}

	static void waitForToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void eachTypeListsItsOrdersUnderItsTitle() {
		String[][] types = { { "LAW_CONSULT", "咨询订单" }, { "LAW_DOCUMENT", "文书订单" }, { "LAW_APPOINTMENT", "约见订单" },
				{ "LAW_DELEGATE", "商城订单" } };
		for (String[] t : types) {
			LawServiceListActivity a = open(LawServiceListActivity.class, t[0]);
			// The first page holds at most 8 rows, fewer when the type has fewer seeded orders.
			int expected = Math.min(8, seeded(t[0]).size());
			waitFor(() -> list(a).getCount() == expected);
			assertEquals(t[1], ((TextView) a.findViewById(R.id.tv_iv_title)).getText().toString());
			for (int i = 0; i < expected; i++) {
				FbbLawNewOrderForm row = (FbbLawNewOrderForm) list(a).getItemAtPosition(i);
				Map<String, Object> o = Db.order(row.id);
				assertEquals(t[0], o.get("serviceType"));
				assertEquals(o.get("userName"), row.getUsername());
				// Avatar paths from the server are shown as full URLs under BASE_URL.
				assertEquals(BASE_URL + o.get("userAvatar"), row.getUserImageUrl());
			}
		}
	}

	@Test
	public void loadMoreAddsTheNextPageThenSaysThereIsNoMore() {
		LawServiceListActivity a = open(LawServiceListActivity.class, "LAW_CONSULT");
		int total = seeded("LAW_CONSULT").size();
		waitFor(() -> list(a).getCount() == 8);
		// onLoadMore is called directly with no layout; one call is expected to bring every seeded
		// consult order, so they fit in two pages.
		a.onLoadMore(null);
		waitFor(() -> list(a).getCount() == total);
		// A third page finds nothing: the toast says so and the count stays at total.
		a.onLoadMore(null);
		waitFor(() -> "没有更多的数据了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(total, list(a).getCount());
		// A refresh goes back to the first page of 8.
		a.onRefresh((PullToRefreshLayout) a.findViewById(R.id.refresh_view));
		waitFor(() -> list(a).getCount() == 8);
	}

	@Test
	public void aFailedOrMalformedLoadMoreIsToldAndThePageComesNextTime() {
		LawServiceListActivity a = open(LawServiceListActivity.class, "LAW_CONSULT");
		int total = seeded("LAW_CONSULT").size();
		waitFor(() -> list(a).getCount() == 8);
		// A network failure and a reply missing a field both report a network error and leave the
		// 8 rows as they were.
		whileOrdersAnswer(DOWN, () -> {
			pullUp(a);
			waitForToast("网络异常");
		});
		whileOrdersAnswer(SECOND_ROW_WITHOUT_ADDRESS, () -> {
			pullUp(a);
			waitForToast("网络异常");
		});
		assertEquals(8, list(a).getCount());
		// The page that failed twice still comes on the next pull, so a failure must not advance
		// the page.
		pullUp(a);
		waitFor(() -> list(a).getCount() == total);
	}

	@Test
	public void oldListWithoutTypeListsEveryOrderAndLoadsPageAfterPage() {
		com.galrinor.fbb.lawyer.activity.LawServiceListActivity a = Robolectric
				.buildActivity(com.galrinor.fbb.lawyer.activity.LawServiceListActivity.class).setup().get();
		// Without paras the list covers every type, pages by 4, and shows its own title.
		assertNull(a.getIntent().getStringExtra("paras"));
		waitFor(() -> list(a).getCount() == 4);
		assertEquals("委托订单", ((TextView) a.findViewById(R.id.tv_iv_title)).getText().toString());
		pullUp(a);
		waitFor(() -> list(a).getCount() == 8);
		pullUp(a);
		waitFor(() -> list(a).getCount() == 12);
		// Twelve distinct ids show that pages neither repeat nor overlap, and more than one type
		// shows the list is not filtered.
		Set<String> ids = new HashSet<String>();
		Set<Object> types = new HashSet<Object>();
		for (int i = 0; i < 12; i++) {
			String id = ((FbbLawNewOrderForm) list(a).getItemAtPosition(i)).id;
			ids.add(id);
			types.add(Db.order(id).get("serviceType"));
		}
		assertEquals(12, ids.size());
		assertTrue(types.size() > 1);
	}

	@Test
	public void oldListShowsWhatAMalformedAnswerHeldAndLoadsTheNextPageAfterAFailure() {
		List<Activity> opened = new ArrayList<Activity>();
		// The activity is opened inside the step so its first load gets the malformed answer; the
		// lambda adds it to a list because it cannot assign a local.
		whileOrdersAnswer(SECOND_ROW_WITHOUT_ADDRESS, () -> {
			opened.add(Robolectric.buildActivity(com.galrinor.fbb.lawyer.activity.LawServiceListActivity.class).setup().get());
			waitForToast("网络异常");
		});
		Activity a = opened.get(0);
		// Only the first row, parsed before the one missing its address, is shown.
		assertEquals(1, list(a).getCount());
		// A normal refresh restores the first page of 4.
		pullDown(a);
		waitFor(() -> list(a).getCount() == 4);
		whileOrdersAnswer(SECOND_ROW_WITHOUT_ADDRESS, () -> {
			pullDown(a);
			waitForToast("网络异常");
		});
		// A malformed refresh again replaces the list with the single good row.
		assertEquals(1, list(a).getCount());
		pullDown(a);
		waitFor(() -> list(a).getCount() == 4);
		// A failed load-more must leave the page where it was, so the next pull brings rows 5 to
		// 8.
		whileOrdersAnswer(DOWN, () -> {
			pullUp(a);
			waitForToast("网络异常");
		});
		pullUp(a);
		waitFor(() -> list(a).getCount() == 8);
		// The 8 rows must be the seeded lawyer's newest orders, in NEWEST_FIRST order.
		List<Map<String, Object>> newest = seeded(null);
		newest.sort(Db.NEWEST_FIRST);
		for (int i = 0; i < 8; i++) {
			assertEquals(newest.get(i).get("id"), ((FbbLawNewOrderForm) list(a).getItemAtPosition(i)).id);
		}
	}
}
