/*
 * Shows the signed-in lawyer's withdrawal records as a paged list fetched from the wallet query
 * endpoint, four records per page. onCreate wires the views and loads page 1 behind a progress
 * dialog. Pulling down reloads page 1 and replaces the list, and pulling up increments currentPage
 * and appends that page. All three requests send the same query (the id stored under "userId", the
 * page number and the page size) and turn each JSON array element into a FbbLawWithdrawDeposit in
 * the shared withdrawDepositActivityLists, which WithdrawDeopsitAdapter reads for every row. An
 * empty reply to a page-1 load or refresh swaps the refresh layout for the empty-state image.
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.galrinor.fbb.lawyer.R;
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
 * 提现记录列表，支持下拉刷新和上拉加载
 */
public class WithdrawDepositActivity extends BaseActivity {
	private PullableListView lv_withdraw_deposit;
	private LinearLayout ll_return;
	private TextView tv_iv_title, tv_status;
	/**
	 * Single backing list for the adapter: initial load and refresh clear it before filling,
	 * load-more only appends, so its size is always what getCount reports.
	 */
	private List<FbbLawWithdrawDeposit> withdrawDepositActivityLists;
	private WithdrawDeopsitAdapter withdrawDeopsitAdapter;
	private boolean isFirstIn = true;
	private PullToRefreshLayout ptrl;
	/**
	 * One-based page number sent as "pageNo"; with the fixed page size of 4, page 3 asks for
	 * records 9 to 12. Reset to 1 by a refresh, raised by load-more and lowered again when that
	 * load fails.
	 */
	private int currentPage = 1;
	/**
	 * Empty-state image, shown in place of the pull-to-refresh layout when a page-1 load or
	 * refresh returns no records.
	 */
	private ImageView iv_em;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.withdraw_deposit_listview_activity);
		initView();
		// Start in the "has data" state; the response handler flips to the empty image only if
		// page 1 comes back empty.
		iv_em.setVisibility(View.GONE);
		ptrl.setVisibility(View.VISIBLE);
		getLawyerDepositRecord();
	}

	/**
	 * Initial load of the current page (1 when called from onCreate); the lawyer id falls back to
	 * an empty string when none is stored and is sent as is.
	 */
	private void getLawyerDepositRecord() {
		String lawyerId = SharePreUtil.getStringData(getApplicationContext(),
				"userId", "");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("lawyerWallet.lawyerId", lawyerId);
		params.addQueryStringParameter("pageNo", currentPage + "");
		params.addQueryStringParameter("pageSize", "4");
		HttpUtils http = new HttpUtils();
		// The dialog field is created lazily on first use and reused afterwards, so repeated loads
		// do not build new dialogs.
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null,
					R.layout.activity_loading_common);
		}
		progressDialog.show();
		LogUtil.i(TAG, params.getQueryStringParams().toString());
		http.send(HttpMethod.POST,
				ConfigUtils.BASE_URL + "FbbAppLawyerWalletQuery.action", params,
				new RequestCallBack<String>() {
					private JSONObject jsonObject;

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.toast("网络异常");
						// The dialog is closed on both failure and success so it never stays up
						// after a finished request.
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						if (responseInfo.result != null) {
							try {
								LogUtil.i(TAG, responseInfo.result);
								JSONArray allresult = new JSONArray(
										responseInfo.result);
								// An empty array is still parsed below; the loop simply adds
								// nothing and the list ends up empty.
								if (allresult.length() == 0) {
									iv_em.setVisibility(View.VISIBLE);
									ptrl.setVisibility(View.GONE);
								}
								// Cleared only after the reply arrives, so the old rows stay
								// visible while the request is in flight.
								withdrawDepositActivityLists.clear();
								for (int i = 0; i < allresult.length(); i++) {
									FbbLawWithdrawDeposit withdrawDeposit = new FbbLawWithdrawDeposit();
									jsonObject = (JSONObject) allresult
											.opt(i);
									withdrawDeposit.setAmount(jsonObject
											.getString("amount"));
									withdrawDeposit
											.setBankAccount(jsonObject
													.getString("bankCardNo"));
									withdrawDeposit.setBankName(jsonObject
											.getString("bankName"));
									withdrawDeposit.setStatus(jsonObject
											.getString("status"));
									withdrawDeposit.setDpstime(jsonObject
											.getString("dpstime"));
									withdrawDeposit.setEndTime(jsonObject
											.getString("bankArriveTime"));
									withdrawDepositActivityLists
											.add(withdrawDeposit);
								}
								// The adapter is told only once, after the whole array is copied,
								// so the list redraws a single time per reply.
								withdrawDeopsitAdapter.notifyDataSetChanged();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							ToastUtils.toast("网络异常");
						}
					}
				});
	}

	private void initView() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		// Both gestures rebuild the same request as getLawyerDepositRecord but without the
		// progress dialog, since the pull layout shows its own indicator. Each path must call
		// refreshFinish or loadmoreFinish exactly once, or the header or footer stays stuck in its
		// loading state.
		ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				currentPage = 1;
				// currentPage has just been reset to 1, so a refresh always re-fetches the first
				// page whatever was loaded before.
				String lawyerId = SharePreUtil.getStringData(
						getApplicationContext(), "userId", "");
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("lawyerWallet.lawyerId",
						lawyerId);
				params.addQueryStringParameter("pageNo", currentPage + "");
				params.addQueryStringParameter("pageSize", "4");
				HttpUtils http = new HttpUtils();
				LogUtil.i(TAG, params.getQueryStringParams().toString());
				http.send(
						HttpMethod.POST,
						ConfigUtils.BASE_URL + "FbbAppLawyerWalletQuery.action",
						params, new RequestCallBack<String>() {
							private JSONObject jsonObject;

							@Override
							public void onFailure(HttpException error,
									String msg) {
								LogUtil.e(TAG, error.toString());
								ToastUtils.toast("网络异常");
								// 千万别忘了告诉控件刷新完毕了哦！
								pullToRefreshLayout
										.refreshFinish(PullToRefreshLayout.SUCCEED);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if (responseInfo.result != null) {
									try {
										System.out
												.println("responseInfo.result==="
														+ responseInfo.result);
										JSONArray allresult = new JSONArray(
												responseInfo.result);
										if (allresult.length() == 0) {
											iv_em.setVisibility(View.VISIBLE);
											ptrl.setVisibility(View.GONE);
										}
										withdrawDepositActivityLists.clear();
										for (int i = 0; i < allresult.length(); i++) {
											FbbLawWithdrawDeposit withdrawDeposit = new FbbLawWithdrawDeposit();
											jsonObject = (JSONObject) allresult
													.opt(i);
											withdrawDeposit.setAmount(jsonObject
													.getString("amount"));
											withdrawDeposit
													.setBankAccount(jsonObject
															.getString("bankCardNo"));
											withdrawDeposit.setBankName(jsonObject
													.getString("bankName"));
											withdrawDeposit.setStatus(jsonObject
													.getString("status"));
											withdrawDeposit.setDpstime(jsonObject
													.getString("dpstime"));
											withdrawDeposit
													.setEndTime(jsonObject
															.getString("bankArriveTime"));
											withdrawDepositActivityLists
													.add(withdrawDeposit);
										}
										withdrawDeopsitAdapter
												.notifyDataSetChanged();
										// Asks the list to re-measure after its rows change,
										// before the layout is told the refresh is done.
										lv_withdraw_deposit.requestLayout();
										pullToRefreshLayout
												.refreshFinish(PullToRefreshLayout.SUCCEED);
									} catch (JSONException e) {
										e.printStackTrace();
										ToastUtils.toast("网络异常");
										pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
									}
								} else {
									ToastUtils.toast("网络异常");
									pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
								}
							}
						});

			}

			@Override
			public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
				// 上拉加载下一页
				currentPage++;
				// currentPage was raised before the request, so from page 1 this asks for page 2,
				// which is records 5 to 8.
				String lawyerId = SharePreUtil.getStringData(
						getApplicationContext(), "userId", "");
				RequestParams params = new RequestParams();
				params.addQueryStringParameter("lawyerWallet.lawyerId",
						lawyerId);
				params.addQueryStringParameter("pageNo", currentPage + "");
				params.addQueryStringParameter("pageSize", "4");
				HttpUtils http = new HttpUtils();
				LogUtil.i(TAG, params.getQueryStringParams().toString());
				http.send(
						HttpMethod.POST,
						ConfigUtils.BASE_URL + "FbbAppLawyerWalletQuery.action",
						params, new RequestCallBack<String>() {
							private JSONObject jsonObject;

							@Override
							public void onFailure(HttpException error,
									String msg) {
								LogUtil.e(TAG, error.toString());
								alertToast("网络异常");
								// Roll the page back so the next pull-up asks for the same page
								// again; from 2 back to 1, the next load-more requests 2 once
								// more.
								currentPage--;
								// 千万别忘了告诉控件加载完毕了哦！
								pullToRefreshLayout
										.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if (responseInfo.result != null) {
									try {
										LogUtil.i(TAG, responseInfo.result);
										JSONArray allresult = new JSONArray(
												responseInfo.result);
										// An empty page only shows a toast; the list keeps its
										// rows and currentPage stays raised.
										if (allresult.length() == 0) {
											ToastUtils.toast("没有更多数据了");
										}
										// Rows are appended, not cleared, so earlier pages stay in
										// place below the refresh header.
										for (int i = 0; i < allresult.length(); i++) {
											FbbLawWithdrawDeposit withdrawDeposit = new FbbLawWithdrawDeposit();
											jsonObject = (JSONObject) allresult
													.opt(i);
											withdrawDeposit.setAmount(jsonObject
													.getString("amount"));
											withdrawDeposit
													.setBankAccount(jsonObject
															.getString("bankCardNo"));
											withdrawDeposit.setBankName(jsonObject
													.getString("bankName"));
											withdrawDeposit.setStatus(jsonObject
													.getString("status"));
											withdrawDeposit.setDpstime(jsonObject
													.getString("dpstime"));
											withdrawDeposit
													.setEndTime(jsonObject
															.getString("bankArriveTime"));
											withdrawDepositActivityLists
													.add(withdrawDeposit);
										}
										withdrawDeopsitAdapter
												.notifyDataSetChanged();
										lv_withdraw_deposit.requestLayout();
										pullToRefreshLayout
												.loadmoreFinish(PullToRefreshLayout.SUCCEED);
									} catch (JSONException e) {
										e.printStackTrace();
										alertToast("网络异常");
										pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
									}
								} else {
									ToastUtils.toast("网络异常");
									// A null body is handled like a network failure, so the page
									// number is rolled back here as well.
									currentPage--;
									pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
								}
							}
						});
			}
		});
		lv_withdraw_deposit = (PullableListView) findViewById(R.id.content_view);

		// The list and adapter are created after the refresh listener is set but before any
		// request is sent, so no callback can see them as null.
		withdrawDepositActivityLists = new ArrayList<FbbLawWithdrawDeposit>();
		withdrawDeopsitAdapter = new WithdrawDeopsitAdapter();
		lv_withdraw_deposit.setAdapter(withdrawDeopsitAdapter);
		tv_status = (TextView) findViewById(R.id.tv_status);

		tv_iv_title.setText("提现记录");
		iv_em = (ImageView) findViewById(R.id.iv_em);
		ll_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Adds this activity to the shared ActivityList just before finishing it.
				ActivityList.activityList.add(WithdrawDepositActivity.this);
				finish();
			}
		});
	}

	/**
	 * Every row reads its record by position from withdrawDepositActivityLists, so that list has
	 * to be filled before notifyDataSetChanged is called.
	 */
	class WithdrawDeopsitAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return withdrawDepositActivityLists.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new row is inflated and its views are looked up once, then
			// cached in a ViewHolder tag and reused for later positions.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(WithdrawDepositActivity.this,
						R.layout.withdraw_deposit_activity, null);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				holder.tv_money = (TextView) convertView
						.findViewById(R.id.tv_money);
				holder.iv_bank = (ImageView) convertView
						.findViewById(R.id.iv_bank);
				holder.tv_which_bank = (TextView) convertView
						.findViewById(R.id.tv_which_bank);
				holder.tv_card = (TextView) convertView
						.findViewById(R.id.tv_bankcard);
				holder.tv_date_ask = (TextView) convertView
						.findViewById(R.id.tv_date_ask);
				holder.tv_date_get = (TextView) convertView
						.findViewById(R.id.tv_date_get);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_money.setText(withdrawDepositActivityLists.get(position)
					.getAmount());

			holder.tv_status.setText(withdrawDepositActivityLists.get(position)
					.getStatus());
			// The raw status set above is always replaced. "ONGOING" and "SUCCESS" get their own
			// labels, and any other value, null included, is shown as a failed withdrawal.
			if ("ONGOING".equals(withdrawDepositActivityLists.get(position)
					.getStatus())) {
				holder.tv_status.setText("提现中");
			} else if ("SUCCESS".equals(withdrawDepositActivityLists.get(
					position).getStatus())) {
				holder.tv_status.setText("提现成功");
			} else {
				holder.tv_status.setText("提现失败");
			}
			holder.tv_which_bank.setText(withdrawDepositActivityLists.get(
					position).getBankName());
			holder.tv_card.setText(withdrawDepositActivityLists.get(position)
					.getBankAccount());
			// Clear the icon first because the row may be recycled; a bank name that matches none
			// of the four checks below then shows no icon instead of the previous row's.
			holder.iv_bank.setBackgroundResource(0);
			if ("中国农业银行".equals(withdrawDepositActivityLists.get(position)
					.getBankName())) {
				holder.iv_bank.setBackgroundResource(R.drawable.nongye_bank);

			}
			if ("中国招商银行".equals(withdrawDepositActivityLists.get(position)
					.getBankName())) {
				holder.iv_bank.setBackgroundResource(R.drawable.zhaoshang_bank);

			}
			if ("中国建设银行".equals(withdrawDepositActivityLists.get(position)
					.getBankName())) {
				holder.iv_bank.setBackgroundResource(R.drawable.jianshe_bank);

			}
			if ("中国工商银行".equals(withdrawDepositActivityLists.get(position)
					.getBankName())) {
				holder.iv_bank.setBackgroundResource(R.drawable.gongshang_bank);

			}
			holder.tv_date_get.setText(withdrawDepositActivityLists.get(
					position).getEndTime());
			holder.tv_date_ask.setText(withdrawDepositActivityLists.get(
					position).getDpstime());
			return convertView;
		}
	}

	/**
	 * Caches one row's child views so getView need not look them up again when the row is
	 * recycled.
	 */
	class ViewHolder {
		private TextView tv_status;
		private TextView tv_money;
		private ImageView iv_bank;
		private TextView tv_which_bank;
		private TextView tv_card;
		private TextView tv_date_ask;
		private TextView tv_date_get;
	}
}
