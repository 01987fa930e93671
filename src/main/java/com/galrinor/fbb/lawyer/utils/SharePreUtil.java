/*
 * Reads and writes string and boolean values in the private preferences file "fbb", looking the
 * file up again on every call. Saves use apply, so they reach disk in the background while later
 * reads in the same process already see the new value.
 */
package com.galrinor.fbb.lawyer.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的登录信息与设置
 */
public class SharePreUtil {
	private static final String NAME = "fbb";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getStringData(Context context, String key, String defValue) {
		return sp(context).getString(key, defValue);
	}

	public static void saveStringData(Context context, String key, String value) {
		sp(context).edit().putString(key, value).apply();
	}

	public static boolean getBooleanData(Context context, String key, boolean defValue) {
		return sp(context).getBoolean(key, defValue);
	}

	public static void saveBooleanData(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).apply();
	}

	public static void clearCache(Context context) {
		// clear removes every key in the file, login data and settings alike.
		sp(context).edit().clear().apply();
	}
}
