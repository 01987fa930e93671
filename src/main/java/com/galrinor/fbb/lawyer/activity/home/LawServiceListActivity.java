/*
 * Lists the signed-in lawyer's past orders of one type in a pull-to-refresh list, eight per page.
 * The type arrives as the intent extra "paras" and drives both the title and the orderType query,
 * while the lawyer id comes from shared preferences. Every fetch goes through getLawyerOrder.
 * Before each call, onRefresh or onLoadMore sets the mode flag loadData and currentPage. These two
 * values decide whether the fetched page replaces the adapter's rows or is appended, and which
 * pull gesture gets finished.
 */
package com.galrinor.fbb.lawyer.activity.home;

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
import com.galrinor.fbb.lawyer.adapter.HistoryOrderAdapter;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.bean.FbbLawNewOrderForm;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawServiceListActivity extends BaseActivity implements View.OnClickListener,PullToRefreshLayout.OnRefreshListener {

	private LinearLayout ll_return;
	private TextView tv_iv_title;

	/**
	 * Order type from the caller: LAW_CONSULT, LAW_DOCUMENT, LAW_APPOINTMENT, or anything else for
	 * the mall title. It must be non-null whenever a response has rows, since the parser calls
	 * type.equals.
	 */
	private String type;
	private HistoryOrderAdapter historyDingDanAdapter;
	private FbbLawNewOrderForm fbbLawNewOrderForm;
	/**
	 * Scratch list for the page just parsed; it is cleared at the start of every successful parse
	 * and then handed to the adapter.
	 */
	private List<FbbLawNewOrderForm> historyOrderFormList;
	private PullToRefreshLayout ptrl;
	private PullableListView lv_history;
	// 刷新和分页的标识
	private String loadData = "default";
	/**
	 * Page number sent as pageNo, starting at 1. It is incremented before a load-more request and
	 * rolled back when that request fails, hits a parse error or returns an empty page, so the
	 * next pull asks for the same page again.
	 */
	private int currentPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.activity_history);
		ActivityList.activityList.add(this);
		// initView reads type to pick the title, so type must be set first.
		type = getIntent().getStringExtra("paras");
		initView();
		// The first load runs with loadData still "default", so the result is appended without
		// finishing any pull gesture.
		getLawyerOrder();
	}

	private void getLawyerOrder() {
		
		RequestParams params = new RequestParams();// 创建一个request对象
		String userId = SharePreUtil.getStringData(getApplicationContext(), "userId", "");
		params.addQueryStringParameter("bean.lawyerId", userId);
		params.addQueryStringParameter("pageNo", "" + currentPage);
		params.addQueryStringParameter("pageSize", "8");
		params.addQueryStringParameter("orderType", type);// 订单类型
		HttpUtils http = new HttpUtils();
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
		}
		progressDialog.show();
		System.out.println("" + params.getQueryStringParams());
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbLawyerGetHisOrders.action", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("error.toString()===" + error.toString());
				alertToast("网络异常");
				if (progressDialog.isShowing()) {
					progressDialog.hide();
				}
				// == compares references here. This works only because loadData is only ever
				// assigned these string literals, which Java interns.
				if (loadData == "onRefresh") {
					// A failed refresh empties the scratch list, notifies the adapter, and hides
					// the list if the adapter then reports no rows.
					if (historyOrderFormList!=null) {
						historyOrderFormList.clear();
						historyDingDanAdapter.notifyDataSetChanged();
						if (historyDingDanAdapter.getCount() == 0) {
							lv_history.setVisibility(View.GONE);
						}else {
							lv_history.setVisibility(View.VISIBLE);
						}
					}
					lv_history.requestLayout();
					ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
				}else if (loadData == "onLoadMore") {
					// Undoes the increment from onLoadMore so the failed page is requested again
					// next time.
					currentPage--;
					lv_history.requestLayout();
					ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("responseInfo.result==" + responseInfo.result);
				if (progressDialog.isShowing()) {
        			progressDialog.cancel();
        		}
				if (responseInfo.result != null) {
					try {
						// The body must be a JSON array of order objects. If any element lacks one
						// of the keys read below, the whole page drops into the catch.
						JSONArray allresult = new JSONArray(responseInfo.result);
						// An empty load-more page rolls back currentPage and tells the user there
						// is no more data. Execution still continues, so addAll receives an empty
						// list and the gesture is finished.
						if (loadData == "onLoadMore" && allresult.length()==0) {
							currentPage--;
							alertToast("没有更多的数据了");
						}
						int length = allresult.length();
						historyOrderFormList.clear();
						for (int i = 0; i < length; i++) {
							fbbLawNewOrderForm = new FbbLawNewOrderForm();
							JSONObject jsonObject = (JSONObject) allresult.opt(i);//取出每次循环的历史订单
							fbbLawNewOrderForm.setId(jsonObject.getString("id"));
							fbbLawNewOrderForm.setServiceType(type);
							fbbLawNewOrderForm.setOrderDuration(jsonObject.getString("orderDuration"));
							fbbLawNewOrderForm.setAmount(jsonObject.getString("price"));
							fbbLawNewOrderForm.setUserImageUrl(jsonObject.getString("userAvatar"));
							fbbLawNewOrderForm.setShowtime(jsonObject.getString("orderDate"));
							fbbLawNewOrderForm.setTime(jsonObject.getString("orderTime"));
							fbbLawNewOrderForm.setChildrenDomainName(jsonObject.getString("childrenDomainName"));
							fbbLawNewOrderForm.setUsername(jsonObject.getString("userName"));
							fbbLawNewOrderForm.setStatus(jsonObject.getString("status"));
							fbbLawNewOrderForm.setContent(jsonObject.getString("content"));
							fbbLawNewOrderForm.setAddress(jsonObject.getString("address"));
							fbbLawNewOrderForm.setPhone(jsonObject.getString("userPhone"));
							//文书订单多一个statusText字段
							if (type.equals("LAW_DOCUMENT")) {
								fbbLawNewOrderForm.setText(jsonObject.getString("statusText"));
							}
							historyOrderFormList.add(fbbLawNewOrderForm);
						}
						
						// Refresh hands the page to pullRefresh; load-more and the first load hand
						// it to addAll. Only the two gesture modes call refreshFinish or
						// loadmoreFinish to end the pull.
						if (loadData == "onRefresh") {
							historyDingDanAdapter.pullRefresh(historyOrderFormList);
							lv_history.requestLayout();
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else if (loadData == "onLoadMore") {
							historyDingDanAdapter.addAll(historyOrderFormList);
							lv_history.requestLayout();
							ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						} else {
							historyDingDanAdapter.addAll(historyOrderFormList);
						}
						// The list view is hidden whenever the adapter holds no rows; for example,
						// a first load returning [] leaves it gone.
						if (historyDingDanAdapter.getCount() == 0) {
							lv_history.setVisibility(View.GONE);
						}else {
							lv_history.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						alertToast("网络异常");
						// A parse error still ends the pending gesture, and load-more rolls back
						// its page, just as onFailure does.
						if (loadData == "onRefresh") {
							ptrl.refreshFinish(PullToRefreshLayout.SUCCEED);
						} else if (loadData == "onLoadMore") {
							currentPage--;
							ptrl.loadmoreFinish(PullToRefreshLayout.SUCCEED);
						}
					}
				}else {
					// A null body only shows a toast: currentPage is not rolled back and no
					// pending pull gesture is finished.
					ToastUtils.toast("网络异常");
				}
			}
		});
	}

	private void initView() {
		historyOrderFormList = new ArrayList<FbbLawNewOrderForm>();
		historyDingDanAdapter = new HistoryOrderAdapter(context);
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);
		lv_history = ((PullableListView) findViewById(R.id.content_view));
		lv_history.setAdapter(historyDingDanAdapter);
		ll_return.setOnClickListener(this);
		// The literal is compared first, so a null type falls through to the mall title.
		if ("LAW_CONSULT".equals(type)) {
			tv_iv_title.setText("咨询订单");
		} else if ("LAW_DOCUMENT".equals(type)) {
			tv_iv_title.setText("文书订单");
		} else if ("LAW_APPOINTMENT".equals(type)) {
			tv_iv_title.setText("约见订单");
		} else {
			tv_iv_title.setText("商城订单");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		default:

		}
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		currentPage = 1;
		// Refresh restarts at page 1. The mode flag must be set before the request because the
		// callback reads it.
		loadData = "onRefresh";
		getLawyerOrder();
	}
	
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		currentPage++;
		// currentPage is already advanced here; the callback rolls it back on failure, a parse
		// error or an empty page.
		loadData = "onLoadMore";
		getLawyerOrder();
	}
}
