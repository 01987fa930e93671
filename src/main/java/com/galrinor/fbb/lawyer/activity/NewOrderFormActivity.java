/*
 * Shows the logged-in lawyer's latest consultations and lets them grab one by ticking the row's
 * checkbox. onCreate starts the query with the stored userId and then binds the views; the
 * callback runs after onCreate returns, so lv_new is already bound when the success handler sets
 * the adapter on it. The success handler parses the JSON array into FbbLawConsult objects for
 * NewOrderFormActivityAdapter. Ticking a row marks its consult as grabbed, disables the box and
 * calls GrabSingle. If that request fails on the network, grabbed is cleared and the list is
 * refreshed so the box can be ticked again. Both requests share the lazily created progressDialog.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.bean.FbbLawConsult;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 最新订单
 */
public class NewOrderFormActivity extends BaseActivity implements View.OnClickListener {

	private Button bt_new_order_form;
	private LinearLayout ll_return;
	private LinearLayout ll_new;
	private ImageView iv_return;
	private TextView tv_iv_title;
	private TextView tv_new;
	private ListView lv_new;
	private TextView tv_old;
	private View view;
	private int listState;
	/**
	 * Replaced on each load; the adapter holds the same list instance, so changes to an item's
	 * grabbed flag show on the next getView.
	 */
	List<FbbLawConsult> fbbLawConsults;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐去标题
		setContentView(R.layout.new_order_form_activity);
		getNewOrderForm();
		initView();
	}
	/**
	 * 抢单：以当前律师身份提交对该咨询的接单请求
	 */
	private void GrabSingle(final FbbLawConsult fbbLawConsult){
		// Sends the consult's callLawyerId together with this lawyer's id from shared preferences,
		// which is an empty string when none is stored.
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("bean.callLawyerId", fbbLawConsult.callLawyerId);
		params.addQueryStringParameter("bean.fbbLawyer.id", SharePreUtil.getStringData(getApplicationContext(), "userId", ""));
		HttpUtils http = new HttpUtils();
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
		}
		progressDialog.show();
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "AppFbbLawyerGetOrderAdd.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("error.++++" + error);
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						// Reverting grabbed and notifying the adapter makes getView re-enable the
						// box and show the price again; the cast holds because lv_new only ever
						// gets a NewOrderFormActivityAdapter.
						fbbLawConsult.grabbed = false;
						((BaseAdapter) lv_new.getAdapter()).notifyDataSetChanged();
						alertToast("网络异常");
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// On success only the dialog is closed; the item stays marked as grabbed
						// whatever the body says.
						System.out.println("result+++++" + responseInfo.result);
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
				});
	}
	/**
	 * 获取当前律师的最新咨询列表
	 */
	private void getNewOrderForm() {
		RequestParams params = new RequestParams();
		String userID =  SharePreUtil.getStringData(getApplicationContext(), "userId", "");
		params.addQueryStringParameter("bean.lawyerId", userID);
		HttpUtils http = new HttpUtils();
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
		}
		progressDialog.show();
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbCallLawyerQuery.action", params,

				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println("error.++++" + error);
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("result+++++" + responseInfo.result);
						if (TextUtils.isEmpty(responseInfo.toString())) {
							ToastUtils.toast("后台数据为空");
						}
						try {
							// Each array element must carry content, username, price, calltime,
							// portraitImageUrl and callLawyerId; a missing key throws, and the
							// empty catch leaves the list without a new adapter.
							JSONArray allresult = new JSONArray(responseInfo.result);
							fbbLawConsults = new ArrayList<FbbLawConsult>();
							for (int i = 0; i < allresult.length(); i++) {
								FbbLawConsult fbbLawConsult = new FbbLawConsult();
								JSONObject jsonObject = (JSONObject) allresult.opt(i);
								fbbLawConsult.setContent(jsonObject.getString("content"));
								fbbLawConsult.setUsername(jsonObject.getString("username"));
								fbbLawConsult.setPrice(jsonObject.getString("price"));
								fbbLawConsult.setCalltime(jsonObject.getString("calltime"));
								fbbLawConsult.setPortraitImageUrl(jsonObject.getString("portraitImageUrl"));
								fbbLawConsult.setCallLawyerId(jsonObject.getString("callLawyerId"));
								fbbLawConsults.add(fbbLawConsult);
							}
							lv_new.setAdapter(new NewOrderFormActivityAdapter(fbbLawConsults));
							for (int i = 0; i < fbbLawConsults.size(); i++) {
								FbbLawConsult consult = fbbLawConsults.get(i);
							}
						} catch (Exception e) {
						}

						// Placed after the try so the dialog always closes once a reply arrives.
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
				});
	}

	private void initView() {
		listState = getIntent().getIntExtra("lists", 0);
		ll_return = (LinearLayout) findViewById(R.id.ll_return);// 返回按钮
		iv_return = (ImageView) findViewById(R.id.iv_return);// 返回圆圈标示
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		lv_new = (ListView) findViewById(R.id.lv_new);

		ll_return.setOnClickListener(this);

		tv_iv_title.setText("最新咨询");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			ActivityList.activityList.add(this);
			this.finish();
			break;
		}
	}

	class NewOrderFormActivityAdapter extends BaseAdapter {
		List<FbbLawConsult> fbbLawConsults;
		public NewOrderFormActivityAdapter(List<FbbLawConsult> fbbLawConsults) {
			this.fbbLawConsults = fbbLawConsults;
		}

		@Override
		public int getCount() {
			return fbbLawConsults.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// Unlike getItem, this returns the real row position.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHoler holer = null;// 复用convertView
			if (convertView == null) {
				holer = new ViewHoler();
				view = View.inflate(getApplicationContext(), R.layout.new_order_form_list_activity, null);
				holer.riv_avatar = (RoundImageView) view.findViewById(R.id.riv_avatar); 
				holer.tv_text = (TextView) view.findViewById(R.id.tv_text);
				holer.tv_name = (TextView) view.findViewById(R.id.tv_name);
				holer.tv_data = (TextView) view.findViewById(R.id.tv_data);
				holer.tv_location = (TextView) view.findViewById(R.id.tv_location);
				holer.cb_new_order_form = (CheckBox) view.findViewById(R.id.cb_new_order_form);
				// The listener is created once per inflated row and reads the position from the
				// checkbox tag instead of capturing position, since the same view is reused for
				// other rows.
				final ViewHoler holderRef = holer;
				holer.cb_new_order_form.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
								System.out.println("arg0==" + buttonView.getTag());
								// The grabbed check stops getView's own setChecked(true) on an
								// already grabbed row from sending a second request, and
								// setChecked(false) passes isChecked false, so that call does
								// nothing either.
								if (isChecked && !fbbLawConsults.get((Integer) buttonView.getTag()).grabbed) {
									holderRef.cb_new_order_form.setEnabled(false); 
									holderRef.cb_new_order_form.setText("已抢单");
									FbbLawConsult fbbLawConsult = fbbLawConsults.get((Integer) buttonView.getTag());
									fbbLawConsult.grabbed = true;
									GrabSingle(fbbLawConsult);
								}
							}
						});
				view.setTag(holer);
			} else {
				view = convertView;
				holer = (ViewHoler) view.getTag();
			}
			BitmapUtils bitmapUtils = new BitmapUtils(context);  
			bitmapUtils.display(holer.riv_avatar, fbbLawConsults.get(position).getPortraitImageUrl());  
			holer.tv_text.setText(fbbLawConsults.get(position).getContent());
			holer.tv_name.setText(fbbLawConsults.get(position).getUsername());
			holer.tv_data.setText(fbbLawConsults.get(position).getCalltime());
			// The tag must be updated before setChecked, because setChecked can fire the listener,
			// which looks up the consult by this tag.
			holer.cb_new_order_form.setTag(position);
			holer.cb_new_order_form.setChecked(fbbLawConsults.get(position).grabbed);
			holer.cb_new_order_form.setEnabled(!fbbLawConsults.get(position).grabbed);
			// Grabbed rows show the grabbed label; all others show the consult's price string.
			holer.cb_new_order_form.setText(fbbLawConsults.get(position).grabbed ? "已抢单" : fbbLawConsults.get(position).getPrice());
			

			return view;
		}
	}

	class ViewHoler {
		private RoundImageView riv_avatar;
		private TextView tv_text;
		private TextView tv_name;
		private TextView tv_data;
		private TextView tv_location;
		private CheckBox cb_new_order_form;
	}

}
