/*
 * Shows short toasts; the one-argument form uses FbbApplication.instance, so that field must be
 * set before it is called.
 */
package com.galrinor.fbb.lawyer.utils;

import android.content.Context;
import android.widget.Toast;

import com.galrinor.fbb.lawyer.FbbApplication;

public class ToastUtils {
	public static void toast(String message) {
		toast(FbbApplication.instance, message);
	}

	public static void toast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
