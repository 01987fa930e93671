/*
 * Checks the service-order detail screens reached from the typed order lists: consult and
 * appointment details with dial and chat, document details with writ upload, and the
 * activity-package screens given an order directly. openDetails finds a row through
 * ServiceOrderListTest's helpers and clicks it, and start builds whatever activity the click asked
 * for from its intent, so the detail screen sees the same extras the list sent. Assertions compare
 * on-screen text with the order map in Db, looked up by the id in the HistoryOrderFormList extra.
 * A test that changes a seeded order restores it in a finally block.
 */
package com.galrinor.fbb.lawyer.activity.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.NewMainActivity;
import com.friendone.MyFileManager;
import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.activity.ServiceOrderDetailsActivity;
import com.galrinor.fbb.lawyer.bean.FbbLawNewOrderForm;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import fbbserver.Db;

/** A service order's details: the consult/appointment screen (dial, chat) and the document screen (writ upload). */
public class ServiceOrderDetailsTest extends AppTest {

	/**
	 * Gives each test a fresh folder for writ files, removed after the test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Every test runs as the seeded lawyer, whose orders the lists show.
	 */
	@Before
	public void login() {
		loginSeeded();
	}

	/** Opens the list of the type, clicks the first row that matches, and starts the detail screen it asks for. */
	static Activity openDetails(String type, String status, String price) {
		LawServiceListActivity a = ServiceOrderListTest.open(LawServiceListActivity.class, type);
		ListView lv = ServiceOrderListTest.list(a);
		waitFor(() -> lv.getCount() > 0);
		// The loop has no bound, so a row with the wanted status, and the wanted amount when price
		// is given, must be among the loaded rows; a null price matches any amount.
		for (int i = 0; ; i++) {
			FbbLawNewOrderForm row = (FbbLawNewOrderForm) lv.getItemAtPosition(i);
			if (status.equals(row.getStatus()) && (price == null || price.equals(row.getAmount()))) {
				// Clicks a freshly built view of the row, as a tap would, then builds the activity
				// that click started.
				lv.getAdapter().getView(i, null, lv).performClick();
				return start(shadowOf(a).getNextStartedActivity());
			}
		}
	}

