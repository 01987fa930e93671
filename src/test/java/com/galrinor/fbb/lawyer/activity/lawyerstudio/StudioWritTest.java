/*
 * Drives the lawyer studio's writ screens through Robolectric against the in-process FbbServer. It
 * checks both what the screens show and what ends up in the StudioActions store. Each test builds
 * its activities itself, so a result that would normally pass between screens is handed back with
 * receiveResult, using the intent the first screen started. Server handlers in
 * FbbServer.instance.actions are swapped to force refusals or errors and are put back in a finally
 * block, because the action map is shared by every test. Screens load asynchronously, so checks
 * that depend on a server reply go through waitFor.
 */
package com.galrinor.fbb.lawyer.activity.lawyerstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.friendone.MyFileManager;
import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.constant.JumpCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import fbbserver.Action;
import fbbserver.Db;
import fbbserver.FbbServer;
import fbbserver.StudioActions;

public class StudioWritTest extends AppTest {

	/**
	 * Reads any TextView, EditText included, as a plain string for comparison.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void setText(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Screens read the writ id from a Bundle stored under the "bundle" extra, not from a top-level
	 * extra.
	 */
	private static Intent withId(Class<?> cls, String id) {
		Bundle b = new Bundle();
		b.putString("id", id);
		return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("bundle", b);
	}

	/**
	 * Adds a fresh writ for the seeded lawyer in the first category the map yields. Its last
	 * argument, 7, is what the preview later shows in its preview counter, and tests wait for that
	 * value to know the load has finished.
	 */
	private static Map<String, Object> newWrit() {
		// Holds the Db.class lock so that reading the category and adding the writ don't
		// interleave with other code that locks on Db.class.
		synchronized (Db.class) {
			String category = StudioActions.categories.keySet().iterator().next();
			return StudioActions.addWrit(Db.SEED_LAWYER_ID, category, "民事起诉状（通用）", "60", "2015-08-01", "通用格式。", 3, 7);
		}
	}

