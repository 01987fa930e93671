/*
 * Loads the logged-in lawyer's saved bank cards from the server's bank-query action and forwards
 * the tapped card to PayMoneyActivity. onCreate starts the request before the views are bound, and
 * the response later refills both bankCardList and the adapter. Item clicks read bankCardList by
 * position, so the list and the adapter must hold the same cards in the same order. When
 * PayMoneyActivity returns the withdraw code, this screen passes its own select-card code back to
 * its caller and closes.
 */
package com.galrinor.fbb.lawyer.activity.mine;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.adapter.BankCardAdapter;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.bean.BankCard;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.constant.JumpCode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseBankcardActivity extends BaseActivity implements
		View.OnClickListener {

	private ListView ll_listview;
	private LinearLayout ll_return;
	private TextView tv_iv_title;
	private BankCardAdapter bankCardAdapter;
	private List<BankCard> bankCardList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_bankcard);
		ActivityList.activityList.add(this);
		initData();
		// The request is asynchronous; its onSuccess uses bankCardAdapter, which setView creates
		// two lines later.
		getBankCardList();
		initView();
		setView();
	}

	private void initData() {
		bankCardList = new ArrayList<BankCard>();
	}

	private void initView() {
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		ll_listview = (ListView) findViewById(R.id.ll_listview);
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
	}

	private void setView() {
		tv_iv_title.setText("选择银行卡");
		ll_return.setOnClickListener(this);
		bankCardAdapter = new BankCardAdapter(context);
		ll_listview.setAdapter(bankCardAdapter);
		ll_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent();
				intent.setClass(ChooseBankcardActivity.this,
						PayMoneyActivity.class);
				Bundle bundle = new Bundle();
				// position indexes bankCardList, and this lines up with the adapter only because
				// onSuccess fills both from the same list.
				bundle.putString("bankId", bankCardList.get(position)
						.getBankCardId());
				bundle.putString("bankName", bankCardList.get(position)
						.getBankName());
				bundle.putString("bankCode", bankCardList.get(position)
						.getBankCode());
				intent.putExtra("bundleCardInfo", bundle);
				// The request code 0 is never checked; onActivityResult reacts to the result code
				// alone.
				startActivityForResult(intent, 0);
			}
		});
	}

	private void getBankCardList() {
		RequestParams params = new RequestParams();
		// An id that was never stored is sent as an empty string.
		params.addQueryStringParameter("lawyerId", SharePreUtil.getStringData(
				getApplicationContext(), "userId", ""));

		HttpUtils http = new HttpUtils();
		LogUtil.i(TAG, params.getQueryStringParams().toString());
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null,
					R.layout.activity_loading_common);
		}
		progressDialog.show();

		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbAppLawyerBankQuery.action",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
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
						// A null body is reported with the same network toast as a parse failure.
						if (responseInfo.result != null) {
							LogUtil.i(TAG, responseInfo.result.toString());
							try {
								JSONArray allresult = new JSONArray(
										responseInfo.result);
								// A fresh list replaces the old one and the adapter is cleared, so
								// a repeated load does not duplicate cards.
								bankCardList = new LinkedList<BankCard>();
								bankCardAdapter.removeAll();
								for (int i = 0; i < allresult.length(); i++) {
									BankCard bankCard = new BankCard();
									JSONObject jsonObject = (JSONObject) allresult
											.opt(i);
									// Each entry's bankCardNo, bankName and bankId become the
									// card's code, name and id. A missing key throws and ends the
									// loop before addAll runs, which leaves the adapter empty.
									bankCard.setBankCode(jsonObject
											.getString("bankCardNo"));
									bankCard.setBankName(jsonObject
											.getString("bankName"));
									bankCard.setBankCardId(jsonObject.getString("bankId"));
									bankCardList.add(bankCard);
								}
								// Adding in one call after the loop means the adapter only ever
								// shows a fully parsed list.
								bankCardAdapter.addAll(bankCardList);
							} catch (JSONException e) {
								e.printStackTrace();
								alertToast("网络异常");
							}
						} else {
							alertToast("网络异常");
						}
					}
				});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child result of FLAG_RSP_WITHDRAW makes this screen report FLAG_RSP_SELECT_CARD to
		// its own caller and close, so the chain unwinds past the card list. Any other result
		// keeps the list open.
		if (resultCode == JumpCode.FLAG_RSP_WITHDRAW) {
			setResult(JumpCode.FLAG_RSP_SELECT_CARD);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_return:
				finish();
				break;
			default:
				break;
		}
	}
}
