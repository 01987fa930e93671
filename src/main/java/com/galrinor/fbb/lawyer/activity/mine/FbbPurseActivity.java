/*
 * Shows the lawyer's wallet screen and routes its taps to other screens. On creation, and again on
 * every restart, it posts the stored userId to the account-query action and writes the returned
 * available and remaining amounts into two text views. It also saves the available amount to
 * shared preferences. Every clickable row goes through the one onClick switch, which opens another
 * activity, builds the six-bank choice dialog, or starts the withdraw flow. The withdraw flow
 * fetches the lawyer's bank cards and picks the next screen by how many come back. Both network
 * calls share the inherited progressDialog: it is created lazily, shown before sending and
 * cancelled in each callback.
 */
package com.galrinor.fbb.lawyer.activity.mine;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.bean.FbbLawyer;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialogs below inflate their layouts with a null parent, which is the case this lint
 * suppression covers.
 */
@SuppressLint("InflateParams")
public class FbbPurseActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Displays remainingAmount from the account query, while ok_money displays availableAmount.
	 */
	private TextView balance_money;
	private TextView ok_money;
	private LinearLayout ll_share;
	private LinearLayout ll_return;// 返回
	/**
	 * 返回界面标题控件
	 */
	private TextView tv_iv_title;
	private Button bt_ti_xian;// 提现
	private LinearLayout ll_withdraw_deposit;
	private LinearLayout ll_income_pay;
	private LinearLayout ll_add;
	/**
	 * Filled only by the success callback in Balance(), so they stay null until the first response
	 * parses.
	 */
	private String availableAmount, remainingAmount, isBank;

	private LinearLayout lLy_WithdrawRule;

	/**
	 * The most recently inflated bank-choice layout; each opening of the dialog overwrites it.
	 */
	private View view;

	/**
	 * The current bank-choice dialog. Both confirm handlers dismiss whatever dialog this field
	 * holds when they run.
	 */
	private Dialog dialo;
	private FbbLawyer fbbLawyer = new FbbLawyer();

	/**
	 * onRestart runs when the user comes back to this stopped screen, for example from the
	 * withdraw or add-card screens, so the amounts are re-queried rather than left stale.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Balance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, otherwise Android throws when the
		// content is already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Adds this instance to the static ActivityList.activityList; nothing in this class
		// removes it again.
		ActivityList.activityList.add(this);
		setContentView(R.layout.activity_fbb_purse);
		// initView must run before setView, because setView calls methods on the fields that
		// initView assigns.
		initView();
		setView();

		// 获取用户余额等信息
		Balance();
	}

	/**
	 * 获取xml控件
	 */
	private void initView() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		bt_ti_xian = (Button) findViewById(R.id.bt_ti_xian);
		ll_withdraw_deposit = (LinearLayout) findViewById(R.id.ll_withdraw_deposit);
		ll_income_pay = (LinearLayout) findViewById(R.id.ll_income_pay);
		ll_add = (LinearLayout) findViewById(R.id.ll_add);
		ok_money = (TextView) findViewById(R.id.ok_money);
		balance_money = (TextView) findViewById(R.id.balance_money);
		lLy_WithdrawRule = (LinearLayout) findViewById(R.id.lly_withdraw_rule);// 提现规则
	}

	/**
	 * 设置监听事件
	 */
	private void setView() {
		tv_iv_title.setText(getResources().getString(R.string.mine_purse));
		ll_return.setOnClickListener(this);
		bt_ti_xian.setOnClickListener(this);
		ll_withdraw_deposit.setOnClickListener(this);
		ll_income_pay.setOnClickListener(this);
		ll_add.setOnClickListener(this);
		lLy_WithdrawRule.setOnClickListener(this);
	}

	/**
	 * Queries the account balances for the stored user. Results arrive asynchronously, so the
	 * fields and text views change only after the response is parsed.
	 */
	private void Balance() {
		// If no userId was ever saved, this falls back to an empty id and the request is still
		// sent with it.
		String lawyerId = SharePreUtil.getStringData(getApplicationContext(),
				"userId", "");
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("bean.id", lawyerId);
		LogUtil.i(TAG, params.getQueryStringParams().toString());
		HttpUtils http = new HttpUtils();
		// The dialog is created once and then reused by this method and getBankCardList.
		if (progressDialog == null) {

			progressDialog = this.alertProgressDialog(null,
					R.layout.activity_loading_common);
		}
		progressDialog.show();
		http.send(HttpRequest.HttpMethod.POST,
				ConfigUtils.BASE_URL + "FbbAppLawyerAccountQuery.action", params,
				new RequestCallBack<String>() {
					private JSONObject jsonObject;
					private List<FbbLawyer> lawBangBangMoneyActivityList;

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.e(TAG, error.toString());
						if (progressDialog.isShowing())
							progressDialog.cancel();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						// The spinner is closed before parsing, so it also goes away when the body
						// is malformed.
						if (progressDialog.isShowing())
							progressDialog.cancel();
						if (responseInfo.result != null) {
							LogUtil.i(TAG, responseInfo.result.toString());
							try {
								JSONObject allresult = new JSONObject(
										responseInfo.result);
								// getString throws JSONException when a key is missing. If only
								// isBank is absent, availableAmount and remainingAmount are
								// already assigned and availableAmount is already saved, but both
								// setText calls are skipped and only the toast shows.
								availableAmount = allresult
										.getString("availableAmount");
								// Stored under the key "availableAmount" so the value outlives
								// this activity.
								SharePreUtil.saveStringData(
										getApplicationContext(),
										"availableAmount", availableAmount);
								remainingAmount = allresult
										.getString("remainingAmount");
								isBank = allresult.getString("isBank");
								ok_money.setText(availableAmount);
								balance_money.setText(remainingAmount);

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

	/**
	 * Shows a small notice dialog. Its confirm button replaces it with the same six-bank choice
	 * dialog that the ll_add row builds.
	 */
	private void ShowAddCardNotify() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getApplication()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dialog_add_card_notify, null);
		Button butSure = (Button) layout.findViewById(R.id.but_sure);
		Button butCancle = (Button) layout.findViewById(R.id.but_cancel);
		final AlertDialog dialog = builder.create();
		// The zero spacing arguments remove the padding AlertDialog would otherwise put around the
		// custom layout.
		dialog.setView(layout, 0, 0, 0, 0);
		butSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new Dialog and layout are built on every confirm, so no checkbox state
				// survives between openings.
				dialo = new Dialog(FbbPurseActivity.this, R.style.MyDialog);
				view = getLayoutInflater().inflate(R.layout.dialog_add_card,
						null);
				TextView tv_Addtextview1, tv_Addtextview2, tv_Addtextview3, tv_Addtextview4, tv_Addtextview5, tv_Addtextview6;
				CheckBox cb_Addradiobutton1, cb_Addradiobutton2, cb_Addradiobutton3, cb_Addradiobutton4, cb_Addradiobutton5, cb_Addradiobutton6;
				tv_Addtextview1 = (TextView) view
						.findViewById(R.id.tv_Addtextview1);
				tv_Addtextview2 = (TextView) view
						.findViewById(R.id.tv_Addtextview2);
				tv_Addtextview3 = (TextView) view
						.findViewById(R.id.tv_Addtextview3);
				tv_Addtextview4 = (TextView) view
						.findViewById(R.id.tv_Addtextview4);
				tv_Addtextview5 = (TextView) view
						.findViewById(R.id.tv_Addtextview5);
				tv_Addtextview6 = (TextView) view
						.findViewById(R.id.tv_Addtextview6);
				cb_Addradiobutton1 = (CheckBox) view
						.findViewById(R.id.cb_Addradiobutton1);
				cb_Addradiobutton2 = (CheckBox) view
						.findViewById(R.id.cb_Addradiobutton2);
				cb_Addradiobutton3 = (CheckBox) view
						.findViewById(R.id.cb_Addradiobutton3);
				cb_Addradiobutton4 = (CheckBox) view
						.findViewById(R.id.cb_Addradiobutton4);
				cb_Addradiobutton5 = (CheckBox) view
						.findViewById(R.id.cb_Addradiobutton5);
				cb_Addradiobutton6 = (CheckBox) view
						.findViewById(R.id.cb_Addradiobutton6);
				Button bt_addok = (Button) view.findViewById(R.id.bt_addok);

				// The six listeners make the checkboxes act like radio buttons: checking one
				// unchecks the other five. Those unchecks fire their listeners with arg1 false,
				// which do nothing, so the calls do not recurse. Tapping a checked box clears it,
				// which leaves nothing selected.
				cb_Addradiobutton1
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton arg0,
									boolean arg1) {
								if (arg1) {
									cb_Addradiobutton2.setChecked(false);
									cb_Addradiobutton3.setChecked(false);
									cb_Addradiobutton4.setChecked(false);
									cb_Addradiobutton5.setChecked(false);
									cb_Addradiobutton6.setChecked(false);
								}
							}
						});
				cb_Addradiobutton2
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton arg0,
									boolean arg1) {
								if (arg1) {
									cb_Addradiobutton1.setChecked(false);
									cb_Addradiobutton3.setChecked(false);
									cb_Addradiobutton4.setChecked(false);
									cb_Addradiobutton5.setChecked(false);
									cb_Addradiobutton6.setChecked(false);
								}
							}
						});

				cb_Addradiobutton3
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton arg0,
									boolean arg1) {
								if (arg1) {
									cb_Addradiobutton1.setChecked(false);
									cb_Addradiobutton2.setChecked(false);
									cb_Addradiobutton4.setChecked(false);
									cb_Addradiobutton5.setChecked(false);
									cb_Addradiobutton6.setChecked(false);
								}
							}
						});
				cb_Addradiobutton4
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton arg0,
									boolean arg1) {
								if (arg1) {
									cb_Addradiobutton1.setChecked(false);
									cb_Addradiobutton2.setChecked(false);
									cb_Addradiobutton3.setChecked(false);
									cb_Addradiobutton5.setChecked(false);
									cb_Addradiobutton6.setChecked(false);
								}
							}
						});
				cb_Addradiobutton5
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton arg0,
									boolean arg1) {
								if (arg1) {
									cb_Addradiobutton1.setChecked(false);
									cb_Addradiobutton2.setChecked(false);
									cb_Addradiobutton3.setChecked(false);
									cb_Addradiobutton4.setChecked(false);
									cb_Addradiobutton6.setChecked(false);
								}
							}
						});
				cb_Addradiobutton6
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton arg0,
									boolean arg1) {
								if (arg1) {
									cb_Addradiobutton1.setChecked(false);
									cb_Addradiobutton2.setChecked(false);
									cb_Addradiobutton3.setChecked(false);
									cb_Addradiobutton4.setChecked(false);
									cb_Addradiobutton5.setChecked(false);
								}
							}
						});
				// bank is a field of the listener, so it keeps the last chosen label between
				// clicks on the same dialog.
				bt_addok.setOnClickListener(new View.OnClickListener() {
					String bank;

					@Override
					public void onClick(View arg0) {
						// With nothing checked, only a toast is shown and the dialog stays open.
						if (cb_Addradiobutton1.isChecked()
								|| cb_Addradiobutton2.isChecked()
								|| cb_Addradiobutton3.isChecked()
								|| cb_Addradiobutton4.isChecked()
								|| cb_Addradiobutton5.isChecked()
								|| cb_Addradiobutton6.isChecked()) {
							Intent intent = new Intent(FbbPurseActivity.this,
									AddCardActivity.class);
							// The exclusion listeners allow at most one checked box, so this chain
							// selects the label next to that box. For example, if box 3 is
							// checked, bank becomes the trimmed text of tv_Addtextview3.
							if (cb_Addradiobutton1.isChecked()) {
								bank = tv_Addtextview1.getText().toString()
										.trim();
								Log.e("+++++++++", bank);
							} else if (cb_Addradiobutton2.isChecked()) {
								bank = tv_Addtextview2.getText().toString()
										.trim();
								Log.e("+++++++++", bank);
							} else if (cb_Addradiobutton3.isChecked()) {
								bank = tv_Addtextview3.getText().toString()
										.trim();
								Log.e("+++++++++", bank);
							} else if (cb_Addradiobutton4.isChecked()) {
								bank = tv_Addtextview4.getText().toString()
										.trim();
								Log.e("+++++++++", bank);
							} else if (cb_Addradiobutton5.isChecked()) {
								bank = tv_Addtextview5.getText().toString()
										.trim();
								Log.e("+++++++++", bank);
							} else if (cb_Addradiobutton6.isChecked()) {
								bank = tv_Addtextview6.getText().toString()
										.trim();
								Log.e("+++++++++", bank);
							}
							Bundle bundle = new Bundle();
							// AddCardActivity receives a nested Bundle under the extra "bundle",
							// with the bank label under "bank"; the reading side must unwrap it
							// the same way.
							bundle.putString("bank", bank);
							intent.putExtra("bundle", bundle);
							startActivity(intent);
							// The choice dialog is dismissed only after the activity has been
							// started, and only on a successful pick.
							dialo.dismiss();
						} else
							ToastUtils.toast("请选择银行卡");
					}
				});
				dialo.setContentView(view);
				dialo.show();
				// The notice dialog closes after the choice dialog is shown, so something stays on
				// screen during the switch.
				dialog.dismiss();
			}

		});
		butCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Single click handler for every view registered in setView, dispatched on the view id.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bt_ti_xian:// 提现
			// The withdraw target screen is not known here; it depends on the card count returned
			// by getBankCardList.
			getBankCardList();
			break;

		case R.id.ll_return:
			finish();
			break;

		// Builds the bank-choice dialog directly, without the notice step that ShowAddCardNotify
		// adds.
		case R.id.ll_add:
			dialo = new Dialog(this, R.style.MyDialog);
			view = getLayoutInflater().inflate(R.layout.dialog_add_card, null);
			TextView tv_Addtextview1, tv_Addtextview2, tv_Addtextview3, tv_Addtextview4, tv_Addtextview5, tv_Addtextview6;
			CheckBox cb_Addradiobutton1, cb_Addradiobutton2, cb_Addradiobutton3, cb_Addradiobutton4, cb_Addradiobutton5, cb_Addradiobutton6;
			tv_Addtextview1 = (TextView) view.findViewById(R.id.tv_Addtextview1);
			tv_Addtextview2 = (TextView) view.findViewById(R.id.tv_Addtextview2);
			tv_Addtextview3 = (TextView) view.findViewById(R.id.tv_Addtextview3);
			tv_Addtextview4 = (TextView) view.findViewById(R.id.tv_Addtextview4);
			tv_Addtextview5 = (TextView) view.findViewById(R.id.tv_Addtextview5);
			tv_Addtextview6 = (TextView) view.findViewById(R.id.tv_Addtextview6);
			cb_Addradiobutton1 = (CheckBox) view.findViewById(R.id.cb_Addradiobutton1);
			cb_Addradiobutton2 = (CheckBox) view.findViewById(R.id.cb_Addradiobutton2);
			cb_Addradiobutton3 = (CheckBox) view.findViewById(R.id.cb_Addradiobutton3);
			cb_Addradiobutton4 = (CheckBox) view.findViewById(R.id.cb_Addradiobutton4);
			cb_Addradiobutton5 = (CheckBox) view.findViewById(R.id.cb_Addradiobutton5);
			cb_Addradiobutton6 = (CheckBox) view.findViewById(R.id.cb_Addradiobutton6);
			Button bt_addok = (Button) view.findViewById(R.id.bt_addok);
			// Same mutual-exclusion rule as in ShowAddCardNotify: checking one box clears the
			// other five.
			cb_Addradiobutton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if (arg1) {
						cb_Addradiobutton2.setChecked(false);
						cb_Addradiobutton3.setChecked(false);
						cb_Addradiobutton4.setChecked(false);
						cb_Addradiobutton5.setChecked(false);
						cb_Addradiobutton6.setChecked(false);
					}
				}
			});
			cb_Addradiobutton2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if (arg1) {
						cb_Addradiobutton1.setChecked(false);
						cb_Addradiobutton3.setChecked(false);
						cb_Addradiobutton4.setChecked(false);
						cb_Addradiobutton5.setChecked(false);
						cb_Addradiobutton6.setChecked(false);
					}
				}
			});

			cb_Addradiobutton3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if (arg1) {
						cb_Addradiobutton1.setChecked(false);
						cb_Addradiobutton2.setChecked(false);
						cb_Addradiobutton4.setChecked(false);
						cb_Addradiobutton5.setChecked(false);
						cb_Addradiobutton6.setChecked(false);
					}
				}
			});
			cb_Addradiobutton4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if (arg1) {
						cb_Addradiobutton1.setChecked(false);
						cb_Addradiobutton2.setChecked(false);
						cb_Addradiobutton3.setChecked(false);
						cb_Addradiobutton5.setChecked(false);
						cb_Addradiobutton6.setChecked(false);
					}
				}
			});
			cb_Addradiobutton5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if (arg1) {
						cb_Addradiobutton1.setChecked(false);
						cb_Addradiobutton2.setChecked(false);
						cb_Addradiobutton3.setChecked(false);
						cb_Addradiobutton4.setChecked(false);
						cb_Addradiobutton6.setChecked(false);
					}
				}
			});
			cb_Addradiobutton6.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if (arg1) {
						cb_Addradiobutton1.setChecked(false);
						cb_Addradiobutton2.setChecked(false);
						cb_Addradiobutton3.setChecked(false);
						cb_Addradiobutton4.setChecked(false);
						cb_Addradiobutton5.setChecked(false);
					}
				}
			});
			bt_addok.setOnClickListener(new View.OnClickListener() {
				String bank;

				@Override
				public void onClick(View arg0) {
					// At least one box must be checked before AddCardActivity is opened; otherwise
					// a toast asks the user to choose a bank card.
					if (cb_Addradiobutton1.isChecked() || cb_Addradiobutton2.isChecked() || cb_Addradiobutton3.isChecked() || cb_Addradiobutton4.isChecked()
							|| cb_Addradiobutton5.isChecked() || cb_Addradiobutton6.isChecked()) {
						Intent intent = new Intent(FbbPurseActivity.this, AddCardActivity.class);
						if (cb_Addradiobutton1.isChecked()) {
							bank = tv_Addtextview1.getText().toString().trim();
							Log.e("+++++++++", bank);
						} else if (cb_Addradiobutton2.isChecked()) {
							bank = tv_Addtextview2.getText().toString().trim();
							Log.e("+++++++++", bank);
						} else if (cb_Addradiobutton3.isChecked()) {
							bank = tv_Addtextview3.getText().toString().trim();
							Log.e("+++++++++", bank);
						} else if (cb_Addradiobutton4.isChecked()) {
							bank = tv_Addtextview4.getText().toString().trim();
							Log.e("+++++++++", bank);
						} else if (cb_Addradiobutton5.isChecked()) {
							bank = tv_Addtextview5.getText().toString().trim();
							Log.e("+++++++++", bank);
						} else if (cb_Addradiobutton6.isChecked()) {
							bank = tv_Addtextview6.getText().toString().trim();
							Log.e("+++++++++", bank);
						}
						Bundle bundle = new Bundle();
						bundle.putString("bank", bank);
						// Uses the same nested "bundle" / "bank" layout as the notice-dialog path,
						// so AddCardActivity sees identical extras from both entry points.
						intent.putExtra("bundle", bundle);
						startActivity(intent);
						dialo.dismiss();
					} else
						ToastUtils.toast("请选择银行卡");
				}
			});
			dialo.setContentView(view);
			dialo.show();
			break;
		case R.id.ll_withdraw_deposit:
			// These three rows open their screens with no extras.
			startActivity(new Intent(this, WithdrawDepositActivity.class));
			break;
		case R.id.ll_income_pay:
			startActivity(new Intent(this, IncomeDetailActivity.class));
			break;
		case R.id.lly_withdraw_rule:
			startActivity(new Intent(this, WithdrawRuleActivity.class));
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the lawyer's bank cards and branches on how many there are. The response body must
	 * be a JSON array; a JSON object fails to parse here.
	 */
	private void getBankCardList() {
		// 获取所有的银行卡信息
		RequestParams params = new RequestParams();
		// This endpoint takes the user id as "lawyerId", while the balance query sends it as
		// "bean.id".
		params.addQueryStringParameter("lawyerId",
				SharePreUtil.getStringData(getApplicationContext(),
						"userId", ""));
		HttpUtils http = new HttpUtils();
		if (progressDialog == null) {
			progressDialog = this.alertProgressDialog(null,
					R.layout.activity_loading_common);
		}
		progressDialog.show();
		LogUtil.i(TAG, params.getQueryStringParams().toString());
		http.send(HttpRequest.HttpMethod.POST,
				ConfigUtils.BASE_URL + "FbbAppLawyerBankQuery.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.e(TAG, error.toString());
						if (progressDialog.isShowing())
							progressDialog.cancel();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progressDialog.isShowing())
							progressDialog.cancel();
						if (responseInfo.result != null) {
							LogUtil.i(TAG, responseInfo.result);
							try {
								JSONArray allresult = new JSONArray(
										responseInfo.result);
								// No cards: the user gets the wallet_withdraw string resource as a
								// toast and no screen opens.
								if (allresult.length() == 0) {
									alertToast(R.string.wallet_withdraw);

								} else if (allresult.length() == 1) {// 弹到直接提现界面

									// Exactly one card: opt(0) returns that element, and the cast
									// expects it to be a JSON object.
									JSONObject jsonObject = (JSONObject) allresult
											.opt(0);
									Intent intent = new Intent(
											FbbPurseActivity.this,
											PayMoneyActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("bankId",
											jsonObject.getString("bankId"));
									// The card number from "bankCardNo" is passed on under the key
									// "bankCode".
									bundle.putString(
											"bankCode",
											jsonObject
													.getString("bankCardNo"));
									bundle.putString("bankName",
											jsonObject.getString("bankName"));
									// PayMoneyActivity reads the card details from the nested
									// bundle under "bundleCardInfo".
									intent.putExtra("bundleCardInfo", bundle);
									startActivity(intent);

								} else {
									// Two or more cards: ChooseBankcardActivity opens with no
									// extras, so it must load the list itself.
									Intent intent = new Intent(
											FbbPurseActivity.this,
											ChooseBankcardActivity.class);
									startActivity(intent);
								}

							} catch (JSONException e) {
								// A parse failure, or a missing bankId, bankCardNo or bankName,
								// only prints the stack trace. No toast appears here, unlike the
								// catch in Balance.
								e.printStackTrace();
							}
						} else {
							ToastUtils.toast("网络异常");
						}
					}
				});
	}

	/**
	 * Only delegates to the superclass, and nothing in this class starts an activity for a result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

}
