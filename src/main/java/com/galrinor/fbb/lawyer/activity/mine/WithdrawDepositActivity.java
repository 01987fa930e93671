/*
 * Shows the lawyer's withdrawal history as a paged list that supports pull-down refresh and
 * pull-up loading. onCreate binds the views, creates the adapter and scratch list, then asks for
 * page 1. onRefresh and onLoadMore set currentPage and the loadData mode before calling the same
 * fetch method. The response callback reads loadData to decide whether to replace the adapter's
 * rows, append to them, or (on the first load) simply append. Every request asks for a fixed page
 * size of 8.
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
import com.galrinor.fbb.lawyer.adapter.WithdrawDeopsitAdapter;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.bean.FbbLawWithdrawDeposit;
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
 * 提现记录
 */
public class WithdrawDepositActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener,View.OnClickListener{
	private LinearLayout ll_return;
	private TextView tv_iv_title;//标题
	private PullToRefreshLayout ptrl;//刷新布局
	private PullableListView lv_withdraw_deposit;
	private TextView tv_status;
	private WithdrawDeopsitAdapter withdrawDeopsitAdapter;
	private boolean isFirstIn = true;
	/**
	 * Scratch buffer that holds only the most recently parsed page; it is cleared before each
	 * parse and then handed to the adapter.
	 */
	private List<FbbLawWithdrawDeposit> withdrawDepositActivityLists;
	/**
	 * 1-based page number sent as pageNo: onRefresh resets it to 1, onLoadMore raises it before
	 * the request, and a failed load-more lowers it again.
	 */
	private int currentPage=1;
	/**
	 * Mode of the request in flight: "default" for the first load from onCreate, then "onRefresh"
	 * or "onLoadMore"; nothing sets it back to "default".
	 */
	private String loadData = "default";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or the window feature cannot be
		// applied.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ActivityList.activityList.add(this);
		setContentView(R.layout.activity_withdraw_deposit_listview);
		// Order matters: setView dereferences the views bound in initView, and the fetch callback
		// needs the list and adapter that setView creates.
		initView();
		setView();
		getLawyerDepositRecord();
	}
	/**
	 * 绑定控件
	 */
	private void initView() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		lv_withdraw_deposit = (PullableListView)findViewById(R.id.content_view);
		tv_status = (TextView)findViewById(R.id.tv_status);
	}

	/**
	 * 设置控件
	 */
	private void setView() {
		tv_iv_title.setText("提现记录");
		ptrl.setOnRefreshListener(this);
		// Created before the first request, because onSuccess clears this list and fills it.
		withdrawDepositActivityLists = new ArrayList<FbbLawWithdrawDeposit>();
		withdrawDeopsitAdapter = new WithdrawDeopsitAdapter(context);
		lv_withdraw_deposit.setAdapter(withdrawDeopsitAdapter);
		//监听
		ll_return.setOnClickListener(this);
	}
	
	/**
	 * 获取律师提现记录
	 */
	private void getLawyerDepositRecord() {
		// A missing userId yields an empty string, and the request is still sent with it.
		String lawyerId = SharePreUtil.getStringData(getApplicationContext(), "userId", "");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("lawyerWallet.lawyerId", lawyerId);
		params.addQueryStringParameter("pageNo", currentPage+"");
		params.addQueryStringParameter("pageSize", "8");
		HttpUtils http = new HttpUtils();
		// The dialog is created once and then reused; the callbacks only hide it, so the same
		// instance is shown again on the next fetch.
		if (progressDialog==null) {
			progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
		}
		progressDialog.show();
		LogUtil.i(TAG, params.getQueryStringParams().toString());
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbAppLawyerWalletQuery.action", params, new RequestCallBack<String>() {
			// Reused for each array element during parsing; it holds no state between responses.
			private JSONObject jsonObject;
			
			@Override
			public void onFailure(HttpException error, String msg) {
				alertToast("网络异常");
				if (progressDialog.isShowing()) {
					progressDialog.hide();
				}
				// When a refresh fails, the scratch list is emptied, the adapter is notified, the
				// list view is hidden if the adapter has no rows, and the pull animation is ended.
				if (loadData=="onRefresh") {
					if (withdrawDepositActivityLists != null) {
						withdrawDepositActivityLists.clear();
						withdrawDeopsitAdapter.notifyDataSetChanged();
						if (withdrawDeopsitAdapter.getCount() == 0) {
							lv_withdraw_deposit.setVisibility(View.GONE);
						}else {
							lv_withdraw_deposit.setVisibility(View.VISIBLE);
						}
					}	
					lv_withdraw_deposit.requestLayout();
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				}else if (loadData=="onLoadMore") {
					currentPage--;
					lv_withdraw_deposit.requestLayout();
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}				
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progressDialog.isShowing()) {
					progressDialog.hide();
				}
				
				if (responseInfo.result != null) {
					try {
						LogUtil.i(TAG, responseInfo.result);
						// The body must be a top-level JSON array of records. Each record needs
						// all six string keys read below; a missing key throws a JSONException,
						// which is routed to onFailure and handled like a network error.
						JSONArray allresult = new JSONArray(responseInfo.result);
						
						if (loadData=="onLoadMore" && allresult.length()==0) {
							alertToast("没有更多的数据了");
						}
						// Clearing first keeps the buffer to this page only, so addAll on
						// load-more appends just the new rows.
						withdrawDepositActivityLists.clear();
						for (int i = 0; i < allresult.length(); i++) {
							FbbLawWithdrawDeposit fbbLawWithdrawDeposit = new FbbLawWithdrawDeposit();
							jsonObject = (JSONObject) allresult.opt(i);
							fbbLawWithdrawDeposit.setAmount(jsonObject.getString("amount"));
							// The server's bankCardNo and bankArriveTime fields map onto
							// bankAccount and endTime in the bean.
							fbbLawWithdrawDeposit.setBankAccount(jsonObject.getString("bankCardNo"));
							fbbLawWithdrawDeposit.setBankName(jsonObject.getString("bankName"));
							fbbLawWithdrawDeposit.setStatus(jsonObject.getString("status"));
							fbbLawWithdrawDeposit.setDpstime(jsonObject.getString("dpstime"));
							fbbLawWithdrawDeposit.setEndTime(jsonObject.getString("bankArriveTime"));
							withdrawDepositActivityLists.add(fbbLawWithdrawDeposit);
						}
						// A refresh replaces the adapter's contents through pullRefresh; load-more
						// and the initial load append through addAll.
						if (loadData=="onRefresh") {
							withdrawDeopsitAdapter.pullRefresh(withdrawDepositActivityLists);
							//重新计算listview的高度
							lv_withdraw_deposit.requestLayout();
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						}else if (loadData=="onLoadMore") {
							withdrawDeopsitAdapter.addAll(withdrawDepositActivityLists);
							lv_withdraw_deposit.requestLayout();
							ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}else {
							withdrawDeopsitAdapter.addAll(withdrawDepositActivityLists);
						}		
						// The list view is hidden whenever the adapter reports zero rows; for
						// example, a first load that returns [] leaves it GONE.
						if (withdrawDeopsitAdapter.getCount() == 0) {
							lv_withdraw_deposit.setVisibility(View.GONE);
						}else {
							lv_withdraw_deposit.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Passing nulls reuses the failure path, which ignores both arguments.
						onFailure(null, null);
					}
				}else {
					// A null body only shows a toast here; no list state is changed.
					ToastUtils.toast("网络异常");
				}
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A refresh always restarts from the first page.
		currentPage = 1;
		loadData = "onRefresh";
		getLawyerDepositRecord();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The counter moves forward before the request, so the fetch asks for the next page; for
		// example, after page 1 the request sends pageNo=2.
		currentPage ++;
		loadData = "onLoadMore";
		getLawyerDepositRecord();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){	
		case R.id.ll_return:
			finish();
			break;
		}
	}
}
