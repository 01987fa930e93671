package com.galrinor.fbb.lawyer.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.jpush.android.api.JPushInterface;

import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.bean.FbbChatUser;
import com.galrinor.fbb.lawyer.db.UserInfoDao;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.widget.MyToggleButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

public class RestStoreSwitchTest extends AppTest {

    private static FbbChatUser user(String name, String phone, String avatar) {
        FbbChatUser u = new FbbChatUser();
        u.setUserName(name);
        u.setUserPhone(phone);
        u.setPortraitImageUrl(avatar);
        return u;
    }

    @Test
    public void chatUserStoreInsertsQueriesUpdatesAndDeletes() {
        UserInfoDao dao = new UserInfoDao(RuntimeEnvironment.getApplication());
        dao.insert(user("王二", "13800000000", "http://a/1.png"));
        dao.insert(user("李四", "13900000000", "http://a/2.png"));
        assertTrue(dao.query("13800000000"));
        assertFalse(dao.query("13700000000"));
        assertEquals("王二", dao.queryFbbChatUser("13800000000").getUserName());
        assertNull(dao.queryFbbChatUser("13700000000").getUserPhone());

        dao.update(user("王五", "13800000000", "http://a/3.png"));
        dao.update(user("赵六", "13700000000", "http://a/4.png"));
        FbbChatUser updated = dao.queryFbbChatUser("13800000000");
        assertEquals("王五", updated.getUserName());
        assertEquals("http://a/3.png", updated.getPortraitImageUrl());
        assertEquals(2, dao.queryData().size());

        dao.insert(user("王五", "13600000000", null));
        dao.delete(user("王五", "any", null));
        Map<String, FbbChatUser> all = dao.queryData();
        assertEquals(1, all.size());
        assertEquals("李四", all.get("13900000000").getUserName());
        dao.queryAll();
        dao.delete("13900000000");
        assertTrue(dao.queryData().isEmpty());
    }

    private MyToggleButton openSwitch() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        MyToggleButton button = new MyToggleButton(activity);
        activity.setContentView(button);
        shadowOf(Looper.getMainLooper()).idle();
        return button;
    }

    /** Touches down at x0, moves through the given x positions and lifts. */
    private void touch(MyToggleButton button, float x0, float... xs) {
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 10, 0));
        float x = x0;
        for (float next : xs) {
            x = next;
            button.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, 10, 0));
        }
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean pushStopped() throws Exception {
        Field f = JPushInterface.class.getDeclaredField("pushStopped");
        f.setAccessible(true);
        return f.getBoolean(null);
    }

    private static boolean stored() {
        return SharePreUtil.getBooleanData(FbbApplication.instance, "closeOrOpen", true);
    }

    @Test
    public void tapTurnsPushOffAndOnAgain() throws Exception {
        MyToggleButton button = openSwitch();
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
        JPushInterface.resumePush(FbbApplication.instance);
        touch(openSwitch(), 60, 50, 10);
        assertFalse(stored());
        assertTrue(pushStopped());
    }

    @Test
    public void storedOffIsHonouredOnTheNextStart() throws Exception {
        SharePreUtil.saveBooleanData(FbbApplication.instance, "closeOrOpen", false);
        JPushInterface.stopPush(FbbApplication.instance);
        MyToggleButton button = openSwitch();
        assertFalse(MyToggleButton.getCondition());
        touch(button, 60);
        assertTrue(stored());
        assertFalse(pushStopped());
    }
}
