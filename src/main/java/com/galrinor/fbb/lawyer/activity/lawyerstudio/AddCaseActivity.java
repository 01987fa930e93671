/*
 * Lets a lawyer submit a case record (name, date, description) to the server through a form
 * screen. Field clicks go to onClick, which either finishes, uploads or opens a popup date picker.
 * The picker builds three wheels each time it opens: initWheelView binds the wheel fields and
 * setWheelData fills them. updateDays keeps the day wheel's range in step with the chosen year and
 * month. Confirming writes a year-month-day string into tv_case_time, which uploadCase later sends
 * as a POST with the other inputs and the stored lawyer id.
 */
package com.galrinor.fbb.lawyer.activity.lawyerstudio;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.constant.Constants;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;
import com.galrinor.fbb.lawyer.widget.wheelview.OnWheelChangedListener;
import com.galrinor.fbb.lawyer.widget.wheelview.WheelView;
import com.galrinor.fbb.lawyer.widget.wheelview.adapter.NumericWheelAdapter;
import com.galrinor.fbb.lawyer.constant.JumpCode;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCaseActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_iv_title;
	private LinearLayout ll_return;
	private EditText et_case_name;
	private TextView tv_case_time;
	private EditText et_case_comment;
	private LinearLayout ll_case_time;
	private Button but_case_upload;
	/**
	 * The three wheel fields are rebound to the views of the newest popup on every open; the
	 * change listener and the confirm button read them at event time.
	 */
	private WheelView mWvDateYear;
	private WheelView mWvDateMonth;
	private WheelView mWvDateDay;
	private int showYear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); // 将Activity存入ActivityList内存管理器中
		ActivityList.activityList.add(this);
		// The title feature has to be requested before setContentView, which Android rejects
		// afterwards; initView also has to run before setView, since setView uses the views it
		// finds.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_add_case);
		initView();
		setView();
	}

	private void initView() {
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		et_case_comment = (EditText) findViewById(R.id.et_case_comment);
		//限制et_case_comment的输入长度
		et_case_comment.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				Constants.MAX_TEXT_CASE_INTRODUCTION_INPUT) });
		tv_case_time = (TextView) findViewById(R.id.tv_case_time);
		et_case_name = (EditText) findViewById(R.id.et_case_name);
		ll_case_time = (LinearLayout) findViewById(R.id.ll_case_time);
		but_case_upload = (Button) findViewById(R.id.but_case_upload);
	}

	private void setView() {
		tv_iv_title.setText("添加案例认证");
		// All three clickable views share this activity's onClick, which dispatches on the view
		// id.
		but_case_upload.setOnClickListener(this);
		ll_return.setOnClickListener(this);
		ll_case_time.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.but_case_upload:
			// 上传案例
			uploadCase();
			break;
		case R.id.ll_case_time:
			//隐藏键盘 
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm.isActive()){
				imm.hideSoftInputFromWindow(ll_case_time.getWindowToken(), 0);
			}
			// 弹出时间选择器
			showChooseDateDialog();
			break;
		default:
			break;

		}

	}

	
	/**
	 * 上传案例
	 */
	private void uploadCase() {
		// 校验输入参数是否合法
		if (TextUtils.isEmpty(et_case_name.getText().toString().trim())) {
			// Checks run in form order and stop at the first empty field, so only one toast shows
			// and nothing is sent; because the text is trimmed, whitespace-only input counts as
			// empty.
			ToastUtils.toast("案例名称不可以为空");
		} else if (TextUtils.isEmpty(tv_case_time.getText().toString().trim())) {
			ToastUtils.toast("案例时间不可以为空");
		} else if (TextUtils.isEmpty(et_case_comment.getText().toString()
				.trim())) {
			ToastUtils.toast("案例描述不可以为空");
		} else {
			// 输入参数没问题，开始操作上传

			// 设置请求参数
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("lawyerCaseAuth.caseName", et_case_name
					.getText().toString().trim());
			params.addQueryStringParameter("lawyerCaseAuth.caseTime", tv_case_time.getText()
					.toString().trim());
			params.addQueryStringParameter("lawyerCaseAuth.caseDescription",
					et_case_comment.getText().toString().trim());
			// The lawyer id comes from shared preferences and is an empty string when no userId
			// has been stored.
			params.addQueryStringParameter("lawyerCaseAuth.lawyerId",
					SharePreUtil.getStringData(FbbApplication.instance,
							"userId", ""));
			LogUtil.i(TAG, params.getQueryStringParams().toString());
			// The loading dialog is created once and reused on later uploads; both callbacks
			// cancel it only if it is still showing.
			if (progressDialog == null) {
				progressDialog = alertProgressDialog(null,
						R.layout.activity_loading_common);
			}
			progressDialog.show();
			// 异步上传数据
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "AppFbbLawyerCaseAuthAdd.action", params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							LogUtil.e(TAG, error.toString());
							alertToast("网络异常");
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
								LogUtil.i(TAG, responseInfo.result);
								JSONObject jb;
								try {
									jb = new JSONObject(responseInfo.result);
									// getString throws JSONException when "Status" is missing, and
									// the catch below shows the same toast as any non-"Success"
									// value.
									if (jb.getString("Status").equals("Success")) {
										alertToast("案例提交成功");
										// The caller receives this result code only on success,
										// just before the screen closes.
										setResult(JumpCode.FLAG_RSP_ADD_CASE_SUCCESS);
										finish();
									} else {
										alertToast("网络异常");
									}
								} catch (JSONException e) {
									e.printStackTrace();
									alertToast("网络异常");
								}

							} else {
								ToastUtils.toast("网络异常");
							}

						}
					});
		}

	}

	/**
	 * 显示时间控件
	 */
	private void showChooseDateDialog() {
		// 设置背景
		View vPopWindow = LayoutInflater.from(context).inflate(
				R.layout.dialog_choose_date, null, false);
		// The popup fills the screen and uses this semi-opaque black as its backdrop, dimming the
		// form behind the picker.
		ColorDrawable colorDrawable = new ColorDrawable(0xB0000000);
		// 设置popupwindow的元素
		final PopupWindow popWindow = new PopupWindow(vPopWindow,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
		popWindow.setBackgroundDrawable(colorDrawable);

		LinearLayout lLyLayout = (LinearLayout) vPopWindow
				.findViewById(R.id.lly_layout);
		slideInAnim(lLyLayout);
		Button btnCancel = (Button) vPopWindow.findViewById(R.id.btn_cancel);
		Button btnSure = (Button) vPopWindow.findViewById(R.id.btn_sure);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
			}
		});
		// The wheel fields used here are assigned by initWheelView further down, before the popup
		// is shown, so they are set by the time a click can happen.
		btnSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.dismiss();
				// Wheel index 0 is one hundred years before the current year, so with the wheel at
				// index 98 the year is the current year minus 2; month and day indexes are
				// zero-based, so index 0 gives 1.
				int year = mWvDateYear.getCurrentItem()
						+ Calendar.getInstance().get(Calendar.YEAR) - 100;
				int month = mWvDateMonth.getCurrentItem() + 1; // 月起始位是在0
				int day = mWvDateDay.getCurrentItem() + 1;

				LogUtil.i(TAG, year + "--" + month + "--" + day);
				tv_case_time.setText(year + "-" + month + "-" + day);
			}
		});
		// 初始化年月日选择控件
		initWheelView(vPopWindow);
		// 给年月日选择控件赋值
		setWheelData();
		// 显示popupwindow控件
		popWindow.showAtLocation(ll_case_time, Gravity.BOTTOM, 0, 0);
		popWindow.setOutsideTouchable(false);
	}

	private static void slideInAnim(LinearLayout lLyLayout) {
		// The panel starts one of its own heights below its place and slides up over 200 ms;
		// fill-after keeps it at the end position.
		TranslateAnimation ani = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);

		ani.setFillAfter(true);
		ani.setDuration(200);
		lLyLayout.setAnimation(ani);
		lLyLayout.startAnimation(ani);
	}

	/**
	 * 初始化年月日滚动条控件
	 * 
	 * @param contentView
	 */
	private void initWheelView(View contentView) {
		mWvDateYear = (WheelView) contentView.findViewById(R.id.wv_date_year);
		mWvDateMonth = (WheelView) contentView.findViewById(R.id.wv_date_month);
		mWvDateDay = (WheelView) contentView.findViewById(R.id.wv_date_day);
		mWvDateYear.setVisibleItems(7);
		mWvDateMonth.setVisibleItems(7);
		mWvDateDay.setVisibleItems(7);
		mWvDateDay.setCyclic(false);
		mWvDateMonth.setCyclic(false);
		mWvDateDay.setCyclic(false);

	}
	/**
	 * 设置年月日滚动条内容
	 */
	private void setWheelData() {
		// 得到当前日期
		Calendar calendar = Calendar.getInstance();
		// 设置月
		int curMonth = calendar.get(Calendar.MONTH);
		// The month wheel lists 1 to 12, so index equals Calendar.MONTH; today's month index is
		// passed as the highlighted item.
		mWvDateMonth.setViewAdapter(new DateNumericAdapter(this, 1, 12, curMonth,
				"月"));
		mWvDateMonth.setCurrentItem(curMonth); // 设置当前月为滚轴位置
		mWvDateMonth.addChangingListener(listener); // 设置滚轴滚动监听事件
		// 设置年，当前年及之前100年内皆可选
		int curYear = calendar.get(Calendar.YEAR);
		// The year range of curYear-100 through curYear gives 101 items; index 100 is the current
		// year and is both selected and highlighted.
		mWvDateYear.setViewAdapter(new DateNumericAdapter(this, curYear - 100,
				curYear, 100, "年"));
		mWvDateYear.setCurrentItem(100);// 设置滑动到默认地方
		mWvDateYear.addChangingListener(listener); // 设置滚轴滚动监听事件

		// Days are built only after the year and month positions are set, then positioned on
		// today, whose index is DAY_OF_MONTH minus 1.
		updateDays(mWvDateYear, mWvDateMonth, mWvDateDay);
		mWvDateDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);

	}

	// 插件滚动监听事件
	OnWheelChangedListener listener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Registered on the year and month wheels only, so each change rebuilds the day list
			// for the new month length.
			updateDays(mWvDateYear, mWvDateMonth, mWvDateDay);
		}
	};

	void updateDays(WheelView year, WheelView month, WheelView day) {
		// Rebuilds the day adapter from the wheels' current year and month. Setting day 1 before
		// changing the month keeps, for example, the 31st from rolling February into March.
		Calendar calendar = Calendar.getInstance();
		// 先设为1日，免得所选的月没有今天的日数时滚入下个月
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// 设置选中的年（滚轴首项为100年前）
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 100
				+ year.getCurrentItem());
		// 设置选中的月
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		// 根据选中的年月，得到当前月的总天数
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// 设置滚轴天数
		day.setViewAdapter(new DateNumericAdapter(this, 1, maxDays, Calendar
				.getInstance().get(Calendar.DAY_OF_MONTH) - 1, "日"));
		// The old day is clamped to the new month length: with index 30 (the 31st) and a 28-day
		// month, min(28, 31) gives 28, stored as index 27.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}

	private class DateNumericAdapter extends NumericWheelAdapter {
		/**
		 * getItem records the index of the item being built so configureTextView can compare it
		 * with currentValue.
		 */
		int currentItem;
		int currentValue;

		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current, String lable) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(16);
			setLabel(lable);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// Only the item whose index equals the value passed as current is drawn in this blue.
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

}
