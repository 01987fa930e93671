/*
 * Drives the city picker screen with synthetic drags on its province, city and county
 * ScrollerNumberPicker views and checks the concatenated selected texts. The tests expect a change
 * higher up to reset the lists below it, and drags to stop at list ends. Each test works on a
 * fresh MainActivity built through Robolectric.
 */
package com.example.city;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CityPickerTest extends AppTest {

    private MainActivity activity;
    private ScrollerNumberPicker province, city, couny;

    @Before
    public void open() {
        activity = Robolectric.setupActivity(MainActivity.class);
        province = (ScrollerNumberPicker) activity.findViewById(R.id.province);
        city = (ScrollerNumberPicker) activity.findViewById(R.id.city);
        couny = (ScrollerNumberPicker) activity.findViewById(R.id.couny);
    }

    /** Drags the list up by the given number of rows (negative: down). */
    private void drag(ScrollerNumberPicker picker, float rows) {
        // One row is taken as 40dp; the drag moves the finger up rows*step pixels over two MOVE
        // events, then releases at the last spot.
        float step = 40 * activity.getResources().getDisplayMetrics().density;
        // All events share one down time so they form a single gesture, with event times 10 ms
        // apart.
        long t = SystemClock.uptimeMillis();
        float y = 100;
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 20, y - rows * step / 2, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 20, y - rows * step, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 20, y - rows * step, 0));
    }

    private String choice() {
        return province.getSelectedText() + city.getSelectedText() + couny.getSelectedText();
    }

    @Test
    public void pickingProvinceCityAndCountyIsReportedByTheButton() {
        // Before any drag each list expects its first entry.
        assertEquals("北京市北京市东城区", choice());
        drag(province, 1);
        // One row along the province list is expected to reset city and county to that province's
        // first entries.
        assertEquals("广东省广州市天河区", choice());
        drag(city, 1);
        assertEquals("广东省深圳市福田区", choice());
        // After moving two rows down the county list, the button is expected to toast the full
        // selection.
        drag(couny, 2);
        activity.findViewById(R.id.but).performClick();
        assertEquals("广东省深圳市宝安区", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsFollowTheChoiceAboveAndStopAtTheirEnds() {
        drag(province, 2);
        drag(city, 10);
        assertEquals("浙江省温州市鹿城区", choice());
        // A drag far past the top is expected to stop at the first entry rather than wrap.
        drag(province, -10);
        assertEquals("北京市北京市东城区", choice());
        // 0.4 of a row is under half, so the province is expected to stay put.
        drag(province, 0.4f);
        assertEquals("北京市", province.getSelectedText());
        drag(province, 10);
        assertEquals("四川省成都市锦江区", choice());
    }
}
