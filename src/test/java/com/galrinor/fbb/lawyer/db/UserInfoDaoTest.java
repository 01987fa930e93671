/*
 * Exercises one UserInfoDao built on the Robolectric application from start to finish. Two users
 * are inserted, then looked up by phone, both present and absent. Updates are made for a stored
 * phone and an unstored one. Finally users are deleted by name and by phone, and the map returned
 * by queryData is checked after each stage.
 */
package com.galrinor.fbb.lawyer.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galrinor.fbb.lawyer.AppTest;
import com.galrinor.fbb.lawyer.bean.FbbChatUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

public class UserInfoDaoTest extends AppTest {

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
        // An unknown phone still gives a user object, only with a null phone, so callers can read
        // it without a null check.
        assertNull(dao.queryFbbChatUser("13700000000").getUserPhone());

        dao.update(user("王五", "13800000000", "http://a/3.png"));
        // This phone was never stored, so the update adds nothing and the count stays at two.
        dao.update(user("赵六", "13700000000", "http://a/4.png"));
        FbbChatUser updated = dao.queryFbbChatUser("13800000000");
        assertEquals("王五", updated.getUserName());
        assertEquals("http://a/3.png", updated.getPortraitImageUrl());
        assertEquals(2, dao.queryData().size());

        dao.insert(user("王五", "13600000000", null));
        // Deleting by user goes by name and ignores the phone "any". Both rows carrying that name
        // are removed: the updated 13800000000 and the new 13600000000. That leaves only
        // 13900000000.
        dao.delete(user("王五", "any", null));
        Map<String, FbbChatUser> all = dao.queryData();
        assertEquals(1, all.size());
        assertEquals("李四", all.get("13900000000").getUserName());
        // The result is not checked; the call only has to run without throwing.
        dao.queryAll();
        dao.delete("13900000000");
        assertTrue(dao.queryData().isEmpty());
    }
}
