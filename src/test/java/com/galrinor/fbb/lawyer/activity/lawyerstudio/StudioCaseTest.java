/*
 * Tests the screens that add a case to a lawyer's studio: the lawyerstudio AddCaseActivity, which
 * picks the date on three WheelView columns in a popup, and the activity-package AddCaseActivity,
 * which uses a DatePickerDialog. Tests fill the fields, pick a date, upload, wait for the screen
 * to finish, and then find the stored case on the server by name through storedCase. Wheels are
 * moved with slow synthetic drags so their settling, range ends and day-per-month rule can be
 * checked.
 */
package com.galrinor.fbb.lawyer.activity.lawyerstudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.constant.JumpCode;
import com.galrinor.fbb.lawyer.widget.wheelview.WheelView;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fbbserver.Db;
import fbbserver.StudioActions;

public class StudioCaseTest extends AppTest {

	private static void setText(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	/**
	 * Scans the server's stored cases under the Db class lock and returns the first with that
	 * name, or null when none matches.
	 */
	private static Map<String, Object> storedCase(String name) {
		synchronized (Db.class) {
			for (Map<String, Object> c : StudioActions.cases.values()) {
				if (name.equals(c.get("caseName"))) {
					return c;
				}
			}
		}
		return null;
	}

	/** Drags the wheel by the given number of items (down = earlier items), slowly so that it does not fling. */
	private static void drag(WheelView wheel, int items) {
		// One item's height is taken as a seventh of the wheel height, and the pointer moves down
		// one item per step.
		int h = wheel.getHeight() / 7;
		long t = SystemClock.uptimeMillis();
		float y = wheel.getHeight() / 2f;
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		for (int i = 1; i <= items; i++) {
			// Steps 500 ms apart keep the speed low so the release does not fling, which would
			// carry the wheel past the dragged count.
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 * i, MotionEvent.ACTION_MOVE, 10, y + h * i, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 500 * items + 500, MotionEvent.ACTION_UP, 10, y + h * items, 0));
		// Idling for a second lets the wheel settle on an item before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void addsACaseWithTheDatePickedOnTheWheels() {
		loginSeeded();
		Activity a = Robolectric.setupActivity(AddCaseActivity.class);
		setText(a, R.id.et_case_name, "王某合同纠纷案");
		setText(a, R.id.et_case_comment, "代理被告，驳回原告全部诉讼请求。");
		a.findViewById(R.id.ll_case_time).performClick();
		// A short idle lets the popup with the date wheels appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = popup.getContentView();
		WheelView year = (WheelView) content.findViewById(R.id.wv_date_year);
		// The wheel must be laid out, since drag works from its height.
		assertTrue(year.getHeight() > 0);
		View window = content.getRootView();
		// Draws the popup window once into an off-screen bitmap, which the native graphics mode
		// makes a real draw pass, before the wheels are dragged.
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
		drag(year, 2);
		// Two items down means two earlier years, so item 98 and a date two years before today are
		// expected.
		assertEquals(98, year.getCurrentItem());
		content.findViewById(R.id.btn_sure).performClick();

		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -2);
		// Calendar months are zero-based, hence the plus one; parts are not zero-padded, so March
		// reads as month 3.
		String date = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
		assertEquals(date, ((TextView) a.findViewById(R.id.tv_case_time)).getText().toString());
		a.findViewById(R.id.but_case_upload).performClick();
		// Upload is asynchronous; the screen finishes after the server answers, with the add-case
		// result code.
		waitFor(a::isFinishing);
		assertEquals(JumpCode.FLAG_RSP_ADD_CASE_SUCCESS, shadowOf(a).getResultCode());
		Map<String, Object> stored = storedCase("王某合同纠纷案");
		assertEquals(date, stored.get("caseTime"));
		assertEquals(Db.SEED_LAWYER_ID, stored.get("lawyerId"));
	}

	@Test
	public void theDaysFollowTheMonthAndTheWheelStopsAtItsEnds() {
		Activity a = Robolectric.setupActivity(AddCaseActivity.class);
		a.findViewById(R.id.ll_case_time).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		WheelView month = (WheelView) content.findViewById(R.id.wv_date_month);
		WheelView day = (WheelView) content.findViewById(R.id.wv_date_day);
		// Day item 30 is the 31st in January; moving to February must pull the day back to
		// February's last day.
		month.setCurrentItem(0);
		day.setCurrentItem(30);
		month.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Calendar c = Calendar.getInstance();
		// The day is set to 1 before the month so a today past February's length does not roll the
		// calendar into March; the year stays current, so leap years are covered.
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.MONTH, Calendar.FEBRUARY);
		assertEquals(c.getActualMaximum(Calendar.DAY_OF_MONTH) - 1, day.getCurrentItem());
		// From February, dragging five items toward earlier months stops at January, item 0,
		// instead of wrapping.
		drag(month, 5);
		assertEquals(0, month.getCurrentItem());
	}

	@Test
	public void aCaseNeedsNameTimeAndDescription() {
		Activity a = Robolectric.setupActivity(AddCaseActivity.class);
		// Checks run in the order name, time, description, each click reporting only the first
		// empty field.
		a.findViewById(R.id.but_case_upload).performClick();
		assertEquals("案例名称不可以为空", ShadowToast.getTextOfLatestToast());
		setText(a, R.id.et_case_name, "案例");
		a.findViewById(R.id.but_case_upload).performClick();
		assertEquals("案例时间不可以为空", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.tv_case_time)).setText("2015-7-3");
		a.findViewById(R.id.but_case_upload).performClick();
		assertEquals("案例描述不可以为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOldScreenTakesItsDateFromTheDateDialog() {
		loginSeeded();
		Activity a = Robolectric.setupActivity(com.galrinor.fbb.lawyer.activity.AddCaseActivity.class);
		setText(a, R.id.et_case_name, "赵某交通事故赔偿案");
		setText(a, R.id.et_case_comment, "代理受害人，获赔医疗费及误工费。");
		a.findViewById(R.id.ll_case_time).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 6 is stored as month 7, without zero padding.
		dialog.getDatePicker().updateDate(2015, 6, 3);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.but_case_upload).performClick();
		waitFor(a::isFinishing);
		assertEquals("2015-7-3", storedCase("赵某交通事故赔偿案").get("caseTime"));
	}
}
