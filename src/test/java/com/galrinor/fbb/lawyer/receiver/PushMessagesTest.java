/*
 * Checks the push receiver. A broadcast shaped like the push service's, carrying msgType JSON in
 * EXTRA_EXTRA, must start the matching screen only for an opened notification that holds every key
 * it needs. The order screens must then show the order the fake server holds. push() sends the
 * broadcast on the Robolectric application, idles the main looper so the receiver runs, and takes
 * the next activity the application started. page() builds that activity from the intent and waits
 * for its progress dialog to close.
 */
package com.galrinor.fbb.lawyer.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.activity.ReceiveAppointerOrderDetailsActivity;
import com.galrinor.fbb.lawyer.activity.ReceiveConsultOrderDetailsActivity;
import com.galrinor.fbb.lawyer.activity.ReceiveDocumentOrderDetailsActivity;
import com.galrinor.fbb.lawyer.activity.ReceiveRedPacketOrderDetailsActivity;
import com.galrinor.fbb.lawyer.activity.home.CasesDynamicActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import fbbserver.Db;

public class PushMessagesTest extends AppTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** Sends the broadcast the push service sends for the action and extras JSON; returns the started intent or null. */
	private Intent push(String action, String extras) {
		Intent i = new Intent(action);
		i.addCategory(app.getPackageName());
		i.putExtra(JPushInterface.EXTRA_EXTRA, extras);
		i.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
		app.sendBroadcast(i);
		shadowOf(Looper.getMainLooper()).idle();
		// The intent is removed from the queue when read, and null is returned when the broadcast
		// started nothing.
		return shadowOf(app).getNextStartedActivity();
	}

	private Intent opened(String extras) {
		return push(JPushInterface.ACTION_NOTIFICATION_OPENED, extras);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the screen the intent names; its progress dialog is shown, then closed when the order request has ended. */
	private static Activity page(Intent intent) throws Exception {
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// The dialog seen before setup is kept so assertNotSame proves setup opened a new one; if
		// none opened, both would be the same object.
		Dialog before = ShadowDialog.getLatestDialog();
		Activity a = Robolectric.buildActivity(c, intent).setup().get();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertNotSame(before, progress);
		// The dialog closes when the order request ends, whether it succeeded or failed.
		waitFor(() -> !progress.isShowing());
		return a;
	}

	@Test
	public void openedNotificationStartsTheScreenOfItsMsgType() {
		// Each row holds msgType, orderId and the expected screen. For example "query" with "6"
		// opens ReceiveConsultOrderDetailsActivity with orderId "6" in the "bundle" extra.
		String[][] orderTypes = { { "appointment", "16", ReceiveAppointerOrderDetailsActivity.class.getName() },
				{ "query", "6", ReceiveConsultOrderDetailsActivity.class.getName() },
				{ "money", "27", ReceiveRedPacketOrderDetailsActivity.class.getName() },
				{ "writ", "20", ReceiveDocumentOrderDetailsActivity.class.getName() } };
		for (String[] t : orderTypes) {
			Intent i = opened("{\"msgType\":\"" + t[0] + "\",\"orderId\":\"" + t[1] + "\"}");
			assertEquals(t[2], i.getComponent().getClassName());
			assertEquals(t[1], i.getBundleExtra("bundle").getString("orderId"));
			// The receiver starts activities from a non-activity context, which Android allows
			// only with FLAG_ACTIVITY_NEW_TASK.
			assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		}

		// A call needs no orderId; it always opens the case feed.
		Intent call = opened("{\"msgType\":\"call\"}");
		assertEquals(CasesDynamicActivity.class.getName(), call.getComponent().getClassName());
		assertTrue((call.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

		// A reply needs both userPhone and callLawyerId. They travel in "replyBundle" rather than
		// "bundle".
		Intent reply = opened("{\"msgType\":\"reply\",\"userPhone\":\"13900000001\",\"callLawyerId\":\"5\"}");
		assertEquals(ChatActivity.class.getName(), reply.getComponent().getClassName());
		Bundle b = reply.getBundleExtra("replyBundle");
		assertEquals("13900000001", b.getString("userPhone"));
		assertEquals("5", b.getString("callLawyerId"));
	}

	@Test
	public void onlyAnOpenedNotificationWithItsKeysStartsAScreen() {
		// Received notifications and custom messages start nothing, even with complete keys.
		assertNull(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"msgType\":\"query\",\"orderId\":\"6\"}"));
		assertNull(push(JPushInterface.ACTION_MESSAGE_RECEIVED, "{\"msgType\":\"query\",\"orderId\":\"6\"}"));
		// Each of these starts nothing and throws nothing: a missing orderId, a missing
		// callLawyerId, the unknown type "consult", a missing msgType, and text that is not JSON.
		assertNull(opened("{\"msgType\":\"query\"}"));
		assertNull(opened("{\"msgType\":\"reply\",\"userPhone\":\"13900000001\"}"));
		assertNull(opened("{\"msgType\":\"consult\",\"orderId\":\"6\"}"));
		assertNull(opened("{\"orderId\":\"6\"}"));
		assertNull(opened("not json"));
	}

	@Test
	public void orderPagesShowTheOrderTheServerHolds() throws Exception {
		// The expected values are read from the fake server before the page loads.
		Map<String, Object> o = Db.order("16");
		Activity a = page(opened("{\"msgType\":\"appointment\",\"orderId\":\"16\"}"));
		assertEquals(o.get("userName"), text(a, R.id.tv_username));
		// The appointment page shows fixed labels. The price is shown with "元" after it, and on
		// the fee line also with "￥" before it.
		assertEquals("预约律师", text(a, R.id.orderType));
		assertEquals("预约费用", text(a, R.id.tv_new));
		assertEquals(o.get("price") + "元", text(a, R.id.tv_orderfee));
		assertEquals("￥" + o.get("price") + "元", text(a, R.id.tv_orderfeefee));
		assertEquals(o.get("orderDate") + " " + o.get("orderTime"), text(a, R.id.tv_order_time));

		o = Db.order("6");
		a = page(opened("{\"msgType\":\"query\",\"orderId\":\"6\"}"));
		assertEquals(o.get("userName"), text(a, R.id.tv_username));
		assertEquals(o.get("childrenDomainName"), text(a, R.id.orderType));
		assertEquals(o.get("price") + "元", text(a, R.id.tv_orderfee));
		assertEquals(o.get("orderDate") + " " + o.get("orderTime"), text(a, R.id.tv_order_time));

		o = Db.order("20");
		a = page(opened("{\"msgType\":\"writ\",\"orderId\":\"20\"}"));
		assertEquals(o.get("userName"), text(a, R.id.tv_username));
		assertEquals(o.get("childrenDomainName"), text(a, R.id.orderType));
		assertEquals("￥" + o.get("price") + "元", text(a, R.id.tv_orderfeefee));
		// The document page shows a fixed status text rather than a server value.
		assertEquals("正在起草中", text(a, R.id.tv_orderStatus));

		o = Db.order("27");
		a = page(opened("{\"msgType\":\"money\",\"orderId\":\"27\"}"));
		// The gift page shows the raw price, and its next button closes the page.
		assertEquals(o.get("userName") + "给您送心意！", text(a, R.id.tv_name));
		assertEquals(o.get("price"), text(a, R.id.tv_money));
		a.findViewById(R.id.but_next).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void unknownOrderToastsAndClosesTheProgress() throws Exception {
		// Order 999 is unknown to the server. The page toasts "网络异常", leaves the name blank and
		// still closes the progress dialog.
		Activity a = page(opened("{\"msgType\":\"query\",\"orderId\":\"999\"}"));
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(a, R.id.tv_username));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
