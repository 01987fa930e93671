/*
 * Wraps one SQLite table of chat users (name, phone, user_avatar) with insert, delete, update and
 * lookup calls. Each method gets a database from the helper, runs one statement with ?
 * placeholders, and closes the database before returning, so no handle is kept between calls.
 * Phone is the lookup key for update and for every query that takes an argument, and it is also
 * the map key in queryData. Only delete(FbbChatUser) matches by name. If the database is not open,
 * writes do nothing and lookups return false, an empty user or an empty map.
 */
package com.galrinor.fbb.lawyer.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galrinor.fbb.lawyer.bean.FbbChatUser;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装对联系人信息操作的Dao
 * 
 */
public class UserInfoDao {
	/**
	 * Created once per DAO, and every method asks it for a new database handle.
	 */
	private FbbOpenHelper openHelper;

	public UserInfoDao(Context context) {
		openHelper = new FbbOpenHelper(context);
	}
	/*
	 * 插入数据
	 */
	public void insert(FbbChatUser fbbChatUser){
		SQLiteDatabase database = openHelper.getWritableDatabase();
		if (database.isOpen()) {
			// Values bind in order name, phone, avatar. Nothing here checks for an existing phone,
			// so repeated inserts can leave several rows with the same phone.
			String sql = "insert into "+FbbOpenHelper.TABLE_NAME+ "(name, phone,user_avatar) values(?, ?, ?);";
			database.execSQL(sql, new Object[]{fbbChatUser.getUserName(), fbbChatUser.getUserPhone(), fbbChatUser.getPortraitImageUrl()});
			database.close();
		}
	}
	
	/*
	 * 删除数据
	 */
	public void delete(FbbChatUser fbbChatUser){
		SQLiteDatabase database = openHelper.getWritableDatabase();
		if (database.isOpen()) {
			// Removes every row with this name, whatever its phone.
			String sql = "delete from "+FbbOpenHelper.TABLE_NAME+ " where name = ?;";
			database.execSQL(sql, new Object[]{fbbChatUser.getUserName()});
			database.close();
		}
	}
	public void delete(String phone){
		SQLiteDatabase database = openHelper.getWritableDatabase();
		if (database.isOpen()) {
			// Removes every row with this phone.
			String sql = "delete from "+FbbOpenHelper.TABLE_NAME+ " where phone = ?;";
			database.execSQL(sql, new Object[]{phone});
			database.close();
		}
	}
	
	
	/*
	 * 更新数据
	 */
	public void update(FbbChatUser fbbChatUser){
		SQLiteDatabase database = openHelper.getWritableDatabase();
		if (database.isOpen()) {
			// Phone is only the match key, so this call cannot change a row's phone. A phone with
			// no row updates nothing and raises no error.
			String sql = "update "+FbbOpenHelper.TABLE_NAME+ " set name = ?,user_avatar=? where phone = ?;";
			database.execSQL(sql, new Object[]{fbbChatUser.getUserName(), fbbChatUser.getPortraitImageUrl(), fbbChatUser.getUserPhone()});
			database.close();
		}
	}
	
	/*
	 * 查询一条信息
	 */
	public void query(FbbChatUser fbbChatUser){
		SQLiteDatabase database = openHelper.getReadableDatabase();
		if (database.isOpen()) {
			String sql = "select name, phone,user_avatar from "+FbbOpenHelper.TABLE_NAME+" where phone = ?;";
			Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(fbbChatUser.getUserPhone())});
			if (cursor != null) {
				// Only the first matching row is printed, and any other rows with the same phone
				// are ignored.
				if (cursor.moveToFirst()) {
					String name = cursor.getString(0);
					String userPhone = cursor.getString(1);
					String image = cursor.getString(2);
					System.out.println("姓名: "+name+", 电话: "+userPhone+"头像："+image);
				}
				cursor.close();
			}
			database.close();
		}
		
	}
	/**
	 * Returns true once any row with the phone exists. Both paths close the cursor and the
	 * database before returning.
	 */
	public boolean query(String userphone){
		SQLiteDatabase database = openHelper.getReadableDatabase();
		if (database.isOpen()) {
			String sql = "select name, phone,user_avatar from "+FbbOpenHelper.TABLE_NAME+" where phone = ?;";
			// String.valueOf turns a null phone into the text "null", which is then searched for
			// like any other phone.
			Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userphone)});
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					cursor.close();
					database.close();
					return true;
				}
				cursor.close();
			}
				if (database.isOpen()) {
					database.close();
				}
			}
			return false;
	}
	
	/*
	 * 查询所有数据
	 */
	public void queryAll(){
		SQLiteDatabase database = openHelper.getReadableDatabase();
		if (database.isOpen()) {
			// Columns are selected as phone, name, avatar, the reverse of the single-row queries,
			// so index 0 is the phone here.
			String sql = "select phone, name,user_avatar from "+FbbOpenHelper.TABLE_NAME;
			
			Cursor cursor = database.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String userPhone = cursor.getString(0);
					String name = cursor.getString(1);
					String image = cursor.getString(2);
					System.out.println("姓名: "+name+", 电话: "+userPhone+"头像:"+image);
					
				}
				cursor.close();
			}
			database.close();
		}
	}
	/*
	 * 按手机号查询单个用户
	 */
	public FbbChatUser queryFbbChatUser(String userPhone){
		// Built before the query, so callers always get a non-null user. When no row matches, its
		// fields keep their defaults.
		FbbChatUser fbbChatUser = new FbbChatUser();
		SQLiteDatabase database = openHelper.getReadableDatabase();
		if (database.isOpen()) {
			String sql = "select name, phone,user_avatar from "+FbbOpenHelper.TABLE_NAME+" where phone = ?;";
			
			Cursor cursor = database.rawQuery(sql, new String[]{String.valueOf(userPhone)});
			if (cursor != null && cursor.moveToFirst()) {
				fbbChatUser.setUserName(cursor.getString(0));
				fbbChatUser.setUserPhone(cursor.getString(1));
				fbbChatUser.setPortraitImageUrl(cursor.getString(2));
				cursor.close();
				database.close();
			} else if (database.isOpen()) {
				if (cursor != null) {
					cursor.close();
				}
				database.close();
			}
		}
		return fbbChatUser;
		
	}
	/*
	 * 查詢所有用戶列表
	 */
	public Map<String,FbbChatUser> queryData(){
		SQLiteDatabase database = openHelper.getReadableDatabase();
		// Created before the open check, so an unopened database or an empty table gives an empty
		// map, not null.
		Map<String, FbbChatUser> hashMap = new HashMap<String, FbbChatUser>();
		if (database.isOpen()) {
			String sql = "select phone, name,user_avatar from "+FbbOpenHelper.TABLE_NAME;
			
			Cursor cursor = database.rawQuery(sql, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					FbbChatUser fbbChatUser = new FbbChatUser();
					fbbChatUser.setUserPhone(cursor.getString(0));
					fbbChatUser.setUserName(cursor.getString(1));
					fbbChatUser.setPortraitImageUrl(cursor.getString(2));
					// Keys are phones, so a later row with the same phone replaces an earlier one.
					// For example, rows (p, A) then (p, B) leave only B.
					hashMap.put(fbbChatUser.getUserPhone(), fbbChatUser);
				}
				cursor.close();
			}
			database.close();
		}
		return hashMap;
	}
	
}
