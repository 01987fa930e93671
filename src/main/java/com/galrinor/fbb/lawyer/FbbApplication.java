/*
 * Holds process-wide static state: its own instance set in onCreate, the device's ANDROID_ID as
 * machineCode, the portrait bitmap and the chat nickname. It passes chat account, password,
 * contact and logout calls straight to DemoHXSDKHelper's shared instance.
 */
package com.galrinor.fbb.lawyer;

import android.app.Application;
import android.graphics.Bitmap;
import android.provider.Settings;

import com.easemob.EMCallBack;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.domain.User;

import java.util.Map;

public class FbbApplication extends Application {
	/**
	 * Stays null until onCreate runs. Like the other statics, it lasts as long as the process.
	 */
	public static FbbApplication instance;
	/** 本机机器码，登录时上传 */
	public static String machineCode;
	/** 当前律师头像 */
	public static Bitmap portraitBitmap;
	/** 聊天昵称 */
	public static String currentUserNick = "";

	public static FbbApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Read once per process start and kept for the login request.
		machineCode = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** 保存聊天账号 */
	public void setUserName(String userName) {
		DemoHXSDKHelper.getInstance().setUserName(userName);
	}

	/** 保存聊天密码 */
	public void setPassword(String password) {
		DemoHXSDKHelper.getInstance().setPassword(password);
	}

	/** 保存聊天联系人 */
	public void setContactList(Map<String, User> contactList) {
		DemoHXSDKHelper.getInstance().setContactList(contactList);
	}

	/** 退出聊天 */
	public void logout(EMCallBack callback) {
		DemoHXSDKHelper.getInstance().logout(callback);
	}
}
