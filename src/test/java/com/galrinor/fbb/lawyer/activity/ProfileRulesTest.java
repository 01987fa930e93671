/*
 * Checks the rules behind the profile, using the major-selection screens and the profile form
 * against the fake server. TwoLevelMajorActivity refuses a fourth pick and returns the first
 * three, even when its list failed to load. LawProfessionActivity will not return more than three
 * areas. LawMyDataActivity refuses to save without city, type and years, and the appraisal list
 * shows ten rows. Screens are started and rows clicked through ProfileTest's static helpers.
 */
package com.galrinor.fbb.lawyer.activity;

import static com.galrinor.fbb.lawyer.activity.ProfileTest.clickRows;
import static com.galrinor.fbb.lawyer.activity.ProfileTest.openProfile;
import static com.galrinor.fbb.lawyer.activity.ProfileTest.setText;
import static com.galrinor.fbb.lawyer.activity.ProfileTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.constant.JumpCode;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fbbserver.Action;
import fbbserver.Db;
import fbbserver.FbbServer;

/** The rules the profile rests on: at most three practice areas, the fields the save requires, the appraisal list. */
public class ProfileRulesTest extends AppTest {

    @Test
    public void aFourthSpecialtyIsRefused() {
        Bundle b = new Bundle();
        // parentId "1" asks for the children of the first top-level area.
        b.putString("parentId", "1");
        TwoLevelMajorActivity two = start(TwoLevelMajorActivity.class, new Intent().putExtra("bundle", b));
        // The fourth click is refused with a toast, so the selection stays at the first three
        // rows.
        ListView lv = clickRows(two, 0, 1, 2, 3);
        assertEquals(4, lv.getAdapter().getCount());
        assertEquals("最多只可以选择三个专业", ShadowToast.getTextOfLatestToast());
        two.findViewById(R.id.tv_register).performClick();
        assertEquals(JumpCode.FLAG_RSP_SELECT_MAJOR_SUCCESS, shadowOf(two).getResultCode());
        Bundle result = shadowOf(two).getResultIntent().getBundleExtra("bundle");
        // Ids and names come back comma-joined in click order: rows 0, 1 and 2 give "11,12,13".
        assertEquals("11,12,13", result.getString("SelectedMajorId"));
        assertEquals("婚姻家庭,合同纠纷,房产纠纷", result.getString("SelectedMajorName"));
    }

    @Test
    public void confirmingWhenTheAreasFailedToLoadReturnsNone() {
        Bundle b = new Bundle();
        b.putString("parentId", "1");
        // The child-area query fails while the screen opens; the old handler is put back in
        // finally.
        Action old = FbbServer.instance.actions.put("AppFbbLawyerChildrenDomainEditQuery", r -> {
            throw new FbbServer.HttpError(500, "down");
        });
        try {
            TwoLevelMajorActivity two = start(TwoLevelMajorActivity.class, new Intent().putExtra("bundle", b));
            // Waits until the loading dialog is dismissed after the failed load.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            two.findViewById(R.id.tv_register).performClick();
            assertEquals(JumpCode.FLAG_RSP_SELECT_MAJOR_SUCCESS, shadowOf(two).getResultCode());
            // Confirming with nothing loaded still returns the success code, but the bundle has no
            // SelectedMajorId.
            assertEquals(null, shadowOf(two).getResultIntent().getBundleExtra("bundle").getString("SelectedMajorId"));
        } finally {
            FbbServer.instance.actions.put("AppFbbLawyerChildrenDomainEditQuery", old);
        }
    }

    @Test
    public void allPracticeAreasListedAndMoreThanThreeNotReturned() {
        LawProfessionActivity a = start(LawProfessionActivity.class, null);
        // Four rows are ticked, one more than this screen allows on confirm.
        ListView lv = clickRows(a, 0, 4, 6, 7);
        assertEquals(11, lv.getAdapter().getCount());
        a.findViewById(R.id.tv_register).performClick();
        assertEquals("专业选择不可以超过三项", ShadowToast.getTextOfLatestToast());
        // The refusal keeps the screen open.
        assertFalse(a.isFinishing());
        // Clicking row 7 again unticks it, leaving three areas.
        lv.performItemClick(lv.getAdapter().getView(7, null, lv), 7, 7);
        a.findViewById(R.id.tv_register).performClick();
        assertTrue(a.isFinishing());
        assertEquals(101, shadowOf(a).getResultCode());
        // Rows 0, 4 and 6 give the ids "11,21,31".
        assertEquals("11,21,31", shadowOf(a).getResultIntent().getBundleExtra("bundle").getString("SelectedMajorId"));
    }

    @Test
    public void saveRequiresCityTypeAndYears() {
        loginSeeded();
        // A copy of the seeded record taken before any edits. Comparing it at the end shows that
        // no refused save reached Db.
        Map<String, Object> before = new LinkedHashMap<String, Object>(Db.lawyer(Db.SEED_LAWYER_ID));
        LawMyDataActivity a = openProfile();
        // In each case one field is blank, the other two are filled, and the last entry is the
        // toast expected.
        String[][] cases = { { "", "专职律师", "8", "地址不能为空" }, { "北京", "", "8", "类型不能为空" },
                { "北京", "专职律师", "", "执业年限不能为空" } };
        for (String[] c : cases) {
            setText(a, R.id.tv_city, c[0]);
            setText(a, R.id.tv_law, c[1]);
            setText(a, R.id.tv_leng_year, c[2]);
            a.findViewById(R.id.bt_ok).performClick();
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(a.isFinishing());
        // The record is unchanged after all three refusals.
        assertEquals(before, Db.lawyer(Db.SEED_LAWYER_ID));
    }

    @Test
    public void appraisalsAreListed() {
        LawMyAppraiseActivity a = Robolectric.setupActivity(LawMyAppraiseActivity.class);
        // The appraisal list is expected to hold ten rows.
        assertEquals(10, ((ListView) a.findViewById(R.id.lv_my_appraise)).getAdapter().getCount());
    }
}
