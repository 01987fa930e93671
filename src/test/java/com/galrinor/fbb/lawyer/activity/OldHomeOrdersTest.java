/*
 * Covers the old home's order lists against the fake server's Db. The history and open-request
 * screens fill a ListView asynchronously, so each test first waits for the adapter count it
 * computed from Db. Rows come straight from the adapter's getView, with an earlier row passed as
 * convertView where recycling is tested. A request is grabbed by checking the row's checkbox, and
 * Db's order map is then polled until the request belongs to the lawyer. Db and the server's
 * action table are changed under the Db lock, or restored in finally.
 */
package com.galrinor.fbb.lawyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.R;
import com.easemob.chatuidemo.activity.NewMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fbbserver.Action;
import fbbserver.Db;
import fbbserver.FbbServer;
import fbbserver.OldHomeActions;

/** The old home's order screens: the lawyer's history, the open call-a-lawyer requests, the contact cards, and an order's details from the chat. */
public class OldHomeOrdersTest extends AppTest {

	@Before
	public void login() {
		// Every test here runs as the seeded lawyer.
		loginSeeded();
	}

	/**
	 * Follows the iteration order of Db.orders.values(), so callers sort the result when they need
	 * the screen's order.
	 */
	private static List<Map<String, Object>> ordersOf(String lawyerId) {
		List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : Db.orders.values()) {
			if (lawyerId.equals(o.get("lawyerId"))) {
				mine.add(o);
			}
		}
		return mine;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static View row(ListView lv, int i) {
		// A null convertView makes the adapter inflate a fresh row for position i, apart from
		// whatever the ListView shows.
		return lv.getAdapter().getView(i, null, lv);
	}

