/*
 * Returns the external storage root path when that storage is mounted, otherwise the path of the
 * system data directory.
 */
package com.example.utils;

import android.os.Environment;

/**
 * 系统相关的工具方法
 */
public class OSUtils {

	/** SD卡根目录；未挂载时用数据目录 */
	public static String getSdCardDirectory() {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return Environment.getDataDirectory().getAbsolutePath();
	}
}
