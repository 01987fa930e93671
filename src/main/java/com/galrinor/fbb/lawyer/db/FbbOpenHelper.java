/*
 * Creates and versions the SQLite database of chat contacts, one table with an autoincrement _id
 * plus name, phone and avatar text columns. SQLiteOpenHelper calls onCreate on the first open and
 * onUpgrade when VERSION rises.
 */
package com.galrinor.fbb.lawyer.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 聊天联系人数据库：表中保存联系人的姓名、电话和头像
 */
public class FbbOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "fbb_chat_user.db";
	private static final int VERSION = 1;
	public static final String TABLE_NAME = "chat_user";

	public FbbOpenHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table " + TABLE_NAME
				+ " (_id integer primary key autoincrement, name text, phone text, user_avatar text);");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any upgrade drops the table with all its rows before recreating it, so raising VERSION
		// erases every stored contact.
		db.execSQL("drop table if exists " + TABLE_NAME + ";");
		onCreate(db);
	}
}
