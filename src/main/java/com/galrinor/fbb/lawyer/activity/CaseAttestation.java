/*
 * Loads and edits a lawyer's case-authentication text, which the server keeps as one string of
 * three comma-joined parts. onCreate builds the views and then at once requests
 * FbbGetLawyerDetail.action, whose content is split into the three edit boxes. The submit button
 * joins the boxes back with commas and posts them to AppFbbLawyerCaseAuthEdit.action. Both
 * requests use the lawyer id saved under userId and share the inherited progressDialog.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CaseAttestation extends BaseActivity implements OnClickListener {
	private TextView	tv_iv_title;
	private LinearLayout		ll_return;
	private EditText	et_edittext1;
	private EditText	et_edittext2;
	private EditText	et_edittext3;
	private Button		bt_question;
	private int i= 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.case_attestation_activity);
		// Views must exist before the request, because its callback writes into the edit boxes.
		initView();
		getCaseAttestation();
	}

	private void getCaseAttestation() {
		final String lawyerId = SharePreUtil.getStringData(getApplicationContext(), "userId", "");
		RequestParams params = new RequestParams();
		// The lookup sends the id as bean.id, while the save in upLoadMessage sends it as
		// bean.lawyerId.
		params.addQueryStringParameter("bean.id", lawyerId);
		HttpUtils http = new HttpUtils();
		if(progressDialog == null){
			progressDialog =alertProgressDialog(null,R.layout.activity_loading_common);
		}
		progressDialog.show();
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbGetLawyerDetail.action", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(progressDialog.isShowing()){
					progressDialog.cancel();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if(progressDialog.isShowing()){
					progressDialog.cancel();
				}
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					String content = jsonObject.getString("content");
					// Limit 3 keeps any further commas in the last part: a,b,c,d yields a, b and
					// c,d.
					String[] split = content.split(",", 3);
					// Empty content splits to a single empty string, so on first use this check
					// leaves the boxes blank before split[1] is touched.
					if(!TextUtils.isEmpty(split[0])){
						et_edittext1.setText(split[0]);
						et_edittext2.setText(split[1]);
						et_edittext3.setText(split[2]);
					}
				} catch (JSONException e) {
					// Bad JSON or a missing content key is only printed; the boxes keep whatever
					// they held.
					e.printStackTrace();
				}

			}
		});
	}

	private void initView() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		et_edittext1 = (EditText) findViewById(R.id.et_edittext1);
		et_edittext2 = (EditText) findViewById(R.id.et_edittext2);
		et_edittext3 = (EditText) findViewById(R.id.et_edittext3);
		bt_question = (Button) findViewById(R.id.bt_question);

		ll_return.setOnClickListener(this);
		

		bt_question.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.bt_question:// 上传案例认证信息
			// Any runtime exception while building or sending the save is printed and swallowed,
			// so the screen stays open.
			try {
				upLoadMessage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		}

	}

	private void upLoadMessage() {
		String edit1 = et_edittext1.getText().toString().trim();
		String edit2 = et_edittext2.getText().toString().trim();
		String edit3 = et_edittext3.getText().toString().trim();
		HttpUtils http = new HttpUtils();
		// The reply text is decoded as UTF-8.
		http.configResponseTextCharset("UTF-8");
		RequestParams params = new RequestParams();
		// 上传案例认证信息
		String Id = SharePreUtil.getStringData(getApplicationContext(), "userId", "");
		// Joined in the same order the load splits them, so each box returns to its own place when
		// the parts contain no commas.
		String str = edit1+","+edit2+","+edit3;
		params.addQueryStringParameter("bean.lawyerId", Id);
		params.addQueryStringParameter("bean.content", str);
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
		}
		progressDialog.show();
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "AppFbbLawyerCaseAuthEdit.action", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				// Any non-null reply counts as saved without its content being parsed, and the
				// screen then closes.
				if (arg0.result != null) {
					ToastUtils.toast("成功了");
					finish();
				} else {
					ToastUtils.toast("网络异常");
				}

			}

		});
	}
}