	/**
	 * Writes size zero bytes, so only the name's extension and the length matter to the upload
	 * checks; a second call with the same name overwrites the file.
	 */
	private static File file(String name, int size) throws IOException {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[size]);
		}
		return f;
	}

	/** Taps the dialog's sure button and hands the picked file back from the file picker. */
	private static void pickFile(Activity a, File f) {
		// The upload row opens a confirmation dialog first, and only its sure button launches the
		// picker.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.but_sure).performClick();
		Intent picker = shadowOf(a).getNextStartedActivity();
		assertEquals(MyFileManager.class.getName(), picker.getComponent().getClassName());
		// The picker's result carries the chosen path under the "file" extra.
		shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("file", f.getPath()));
	}

	/** Uploads a file that the server answers with a status other than the two known ones: the screen asks for it again. */
	private static void uploadRefused(Activity a, String name) throws IOException {
		// Map.put returns the previous handler, which the finally block restores even when the
		// wait times out.
		Action old = FbbServer.instance.actions.put("appUploadWrit", r -> Db.obj("Status", "Failure"));
		try {
			a.findViewById(R.id.ll_document_upload).performClick();
			pickFile(a, file(name, 10));
			// A status the client does not recognise is reported with the same network-error toast
			// as a failed request.
			waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			FbbServer.instance.actions.put("appUploadWrit", old);
		}
		assertEquals("请您重新上传案例文书", text(a, R.id.tv_document_upload_sign));
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// getView with a null convertView inflates a fresh row for every position, so each name is
		// read from its own view.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_civil)).getText().toString());
		}
		return names;
	}

	@Test
	public void addsAWritWithItsCategoryAndFile() throws IOException {
		loginSeeded();
		Activity a = Robolectric.setupActivity(AddDocumentActivity.class);
		// Choosing the type opens DocumentClassActivity, which is built from the captured intent;
		// its result is forwarded back below.
		a.findViewById(R.id.ll_document_type).performClick();
		Intent pick = shadowOf(a).getNextStartedActivity();
		Activity classes = Robolectric.buildActivity(DocumentClassActivity.class, pick).setup().get();
		ListView list = (ListView) classes.findViewById(R.id.ll_listview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		assertEquals("离婚协议书", names(list).get(1));
		// Position 1 is the second category, which the line above asserts by name.
		list.performItemClick(null, 1, 1);
		// Robolectric does not pass results between separately built activities, so the chosen
		// category is delivered by hand.
		shadowOf(a).receiveResult(pick, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
		assertEquals("离婚协议书", text(a, R.id.tv_document_type));

		a.findViewById(R.id.ll_document_upload).performClick();
		pickFile(a, file("离婚协议书.docx", 2048));
		waitFor(() -> "已上传".equals(text(a, R.id.tv_document_upload_sign)));
		setText(a, R.id.et_document_name, "协议离婚全套文书");
		setText(a, R.id.et_document_price, "200");
		// The screen derives this figure from the price as it is typed: a price of 200 gives 170,
		// which is 0.85 of the price.
		assertEquals("170", text(a, R.id.tv_document_real_money));
		setText(a, R.id.et_document_time, "3天");
		setText(a, R.id.et_document_comment, "含离婚协议书与财产清单。");
		a.findViewById(R.id.but_document_store).performClick();
		// Saving finishes the screen asynchronously, so the test waits before reading the result
		// code.
		waitFor(a::isFinishing);
		assertEquals(JumpCode.FLAG_RSP_ADD_DOCMENT_SUCCESS, shadowOf(a).getResultCode());

		Map<String, Object> w = null;
		// Scans every stored writ and keeps the last one with the new name. If none matches, w
		// stays null and the next assertion fails with a NullPointerException.
		for (Map<String, Object> x : StudioActions.writs.values()) {
			if ("协议离婚全套文书".equals(x.get("docName"))) {
				w = x;
			}
		}
		assertEquals("离婚协议书", StudioActions.categories.get(w.get("categoryId")).get("categoryName"));
		assertEquals("200", w.get("docPrice"));
		assertEquals(Db.SEED_LAWYER_ID, w.get("lawyerId"));
		String download = (String) w.get("writDownloadUrl");
		assertTrue(download.startsWith(BASE_URL + "writ/"));
		// Stripping BASE_URL leaves the server-relative path, and the stored byte count shows that
		// the whole 2048-byte file arrived.
		assertEquals(2048, Db.file(download.substring(BASE_URL.length())).length);
	}

	@Test
	public void uploadTakesOnlyDocFilesUnderTheSizeLimit() throws IOException {
		Activity a = Robolectric.setupActivity(AddDocumentActivity.class);
		a.findViewById(R.id.ll_document_upload).performClick();
		// A .txt name is refused with a toast asking for .doc or .docx, and the sign asks for the
		// file again.
		pickFile(a, file("起诉状.txt", 10));
		waitFor(() -> "请上传.doc或.docx格式的文件".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("请您重新上传案例文书", text(a, R.id.tv_document_upload_sign));
		a.findViewById(R.id.ll_document_upload).performClick();
		// One byte over StudioActions.MAX_WRIT_BYTES is enough to be refused for size.
		pickFile(a, file("big.doc", StudioActions.MAX_WRIT_BYTES + 1));
		waitFor(() -> "您上传的案例文件太大，请重新上传".equals(ShadowToast.getTextOfLatestToast()));
		// An acceptable .doc still fails when the server answers with an unknown status.
		uploadRefused(a, "起诉状.doc");
	}

	@Test
	public void theOldAddScreenNeedsAFileTheServerTook() throws IOException {
		// Runs the same flow on the AddDocumentActivity in the com.galrinor.fbb.lawyer.activity
		// package; the type is set directly on the TextView instead of through the category
		// picker.
		Activity a = Robolectric.setupActivity(com.galrinor.fbb.lawyer.activity.AddDocumentActivity.class);
		((TextView) a.findViewById(R.id.tv_document_type)).setText("借款合同");
		setText(a, R.id.et_document_name, "借款合同");
		setText(a, R.id.et_document_price, "20");
		setText(a, R.id.et_document_time, "1天");
		setText(a, R.id.et_document_comment, "通用格式。");
		uploadRefused(a, "借款合同.doc");
		// Every field is filled, so the refused upload is the only reason saving is blocked.
		a.findViewById(R.id.but_document_store).performClick();
		assertEquals("请您上传文书", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWritNeedsTypeNamePriceTimeDescriptionAndFile() {
		Activity a = Robolectric.setupActivity(AddDocumentActivity.class);
		// Each press reports only the first empty field, in the order type, name, price, time,
		// description, then file. The fields are therefore filled one at a time to reach every
		// message.
		a.findViewById(R.id.but_document_store).performClick();
		assertEquals("文书类型不可以为空", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.tv_document_type)).setText("借款合同");
		a.findViewById(R.id.but_document_store).performClick();
		assertEquals("文书名称不可以为空", ShadowToast.getTextOfLatestToast());
		setText(a, R.id.et_document_name, "借款合同");
		a.findViewById(R.id.but_document_store).performClick();
		assertEquals("文书价格不可以为空", ShadowToast.getTextOfLatestToast());
		setText(a, R.id.et_document_price, "20");
		a.findViewById(R.id.but_document_store).performClick();
		assertEquals("文书起草时间不可以为空", ShadowToast.getTextOfLatestToast());
		setText(a, R.id.et_document_time, "1天");
		a.findViewById(R.id.but_document_store).performClick();
		assertEquals("文书描述不可以为空", ShadowToast.getTextOfLatestToast());
		setText(a, R.id.et_document_comment, "通用格式。");
		a.findViewById(R.id.but_document_store).performClick();
		assertEquals("请您上传文书", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theCategoryTabsListPersonalAndPublicCategories() {
		Activity a = Robolectric.setupActivity(com.galrinor.fbb.lawyer.activity.DocumentClassActivity.class);
		ListView list = (ListView) a.findViewById(R.id.ll_listview);
		// The adapter is set only once the first reply arrives, so the wait checks for null first.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		assertEquals(List.of("民事起诉状", "离婚协议书", "劳动仲裁申请书"), names(list));
		// The public tab reloads the same list, and both tabs hold three entries, so the wait
		// looks for a public category rather than a count.
		a.findViewById(R.id.publi).performClick();
		waitFor(() -> names(list).contains("借款合同"));
		assertEquals(List.of("借款合同", "房屋租赁合同", "授权委托书"), names(list));
	}

	@Test
	public void previewShowsCategoryCountersAndThePage() {
		// Takes whichever writ the store yields first; the title and the two counters asserted
		// below come from the seeded data for that writ.
		Map<String, Object> w = StudioActions.writs.values().iterator().next();
		Activity a = Robolectric.buildActivity(PreviewDocumentActivity.class,
				withId(PreviewDocumentActivity.class, (String) w.get("docId"))).setup().get();
		waitFor(() -> "离婚协议书".equals(text(a, R.id.tv_iv_title)));
		assertEquals("12", text(a, R.id.tv_document_upload));
		assertEquals("35", text(a, R.id.tv_document_preview));
		String url = shadowOf((WebView) a.findViewById(R.id.wv_document)).getLastLoadedUrl();
		// The page loaded is BASE_URL, then "doc", then the writ's preview path.
		assertEquals(BASE_URL + "doc" + w.get("writPreviewUrl"), url);
	}

	@Test
	public void updatesAWritFromTheOldPreview() {
		Map<String, Object> w = newWrit();
		String id = (String) w.get("docId");
		Activity preview = Robolectric.buildActivity(com.galrinor.fbb.lawyer.activity.PreviewDocumentActivity.class,
				withId(com.galrinor.fbb.lawyer.activity.PreviewDocumentActivity.class, id)).setup().get();
		// The preview counter set by newWrit shows that the writ has loaded before the update
		// button is pressed.
		waitFor(() -> "7".equals(text(preview, R.id.tv_document_preview)));
		preview.findViewById(R.id.but_document_update).performClick();
		Intent edit = shadowOf(preview).getNextStartedActivity();
		assertEquals(UpdateDocumentActivity.class.getName(), edit.getComponent().getClassName());

		Activity a = Robolectric.buildActivity(UpdateDocumentActivity.class, edit).setup().get();
		// The edit screen fetches the writ itself, so the wait is on its name field being filled.
		waitFor(() -> "民事起诉状（通用）".equals(text(a, R.id.et_document_name)));
		assertEquals("民事起诉状", text(a, R.id.tv_document_type));
		setText(a, R.id.et_document_name, "民事起诉状（修订）");
		setText(a, R.id.et_document_price, "80");
		a.findViewById(R.id.but_document_store).performClick();
		waitFor(a::isFinishing);
		assertEquals(JumpCode.FLAG_RSP_UPDATE_DOCMENT_SUCCESS, shadowOf(a).getResultCode());
		// w is the map held in the store, so these checks rely on the update changing that same
		// map in place. The unchanged description shows that fields left alone keep their values.
		assertEquals("民事起诉状（修订）", w.get("docName"));
		assertEquals("80", w.get("docPrice"));
		assertEquals("通用格式。", w.get("docDescription"));

		// When the update is reported back, the preview finishes and passes the add-success code
		// upward.
		shadowOf(preview).receiveResult(edit, JumpCode.FLAG_RSP_UPDATE_DOCMENT_SUCCESS, null);
		assertTrue(preview.isFinishing());
		assertEquals(JumpCode.FLAG_RSP_ADD_DOCMENT_SUCCESS, shadowOf(preview).getResultCode());
	}

	@Test
	public void aFailedUploadDoesNotShowTheWritsFileAsUploaded() throws IOException {
		Activity a = Robolectric.buildActivity(UpdateDocumentActivity.class,
				withId(UpdateDocumentActivity.class, (String) newWrit().get("docId"))).setup().get();
		waitFor(() -> "民事起诉状（通用）".equals(text(a, R.id.et_document_name)));
		// This handler fails the request with HTTP 500 instead of returning a status.
		Action old = FbbServer.instance.actions.put("appUploadWrit", r -> { throw new FbbServer.HttpError(500, "down"); });
		try {
			a.findViewById(R.id.ll_document_upload).performClick();
			Intent picker = shadowOf(a).getNextStartedActivity();
			// No dialog is tapped here, because the update screen starts the picker directly on
			// click.
			shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("file", file("起诉状.doc", 10).getPath()));
			waitFor(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			FbbServer.instance.actions.put("appUploadWrit", old);
		}
		// After the failed request the sign keeps the not-uploaded text rather than claiming
		// success.
		assertEquals("未上传", text(a, R.id.tv_document_upload_sign));
	}

	@Test
	public void deletesAWritFromThePreview() {
		String id = (String) newWrit().get("docId");
		Activity a = Robolectric.buildActivity(PreviewDocumentActivity.class, withId(PreviewDocumentActivity.class, id))
				.setup().get();
		waitFor(() -> "7".equals(text(a, R.id.tv_document_preview)));
		// Deleting asks for confirmation through a dialog whose sure button sends the request.
		a.findViewById(R.id.but_document_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.but_sure).performClick();
		waitFor(a::isFinishing);
		// Deletion is reported to the caller with the same add-success code used for additions and
		// updates.
		assertEquals(JumpCode.FLAG_RSP_ADD_DOCMENT_SUCCESS, shadowOf(a).getResultCode());
		assertEquals("文书删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(StudioActions.writs.containsKey(id));
	}
}
