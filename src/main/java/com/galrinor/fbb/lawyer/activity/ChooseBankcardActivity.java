/*
 * Fetches the logged-in lawyer's bank cards from the server and shows them in a list so one can be
 * picked for a payout. onCreate sends the request and then calls initView at once, so ll_listview
 * is assigned before the asynchronous response attaches an adapter to it. Tapping a row starts
 * PayMoneyActivity with that card's data. When that screen returns the withdraw result, this
 * screen passes the select-card result to its own caller and closes. bankCardList is the shared
 * state: the adapter draws rows from it, and the click handler looks up the tapped card in it by
 * position.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.constant.JumpCode;
import com.galrinor.fbb.lawyer.bean.BankCard;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseBankcardActivity extends BaseActivity {
	private LinearLayout ll_return;
	private TextView tv_iv_title;
	private ListView ll_listview;
	/**
	 * Holds the row view that getView last inflated or reused, and it is reused on every call.
	 */
	private View view;
	/**
	 * Starts as an empty list so the adapter's getCount has something to read. A successful
	 * response replaces it as a whole. Row positions from the ListView index into it, so it must
	 * stay in step with the adapter that is currently attached.
	 */
	List<BankCard> bankCardList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.choose_bankcard_activity);
		ActivityList.activityList.add(this);

		bankCardList = new ArrayList<BankCard>();
		getBankCardList();
		initView();
	}

	/**
	 * Posts the stored userId as the lawyerId query parameter, or an empty string if none is
	 * stored. The progress dialog is created once on first use and then reused, and both callbacks
	 * dismiss it.
	 */
	private void getBankCardList() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("lawyerId", SharePreUtil.getStringData(getApplicationContext(), "userId", ""));
		HttpUtils http = new HttpUtils();
		LogUtil.i(TAG, params.getQueryStringParams().toString());
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
		}
		progressDialog.show();
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbAppLawyerBankQuery.action", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException err, String msg) {
				LogUtil.e(TAG, err.toString());
				if (progressDialog.isShowing())
					progressDialog.cancel();
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if (progressDialog.isShowing())
					progressDialog.cancel();
				if (result.result != null) {
					LogUtil.i(TAG, result.result.toString());
					JSONArray allresult;
					try {
						// The body must be a JSON array of objects. A missing bankCardNo, bankName
						// or bankId key throws JSONException, which shows an error toast and
						// attaches no new adapter.
						allresult = new JSONArray(result.result);
						bankCardList = new LinkedList<BankCard>();
						for (int i = 0; i < allresult.length(); i++) {
							BankCard bankCard = new BankCard();
							JSONObject jsonObject = (JSONObject) allresult.opt(i);
							// Field names differ between the server and the bean: bankCardNo goes
							// into bankCode and bankId goes into bankCardId.
							bankCard.setBankCode(jsonObject.getString("bankCardNo"));
							bankCard.setBankName(jsonObject.getString("bankName"));
							bankCard.setBankCardId(jsonObject.getString("bankId"));
							bankCardList.add(bankCard);
						}
						// A fresh adapter is attached on every success. Its rows read bankCardList
						// at draw time, so they reflect the list that was just built.
						ll_listview.setAdapter(new BankCardAdapter());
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

	private void initView() {
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		tv_iv_title.setText("选择银行卡");
		ll_listview = (ListView) findViewById(R.id.ll_listview);
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		ll_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ll_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Passes the chosen card's id, name and number to the payment screen inside a
				// Bundle under "bundleCardInfo". It uses request code 0, which onActivityResult
				// does not check.
				Intent intent = new Intent();
				intent.setClass(ChooseBankcardActivity.this, PayMoneyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("bankId", bankCardList.get(position).getBankCardId());
				bundle.putString("bankName", bankCardList.get(position).getBankName());
				bundle.putString("bankCode", bankCardList.get(position).getBankCode());
				intent.putExtra("bundleCardInfo", bundle);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only FLAG_RSP_WITHDRAW closes this picker. Any other result, such as the user backing
		// out of the payment screen, leaves the list open so another card can be chosen.
		if (resultCode == JumpCode.FLAG_RSP_WITHDRAW) {
			setResult(JumpCode.FLAG_RSP_SELECT_CARD);
			finish();
		}
	}

	class BankCardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bankCardList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			// The row id is simply the position.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// Follows the holder pattern: a new row is inflated and tagged with its holder once,
			// and recycled rows get their holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(getApplicationContext(), R.layout.bankcard_item, null);
				holder.tv_bankname = (TextView) view.findViewById(R.id.tv_bankname);
				holder.tv_code = (TextView) view.findViewById(R.id.tv_code);
				holder.iv_card = (ImageView) view.findViewById(R.id.iv_card);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.tv_bankname.setText(bankCardList.get(position).getBankName());
			holder.tv_code.setText(bankCardList.get(position).getBankCode());
			// Clears the logo first because a recycled row may still show the previous card's
			// logo. A bank name that matches none of the four names below shows no logo. The names
			// are compared as exact strings.
			holder.iv_card.setBackgroundResource(0);
			if("中国建设银行".equals(bankCardList.get(position).getBankName())){
				holder.iv_card.setBackgroundResource(R.drawable.jianshe_bank);
			}
			if("中国招商银行".equals(bankCardList.get(position).getBankName())){
				holder.iv_card.setBackgroundResource(R.drawable.zhaoshang_bank);
			}
			if("中国农业银行".equals(bankCardList.get(position).getBankName())){
				holder.iv_card.setBackgroundResource(R.drawable.nongye_bank);
			}
			if("中国工商银行".equals(bankCardList.get(position).getBankName())){
				holder.iv_card.setBackgroundResource(R.drawable.gongshang_bank);
			}
			return view;
		}

	}

	/**
	 * Caches the row's name, number and logo views so findViewById runs only when a row is
	 * inflated.
	 */
	class ViewHolder {
		private TextView tv_bankname;
		private TextView tv_code;
		private ImageView iv_card;
	}
}
