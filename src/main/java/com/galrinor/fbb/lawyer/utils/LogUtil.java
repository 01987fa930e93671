/*
 * Thin wrappers over android.util.Log; String.valueOf turns a null message into the text "null",
 * so Log always receives a string.
 */
package com.galrinor.fbb.lawyer.utils;

import android.util.Log;

public class LogUtil {
	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
