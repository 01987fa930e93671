/*
 * Builds, without showing, a back-cancellable dialog in the MyDialog style whose whole content is
 * the given layout; the caller must call show() and dismiss it.
 */
package com.galrinor.fbb.lawyer.utils;

import android.app.Dialog;
import android.content.Context;

import com.galrinor.fbb.lawyer.R;

public class DialogUtil {
	/** 用给定布局做成的加载对话框 */
	public static Dialog createLoadingDialog(Context context, int layout) {
		Dialog dialog = new Dialog(context, R.style.MyDialog);
		dialog.setContentView(layout);
		dialog.setCancelable(true);
		return dialog;
	}
}
