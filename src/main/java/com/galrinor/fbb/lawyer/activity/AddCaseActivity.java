/*
 * Lets the lawyer submit a case for certification with a name, a date chosen from a picker dialog
 * and a length-limited description. The upload button validates the three inputs and posts them as
 * query parameters with the stored user id. On a "Success" status it sets a result code for the
 * caller and closes. Every other outcome, including an HTTP failure, shows a network-error toast
 * and keeps the form open.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.constant.JumpCode;
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.constant.Constants;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;

import net.simonvt.datepicker.DatePickDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述: 添加案例
 * 
 */
public class AddCaseActivity extends BaseActivity {
	private TextView tv_iv_title;
	private LinearLayout ll_return;
	private Button but_case_upload;
	private LinearLayout ll_case_time;
	private TextView tv_case_time;
	private EditText et_case_name;
	private EditText et_case_comment;
	int showYear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The activity registers itself in the shared ActivityList as soon as it is created.
		ActivityList.activityList.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.add_case_activity);
		initView();
	}

	private void initView() {
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		tv_iv_title.setText("添加案例认证");
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		ll_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		et_case_comment = (EditText) findViewById(R.id.et_case_comment);
		// Limits the description to Constants.MAX_TEXT_CASE_INTRODUCTION_INPUT characters while
		// typing, so longer text cannot be entered here.
		et_case_comment.setFilters(
				new InputFilter[] { new InputFilter.LengthFilter(Constants.MAX_TEXT_CASE_INTRODUCTION_INPUT) });

		tv_case_time = (TextView) findViewById(R.id.tv_case_time);
		et_case_name = (EditText) findViewById(R.id.et_case_name);
		ll_case_time = (LinearLayout) findViewById(R.id.ll_case_time);
		but_case_upload = (Button) findViewById(R.id.but_case_upload);
		but_case_upload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in the order name, time, description, and the first empty one is
				// reported; trimming makes input of only whitespace count as empty. The time field
				// is a TextView that only the date dialog fills.
				if (TextUtils.isEmpty(et_case_name.getText().toString().trim())) {
					ToastUtils.toast("案例名称不可以为空");
				} else if (TextUtils.isEmpty(tv_case_time.getText().toString().trim())) {
					ToastUtils.toast("案例时间不可以为空");
				} else if (TextUtils.isEmpty(et_case_comment.getText().toString().trim())) {
					ToastUtils.toast("案例描述不可以为空");
				} else {
					RequestParams params = new RequestParams();
					params.addQueryStringParameter("lawyerCaseAuth.caseName",
							et_case_name.getText().toString().trim());
					params.addQueryStringParameter("lawyerCaseAuth.caseTime",
							tv_case_time.getText().toString().trim());
					params.addQueryStringParameter("lawyerCaseAuth.caseDescription",
							et_case_comment.getText().toString().trim());
					// The lawyer id is read from the "userId" preference through the application
					// instance, and an unset value is sent as an empty string.
					params.addQueryStringParameter("lawyerCaseAuth.lawyerId",
							SharePreUtil.getStringData(FbbApplication.instance, "userId", ""));
					LogUtil.i(TAG, params.getQueryStringParams().toString());
					// The loading dialog is created on the first upload and reused afterwards;
					// each callback cancels it before handling the outcome.
					if (progressDialog == null) {
						progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
					}
					progressDialog.show();
					HttpUtils http = new HttpUtils();
					http.send(HttpRequest.HttpMethod.POST,
							ConfigUtils.BASE_URL + "AppFbbLawyerCaseAuthAdd.action", params,
							new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							LogUtil.e(TAG, arg0.toString());
							alertToast("网络异常");
							if (progressDialog.isShowing()) {
								progressDialog.cancel();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							if (progressDialog.isShowing()) {
								progressDialog.cancel();
							}
							// A null body, a status other than "Success" and an unparsable reply
							// all end with the same network-error toast.
							if (arg0.result != null) {
								LogUtil.i(TAG, arg0.result);

								try {
									if (new JSONObject(arg0.result).getString("Status").equals("Success")) {
										alertToast("案例提交成功");
										// The result code tells the launching activity that a case
										// was added, and this is the only path that sets it.
										setResult(JumpCode.FLAG_RSP_ADD_CASE_SUCCESS);
										finish();
									} else {
										alertToast("网络异常");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									alertToast("网络异常");
								}

							} else {
								ToastUtils.toast("网络异常");
							}
						}

					});
				}
			}
		});

		ll_case_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				DatePickDialog datePickDialog = new DatePickDialog(AddCaseActivity.this,
						new DatePickDialog.IgetDate() {

							@Override
							public void getDate(int year, int month, int day) {
								// The picker's month is shifted up by one before display, so month
								// 0 is shown as 1; showYear stores this month + 1 value.
								showYear = month + 1;
								// The parts are joined with hyphens and no zero padding, so month
								// 0 and day 5 give year-1-5, and that exact text is sent as
								// caseTime.
								tv_case_time.setText(year + "-" + showYear + "-" + day);
							}
						}, "日期选择", "确定", "取消");

				datePickDialog.show();
			}
		});
	}
}
