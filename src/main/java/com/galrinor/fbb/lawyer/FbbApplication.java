package com.galrinor.fbb.lawyer;

import android.app.Application;
import android.graphics.Bitmap;
import android.provider.Settings;

public class FbbApplication extends Application {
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
		machineCode = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
