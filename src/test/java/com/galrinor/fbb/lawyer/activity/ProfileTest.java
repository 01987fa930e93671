/*
 * Tests LawMyDataActivity, the seeded lawyer's profile, and the screens it starts. These cover
 * type and years chosen in dialogs, specialty chosen through OneLevelMajorActivity then
 * TwoLevelMajorActivity, the introduction editor, an avatar taken from the gallery through crop
 * and upload, and case attestation. Child screens are started by hand from the intents the parent
 * recorded, and their results are delivered back with returnResult. The tests check the Db record
 * for the seeded lawyer, and restoreSeed puts a snapshot taken before each test back into it. The
 * static helpers are shared with ProfileRulesTest.
 */
package com.galrinor.fbb.lawyer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.R;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fbbserver.Db;

/** The lawyer's profile: detail, type/years dialogs, specialty through both levels, introduction, avatar, cases. */
public class ProfileTest extends AppTest {

    /**
     * The map Db.lawyer returned. It is read after saves to check what reached the server, and
     * refilled in place by restoreSeed.
     */
    private Map<String, Object> lawyer;
    /**
     * Snapshot of the seeded record's fields, taken before each test.
     */
    private final Map<String, Object> saved = new LinkedHashMap<String, Object>();

    @Before
    public void login() {
        loginSeeded();
        lawyer = Db.lawyer(Db.SEED_LAWYER_ID);
        saved.putAll(lawyer);
    }

    @After
    public void restoreSeed() {
        // Clears and refills the same map instead of replacing it, so the next test's Db.lawyer
        // lookup sees the seed values again.
        lawyer.clear();
        lawyer.putAll(saved);
    }

