/*
 * Shows a lawyer's income records in a paged pull-to-refresh list. onCreate builds the views and
 * adapter in initView, then getIncomeDetails fetches the first page behind a progress dialog.
 * Pulling down fetches page 1 again, and pulling up fetches the next page. All three requests POST
 * the stored userId with pageSize 6 to the same income query action and parse the JSON array reply
 * into IncomeDetailItem objects in the shared incomeDetailItems list, which IncomeDetailAdapter
 * reads by position. currentPage is the shared paging cursor: the first load and a refresh replace
 * the list contents, while load-more appends to it.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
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
import com.galrinor.fbb.lawyer.bean.IncomeDetailItem;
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

/**
 * 收入明细
 */
public class IncomeDetailActivity extends BaseActivity {

	private LinearLayout ll_return;
	private TextView tv_iv_title;
	private PullableListView lv_income_detail;
	private IncomeDetailAdapter incomeDetailAdapter;
	/**
	 * Loads avatar images into list rows, built once from the application instance held in
	 * FbbApplication.instance.
	 */
	private BitmapUtils bitmapUtils = new BitmapUtils(FbbApplication.instance);
	/**
	 * Backing list for the adapter. It is created in initView before any request is sent, so every
	 * callback can clear it or add to it, and getCount and getView index straight into it.
	 */
	List<IncomeDetailItem> incomeDetailItems ;
	/**
	 * Scratch reference that each parsing loop points at a new object per row, so every list entry
	 * is a distinct IncomeDetailItem.
	 */
	private IncomeDetailItem incomeDetailItem;
	private boolean isFirstIn = true;
	private PullToRefreshLayout ptrl;
	/**
	 * Page number sent as pageNo, starting at 1. A refresh resets it to 1 and each load-more
	 * increments it before sending, so after two pull-ups it is 3.
	 */
	private int currentPage = 1;
	/**
	 * Empty-state image, made visible with the refresh layout hidden when a first-page or refresh
	 * reply is an empty array.
	 */
	private ImageView iv_em;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.income_detail_activity);
		// initView has to run first, because the request callbacks use incomeDetailItems, the
		// adapter, iv_em and ptrl, which initView assigns.
		initView();
		getIncomeDetails();
	}

	/**
	 * Sends currentPage, which is still 1 when onCreate calls this, and shows the progress dialog
	 * until the asynchronous reply arrives.
	 */
	private void getIncomeDetails() {
        RequestParams params = new RequestParams();
        String userId = SharePreUtil.getStringData(getApplicationContext(), "userId", "");
        params.addQueryStringParameter("pageNo", currentPage+"");
        params.addQueryStringParameter("pageSize", "6");
        params.addQueryStringParameter("bean.lawyerId", userId);
        HttpUtils http = new HttpUtils();
        
        
        // progressDialog comes from BaseActivity. It is made lazily once and reused by the
        // load-more request below.
        if(progressDialog == null){
        	progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
        }
        progressDialog.show();
        // The send is asynchronous, so the list stays empty until onSuccess fills it. Both
        // callbacks close the dialog first.
        http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbAppLawyerIncomeQuery.action", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.toast("网络异常");
                 if(progressDialog.isShowing()){
               	  progressDialog.cancel(); 
                 }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                 if(progressDialog.isShowing()){
              	  progressDialog.cancel(); 
                }
                // A null body gets the same "网络异常" toast as a transport failure.
                if(responseInfo.result != null){
                	 LogUtil.i(TAG, responseInfo.result);
                    try {
                        // The body must be a top-level JSON array. If it is not, JSONException is
                        // thrown before clear(), so the previous rows stay on screen.
                        JSONArray allresult = new JSONArray(responseInfo.result);
                        if(allresult.length() == 0){
                      	  iv_em.setVisibility(View.VISIBLE);
                      	  ptrl.setVisibility(View.GONE);
                        }
                        // At most 30 rows are taken from one reply. For example, a 45-element
                        // array yields only indexes 0 to 29.
                        int requestCount = allresult.length();
                        if(allresult.length() > 30){
                        	
                      	  requestCount = 30;
                        }
                        // Clearing here makes this page replace the whole list instead of adding
                        // to it.
                        incomeDetailItems.clear();
                        for(int i = 0;i<requestCount;i++){
                      	  incomeDetailItem = new IncomeDetailItem();
                      	  // Each element is cast to JSONObject. All six keys are required, because
                      	  // getString throws on a missing key and the rest of the loop is skipped.
                      	  JSONObject jsonObject = (JSONObject) allresult.opt(i);
                      	  incomeDetailItem.setAmount(jsonObject.getString("amount"));
                      	  incomeDetailItem.setChildrenDomainName(jsonObject.getString("childrenDomainName"));
                      	  incomeDetailItem.setShowTime(jsonObject.getString("showtime"));
                      	  incomeDetailItem.setTime(jsonObject.getString("time"));
                      	  incomeDetailItem.setUserImageUrl(jsonObject.getString("userImageUrl"));
                      	  incomeDetailItem.setServiceType(jsonObject.getString("serviceType"));
                      	  incomeDetailItems.add(incomeDetailItem);
                        }
                      // Makes the ListView re-read getCount and rebuild the visible rows from the
                      // refilled list.
                      incomeDetailAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else {
                    ToastUtils.toast("网络异常");
                }
            }
        });
	}

	private void initView() {
		 incomeDetailItems = new ArrayList<IncomeDetailItem>();
		 incomeDetailAdapter = new IncomeDetailAdapter();
		ll_return = (LinearLayout)findViewById(R.id.ll_return);
		tv_iv_title = (TextView)findViewById(R.id.tv_iv_title);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		// PullToRefreshLayout calls onRefresh on a pull down and onLoadMore on a pull up. Each
		// handler closes its header or footer with refreshFinish or loadmoreFinish when its
		// request ends.
		ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
   		 // A refresh always starts again from page 1, so the next load-more asks for page 2.
   		 currentPage=1;
         RequestParams params = new RequestParams();
         String userId = SharePreUtil.getStringData(getApplicationContext(), "userId", "");
         params.addQueryStringParameter("pageNo", currentPage+"");
         params.addQueryStringParameter("pageSize", "6");
         params.addQueryStringParameter("bean.lawyerId", userId);
         HttpUtils http = new HttpUtils();
         // No progress dialog here, because the pull-down header already shows the refresh in
         // progress.
         http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbAppLawyerIncomeQuery.action", params, new RequestCallBack<String>() {
             @Override
             public void onFailure(HttpException error, String msg) {
                 ToastUtils.toast("网络异常");
                  // A failure still ends the refresh with SUCCEED so the header retracts.
                  pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
             }

             @Override
             public void onSuccess(ResponseInfo<String> responseInfo) {
                 if(responseInfo.result != null){
                 	 LogUtil.i(TAG, responseInfo.result);
                     try {
                         JSONArray allresult = new JSONArray(responseInfo.result);
                         if(allresult.length() == 0){
                       	  iv_em.setVisibility(View.VISIBLE);
                       	  ptrl.setVisibility(View.GONE);
                         }
                         int requestCount = allresult.length();
                         if(allresult.length() > 30){
                         	
                       	  requestCount = 30;
                         }
                         incomeDetailItems.clear();
                         for(int i = 0;i<requestCount;i++){
                       	  incomeDetailItem = new IncomeDetailItem();
                       	  JSONObject jsonObject = (JSONObject) allresult.opt(i);
                       	  incomeDetailItem.setAmount(jsonObject.getString("amount"));
                       	  incomeDetailItem.setChildrenDomainName(jsonObject.getString("childrenDomainName"));
                       	  incomeDetailItem.setShowTime(jsonObject.getString("showtime"));
                       	  incomeDetailItem.setTime(jsonObject.getString("time"));
                       	  incomeDetailItem.setUserImageUrl(jsonObject.getString("userImageUrl"));
                       	  incomeDetailItem.setServiceType(jsonObject.getString("serviceType"));
                       	  incomeDetailItems.add(incomeDetailItem);
                         }

                       incomeDetailAdapter.notifyDataSetChanged();
                       // Asks the list to be measured and laid out again after its contents
                       // change, then closes the header.
                       lv_income_detail.requestLayout();
                       pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                     } catch (JSONException e) {
                         e.printStackTrace();
                     }
                 }else {
                     ToastUtils.toast("网络异常");
                 }
                
              
             }

         });
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            	
        		 // Incremented before the request is built. The first pull-up after a load or
        		 // refresh sends pageNo 2.
        		 currentPage++;
                 RequestParams params = new RequestParams();
                 String userId = SharePreUtil.getStringData(getApplicationContext(), "userId", "");
                 params.addQueryStringParameter("pageNo", currentPage+"");
                 params.addQueryStringParameter("pageSize", "6");
                 params.addQueryStringParameter("bean.lawyerId", userId);
                 HttpUtils http = new HttpUtils();
                 
                 
                 // Shares the same lazily made dialog with getIncomeDetails.
                 if(progressDialog == null){
                 	progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
                 }
                 progressDialog.show();
                 http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbAppLawyerIncomeQuery.action", params, new RequestCallBack<String>() {
                     @Override
                     public void onFailure(HttpException error, String msg) {
                         if(progressDialog.isShowing()){
                        	 progressDialog.cancel();
                         }
                         alertToast("网络异常");
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                     }

                     @Override
                     public void onSuccess(ResponseInfo<String> responseInfo) {
                         if(progressDialog.isShowing()){
                        	 progressDialog.cancel();
                         }
                         if(responseInfo.result != null){
                        	 LogUtil.i(TAG, responseInfo.result);
                             try {
                                 JSONArray allresult = new JSONArray(responseInfo.result);
                                 int requestCount = allresult.length();
                                 // An empty page shows the "没有更多数据了" toast. The loop then runs
                                 // zero times and the list is unchanged.
                                 if(allresult.length() == 0){
                              	  ToastUtils.toast("没有更多数据了");
                                 }
                                 if(allresult.length() > 30){
                                 	
                               	  requestCount = 30;
                                 }
                                 // No clear() here, so page rows are appended after the existing
                                 // ones. For example, 6 rows on screen plus a 6-row page gives 12.
                                 for(int i = 0;i<requestCount;i++){
                               	  incomeDetailItem = new IncomeDetailItem();
                               	  JSONObject jsonObject = (JSONObject) allresult.opt(i);
                               	  incomeDetailItem.setAmount(jsonObject.getString("amount"));
                               	  incomeDetailItem.setChildrenDomainName(jsonObject.getString("childrenDomainName"));
                               	  incomeDetailItem.setShowTime(jsonObject.getString("showtime"));
                               	  incomeDetailItem.setTime(jsonObject.getString("time"));
                               	  incomeDetailItem.setUserImageUrl(jsonObject.getString("userImageUrl"));
                               	  incomeDetailItem.setServiceType(jsonObject.getString("serviceType"));
                               	  incomeDetailItems.add(incomeDetailItem);
                                 }

                               incomeDetailAdapter.notifyDataSetChanged();
                               lv_income_detail.requestLayout();
                               pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                               
                             } catch (JSONException e) {
                               
                                 e.printStackTrace();
                             }
                         }else {
                             ToastUtils.toast("网络异常");
                         }
                        
                      
                     }

                 });
            }
        });
		lv_income_detail = (PullableListView)findViewById(R.id.content_view);
		// The adapter was already created at the top of initView, so it is attached here with the
		// same list the callbacks fill.
		lv_income_detail.setAdapter(incomeDetailAdapter);
		iv_em = (ImageView) findViewById(R.id.iv_em);
		tv_iv_title.setText("收入明细");
		ll_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds this activity to the shared ActivityList.activityList before closing it.
				ActivityList.activityList.add(IncomeDetailActivity.this);
				finish();
			}
		});
	}

	/**
	 * Caches a row's child views in the row's tag, so findViewById runs only once per inflated
	 * row.
	 */
	class ViewHolder{
		private RoundImageView riv_avatar;
		private TextView tv_time,tv_today,tv_service,tv_money;
	}
	/**
	 * Builds rows directly from incomeDetailItems. getItem returns null, so callers have to index
	 * the list themselves.
	 */
	class IncomeDetailAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return incomeDetailItems.size();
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
			ViewHolder holder ;
				// A new row is inflated only when there is no recycled convertView. Otherwise the
				// holder stored in its tag is reused.
				if(convertView == null){
					holder = new ViewHolder();
					convertView = View.inflate(getApplicationContext(),R.layout.income_detail_item,null);
					holder.riv_avatar = (RoundImageView)convertView.findViewById(R.id.riv_avatar);
					holder.tv_time = (TextView)convertView.findViewById(R.id.tv_time);
					holder.tv_today = (TextView)convertView.findViewById(R.id.tv_today);
					holder.tv_service = (TextView)convertView.findViewById(R.id.tv_service);
					holder.tv_money = (TextView)convertView.findViewById(R.id.tv_money);
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}
			// The amount string is shown with a leading plus. For example, "50" is displayed as
			// "+50".
			holder.tv_money.setText("+"+incomeDetailItems.get(position).getAmount());
			// Rows whose serviceType is "LAW_MONEY" show the "红包" label instead of
			// childrenDomainName. Comparing from the literal sends a null serviceType to the else
			// branch.
			if("LAW_MONEY".equals(incomeDetailItems.get(position).getServiceType())){
				holder.tv_service.setText("红包");
			}else {
				holder.tv_service.setText(incomeDetailItems.get(position).getChildrenDomainName());
			}
			// BitmapUtils loads the avatar URL into the possibly recycled image view.
			bitmapUtils.display(holder.riv_avatar,incomeDetailItems.get(position).getUserImageUrl());
			// The server's showtime string goes into tv_today.
			holder.tv_today.setText(incomeDetailItems.get(position).getShowTime());
			return convertView;
		}
	}

}
