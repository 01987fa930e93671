/*
 * Serves as the abstract Fragment base. On attach it keeps the host as onFragmentListener when the
 * host implements that interface. On start it registers itself with an IBackHandled host as the
 * selected fragment, so the host can send the back key through handleBackPressed to the subclass's
 * onBackPressed. It also provides toast, loading-dialog and launch helpers, all built on the
 * context field.
 */
package com.galrinor.fbb.lawyer.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galrinor.fbb.lawyer.interfaces.IBackHandled;
import com.galrinor.fbb.lawyer.utils.DialogUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;

/**
 * 所有Fragment的基类，返回键先交给当前选中的Fragment处理
 */
public abstract class BaseFragment extends Fragment {
	protected final String TAG = getClass().getSimpleName();
	protected View thisView;
	/**
	 * This class never assigns context, yet alertProgressDialog, alertToast, invokeActivity and
	 * goNext all read it.
	 */
	protected Context context;
	protected Bundle paras = new Bundle();
	protected Dialog progressDialog;
	/**
	 * Stays null when the host does not implement onFragmentListener.
	 */
	protected onFragmentListener onFragmentListener;

	/** 宿主Activity实现，处理Fragment发出的切换请求 */
	public interface onFragmentListener {
		void onFragmentHandle(int index);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof onFragmentListener) {
			onFragmentListener = (onFragmentListener) activity;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so the fragment started most recently becomes the back-key target.
		if (getActivity() instanceof IBackHandled) {
			((IBackHandled) getActivity()).setSelectedFragment(this);
		}
	}

	/** 返回true表示已处理返回键 */
	protected abstract boolean onBackPressed();

	/** 宿主把返回键交给当前选中的Fragment */
	public boolean handleBackPressed() {
		return onBackPressed();
	}

	public Dialog alertProgressDialog(String message, int layout) {
		progressDialog = DialogUtil.createLoadingDialog(context, layout);
		return progressDialog;
	}

	public void alertToast(String message) {
		ToastUtils.toast(context, message);
	}

	public void invokeActivity(Class<?> cls, int requestCode) {
		invokeActivity(cls, null, requestCode);
	}

	/**
	 * Uses the fragment's own startActivityForResult, so the result is delivered to this fragment.
	 * The Bundle goes under "bundle", which is the key BaseActivity.onCreate reads.
	 */
	public void invokeActivity(Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(context, cls);
		if (bundle != null) {
			intent.putExtra("bundle", bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	public void goNext(Class<?> cls) {
		goNext(cls, null, false);
	}

	/**
	 * The string goes under "paras", not "bundle", so BaseActivity's paras field does not receive
	 * it. With finish set to true, the host activity closes right after the start.
	 */
	public void goNext(Class<?> cls, String paras, boolean finish) {
		Intent intent = new Intent(context, cls);
		if (paras != null) {
			intent.putExtra("paras", paras);
		}
		startActivity(intent);
		if (finish) {
			getActivity().finish();
		}
	}
}
