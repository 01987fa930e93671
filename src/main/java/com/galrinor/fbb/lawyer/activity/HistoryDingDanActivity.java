/*
 * Lists the logged-in lawyer's order history. onCreate binds the views, then getLawyerOrder posts
 * the stored user id to the order query action. The JSON array reply becomes at most 30
 * FbbLawNewOrderForm objects in HistoryOrderFormList, and a new HistoryDingDanAdapter is attached
 * to the list. The adapter reads that list for every row, so it is filled before the adapter is
 * set. An empty reply hides the list and shows the empty-state image.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.bean.FbbLawNewOrderForm;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryDingDanActivity extends BaseActivity implements View.OnClickListener {
	private JSONObject jsonObject;
	/**
	 * Created again on each successful reply and null before the first one; the adapter is
	 * attached only after it is filled.
	 */
	List<FbbLawNewOrderForm> HistoryOrderFormList;
	/**
	 * Reused for each parsed item; each pass assigns a new object before adding it to the list.
	 */
	private FbbLawNewOrderForm fbbLawNewOrderForm;
	private TextView tv_iv_title,tv_lie_biao,tv_map,tv_footer;
	private Button bt_history;
	private ListView lv_history;
	private LinearLayout ll_return,ll_map_or_list,ll_liebiao_list,ll_map;
	private ImageView iv_em;
	private View view;
	private BitmapUtils bitmapUtils=new BitmapUtils(FbbApplication.instance);
	private int listState;
	private String status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.history_activity);
		initView(); 
		// initView must run first because the request callbacks change iv_em and lv_history.
		getLawyerOrder();
	}
   
	private void getLawyerOrder() {
		RequestParams params=new RequestParams();
		// The lawyer id comes from shared preferences under "userId", empty if absent, and is sent
		// as "bean.lawyerId".
		String userId=SharePreUtil.getStringData(getApplicationContext(), "userId", "");
		params.addQueryStringParameter("bean.lawyerId", userId);
		HttpUtils http=new HttpUtils();

		// Created on the first request and reused after that.
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
		}
		progressDialog.show();
	    http.send(HttpRequest.HttpMethod.POST,ConfigUtils.BASE_URL + "FbbAppLawyerOrderQuery.action",
	    		params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String arg1) {
						// On failure a network-error toast is shown and the loading dialog is
						// closed; the list keeps its previous state.
						ToastUtils.toast("网络异常");
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					       if (responseInfo.result!=null) {
					    	   LogUtil.i(TAG, responseInfo.result);
								try {
									// The reply must be a top-level JSON array; any other text
									// throws JSONException, which is printed, and the views stay
									// as they were.
									JSONArray allresult=new JSONArray(responseInfo.result);
									 HistoryOrderFormList=new ArrayList<FbbLawNewOrderForm>();
									 // For an empty array the empty-state image replaces the list;
									 // the adapter is still set below with zero rows.
									 if (0 == allresult.length()) {
										iv_em.setVisibility(View.VISIBLE);
										lv_history.setVisibility(View.GONE);
									}
									 // Caps rows at 30: a reply of 45 orders gives 30 rows, and 12
									 // orders give 12.
									 int length = allresult.length() > 30 ? 30:allresult.length();
									
									for (int i = 0; i <length; i++) {
										 		fbbLawNewOrderForm=new FbbLawNewOrderForm();
										 		// The cast expects every array element to be a JSON
										 		// object.
										 		JSONObject jsonObject=(JSONObject)allresult.opt(i);
										 		// getString throws when a key is missing, so one
										 		// incomplete order stops the parse before the
										 		// adapter is set, and earlier parsed items are not
										 		// shown.
										 		fbbLawNewOrderForm.setServiceType(jsonObject.getString("serviceType"));
										 		fbbLawNewOrderForm.setOrderDuration(jsonObject.getString("orderDuration"));
										 		
										 		fbbLawNewOrderForm.setAmount(jsonObject.getString("amount"));
										 		fbbLawNewOrderForm.setUserImageUrl(jsonObject.getString("userImageUrl"));
										 		fbbLawNewOrderForm.setShowtime(jsonObject.getString("showtime"));
										 		fbbLawNewOrderForm.setTime(jsonObject.getString("time"));
										 		fbbLawNewOrderForm.setChildrenDomainName(jsonObject.getString("childrenDomainName"));
										 		fbbLawNewOrderForm.setUsername(jsonObject.getString("username"));
										 		fbbLawNewOrderForm.setStatus(jsonObject.getString("status"));
										 		fbbLawNewOrderForm.setContent(jsonObject.getString("content"));
										 		HistoryOrderFormList.add(fbbLawNewOrderForm); 	  
									    }
									// A fresh adapter is set on each reply instead of notifying an
									// existing one.
									lv_history.setAdapter(new HistoryDingDanAdapter());
									
									for (int i = 0; i < HistoryOrderFormList.size(); i++) {
										FbbLawNewOrderForm orderform = HistoryOrderFormList.get(i);
									} 
								} catch (JSONException e) {
									e.printStackTrace();
								}
					       }	
					       else {
					    	   ToastUtils.toast("网络异常");
					       }
					}
				});		 
		
	}

	private void initView() { 
		iv_em=(ImageView) findViewById(R.id.iv_em);
		lv_history=(ListView) findViewById(R.id.lv_history);
		ll_return=(LinearLayout) findViewById(R.id.ll_return);           //返回
		tv_iv_title=(TextView) findViewById(R.id.tv_iv_title);
		
		ll_return.setOnClickListener(this);
		tv_iv_title.setText("历史订单");
		
		// Starting state: the list is visible and the empty-state image hidden until a reply says
		// the list is empty.
		iv_em.setVisibility(View.GONE);
		lv_history.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
				case R.id.ll_return:
					// The activity adds itself to the shared ActivityList.activityList before
					// finishing.
					ActivityList.activityList.add(this);
					finish();
					break;
		default:
				break;
		}

	}
	
	/**
	 * Builds one row per entry in HistoryOrderFormList, and the row position is used as the item
	 * id.
	 */
	class HistoryDingDanAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			
			return HistoryOrderFormList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolderOk viewHolderOk=null;
			// New rows are inflated and their views looked up once into a holder stored as the
			// tag; recycled rows reuse that holder.
			if (convertView==null) {
				viewHolderOk=new ViewHolderOk();
				convertView=View.inflate(getApplicationContext(), 
						R.layout.my_orderform_yi_fu_activity, null);
				viewHolderOk.riv_avatar=(RoundImageView) convertView.findViewById(R.id.riv_avatar);
				viewHolderOk.tv_content=(TextView) convertView.findViewById(R.id.tv_content);
				viewHolderOk.tv_names=(TextView) convertView.findViewById(R.id.tv_names);
				viewHolderOk.tv_data=(TextView) convertView.findViewById(R.id.tv_data);
				viewHolderOk.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
				viewHolderOk.bt_cui_dan=(Button) convertView.findViewById(R.id.bt_cui_dan);
				viewHolderOk.tv_location=(TextView) convertView.findViewById(R.id.tv_location);
				viewHolderOk.ll_whole_bg=(LinearLayout) convertView.findViewById(R.id.ll_whole_bg);
				convertView.setTag(viewHolderOk);
			}else {
				viewHolderOk=(ViewHolderOk) convertView.getTag();
			}
			
			viewHolderOk.tv_data.setText(HistoryOrderFormList.get(position).getShowtime());
			viewHolderOk.tv_time.setText(HistoryOrderFormList.get(position).getTime());
			viewHolderOk.tv_names.setText(HistoryOrderFormList.get(position).getUsername());
			bitmapUtils.display(viewHolderOk.riv_avatar, HistoryOrderFormList.get(position).getUserImageUrl());
			viewHolderOk.tv_content.setText(HistoryOrderFormList.get(position).getContent());
			viewHolderOk.tv_location.setText(HistoryOrderFormList.get(position).getAddress());
			// Background by service type: "LAW_APPOINTMENT" gets meet_bg and every other type,
			// including null, gets ask_bg.
			if ("LAW_APPOINTMENT".equals(HistoryOrderFormList.get(position).serviceType)) {
				viewHolderOk.ll_whole_bg.setBackgroundResource(R.drawable.meet_bg);
			} else {
				viewHolderOk.ll_whole_bg.setBackgroundResource(R.drawable.ask_bg);
			}
			// "FINISHED" shows the paid label and anything else the unpaid one; the check below
			// also gives status "0" the paid label.
			if ("FINISHED".equals(HistoryOrderFormList.get(position).getStatus())) {
				viewHolderOk.bt_cui_dan.setText("已支付");
			} else {
				viewHolderOk.bt_cui_dan.setText("待支付");
			}
			if ("0".equals(HistoryOrderFormList.get(position).getStatus())) {
				viewHolderOk.bt_cui_dan.setText("已支付");
			}
			return convertView;
		}
		
	}
	
	/**
	 * Holds a row's child views so getView fills them without looking them up again.
	 */
	class ViewHolderOk {
		private RoundImageView riv_avatar;
		private TextView tv_content,tv_names,tv_data,tv_time,tv_location;
		private Button bt_cui_dan;
		private LinearLayout ll_whole_bg;
	}

}
