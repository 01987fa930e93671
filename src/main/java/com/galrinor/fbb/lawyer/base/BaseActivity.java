/*
 * Serves as the base Activity. onCreate stores the context and unwraps the caller's "bundle" extra
 * into paras, which is never null after onCreate. It also provides toast, loading-dialog and
 * start-for-result helpers for subclasses.
 */
package com.galrinor.fbb.lawyer.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galrinor.fbb.lawyer.utils.DialogUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;

/**
 * 所有Activity的基类
 */
public class BaseActivity extends Activity {
	protected final String TAG = getClass().getSimpleName();
	protected Context context;
	/** 调用者通过"bundle"传入的参数，没有时为空Bundle */
	protected Bundle paras;
	protected Dialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Same key that invokeActivity uses, so a Bundle passed there arrives here in the started
		// activity.
		paras = getIntent().getBundleExtra("bundle");
		if (paras == null) {
			paras = new Bundle();
		}
	}

	public Dialog alertProgressDialog(String message, int layout) {
		// Each call builds a new dialog and replaces the field. The message argument is not passed
		// on.
		progressDialog = DialogUtil.createLoadingDialog(context, layout);
		return progressDialog;
	}

	public void alertToast(String message) {
		ToastUtils.toast(context, message);
	}

	public void alertToast(int resId) {
		ToastUtils.toast(context, getString(resId));
	}

	public void invokeActivity(Class<?> cls, int requestCode) {
		invokeActivity(cls, null, null, requestCode);
	}

	/**
	 * Puts the bundle under "bundle", where the started activity's onCreate reads it into paras.
	 * The result comes back to this activity's onActivityResult under requestCode.
	 */
	public void invokeActivity(Class<?> cls, String paras, Bundle bundle, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtra("bundle", bundle);
		}
		startActivityForResult(intent, requestCode);
	}
}
