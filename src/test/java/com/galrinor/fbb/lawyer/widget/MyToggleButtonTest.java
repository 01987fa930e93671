/*
 * Checks MyToggleButton as the push on/off switch. A tap or a drag flips it, stores the state
 * under "closeOrOpen" through SharePreUtil, and stops or resumes push in the stub JPushInterface,
 * whose private flag is read by reflection. getCondition reads static state, and a new button
 * reads a stored false back. openSwitch makes a new button the only content of a bare Activity.
 * touch sends one down, move and up sequence at y 10, then idles the looper.
 */
package com.galrinor.fbb.lawyer.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.jpush.android.api.JPushInterface;

import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;

public class MyToggleButtonTest extends AppTest {

    private MyToggleButton openSwitch() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MyToggleButton button = new MyToggleButton(activity);
        activity.setContentView(button);
        // Idling lets the button lay out before any touch reaches it.
        shadowOf(Looper.getMainLooper()).idle();
        return button;
    }

    /** Touches down at x0, moves through the given x positions and lifts. */
    private void touch(MyToggleButton button, float x0, float... xs) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 10, 0));
        // x starts at x0, so with no moves the up lands where the down did, which is a tap.
        float x = x0;
        for (float next : xs) {
            x = next;
            button.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 10, 0));
        }
        // The up is sent at the last x reached.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean pushStopped() throws Exception {
        Field f = JPushInterface.class.getDeclaredField("pushStopped");
        f.setAccessible(true);
        return f.getBoolean(null);
    }

    private static boolean stored() {
        // When nothing is stored the value reads as true, that is, on.
        return SharePreUtil.getBooleanData(FbbApplication.instance, "closeOrOpen", true);
    }

    @Test
    public void tapTurnsPushOffAndOnAgain() throws Exception {
        MyToggleButton button = openSwitch();
        // Starting from on, a single tap at 60 with no move turns push off. The next tap turns it
        // back on.
        touch(button, 60);
        assertFalse(MyToggleButton.getCondition());
        assertFalse(stored());
        assertTrue(pushStopped());
        touch(button, 60);
        assertTrue(MyToggleButton.getCondition());
        assertTrue(stored());
        assertFalse(pushStopped());
    }

    @Test
    public void dragPastTheMiddleTurnsPushOff() throws Exception {
        // Push is resumed first, so the stopped flag seen later comes from the drag alone.
        JPushInterface.resumePush(FbbApplication.instance);
        // Touches down at 60 and drags left through 50 to 10 before lifting.
        touch(openSwitch(), 60, 50, 10);
        assertFalse(stored());
        assertTrue(pushStopped());
    }

    @Test
    public void storedOffIsHonouredOnTheNextStart() throws Exception {
        // Off is stored and push is stopped before the button exists. The button starts off, and
        // one tap turns it on.
        SharePreUtil.saveBooleanData(FbbApplication.instance, "closeOrOpen", false);
        JPushInterface.stopPush(FbbApplication.instance);
        MyToggleButton button = openSwitch();
        assertFalse(MyToggleButton.getCondition());
        touch(button, 60);
        assertTrue(stored());
        assertFalse(pushStopped());
    }
}