    static <T extends Activity> T start(Class<T> cls, Intent started) {
        // Copies the given intent so its extras reach the screen, then points it at cls with the
        // application as context. A null argument gives an intent with no extras.
        Intent intent = started == null ? new Intent() : new Intent(started);
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void setText(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Loads the list, then clicks the rows at the positions. */
    static ListView clickRows(Activity a, int... positions) {
        ListView lv = (ListView) a.findViewById(R.id.ll_listview);
        // Rows load asynchronously, so this waits for at least one before clicking.
        waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        for (int p : positions) {
            // The clicked view is a freshly inflated row; position and id are both p.
            lv.performItemClick(lv.getAdapter().getView(p, null, lv), p, p);
        }
        return lv;
    }

    /** Hands the result of a finished screen back to the one that started it. */
    static void returnResult(Activity from, Activity to, Intent request) {
        // Only a finished screen has a final result to pass on.
        assertTrue(from.isFinishing());
        // Delivers the result as if to had started from with this request intent.
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    static LawMyDataActivity openProfile() {
        LawMyDataActivity a = start(LawMyDataActivity.class, null);
        // A filled name field shows the profile load has arrived.
        waitFor(() -> text(a, R.id.tv_law_name).length() > 0);
        return a;
    }

    /** Opens the row's dialog, ticks the box and confirms. */
    static void pick(Activity a, int row, int checkBox, int ok) {
        a.findViewById(row).performClick();
        // The dialog that the row click just opened.
        Dialog d = ShadowDialog.getLatestDialog();
        ((CheckBox) d.findViewById(checkBox)).setChecked(true);
        d.findViewById(ok).performClick();
        // Confirming must close the dialog.
        assertFalse(d.isShowing());
    }

    @Test
    public void editsAndSavesTheProfile() {
        LawMyDataActivity a = openProfile();
        // The fields start out showing the seeded record.
        assertEquals("张明", text(a, R.id.tv_law_name));
        assertEquals("北京", text(a, R.id.tv_city));
        assertEquals("专职律师", text(a, R.id.tv_law));
        assertEquals("8", text(a, R.id.tv_leng_year));
        assertEquals("11101201010123456", text(a, R.id.tv_card));
        assertEquals("北京明德律师事务所", text(a, R.id.tv_institution));
        assertEquals("11,21", text(a, R.id.tv_agreements));
        assertEquals(saved.get("personalDescription"), text(a, R.id.tv_status_word));

        setText(a, R.id.tv_city, "上海");
        pick(a, R.id.ll_law_type, R.id.rb_cooperation, R.id.bt_ok);
        assertEquals("合伙人律师", text(a, R.id.tv_law));
        // rb_radiobutton3 is expected to set the years to the third option shown.
        pick(a, R.id.ll_work_time, R.id.rb_radiobutton3, R.id.bt_ok_year);
        assertEquals("10年以上", text(a, R.id.tv_leng_year));

        // specialty: parent on OneLevelMajor, children on TwoLevelMajor, the choice passed back through both
        a.findViewById(R.id.ll_specialty_direction).performClick();
        // The row click only records the start request; the test starts OneLevelMajorActivity
        // itself from that intent.
        Intent toOne = shadowOf(a).getNextStartedActivity();
        assertEquals(OneLevelMajorActivity.class.getName(), toOne.getComponent().getClassName());
        OneLevelMajorActivity one = start(OneLevelMajorActivity.class, toOne);
        clickRows(one, 0);
        Intent toTwo = shadowOf(one).getNextStartedActivity();
        // Row 0 of the first level passes parentId "1" to the second level.
        assertEquals("1", toTwo.getBundleExtra("bundle").getString("parentId"));
        TwoLevelMajorActivity two = start(TwoLevelMajorActivity.class, toTwo);
        clickRows(two, 0, 1);
        two.findViewById(R.id.tv_register).performClick();
        // Results travel back innermost first: TwoLevelMajor to OneLevelMajor, then OneLevelMajor
        // to the profile.
        returnResult(two, one, toTwo);
        returnResult(one, a, toOne);
        // Rows 0 and 1 of the second level replace the seeded "11,21", which the profile now shows
        // by name.
        assertEquals("婚姻家庭,合同纠纷", text(a, R.id.tv_agreements));

        a.findViewById(R.id.ll_synopsis).performClick();
        Intent toIntro = shadowOf(a).getNextStartedActivity();
        LawMyIntroduceActivity intro = start(LawMyIntroduceActivity.class, toIntro);
        assertEquals(saved.get("personalDescription"), text(intro, R.id.et_mail));
        setText(intro, R.id.et_mail, "专注劳动争议十年。");
        intro.findViewById(R.id.tv_register).performClick();
        returnResult(intro, a, toIntro);
        assertEquals("专注劳动争议十年。", text(a, R.id.tv_status_word));

        a.findViewById(R.id.bt_ok).performClick();
        // Saving is asynchronous; the screen finishes once the server has answered.
        waitFor(a::isFinishing);
        assertEquals("个人信息提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("上海", lawyer.get("lawFirmCity"));
        assertEquals("合伙人律师", lawyer.get("lawyerType"));
        assertEquals("10年以上", lawyer.get("lawyerWorkAge"));
        // The saved ids are those picked on the second level.
        assertEquals("11,12", lawyer.get("lawyerChildrenDomainId"));
        assertEquals("专注劳动争议十年。", lawyer.get("personalDescription"));
        // The name was not edited and keeps its seeded value.
        assertEquals("张明", lawyer.get("name"));
    }

    @Test
    public void certificationShowsUploadedOnlyWhenThereIsAnImage() {
        // The seeded prefs hold a certification image URL, so the profile shows it as uploaded.
        assertEquals("已上传", text(openProfile(), R.id.tv_status));
        // With an empty URL in prefs, a newly opened profile shows it as not uploaded.
        prefs().edit().putString("lawyer_certification_image_url", "").commit();
        assertEquals("未上传", text(openProfile(), R.id.tv_status));
    }

    @Test
    public void uploadsTheAvatarFromTheGallery() {
        LawMyDataActivity a = openProfile();
        // The old URL is kept, so the test can wait for the upload to replace it.
        String before = prefs().getString("portraitImageUrl", "");
        a.findViewById(R.id.riv_avatar).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.but_picture_store).performClick();
        Intent pickRequest = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pickRequest.getAction());
        // The gallery answers with a content Uri, and the screen then asks for a crop.
        shadowOf(a).receiveResult(pickRequest, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent cropRequest = shadowOf(a).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", cropRequest.getAction());
        // A 30x30 solid bitmap, returned as the crop's "data" extra.
        Bitmap cropped = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(0xFF336699);
        shadowOf(a).receiveResult(cropRequest, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The avatar view shows the very bitmap the crop returned.
        assertEquals(cropped, ((BitmapDrawable) ((ImageView) a.findViewById(R.id.riv_avatar))
                .getDrawable()).getBitmap());
        // The upload runs asynchronously; its end shows as a changed portraitImageUrl in prefs.
        waitFor(() -> !before.equals(prefs().getString("portraitImageUrl", "")));
        String url = prefs().getString("portraitImageUrl", "");
        // The avatar is stored under BASE_URL plus "upload/" as a .png file.
        assertTrue(url, url.startsWith(BASE_URL + "upload/") && url.endsWith(".png"));
        byte[] stored = Db.file(url.substring(BASE_URL.length()));
        assertNotNull(stored);
        // The PNG signature starts with 0x89 then 'P', so byte 1 shows the stored file is a PNG.
        assertEquals('P', stored[1]);

        a.findViewById(R.id.bt_ok).performClick();
        waitFor(a::isFinishing);
        // Saving the profile writes the uploaded URL into the record.
        assertEquals(url, lawyer.get("portraitImageUrl"));
    }

    @Test
    public void caseAttestationIsSavedAndShownBackInTheSameFields() {
        CaseAttestation a = start(CaseAttestation.class, null);
        setText(a, R.id.et_edittext1, "离婚财产分割案");
        setText(a, R.id.et_edittext2, "劳动仲裁追讨工资案");
        setText(a, R.id.et_edittext3, "买卖合同违约案");
        a.findViewById(R.id.bt_question).performClick();
        waitFor(a::isFinishing);
        // The three case fields are saved comma-joined, in field order, under "content".
        assertEquals("离婚财产分割案,劳动仲裁追讨工资案,买卖合同违约案", lawyer.get("content"));

        CaseAttestation again = start(CaseAttestation.class, null);
        // The saved cases load back asynchronously when the screen is opened again.
        waitFor(() -> text(again, R.id.et_edittext1).length() > 0);
        assertEquals("离婚财产分割案", text(again, R.id.et_edittext1));
        assertEquals("劳动仲裁追讨工资案", text(again, R.id.et_edittext2));
        assertEquals("买卖合同违约案", text(again, R.id.et_edittext3));
    }

    static SharedPreferences prefs() {
        // The "fbb" preferences the app keeps its login and profile values in.
        return RuntimeEnvironment.getApplication().getSharedPreferences("fbb", Context.MODE_PRIVATE);
    }
}
