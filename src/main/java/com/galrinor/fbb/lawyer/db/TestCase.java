/*
 * Runs the user-info DAO against the device database as Android instrumentation tests. Each test
 * builds its own DAO, performs one call, and only logs or prints what it finds, with no
 * assertions. testUpdate and testQuery find rows by phone, so they reach the row testInsert adds
 * only if testInsert ran earlier.
 */
package com.galrinor.fbb.lawyer.db;

import android.test.AndroidTestCase;

import com.galrinor.fbb.lawyer.bean.FbbChatUser;
import com.galrinor.fbb.lawyer.utils.LogUtil;

import java.util.Map;

/**
 * 测试
 * 
 */
public class TestCase extends AndroidTestCase {
	private static String TAG = "TestCase";

	// 在/data/data/包名/databases目录下生成数据库目录
	public void test() {
		LogUtil.d(TAG, "创建数据库");
		FbbOpenHelper openHelper = new FbbOpenHelper(getContext());
		openHelper.getReadableDatabase();
	}

	public void testInsert() {
		UserInfoDao dao = new UserInfoDao(getContext());
		FbbChatUser fbbChatUser = new FbbChatUser();
		fbbChatUser.setUserName("王二");
		fbbChatUser.setUserPhone("13800000000");
		fbbChatUser.setPortraitImageUrl("http://avatar.example");
		dao.insert(fbbChatUser);
	}
	public void testDelete(){
		UserInfoDao dao = new UserInfoDao(getContext());
		FbbChatUser fbbChatUser = new FbbChatUser();
		fbbChatUser.setUserName("王二");
		fbbChatUser.setUserPhone("13800000000");
		fbbChatUser.setPortraitImageUrl("http://avatar.example");
		// Delete matches on name alone, so the phone and avatar set above do not narrow which rows
		// are removed.
		dao.delete(fbbChatUser);
	}
	public void testUpdate(){
		UserInfoDao dao = new UserInfoDao(getContext());
		FbbChatUser fbbChatUser = new FbbChatUser();
		fbbChatUser.setUserName("王五");
		fbbChatUser.setUserPhone("13800000000");
		fbbChatUser.setPortraitImageUrl("http://00000000");
		// Update finds rows by phone and overwrites name and avatar, so any row with this phone
		// takes the new values.
		dao.update(fbbChatUser);
	}
	public void testQuery(){
		UserInfoDao dao = new UserInfoDao(getContext());
		FbbChatUser fbbChatUser = new FbbChatUser();
		fbbChatUser.setUserName("王五");
		fbbChatUser.setUserPhone("13800000000");
		fbbChatUser.setPortraitImageUrl("http://00000000");
		dao.query(fbbChatUser);
	}
	public void testQueryAll(){
		UserInfoDao dao = new UserInfoDao(getContext());
		dao.queryAll();
	}
	public Map<String,FbbChatUser> testQueryData(){
		UserInfoDao dao = new UserInfoDao(getContext());
		Map<String, FbbChatUser> queryData = dao.queryData();
		// The printed map is keyed by phone and holds one user per distinct phone.
		System.out.println(queryData);
		return null;
	}
}
