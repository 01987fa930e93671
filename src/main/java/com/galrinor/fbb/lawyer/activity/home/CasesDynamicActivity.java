/*
 * Lists case orders for the lawyer, one order type at a time, fetched page by page from the
 * FbbLawyerGetOrders.action endpoint. Three checkable tabs choose the order type, and the
 * pull-to-refresh layout either reloads page one or asks for the next page. Every fetch goes
 * through refreshHandler to getCasesDynamic, which reads the shared fields mOrderType, currentPage
 * and loadData. Callers set those fields first. The response callback uses loadData to decide
 * whether to replace or append the adapter's rows and which pull gesture to finish.
 */
package com.galrinor.fbb.lawyer.activity.home;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.CheckedTextView;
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
import com.galrinor.fbb.lawyer.adapter.CaseDynamicAdapter;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.bean.FbbCaseInfo;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CasesDynamicActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
	private CheckedTextView ctv_CaseConsult;
	private CheckedTextView ctv_CaseAppointment;
	private CheckedTextView ctv_CaseService;
	private LinearLayout ll_return;
	private TextView tv_iv_title;

	private CaseDynamicAdapter caseDynamicAdapter;
	private PullableListView lv_case;
	private PullToRefreshLayout ptrl;

	/**
	 * This is the query value sent as orderType; the tabs switch it among LAW_CONSULT,
	 * LAW_APPOINTMENT and LAW_DOCUMENT.
	 */
	private String mOrderType = "LAW_CONSULT";
	private int currentPage = 1;
	/**
	 * Holds the mode of the pending request: "default" for the first load or a tab change,
	 * "onRefresh" or "onLoadMore". Both callbacks branch on it to update the adapter and finish
	 * the matching gesture.
	 */
	private String loadData = "default";
	/**
	 * Scratch list that each successful response clears and refills before handing it to the
	 * adapter.
	 */
	private List<FbbCaseInfo> fbbCaseInfos;

	private static final int LOAD_DATA = 0;
	/**
	 * Fetches are queued as messages rather than called directly, so getCasesDynamic runs on a
	 * later pass of the looper. The message code is ignored, and every message triggers one fetch
	 * with the current mOrderType.
	 */
	private Handler refreshHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			getCasesDynamic(mOrderType);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cases_dynamic);
		ActivityList.activityList.add(this);
		initView();
		setData();
		getCasesDynamic(mOrderType);
	}

	private void getCasesDynamic(String orderType) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("orderType", orderType);
		params.addQueryStringParameter("pageNo", currentPage + "");
		// Each page holds eight orders.
		params.addQueryStringParameter("pageSize", "8");
		LogUtil.i(TAG, params.getQueryStringParams().toString());
		HttpUtils http = new HttpUtils();
		// The loading dialog is created on the first fetch and reused afterwards.
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null,
					R.layout.activity_loading_common);
		}
		progressDialog.show();
		http.send(HttpRequest.HttpMethod.POST,
				ConfigUtils.BASE_URL + "FbbLawyerGetOrders.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String msg) {
						LogUtil.e(TAG, exception.toString());
						alertToast("网络异常");
						if (loadData == "onRefresh") {
							if (fbbCaseInfos != null) {
								// A failed refresh empties the scratch list, notifies the adapter,
								// and then shows or hides the list according to the adapter's row
								// count.
								fbbCaseInfos.clear();
								caseDynamicAdapter.notifyDataSetChanged();
								if (caseDynamicAdapter.getCount() == 0) {
									lv_case.setVisibility(View.GONE);
								} else {
									lv_case.setVisibility(View.VISIBLE);
								}
							}
							lv_case.requestLayout();
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else if (loadData == "onLoadMore") {
							// Rolls back the increment made in onLoadMore, so the next pull asks
							// for the same page again.
							currentPage--;
							lv_case.requestLayout();
							ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
						// The dialog may already be closed when onSuccess routes a parse error
						// here, which is why isShowing is checked.
						if (progressDialog.isShowing())
							progressDialog.cancel();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progressDialog.isShowing())
							progressDialog.cancel();
						LogUtil.i(TAG, String.valueOf(responseInfo.result));
						if (responseInfo.result == null) {
							alertToast("网络异常");
							return;
						}
						try {
							JSONArray allresult = new JSONArray(
									responseInfo.result);
							// An empty page during load-more means the end was reached. For
							// example, onLoadMore moves currentPage from 2 to 3, no rows come
							// back, and it drops back to 2.
							if (loadData == "onLoadMore"
									&& allresult.length() == 0) {
								alertToast("没有更多的数据了");
								currentPage--;
							}
							fbbCaseInfos.clear();
							for (int i = 0; i < allresult.length(); i++) {
								FbbCaseInfo fbbCaseInfo = new FbbCaseInfo();
								JSONObject jsonObject = (JSONObject) allresult
										.opt(i);
								// getString throws when a key is missing, so one incomplete order
								// aborts the whole page and lands in the catch below.
								fbbCaseInfo.setServiceType(jsonObject
										.getString("serviceType"));
								fbbCaseInfo.setLawyerName(jsonObject
										.getString("lawyerName"));
								fbbCaseInfo.setAddress(jsonObject
										.getString("address"));
								fbbCaseInfo.setUserAvatar(jsonObject
										.getString("userAvatar"));
								fbbCaseInfo.setUserPhone(jsonObject
										.getString("userPhone"));
								fbbCaseInfo.setUserId(jsonObject
										.getString("userId"));
								fbbCaseInfo.setUsername(jsonObject
										.getString("username"));
								fbbCaseInfo.setContent(jsonObject
										.getString("content"));
								fbbCaseInfo.setOrderDuration(jsonObject
										.getString("orderDuration"));
								fbbCaseInfo.setOrderTime(jsonObject
										.getString("orderTime"));
								fbbCaseInfo.setPrice(jsonObject
										.getString("price"));
								fbbCaseInfo.setLawyerAvatar(jsonObject
										.getString("lawyerAvatar"));
								fbbCaseInfo.setId(jsonObject.getString("id"));
								fbbCaseInfo.setLawyerId(jsonObject
										.getString("lawyerId"));
								fbbCaseInfo.setChildrenDomainName(jsonObject
										.getString("childrenDomainName"));
								fbbCaseInfo.setOrderDate(jsonObject
										.getString("orderDate"));
								fbbCaseInfo.setStatus(jsonObject
										.getString("status"));
								fbbCaseInfos.add(fbbCaseInfo);
							}
							// A refresh replaces the adapter's rows through pullRefresh, while
							// load-more and the default mode append with addAll. The default case
							// relies on a tab switch having emptied the adapter first.
							if (loadData == "onRefresh") {
								caseDynamicAdapter.pullRefresh(fbbCaseInfos);
								lv_case.requestLayout();
								ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
							} else if (loadData == "onLoadMore") {
								caseDynamicAdapter.addAll(fbbCaseInfos);
								lv_case.requestLayout();
								ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							} else {
								caseDynamicAdapter.addAll(fbbCaseInfos);
							}
							// The list is hidden whenever the adapter ends up with no rows, in
							// every mode.
							if (caseDynamicAdapter.getCount() == 0) {
								lv_case.setVisibility(View.GONE);
							} else {
								lv_case.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any parsing failure is handled like a network failure, so the pull
							// gesture still finishes and a load-more page is rolled back.
							onFailure(new HttpException(e), e.getMessage());
						}
					}
				});

	}

	private void initView() {
		ctv_CaseConsult = (CheckedTextView) findViewById(R.id.ctv_case_consult);
		ctv_CaseAppointment = (CheckedTextView) findViewById(R.id.ctv_case_appointment);
		ctv_CaseService = (CheckedTextView) findViewById(R.id.ctv_case_service);
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		lv_case = (PullableListView) findViewById(R.id.lv_case);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
	}

	private void setData() {

		tv_iv_title.setText("案源动态");
		fbbCaseInfos = new ArrayList<>();
		// The adapter starts with the initial order type; onClick keeps it in step through
		// setType.
		caseDynamicAdapter = new CaseDynamicAdapter(context, paras, mOrderType);
		lv_case.setAdapter(caseDynamicAdapter);
		ptrl.setOnRefreshListener(this);
		ctv_CaseConsult.setOnClickListener(this);
		ctv_CaseAppointment.setOnClickListener(this);
		ctv_CaseService.setOnClickListener(this);
		ll_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab checks itself, unchecks the others and disables itself, so tapping the active
		// tab again sends no duplicate request.
		case R.id.ctv_case_consult:
			ctv_CaseConsult.setChecked(true);
			ctv_CaseAppointment.setChecked(false);
			ctv_CaseService.setChecked(false);

			ctv_CaseConsult.setEnabled(false);
			ctv_CaseAppointment.setEnabled(true);
			ctv_CaseService.setEnabled(true);

			
			// Resets to page one in default mode and empties the adapter before fetching, so rows
			// of the old type never mix with the new ones.
			loadData = "default";
			currentPage = 1;
			mOrderType = "LAW_CONSULT";
			caseDynamicAdapter.setType(mOrderType);

			caseDynamicAdapter.removeAll();
			refreshHandler.sendEmptyMessage(LOAD_DATA);
			break;
		case R.id.ctv_case_appointment:
			ctv_CaseConsult.setChecked(false);
			ctv_CaseAppointment.setChecked(true);
			ctv_CaseService.setChecked(false);

			ctv_CaseConsult.setEnabled(true);
			ctv_CaseAppointment.setEnabled(false);
			ctv_CaseService.setEnabled(true);

			loadData = "default";
			currentPage = 1;
			mOrderType = "LAW_APPOINTMENT";
			caseDynamicAdapter.setType(mOrderType);

			caseDynamicAdapter.removeAll();
			refreshHandler.sendEmptyMessage(LOAD_DATA);
			break;
		case R.id.ctv_case_service:
			ctv_CaseConsult.setChecked(false);
			ctv_CaseAppointment.setChecked(false);
			ctv_CaseService.setChecked(true);
			
			ctv_CaseConsult.setEnabled(true);
			ctv_CaseAppointment.setEnabled(true);
			ctv_CaseService.setEnabled(false);

			loadData = "default";
			currentPage = 1;
			mOrderType = "LAW_DOCUMENT";
			caseDynamicAdapter.setType(mOrderType);

			caseDynamicAdapter.removeAll();
			refreshHandler.sendEmptyMessage(LOAD_DATA);

			break;
		case R.id.ll_return:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// progressDialog is not null here, because onCreate always starts a fetch, and that fetch
		// creates it.
		if (progressDialog.isShowing())
			progressDialog.cancel();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A refresh always restarts from page one.
		currentPage = 1;
		loadData = "onRefresh";
		refreshHandler.sendEmptyMessage(LOAD_DATA);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The page is advanced before the request is sent; the callbacks step it back when the
		// request fails or comes back empty.
		currentPage++;
		loadData = "onLoadMore";
		refreshHandler.sendEmptyMessage(LOAD_DATA);
	}

}
