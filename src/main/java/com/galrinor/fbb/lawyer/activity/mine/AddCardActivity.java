/*
 * Collects an account name, branch and card number for the bank passed in by the caller, and posts
 * them to the server's bank-add action. onCreate reads the bank name, binds the views and wires
 * the two click targets. The confirm click validates the three fields and stores them in instance
 * fields, which getAddCard then reads to build the request. The progress dialog is shown before
 * sending and cancelled on every callback path, and the screen closes only when the server reports
 * Success.
 */
package com.galrinor.fbb.lawyer.activity.mine;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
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
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCardActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout ll_return;
	private EditText et_card;
	private EditText et_card_from;
	private EditText et_card_name;
	private TextView tv_iv_title;
	private Button bt_ok;
	private View view;
	private String bankName;
	private Bundle bundle;
	private String where;
	private AlertDialog dialog;
	private String userName;
	private String bankNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_card);
		initData();
		initView();
		setView();
	}
	private void initData() {
		// Requires the launching intent to carry a Bundle extra under "bundle" holding a "bank"
		// string; without that bundle getBundleExtra returns null and this line throws during
		// onCreate.
		bankName = getIntent().getBundleExtra("bundle").getString("bank");
	}

	private void initView() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		et_card_name = (EditText) findViewById(R.id.et_user_name);
		et_card = (EditText) findViewById(R.id.et_card_code);
		bt_ok = (Button) findViewById(R.id.but_add_card);
		et_card_from = (EditText) findViewById(R.id.et_card_from);
	}

	private void setView() {
		tv_iv_title.setText("添加帐号");
		ll_return.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
	}
	/**
	 * Returns true only when a context is given and the active network reports itself available;
	 * with no active network, as in airplane mode, it returns false.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**添加银行卡
	 */
	private void getAddCard(){
		RequestParams params = new RequestParams();
		// The lawyer id comes from shared preferences; if none was stored, an empty string is sent
		// as the id.
		String userid = SharePreUtil.getStringData(getApplicationContext(),
				"userId", "");
		params.addQueryStringParameter("lawyerBank.fbbLawyer.id", userid);
		// userName, where and bankNumber are filled only by onClick, so this method must run after
		// that validation or it sends null or stale values.
		params.addQueryStringParameter("lawyerBank.bankAccount", userName);
		params.addQueryStringParameter("lawyerBank.branchName", where);
		params.addQueryStringParameter("lawyerBank.bankName", bankName);
		params.addQueryStringParameter("lawyerBank.bankCardNo", bankNumber);
		HttpUtils http = new HttpUtils();
		// The dialog is created once and reused on later submits.
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null,
					R.layout.activity_loading_common);
		}
		LogUtil.i(TAG, params.getQueryStringParams().toString());
		progressDialog.show();
		// The dialog is already showing at this point, so when offline it appears and is cancelled
		// at once in the else branch, with no request sent and no message shown.
		if (isNetworkConnected(context)) {
			http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbAppLawyerBankAdd.action", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							// Failures are only logged; the dialog closes and the form stays open
							// for another attempt.
							LogUtil.e(TAG, error.toString());
							if (progressDialog.isShowing()) {
								progressDialog.cancel();
							}
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (progressDialog.isShowing()) {
								progressDialog.cancel();
							}
							JSONObject jsonObj = null;
							String status = null;
							try {
								jsonObj = new JSONObject(responseInfo.result);
								// getString throws JSONException when Status is absent, and the
								// catch below only prints it.
								status = jsonObj.getString("Status");
								// Any status other than Success leaves the screen open and shows
								// no message.
								if ("Success".equals(status)) {
									alertToast("添加银行卡成功");
									finish();
								}
							} catch (JSONException e) {

								e.printStackTrace();
							}
						}
					});
		} else if (progressDialog.isShowing()) {
			progressDialog.cancel();
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_add_card:
			userName = et_card_name.getText().toString().trim();
			bankNumber = et_card.getText().toString().trim();
			where = et_card_from.getText().toString().trim();
			// The checks run in order branch, name, card number and stop at the first empty field,
			// so each tap shows at most one toast; because of trim, input made only of spaces
			// counts as empty.
			if (TextUtils.isEmpty(where)) {
				ToastUtils.toast("开户行不可以为空");
				return;
			}
			if (TextUtils.isEmpty(userName)) {
				ToastUtils.toast("姓名不可以为空");
				return;
			}
			if (TextUtils.isEmpty(bankNumber)) {
				ToastUtils.toast("卡号不可以为空");
				return;
			}
			getAddCard();// 网络连接获取数据;
			break;
		case R.id.ll_return:
			// Adds this activity to the shared ActivityList before closing; the confirm path
			// finishes without doing so.
			ActivityList.activityList.add(this);
			finish();
			break;
		default:
			break;
		}
	}
}
