/*
 * Runs lawyer registration end to end against the fake server: an SMS login with a fresh phone
 * number, the personal fields on PerfectDataActivity, two photos on QualificationAuditActivity,
 * and SubmitAuditActivity, after which the record is under review. Each photo is picked or taken,
 * then rotated and cropped in CropPicActivity, and uploaded. Every test gets a new lawyer and
 * prefs logged in as that lawyer. Gallery and camera replies are fed to the intents the screens
 * recorded. Tests that use the camera register MediaScanner under MediaStore's authority. Other
 * tests check field validation, the photos required, and how CropPicActivity's album folder is
 * created or fails.
 */
package com.galrinor.fbb.lawyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.constant.JumpCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import fbbserver.Db;

/** Registering as a lawyer: PerfectData -> QualificationAudit (two photos through CropPic) -> SubmitAudit. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrationTest extends AppTest {

	private Map<String, Object> lawyer;
	/**
	 * Static counter shared by every test in the class, so each test's phone number is new to Db.
	 */
	private static int phones;
	private String phone;
	private Context app;

	@Before
	public void newLawyer() {
		// The first test gets "13500001001", the second "13500001002", and so on.
		phone = "1350000" + (1000 + ++phones);
		// Db is locked on Db.class while the lawyer is created, as smsCode does while reading
		// codes.
		synchronized (Db.class) {
			lawyer = Db.newLawyer(phone);
		}
		app = RuntimeEnvironment.getApplication();
		// Clears prefs left by earlier tests, then stores the new lawyer's id and a login flag so
		// screens open as this lawyer.
		app.getSharedPreferences("fbb", Context.MODE_PRIVATE).edit().clear()
				.putString("userId", (String) lawyer.get("id")).putBoolean("login", true).commit();
	}

	private static String smsCode(String phone) {
		synchronized (Db.class) {
			// Null until the server has issued a code for this phone.
			return Db.codes.containsKey(phone) ? Db.codes.get(phone).code : null;
		}
	}

	/** Logs the lawyer in on LoginActivity with the SMS code; returns its result code. */
	private int logIn() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.et_username)).setText(phone);
		// bt_forget asks the server to send the SMS code.
		login.findViewById(R.id.bt_forget).performClick();
		waitFor(() -> smsCode(phone) != null);
		((EditText) login.findViewById(R.id.et_password)).setText(smsCode(phone));
		login.findViewById(R.id.bt_loging).performClick();
		waitFor(login::isFinishing);
		// The result code tells where the app goes next; a new lawyer gets the code for incomplete
		// data.
		return shadowOf(login).getResultCode();
	}

	private PerfectDataActivity perfectData(String name, boolean male, String card, String firm) {
		PerfectDataActivity a = Robolectric.setupActivity(PerfectDataActivity.class);
		((EditText) a.findViewById(R.id.et_name)).setText(name);
		// The gender is set by clicking its radio button.
		a.findViewById(male ? R.id.rb_male : R.id.rb_female).performClick();
		((EditText) a.findViewById(R.id.et_card)).setText(card);
		((EditText) a.findViewById(R.id.et_institution)).setText(firm);
		a.findViewById(R.id.btn_next).performClick();
		return a;
	}

	/** Picks a PNG from the gallery for the photo view, crops and uploads it, hands its result back and sees the photo shown. */
	private void pickPhoto(QualificationAuditActivity qual, int photoView) throws IOException {
		qual.findViewById(photoView).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.but_picture_store).performClick();
		Intent cropIntent = shadowOf(qual).getNextStartedActivity();
		// Naming the file after the view id keeps the two photos in separate files.
		CropPicActivity crop = cropFromGallery(cropIntent, "photo" + photoView + ".png");
		waitFor(crop::isFinishing);
		assertEquals(JumpCode.FLAG_RSP_CROP_LAWYER_CERTIFICATE, shadowOf(crop).getResultCode());
		// The crop's code is handed back with no data; the screen then loads and shows the photo.
		shadowOf(qual).receiveResult(cropIntent, JumpCode.FLAG_RSP_CROP_LAWYER_CERTIFICATE, null);
		waitFor(() -> { // Picasso hands decoded pictures on in batches, 200 ms apart
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return ((ImageView) qual.findViewById(photoView)).getDrawable() != null;
		});
	}

	/** Starts CropPic for the gallery, picks a new PNG of that name, rotates and crops it. */
	private CropPicActivity cropFromGallery(Intent cropIntent, String name) throws IOException {
		// CropPicActivity, started for the gallery, immediately asks to pick an image.
		CropPicActivity crop = Robolectric.buildActivity(CropPicActivity.class, cropIntent).setup().get();
		Intent pick = shadowOf(crop).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		File png = new File(app.getFilesDir(), name);
		try (FileOutputStream out = new FileOutputStream(png)) {
			// Writes a PNG made by Db.png into the app's files folder, to be returned as the
			// picked file.
			out.write(Db.png(0x3366CC, 200));
		}
		// The picked image is returned as a file Uri.
		shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// A nonzero width of fly_width shows the crop frame is laid out with the image.
		waitFor(() -> crop.findViewById(R.id.fly_width).getWidth() > 0);
		crop.findViewById(R.id.ibtn_rotate).performClick();
		crop.findViewById(R.id.ibtn_crop).performClick();
		return crop;
	}

	/** The folder CropPicActivity keeps its photos in, removed with what it holds. */
	private static File removedAlbum() throws ReflectiveOperationException {
		// ALBUM_PATH is private and static, so it is read by reflection from the class.
		Field f = CropPicActivity.class.getDeclaredField("ALBUM_PATH");
		f.setAccessible(true);
		File album = new File((String) f.get(null));
		File[] files = album.listFiles();
		// listFiles gives null when the folder is missing, which is treated as an empty folder.
		for (File file : files == null ? new File[0] : files) {
			file.delete();
		}
		// Returns the now-removed path, so callers can check it is recreated or block it.
		album.delete();
		return album;
	}

	@Test
	public void newLawyerRegistersAndIsUnderReview() throws IOException {
		// A new lawyer's first login reports incomplete data.
		assertEquals(JumpCode.FLAG_RSP_LOGIN_UNPERFECTDATA, logIn());
		// false picks female, which the record must show below.
		PerfectDataActivity perfect = perfectData("王律师", false, "13101201511223344", "上海明理律师事务所");
		// Moving on to QualificationAudit happens only after the save has come back.
		waitFor(() -> shadowOf(perfect).peekNextStartedActivity() != null);
		assertEquals("王律师", app.getSharedPreferences("fbb", Context.MODE_PRIVATE).getString("name", ""));
		Intent qualIntent = shadowOf(perfect).getNextStartedActivity();
		assertEquals(QualificationAuditActivity.class.getName(), qualIntent.getComponent().getClassName());
		QualificationAuditActivity qual = Robolectric.buildActivity(QualificationAuditActivity.class, qualIntent).setup().get();
		pickPhoto(qual, R.id.iv_certificate_upload);
		pickPhoto(qual, R.id.iv_year_check);
		qual.findViewById(R.id.btn_submit_audit).performClick();
		// The start of SubmitAudit shows that both photos and the audit request have reached the
		// server.
		waitFor(() -> shadowOf(qual).peekNextStartedActivity() != null);

		assertEquals("ONGOING", lawyer.get("status"));
		assertEquals("王律师", lawyer.get("name"));
		assertEquals("女", lawyer.get("gender"));
		assertEquals("13101201511223344", lawyer.get("lawyerCertificationNumber"));
		assertEquals("上海明理律师事务所", lawyer.get("lawFirmName"));
		// Db.abs turns the stored URL into an absolute one under BASE_URL.
		String certUrl = Db.abs(BASE_URL, lawyer.get("lawyerCertificationImageUrl"));
		String checkUrl = Db.abs(BASE_URL, lawyer.get("lawyerCertificationCheckImageUrl"));
		assertTrue(certUrl, certUrl.startsWith(BASE_URL + "certification/"));
		assertTrue(checkUrl, checkUrl.startsWith(BASE_URL + "certification/"));
		// The uploaded bytes are present in Db and not empty.
		assertTrue(Db.file(certUrl.substring(BASE_URL.length())).length > 0);
		assertTrue(Db.file(checkUrl.substring(BASE_URL.length())).length > 0);

		Intent submitIntent = shadowOf(qual).getNextStartedActivity();
		assertEquals(SubmitAuditActivity.class.getName(), submitIntent.getComponent().getClassName());
		SubmitAuditActivity submit = Robolectric.buildActivity(SubmitAuditActivity.class, submitIntent).setup().get();
		submit.findViewById(R.id.but).performClick();
		assertEquals(JumpCode.FLAG_RSP_PERFECTDATA, shadowOf(submit).getResultCode());
		// The result is passed back through QualificationAudit and then PerfectData, and each
		// screen finishes in turn.
		shadowOf(qual).receiveResult(submitIntent, JumpCode.FLAG_RSP_PERFECTDATA, null);
		assertTrue(qual.isFinishing());
		shadowOf(perfect).receiveResult(qualIntent, JumpCode.FLAG_RSP_PERFECTDATA, null);
		assertTrue(perfect.isFinishing());
		assertEquals(JumpCode.FLAG_RSP_PERFECTDATA, shadowOf(perfect).getResultCode());
		// Logging in again while under review returns the normal login code and stores the status
		// in prefs.
		assertEquals(JumpCode.FLAG_RSP_LOGIN, logIn());
		assertEquals("ONGOING", app.getSharedPreferences("fbb", Context.MODE_PRIVATE).getString("status", ""));
	}

	@Test
	public void perfectDataChecksEveryField() {
		// The empty name is reported first, before the short card number and firm name are looked
		// at.
		PerfectDataActivity a = perfectData("", true, "1", "律所");
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_name)).setText("赵律师");
		((EditText) a.findViewById(R.id.et_card)).setText(" ");
		a.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入执业证号", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_card)).setText("1");
		((EditText) a.findViewById(R.id.et_institution)).setText("");
		a.findViewById(R.id.btn_next).performClick();
		assertEquals("请输入律所名称", ShadowToast.getTextOfLatestToast());
		// A new screen on which no gender radio has been clicked.
		a = Robolectric.setupActivity(PerfectDataActivity.class);
		((EditText) a.findViewById(R.id.et_name)).setText("赵律师");
		a.findViewById(R.id.btn_next).performClick();
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		// No refused input starts the next screen.
		assertNull(shadowOf(a).getNextStartedActivity());
		// Nothing reached the record; the new lawyer's name is still empty.
		assertEquals("", lawyer.get("name"));
	}

	@Test
	public void submitNeedsBothPhotos() throws IOException {
		QualificationAuditActivity qual = Robolectric.setupActivity(QualificationAuditActivity.class);
		// Submitting with no photos names the certificate first.
		qual.findViewById(R.id.btn_submit_audit).performClick();
		assertEquals("请您上传证书照片", ShadowToast.getTextOfLatestToast());
		pickPhoto(qual, R.id.iv_certificate_upload);
		qual.findViewById(R.id.btn_submit_audit).performClick();
		assertEquals("请您上传年检证照片", ShadowToast.getTextOfLatestToast());
		// A refused submit leaves the status at INITIAL.
		assertEquals("INITIAL", lawyer.get("status"));
	}

	/** The media scanner that Android asks to turn a file:// camera output into its own Uri: keeps the file Uri. */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void theFirstCameraPhotoMakesItsFolder() throws Exception {
		// The album folder is removed first, so the camera request must create it.
		removedAlbum();
		// Registered under MediaStore.AUTHORITY so the scan call for the camera output reaches
		// MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		QualificationAuditActivity qual = Robolectric.setupActivity(QualificationAuditActivity.class);
		qual.findViewById(R.id.iv_certificate_upload).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.but_take_picture).performClick();
		CropPicActivity crop = Robolectric.buildActivity(CropPicActivity.class, shadowOf(qual).getNextStartedActivity()).setup().get();
		// The camera output already exists as a file, which shows its folder was made first.
		Uri output = shadowOf(crop).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(new File(output.getPath()).isFile());
	}

	@Test
	public void aCropThatCannotBeSavedIsNotUploaded() throws Exception {
		File album = removedAlbum();
		// Creates the parent folder so a plain file can be written at the album's path.
		album.getParentFile().mkdirs();
		new FileOutputStream(album).close(); // a file where the folder should be: nothing can be saved
		try {
			QualificationAuditActivity qual = Robolectric.setupActivity(QualificationAuditActivity.class);
			qual.findViewById(R.id.iv_certificate_upload).performClick();
			ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.but_picture_store).performClick();
			CropPicActivity crop = cropFromGallery(shadowOf(qual).getNextStartedActivity(), "unsaved.png");
			// The failed save shows a toast and the crop screen stays open, so nothing is
			// uploaded.
			assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());
			assertFalse(crop.isFinishing());
		} finally {
			// Removes the blocking file, so later tests can create the folder again.
			album.delete();
		}
	}

	@Test
	public void cameraPhotoIsCroppedAndUploaded() throws IOException {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		QualificationAuditActivity qual = Robolectric.setupActivity(QualificationAuditActivity.class);
		qual.findViewById(R.id.iv_year_check).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.but_take_picture).performClick();
		Intent cropIntent = shadowOf(qual).getNextStartedActivity();
		CropPicActivity crop = Robolectric.buildActivity(CropPicActivity.class, cropIntent).setup().get();
		Intent camera = shadowOf(crop).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Answers for the camera by writing a PNG to the output path it was given.
		try (FileOutputStream out = new FileOutputStream(output.getPath())) {
			out.write(Db.png(0x33AA55, 120));
		}
		// The camera reply carries no data; the screen reads the image from the output file.
		shadowOf(crop).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(() -> crop.findViewById(R.id.fly_width).getWidth() > 0);
		crop.findViewById(R.id.ibtn_crop).performClick();
		waitFor(crop::isFinishing);
		assertEquals(JumpCode.FLAG_RSP_CROP_LAWYER_CERTIFICATE, shadowOf(crop).getResultCode());
		String url = app.getSharedPreferences("fbb", Context.MODE_PRIVATE).getString("lawyer_check_image_url", "");
		// The year-check photo goes to a path with the lawyer's id and segment 3, and its URL is
		// stored in prefs.
		assertTrue(url, url.startsWith(BASE_URL + "certification/" + lawyer.get("id") + "/3/"));

		TakePhotoActivity take = Robolectric.setupActivity(TakePhotoActivity.class);
		// TakePhotoActivity asks for a capture as soon as it opens.
		Intent capture = shadowOf(take).getNextStartedActivity();
		shadowOf(take).receiveResult(capture, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(take).getResultCode());
		// It returns its capture output Uri, as a string, in the "imageUri" extra.
		assertEquals(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString(),
				shadowOf(take).getResultIntent().getStringExtra("imageUri"));
	}
}
