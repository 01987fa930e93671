/*
 * Lets the lawyer withdraw money to a bank card passed in by the calling screen. The card's id,
 * name and number come from the intent bundle in initData, which must run before setView shows
 * them. On confirm, getWithdrawCash checks the typed amount against the available balance stored
 * in preferences and posts a wallet withdrawal request. Any parsed server reply ends the screen
 * with the withdraw result code.
 */
package com.galrinor.fbb.lawyer.activity.mine;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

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
import com.galrinor.fbb.lawyer.bean.FbbLawyer;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;
import com.galrinor.fbb.lawyer.constant.JumpCode;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayMoneyActivity extends BaseActivity implements  View.OnClickListener{
	private LinearLayout ll_return;
	private TextView tv_iv_title,tv_cardname,tv_cardcode;
	private EditText et_pay_money;
	private TextView ok_balance_money,tv_balance;
	private Button bt_ok;
	List<FbbLawyer> PayMoneyActivityList;
	private String getNumber;
	private String availableAmount,remainingAmount,money;
	private String bankCode;
	private String bankName;
	private String bankId;
	private FbbLawyer fbbLawyer;
	private Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.activityList.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pay_money);
		// initData must come first because setView fills the card labels from the fields it sets.
		initData();
		initView();
		setView();
	}

	private void initData() {
		 // The bundle "bundleCardInfo" carries bankCode and bankName, which are only displayed,
		 // and bankId, which is sent with the request.
		 bundle = getIntent().getBundleExtra("bundleCardInfo");
		 bankCode = bundle.getString("bankCode");
		 bankName = bundle.getString("bankName");
		 bankId = bundle.getString("bankId");
	}

	private void initView() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		et_pay_money = (EditText) findViewById(R.id.tv_money);
		bt_ok = (Button) findViewById(R.id.but_sure);
		tv_cardname = (TextView) findViewById(R.id.tv_cardname);
		tv_cardcode = (TextView) findViewById(R.id.tv_cardcode);
		
	}

	private void setView() {
		tv_iv_title.setText("提现金额");
		
		tv_cardname.setText(bankName);
		tv_cardcode.setText(bankCode);
		ll_return.setOnClickListener(this);
		bt_ok.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回
		case R.id.ll_return:
			finish();
			break;
		case R.id.but_sure:
			getWithdrawCash();
			break;
		}
	}
	
	/**
	 * 提现
	 */
	private void getWithdrawCash(){
		getNumber = et_pay_money.getText().toString().trim();
		double get=0;
		// A parse failure leaves get at 0, so input such as "abc" reports a zero amount rather
		// than a format error.
		try{
			 get = Double.valueOf(getNumber);
		}catch(Exception e){}
		
		// The balance is kept as a string preference and converted here on every tap.
		double have = Double.valueOf(SharePreUtil.getStringData(getApplicationContext(), "availableAmount", ""));
		// Checks run in this order: empty, then zero, then over balance. For example, with a
		// balance of 100 an input of "150" reaches the third branch and the field is cleared.
		if(TextUtils.isEmpty(getNumber)){
			ToastUtils.toast("金额不能为空");
		}else if(get==0){
			ToastUtils.toast("金额不能为0");
		}else if(have<get){
			ToastUtils.toast("提现金额超过了你可以提现的金额");
			et_pay_money.setText("");
		}else{ 
			RequestParams params = new RequestParams();
			String lawyerId = SharePreUtil.getStringData(getApplicationContext(), "userId", "");
			params.addQueryStringParameter("lawyerWallet.lawyerId", lawyerId);
			// The trimmed text is sent exactly as typed, not the parsed double, so "50.00" goes to
			// the server unchanged.
			params.addQueryStringParameter("lawyerWallet.amount", getNumber);
			params.addQueryStringParameter("lawyerWallet.bank.id",bankId);
			HttpUtils http = new HttpUtils();
			if(progressDialog==null){
				progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
			}
			progressDialog.show();
			LogUtil.i(TAG, params.getQueryStringParams().toString());
			http.send(HttpRequest.HttpMethod.POST,ConfigUtils.BASE_URL + "FbbAppLawyerWalletAdd.action", params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException error, String msg) {
					LogUtil.i(TAG, error.toString());
					//进度提示框消失
					if(progressDialog.isShowing()){
						progressDialog.cancel();
					}
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					//进度提示框消失
					if(progressDialog.isShowing()){
						progressDialog.cancel();
					}
					if(responseInfo.result!=null){
						LogUtil.i(TAG,responseInfo.result);
						try {
							JSONObject object = new JSONObject(responseInfo.result);
							// Any "Status" other than "Success" still finishes with the same
							// result code; only the toast differs.
							String sign = object.getString("Status");
							if("Success".equals(sign)){
								ToastUtils.toast("提现成功");
								setResult(JumpCode.FLAG_RSP_WITHDRAW);
								finish();
							}else{
								setResult(JumpCode.FLAG_RSP_WITHDRAW);
								ToastUtils.toast("提现失败再来一次");
								finish();
							}
								
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached after the try as well, including when the reply is not valid
						// JSON, so every non-null reply closes the screen with FLAG_RSP_WITHDRAW.
						setResult(JumpCode.FLAG_RSP_WITHDRAW);
						finish();
					}else{
						// A null reply body keeps the screen open and only shows a network error
						// toast.
						ToastUtils.toast("网络异常");
					}
				}
			});
		}
	}

}