	@Test
	public void historyListsTheLawyersOrdersWithTheirPaymentState() {
		Activity a = Robolectric.buildActivity(HistoryDingDanActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_history);
		int count = ordersOf(Db.SEED_LAWYER_ID).size();
		// Waiting for the exact count, not just an adapter, ensures the whole response has been
		// applied.
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == count);
		assertEquals("历史订单", ((TextView) a.findViewById(R.id.tv_iv_title)).getText().toString());
		List<Map<String, Object>> newestFirst = ordersOf(Db.SEED_LAWYER_ID);
		// The screen must list orders newest first, so the expected list is sorted with
		// Db.NEWEST_FIRST before the row-by-row comparison.
		newestFirst.sort(Db.NEWEST_FIRST);
		for (int i = 0; i < count; i++) {
			View row = row(lv, i);
			Map<String, Object> o = newestFirst.get(i);
			assertEquals(o.get("content"), text(row, R.id.tv_content));
			assertEquals(o.get("userName"), text(row, R.id.tv_names));
			assertEquals(o.get("orderDate"), text(row, R.id.tv_data));
			// Only FINISHED orders show as paid; every other status shows as awaiting payment.
			assertEquals("FINISHED".equals(o.get("status")) ? "已支付" : "待支付", text(row, R.id.bt_cui_dan));
		}
		assertEquals(View.GONE, a.findViewById(R.id.iv_em).getVisibility());
	}

	/**
	 * Unique phone counter for this class, never reset: the first call makes 13620001001.
	 */
	private static int phones;

	@Test
	public void historyOfALawyerWithoutOrdersShowsTheEmptyImage() {
		Map<String, Object> lawyer;
		synchronized (Db.class) {
			lawyer = Db.newLawyer("1362000" + (1000 + ++phones));
		}
		// Only userId is replaced, so the screen queries a lawyer who has no orders.
		RuntimeEnvironment.getApplication().getSharedPreferences("fbb", Context.MODE_PRIVATE).edit().putString("userId", (String) lawyer.get("id")).commit();
		Activity a = Robolectric.buildActivity(HistoryDingDanActivity.class).setup().get();
		// Once the empty response arrives, the empty image is shown and the list is hidden.
		waitFor(() -> a.findViewById(R.id.iv_em).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.lv_history).getVisibility());
	}

	/**
	 * Builds the open-requests screen and blocks until its adapter holds exactly expected rows.
	 */
	private static ListView openRequests(int expected) {
		Activity a = Robolectric.buildActivity(NewOrderFormActivity.class).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_new);
		waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == expected);
		return lv;
	}

	@Test
	public void grabbingARequestMakesItTheLawyersOrder() {
		// The test expects the screen to list open requests in the same order that
		// OldHomeActions.open() returns them.
		List<Map<String, Object>> open = OldHomeActions.open();
		ListView lv = openRequests(open.size());
		View row = row(lv, 0);
		assertEquals(open.get(0).get("content"), text(row, R.id.tv_text));
		assertEquals(open.get(0).get("price"), text(row, R.id.cb_new_order_form));
		CheckBox cb = (CheckBox) row.findViewById(R.id.cb_new_order_form);
		// setChecked fires the row's listener, which starts the grab. The checkbox must read as
		// taken and disable at once, before the server answers.
		cb.setChecked(true);
		assertEquals("已抢单", cb.getText().toString());
		assertFalse(cb.isEnabled());
		// taken is the very map held in Db, so polling it sees the server's update.
		Map<String, Object> taken = open.get(0);
		waitFor(() -> Db.SEED_LAWYER_ID.equals(taken.get("lawyerId")));
		assertEquals("ONGOING", taken.get("status"));
		// A grabbed request leaves the open list, so the reopened screen has one row fewer and
		// none with the same content and user name.
		assertFalse(OldHomeActions.open().contains(taken));
		ListView again = openRequests(open.size() - 1);
		for (int i = 0; i < again.getAdapter().getCount(); i++) {
			assertFalse(taken.get("content").equals(text(row(again, i), R.id.tv_text))
					&& taken.get("userName").equals(text(row(again, i), R.id.tv_name)));
		}
	}

	@Test
	public void aRequestTakenMeanwhileStaysWithTheOtherLawyer() {
		List<Map<String, Object>> open = OldHomeActions.open();
		ListView lv = openRequests(open.size());
		Map<String, Object> first = open.get(0);
		// Giving the request to another lawyer after the list has loaded makes this lawyer's grab
		// fail on the server.
		synchronized (Db.class) {
			first.put("lawyerId", Db.OTHER_LAWYER_ID);
		}
		View row = row(lv, 0);
		CheckBox cb = (CheckBox) row.findViewById(R.id.cb_new_order_form);
		cb.setChecked(true);
		Dialog loading = ShadowDialog.getLatestDialog();
		// The loading dialog closing marks the server's answer.
		waitFor(() -> !loading.isShowing());
		assertEquals(Db.OTHER_LAWYER_ID, first.get("lawyerId"));
		assertEquals("WAITING", first.get("status"));
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		// Rebinding position 0 into the same row must undo the taken, disabled state and show the
		// price again.
		lv.getAdapter().getView(0, row, lv);
		assertFalse(cb.isChecked());
		assertTrue(cb.isEnabled());
		assertEquals(first.get("price"), cb.getText().toString());
	}

	@Test
	public void aRecycledRowShowsAndGrabsItsOwnRequest() {
		List<Map<String, Object>> open = OldHomeActions.open();
		ListView lv = openRequests(open.size());
		View row = row(lv, 0);
		CheckBox cb = (CheckBox) row.findViewById(R.id.cb_new_order_form);
		cb.setChecked(true);
		waitFor(() -> Db.SEED_LAWYER_ID.equals(open.get(0).get("lawyerId")));
		// Binding position 1 into the row that showed position 0 must clear the taken state
		// instead of carrying it over.
		lv.getAdapter().getView(1, row, lv);
		assertEquals(open.get(1).get("content"), text(row, R.id.tv_text));
		assertFalse(cb.isChecked());
		assertTrue(cb.isEnabled());
		assertEquals(open.get(1).get("price"), cb.getText().toString());
		cb.setChecked(true);
		waitFor(() -> Db.SEED_LAWYER_ID.equals(open.get(1).get("lawyerId")));
		// Rebinding the first request shows it taken again, so the taken state is kept per request
		// and not per row view.
		lv.getAdapter().getView(0, row, lv);
		assertTrue(cb.isChecked());
		assertFalse(cb.isEnabled());
		assertEquals("已抢单", cb.getText().toString());
	}

	@Test
	public void tenOrMoreRequestsAreAllListed() {
		// Wraps the query so it always returns ten rows, repeating the real ones by index modulo
		// their count; three real rows give 0,1,2,0,1,2,0,1,2,0. With no real rows, % zero throws
		// ArithmeticException.
		Action old = FbbServer.instance.actions.get("FbbCallLawyerQuery");
		FbbServer.instance.actions.put("FbbCallLawyerQuery", r -> {
			List<?> rows = (List<?>) old.handle(r);
			List<Object> ten = new ArrayList<Object>();
			for (int i = 0; i < 10; i++) {
				ten.add(rows.get(i % rows.size()));
			}
			return ten;
		});
		try {
			openRequests(10);
		} finally {
			// Puts the original action back so later tests query the real list.
			FbbServer.instance.actions.put("FbbCallLawyerQuery", old);
		}
	}

	@Test
	public void contactCardsShowThePersonAndDialTheirPhone() {
		// Both contact-card screens take the same bundle keys and must behave alike.
		for (Class<? extends Activity> c : new Class[] { AppointmentActivity.class, ChinaLawyerActivity.class }) {
			Bundle b = new Bundle();
			b.putString("phone", "13900000002");
			b.putString("name", "王芳");
			b.putString("gender", "女");
			b.putString("portraitImageUrl", BASE_URL + "upload/default_avatar.png");
			Activity a = Robolectric.buildActivity(c, new Intent().putExtra("bundle", b)).setup().get();
			assertEquals("王芳", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
			assertEquals("女", ((TextView) a.findViewById(R.id.tv_sex)).getText().toString());
			// The phone button opens the dialer with the number; it does not place the call.
			a.findViewById(R.id.bt_phone).performClick();
			Intent dial = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:13900000002", dial.getDataString());
		}
	}

	private static OrderDetailsActivity orderDetailsFromChat(Bundle extras) {
		// The chat screen is built first, the way the details are reached from it, and it is left
		// running.
		Robolectric.buildActivity(NewMainActivity.class).setup();
		// With no extras the details screen gets no bundle and must use the order id stored in
		// preferences.
		Intent i = extras == null ? new Intent() : new Intent().putExtra("bundle", extras);
		return Robolectric.buildActivity(OrderDetailsActivity.class, i).setup().get();
	}

	@Test
	public void orderDetailsFromTheChatLeadToTheCommentPage() {
		Bundle b = new Bundle();
		b.putString("portraitImageUrl", BASE_URL + "upload/default_avatar.png");
		b.putString("name", "李华");
		b.putString("childrenDomainName", "婚姻家庭");
		b.putString("orderDuration", "15");
		b.putString("amount", "30");
		OrderDetailsActivity a = orderDetailsFromChat(b);
		assertEquals("李华", ((TextView) a.findViewById(R.id.tv_name_type)).getText().toString());
		assertEquals("婚姻家庭", ((TextView) a.findViewById(R.id.tv_problem_type)).getText().toString());
		assertEquals("15", ((TextView) a.findViewById(R.id.TextView02)).getText().toString());
		assertEquals("30", ((TextView) a.findViewById(R.id.text_all_money)).getText().toString());
		a.findViewById(R.id.bt_ok).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentOkActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(BASE_URL + "upload/default_avatar.png", next.getBundleExtra("bundle").getString("imageUrl"));
		assertTrue(a.isFinishing());
		assertEquals("用户评价页", ((TextView) Robolectric.buildActivity(CommentOkActivity.class, next).setup().get()
				.findViewById(R.id.tv_iv_title)).getText().toString());
	}

	@Test
	public void orderDetailsByTheStoredOrderIdComeFromTheServer() {
		Map<String, Object> o = Db.order("7");
		// selend together with orderId makes the details screen fetch order 7 from the server; the
		// screen must then reset selend to an empty string.
		RuntimeEnvironment.getApplication().getSharedPreferences("fbb", Context.MODE_PRIVATE).edit().putString("selend", "selend")
				.putString("orderId", "7").commit();
		OrderDetailsActivity a = orderDetailsFromChat(null);
		TextView name = (TextView) a.findViewById(R.id.tv_name_type);
		// Fields fill asynchronously; waiting on the name ensures the response has been applied
		// before the other fields are checked.
		waitFor(() -> o.get("userName").equals(name.getText().toString()));
		assertEquals(o.get("childrenDomainName"), ((TextView) a.findViewById(R.id.tv_problem_type)).getText().toString());
		assertEquals(o.get("price"), ((TextView) a.findViewById(R.id.tv_money)).getText().toString());
		assertEquals(o.get("orderDuration"), ((TextView) a.findViewById(R.id.TextView02)).getText().toString());
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("fbb", Context.MODE_PRIVATE).getString("selend", null));
	}
}
