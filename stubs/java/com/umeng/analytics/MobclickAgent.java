// Stand-in for the analytics SDK's MobclickAgent: page statistics, which this build does not collect.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
