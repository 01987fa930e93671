/*
 * Shows a screen whose title is "注册" and loads the current user's profile as soon as it is
 * created. onCreate binds the views, wires the back and confirm controls, then posts the stored
 * user id to the lawyer-detail endpoint. The response's remaining amount, portrait URL and name
 * are cached in shared preferences, and the portrait is loaded into the round avatar view. The
 * confirm button clears the two stored image paths, returns JumpCode.FLAG_RSP_PERFECTDATA to the
 * caller and closes the screen.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.constant.JumpCode;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

import org.json.JSONObject;

public class SubmitAuditActivity extends BaseActivity implements
		View.OnClickListener {
	private Button but;
	private LinearLayout ll_return;
	private TextView tv_iv_title;
	private RoundImageView new_riv_avatar;
	/**
	 * Built from the application instance rather than this activity; its only use is loading the
	 * avatar URL after the detail request succeeds.
	 */
	BitmapUtils bitmapUtils = new BitmapUtils(FbbApplication.instance);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_submit_audit);
		ActivityList.activityList.add(this);
		// initView must run first, because setData and the request callback both use the fields it
		// fills and would throw NullPointerException on null views.
		initView();
		setData();
		getUserMessage();
	}

	private void initView() {

		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		new_riv_avatar=(RoundImageView) findViewById(R.id.new_riv_avatar);
		but = (Button) findViewById(R.id.but);
		ll_return = (LinearLayout) findViewById(R.id.ll_return);

	}

	private void setData() {
		tv_iv_title.setText("注册");
		ll_return.setOnClickListener(this);
		but.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.but:
			// Both path keys are overwritten with empty strings before finishing, so later readers
			// get "" instead of the previously saved paths.
			SharePreUtil.saveStringData(getApplicationContext(), "path_one",
					"");
			SharePreUtil.saveStringData(getApplicationContext(), "path_two",
					"");
			// No Intent is attached, so the caller learns only the result code.
			setResult(JumpCode.FLAG_RSP_PERFECTDATA);
			finish();
			break;
		}
	}
	private void getUserMessage() {
		// Falls back to "" when no userId is stored, and the request is still sent with that empty
		// bean.id.
		String id = SharePreUtil.getStringData(getApplicationContext(),
				"userId", "");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("bean.id", id);
		// The dialog field comes from BaseActivity and is created lazily, once; later calls reuse
		// the same dialog.
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null,
					R.layout.activity_loading_common);
		}
		progressDialog.show();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbGetLawyerDetail.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.toast("网络异常");
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (responseInfo.result == null) {
							ToastUtils.toast("后台数据为空");
						}

						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}

						try {
							// Each getString throws JSONException when its key is missing, and the
							// catch below shows the same toast as a network failure. Values saved
							// before the missing key stay saved: if "name" is absent,
							// remainingAmount and portraitImageUrl are already written but the
							// avatar is never loaded.
							JSONObject allresult = new JSONObject(
									responseInfo.result);
							String amount = allresult
									.getString("remainingAmount");
							SharePreUtil.saveStringData(
									getApplicationContext(), "remainingAmount",
									amount);
							String url = allresult.getString("portraitImageUrl");
							SharePreUtil.saveStringData(
									getApplicationContext(), "portraitImageUrl",
									url);

							String name = allresult.getString("name");
							SharePreUtil.saveStringData(getApplicationContext(), "name", name);
							
							// Runs only after all three values have been stored, so the avatar
							// appears only for a complete response.
							bitmapUtils.display(new_riv_avatar, url);
						} catch (Exception e) {
							ToastUtils.toast("网络异常");
						}

					}
				});
	}
}
