/*
 * Collects name, gender, practice certificate number and firm name, then checks them in order and
 * posts them together with the stored user id. When the response status is "Success", it saves the
 * name and opens QualificationAuditActivity for a result. When that screen answers with
 * FLAG_RSP_PERFECTDATA, this activity returns the same code to its own caller and finishes, so the
 * chain closes step by step. Any other reply leaves the form open for another try.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RadioButton;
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
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;

import org.json.JSONException;
import org.json.JSONObject;

/** 完善资料：姓名、性别、执业证号、律所名称，提交后进入资质认证
 */
public class PerfectDataActivity extends BaseActivity implements OnClickListener {

	private EditText et_name;
	private RadioButton rb_male;
	private RadioButton rb_female;
	private EditText et_card;
	private EditText et_institution;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.activityList.add(this);
		setContentView(R.layout.activity_perfect_data);
		((TextView) findViewById(R.id.tv_iv_title)).setText("完善资料");
		findViewById(R.id.ll_return).setOnClickListener(this);
		et_name = (EditText) findViewById(R.id.et_name);
		rb_male = (RadioButton) findViewById(R.id.rb_male);
		rb_female = (RadioButton) findViewById(R.id.rb_female);
		et_card = (EditText) findViewById(R.id.et_card);
		et_institution = (EditText) findViewById(R.id.et_institution);
		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.btn_next:
			String name = et_name.getText().toString().trim();
			String card = et_card.getText().toString().trim();
			String institution = et_institution.getText().toString().trim();
			// Checks stop at the first problem, in field order, with one toast. Text that is empty
			// after trimming counts as missing.
			if ("".equals(name)) {
				alertToast("请输入姓名");
			} else if (!rb_male.isChecked() && !rb_female.isChecked()) {
				alertToast("请选择性别");
			} else if ("".equals(card)) {
				alertToast("请输入执业证号");
			} else if ("".equals(institution)) {
				alertToast("请输入律所名称");
			} else {
				// Gender is sent as the Chinese word for male or female, depending on the male
				// button. The check above guarantees one of the two is selected.
				submitData(name, rb_male.isChecked() ? "男" : "女", card, institution);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交基本资料
	 */
	private void submitData(final String name, String gender, String card, String institution) {
		RequestParams params = new RequestParams();
		// When no userId is stored, an empty id is sent and the request still goes out. All fields
		// travel as query-string parameters even though the method is POST.
		params.addQueryStringParameter("bean.id", SharePreUtil.getStringData(getApplicationContext(), "userId", ""));
		params.addQueryStringParameter("bean.name", name);
		params.addQueryStringParameter("bean.gender", gender);
		params.addQueryStringParameter("bean.lawyerCertificationNumber", card);
		params.addQueryStringParameter("bean.lawFirmName", institution);
		// The dialog is created only on the first submit and reused after that.
		// alertProgressDialog also stores it in the base class field.
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
		}
		progressDialog.show();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "AppFbbLawyerEdit.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.e(TAG, error.toString());
						// Both callbacks close the dialog before showing any toast or opening the
						// next screen.
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						alertToast("网络异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						try {
							JSONObject allresult = new JSONObject(responseInfo.result);
							// Only an exact "Success" status counts, and any other value shows the
							// failure toast. A body that is not JSON, or that has no Status,
							// throws JSONException and shows the network toast.
							if ("Success".equals(allresult.getString("Status"))) {
								// name is final so the callback can capture it.
								SharePreUtil.saveStringData(getApplicationContext(), "name", name);
								invokeActivity(QualificationAuditActivity.class, JumpCode.FLAG_REQ_PERFECTDATA_QUALIFICATION);
							} else {
								alertToast("资料提交失败");
							}
						} catch (JSONException e) {
							alertToast("网络异常");
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this code closes the screen. Any other return, such as pressing back there, leaves
		// this form open.
		if (resultCode == JumpCode.FLAG_RSP_PERFECTDATA) {
			setResult(JumpCode.FLAG_RSP_PERFECTDATA);
			finish();
		}
	}
}
