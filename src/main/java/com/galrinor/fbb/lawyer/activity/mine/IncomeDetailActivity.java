/*
 * Shows the signed-in lawyer's income and expense history as a pull-to-refresh list, loaded page
 * by page from the server. onCreate wires the views and starts the first load, and the pull-down
 * and pull-up callbacks reset or advance the page number before calling the same loader. The
 * loader posts the page request and parses the JSON array reply into IncomeDetailItem objects. The
 * shared loadData mode then decides whether the adapter is replaced or appended to, and which
 * refresh gesture has to be ended.
 */
package com.galrinor.fbb.lawyer.activity.mine;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.adapter.IncomeDetailAdapter;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.bean.IncomeDetailItem;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收支明细
 */
public class IncomeDetailActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener{
	
	private LinearLayout ll_return;
	private TextView tv_iv_title;
	private PullToRefreshLayout ptrl;
	private PullableListView lv_income_detail;
	private IncomeDetailAdapter incomeDetailAdapter;
	private IncomeDetailItem incomeDetailItem;
	private boolean isFirstIn = true;
	/**
	 * One-based page number sent as pageNo; onRefresh sets it back to 1 and onLoadMore increments
	 * it before each request.
	 */
	private int currentPage = 1;
	/**
	 * Mode of the pending request: "default" for the first load, "onRefresh" or "onLoadMore" for
	 * gestures; both callbacks read it to choose how results reach the adapter.
	 */
	private String loadData = "default";    //未刷新前的默认值
	/**
	 * Scratch list that is cleared and refilled on every successful response before it is handed
	 * to the adapter.
	 */
	List<IncomeDetailItem> incomeDetailItems;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so that logging out from the settings screen can finish this activity along
		// with the others.
		ActivityList.activityList.add(this);
		// Window features have to be requested before setContentView adds content, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_income_detail);
		initView();
		setView();
		// The first load runs with page 1 and mode "default", so its results are appended and no
		// refresh gesture is ended.
		getIncomeDetails();
	}
	
	/**
	 * 初始化组件
	 */
	private void initView() {
		incomeDetailItems = new ArrayList<IncomeDetailItem>();
		incomeDetailAdapter = new IncomeDetailAdapter(context);
		
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(this);
		
		lv_income_detail = (PullableListView) findViewById(R.id.content_view);
		lv_income_detail.setAdapter(incomeDetailAdapter);
	}
	
	/**
	 * 设置控件
	 */
	private void setView() {
		tv_iv_title.setText("收支明细");
		
		ll_return.setOnClickListener(this);
	}
	
	/**
	 * 获取收支明细
	 */
	private void getIncomeDetails() {
		RequestParams params = new RequestParams();
		// Falls back to an empty lawyer id when no user id is stored.
		String userId = SharePreUtil.getStringData(getApplicationContext(), "userId", "");
		params.addQueryStringParameter("pageNo", currentPage+"");
		params.addQueryStringParameter("pageSize", "8");
		params.addQueryStringParameter("bean.lawyerId", userId);
		HttpUtils http = new HttpUtils();
		// The progress dialog is created once and reused for every later page request.
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
		}
		progressDialog.show();
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbAppLawyerIncomeQuery.action", params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				alertToast("网络异常");
				if (progressDialog.isShowing()) {
					progressDialog.hide();
				}
				// On a failed refresh the scratch list is cleared and the adapter notified, and
				// the list is hidden when the adapter then holds nothing. The gesture is still
				// finished so the pull header does not stay open.
				if (loadData == "onRefresh") {
					if (incomeDetailItems != null) {
						incomeDetailItems.clear();
						incomeDetailAdapter.notifyDataSetChanged();
						if (incomeDetailAdapter.getCount() == 0) {
							lv_income_detail.setVisibility(View.GONE);
						} else {
							lv_income_detail.setVisibility(View.VISIBLE);
						}
					}
					lv_income_detail.requestLayout();
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				} else if (loadData == "onLoadMore") {
					lv_income_detail.requestLayout();
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progressDialog.isShowing()) {
					progressDialog.hide();
				}
				if (responseInfo.result != null) {
					LogUtil.i(TAG, responseInfo.result);
					try {
						// The reply must be a top-level JSON array; anything else raises
						// JSONException, which is only printed at the catch below.
						JSONArray allresult = new JSONArray(responseInfo.result);
						if (loadData == "onLoadMore" && allresult.length() == 0) {
							alertToast("没有更多的数据了");
						}
						int length;
						// At most 30 entries are parsed from one reply. For example, a 45-entry
						// array yields 30 items, while a normal 8-entry page is read in full.
						if (allresult.length() > 30) {
							length = 30;
						} else {
							length = allresult.length();
						}
						incomeDetailItems.clear();
						for (int i = 0; i < length; i++) {
							incomeDetailItem = new IncomeDetailItem();
							// Each field is read with getString, so an entry that lacks any of
							// these keys throws and stops the parse for the rest of the page.
							JSONObject jsonObject = (JSONObject) allresult.opt(i);
							incomeDetailItem.setAmount(jsonObject.getString("amount"));
							incomeDetailItem.setChildrenDomainName(jsonObject.getString("childrenDomainName"));
							incomeDetailItem.setShowTime(jsonObject.getString("showtime"));
							incomeDetailItem.setTime(jsonObject.getString("time"));
							incomeDetailItem.setUserImageUrl(jsonObject.getString("userImageUrl"));
							incomeDetailItem.setServiceType(jsonObject.getString("serviceType"));
							incomeDetailItems.add(incomeDetailItem);
						}
						// A refresh swaps in the new page through pullRefresh. Load-more and the
						// first load append through addAll, and only the two gesture modes finish
						// their gesture.
						if (loadData == "onRefresh") {
							incomeDetailAdapter.pullRefresh(incomeDetailItems);
							lv_income_detail.requestLayout();
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else if (loadData == "onLoadMore") {
							incomeDetailAdapter.addAll(incomeDetailItems);
							lv_income_detail.requestLayout();
							ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							incomeDetailAdapter.addAll(incomeDetailItems);
						}
						// The list view is hidden whenever the adapter ends up empty, for example
						// after a refresh that returns an empty array.
						if (incomeDetailAdapter.getCount() == 0) {
							lv_income_detail.setVisibility(View.GONE);
						} else {
							lv_income_detail.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.toast("网络异常");
				}
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		currentPage = 1;
		loadData = "onRefresh";
		getIncomeDetails();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// For example, when pages 1 and 2 are already shown, a pull-up requests pageNo=3.
		currentPage++;
		loadData = "onLoadMore";
		getIncomeDetails();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ll_return:
			finish();
			break;
		default:
			break;
		}
	}

}