	static Activity start(Intent intent) {
		try {
			// Resolves the started activity's class from the intent's component name and builds it
			// with that intent so it reads the same extras; an unknown class fails the test as an
			// assertion.
			Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void consultOrderDialsTheUserAndOpensTheChat() {
		Activity a = openDetails("LAW_CONSULT", "ONGOING", "30");
		// The row the list passed on carries the order id used to read the stored order.
		FbbLawNewOrderForm row = (FbbLawNewOrderForm) a.getIntent().getSerializableExtra("HistoryOrderFormList");
		Map<String, Object> o = Db.order(row.id);
		assertEquals(ConsultOrderDetailsActivity.class, a.getClass());
		assertEquals(o.get("userName"), text(a, R.id.tv_username));
		assertEquals(o.get("childrenDomainName"), text(a, R.id.orderType));
		assertEquals(o.get("orderDuration") + "分钟", text(a, R.id.tv_order_time));
		// The fee is the 30 the row was picked by, with a currency suffix.
		assertEquals("30元", text(a, R.id.tv_orderfee));

		// The call row opens the dialer on the user's phone rather than placing the call.
		a.findViewById(R.id.ll_tele).performClick();
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + o.get("userPhone"), dial.getDataString());

		// The next button starts the chat, addressed by the user's phone number.
		a.findViewById(R.id.but_next).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(o.get("userPhone"), chat.getStringExtra("userId"));
	}

	@Test
	public void callIsHiddenForFinishedOrFreeOrders() {
		// A finished consult order hides the call row.
		assertEquals(View.GONE, openDetails("LAW_CONSULT", "FINISHED", null).findViewById(R.id.ll_tele).getVisibility());
		// Order 10 is a free consult; it is made ONGOING only long enough to open it and set back
		// to FINISHED in finally, so other tests see the seeded state.
		Map<String, Object> free = Db.order("10");
		assertEquals("0", free.get("price"));
		free.put("status", "ONGOING");
		try {
			assertEquals(View.GONE, openDetails("LAW_CONSULT", "ONGOING", "0").findViewById(R.id.ll_tele).getVisibility());
		} finally {
			free.put("status", "FINISHED");
		}
		// An ongoing appointment keeps the call row and relabels the order type and fee.
		Activity meet = openDetails("LAW_APPOINTMENT", "ONGOING", null);
		assertEquals(View.VISIBLE, meet.findViewById(R.id.ll_tele).getVisibility());
		assertEquals("预约订单", text(meet, R.id.orderType));
		assertEquals("预约费用", text(meet, R.id.tv_new));
	}

	/** Clicks 上传文书 and hands the picked file back, as the file picker does. */
	static void pick(Activity a, File file) {
		// On the document screen the ll_tele row is the upload action and starts the file picker.
		a.findViewById(R.id.ll_tele).performClick();
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(MyFileManager.class.getName(), picker.getComponent().getClassName());
		// Hands the file's absolute path back under the file extra with RESULT_OK, as the picker's
		// answer.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("file", file.getAbsolutePath()));
	}

	@Test
	public void documentOrderUploadsADocxWrit() throws Exception {
		Activity a = openDetails("LAW_DOCUMENT", "COMPOSING", null);
		String id = ((FbbLawNewOrderForm) a.getIntent().getSerializableExtra("HistoryOrderFormList")).id;
		assertEquals("起草中", text(a, R.id.tv_orderStatus));
		// The writ is a small UTF-8 text saved under a docx name; the screen is expected to accept
		// it by its extension.
		File docx = tmp.newFile("writ.docx");
		byte[] content = "起诉状".getBytes(StandardCharsets.UTF_8);
		Files.write(docx.toPath(), content);

		pick(a, docx);
		// A successful upload changes both the screen's status and the stored order, and the
		// server keeps the exact bytes under the order's writFile key.
		waitFor(() -> "文书上传成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已上传", text(a, R.id.tv_orderStatus));
		assertEquals("UPLOADED", Db.order(id).get("status"));
		assertArrayEquals(content, Db.file((String) Db.order(id).get("writFile")));
	}

	@Test
	public void documentOrderRefusesATxtWrit() throws Exception {
		Activity a = openDetails("LAW_DOCUMENT", "DOWNLOADED", null);
		String id = ((FbbLawNewOrderForm) a.getIntent().getSerializableExtra("HistoryOrderFormList")).id;
		File txt = tmp.newFile("writ.txt");
		Files.write(txt.toPath(), "起诉状".getBytes(StandardCharsets.UTF_8));

		// A txt file is refused before any upload: the toast asks for doc or docx and neither the
		// screen nor the stored status changes.
		pick(a, txt);
		waitFor(() -> "请上传.doc或.docx格式的文件".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("未上传", text(a, R.id.tv_orderStatus));
		assertEquals("DOWNLOADED", Db.order(id).get("status"));
	}

	@Test
	public void oldOrderScreensShowTheOrderTheyAreGiven() {
		// The activity-package list opens with no type extra, and its first row leads to the
		// activity-package consult screen.
		com.galrinor.fbb.lawyer.activity.LawServiceListActivity list = Robolectric
				.buildActivity(com.galrinor.fbb.lawyer.activity.LawServiceListActivity.class).setup().get();
		ListView lv = ServiceOrderListTest.list(list);
		waitFor(() -> lv.getCount() > 0);
		FbbLawNewOrderForm row = (FbbLawNewOrderForm) lv.getItemAtPosition(0);
		lv.getAdapter().getView(0, null, lv).performClick();
		Activity consult = start(shadowOf(list).getNextStartedActivity());
		assertEquals(com.galrinor.fbb.lawyer.activity.ConsultOrderDetailsActivity.class, consult.getClass());
		assertEquals(row.getUsername(), text(consult, R.id.tv_username));
		consult.findViewById(R.id.but_next).performClick();
		// That screen's chat is addressed by the row's phone field.
		assertEquals(row.phone, shadowOf(consult).getNextStartedActivity().getStringExtra("userId"));

		// ServiceOrderDetailsActivity is started directly with the row as its extra, not through
		// the list.
		Activity service = start(new Intent(list, ServiceOrderDetailsActivity.class).putExtra("HistoryOrderFormList", row));
		assertEquals(row.getUsername(), text(service, R.id.tv_name_type));
		// cui_dan dials the row's phone, and bt_ok opens NewMainActivity with the phone inside a
		// bundle extra.
		service.findViewById(R.id.cui_dan).performClick();
		assertEquals("tel:" + row.phone, shadowOf(service).getNextStartedActivity().getDataString());
		service.findViewById(R.id.bt_ok).performClick();
		Intent chat = shadowOf(service).getNextStartedActivity();
		assertEquals(NewMainActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(row.phone, chat.getBundleExtra("bundle").getString("phoneNumber"));
	}
}
