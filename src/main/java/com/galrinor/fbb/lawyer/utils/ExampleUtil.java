/*
 * Delegates to NetworkUtils.isNetworkConnected, so both always give the same answer.
 */
package com.galrinor.fbb.lawyer.utils;

import android.content.Context;

public class ExampleUtil {
	public static boolean isConnected(Context context) {
		return NetworkUtils.isNetworkConnected(context);
	}
}
