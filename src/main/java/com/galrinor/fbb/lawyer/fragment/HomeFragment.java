/*
 * Shows the home screen of a lawyer app: a map that follows the device's location, four service
 * icons, an animated new-case button and a checkbox that toggles taking orders. Every click first
 * re-reads the saved login flag and review status, sending the user to login or profile completion
 * unless the status is PASSED. A location listener gets a fix each second and stores the
 * coordinates and address in fields. On the first non-zero fix it posts a message to a Handler,
 * which uploads the location once with type "init". The same upload runs with "begin" or "new"
 * from clicks, and its callback resumes push delivery and updates the checkbox.
 */
package com.galrinor.fbb.lawyer.fragment;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.activity.LoginActivity;
import com.galrinor.fbb.lawyer.activity.PerfectDataActivity;
import com.galrinor.fbb.lawyer.activity.home.CasesDynamicActivity;
import com.galrinor.fbb.lawyer.activity.home.LawServiceListActivity;
import com.galrinor.fbb.lawyer.base.BaseFragment;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.NetworkUtils;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.widget.IconView;
import com.galrinor.fbb.lawyer.constant.JumpCode;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

	private CheckBox cb_Begin;
	private Button btnNewCase;
	private AnimationDrawable newCaseAnimation;
	private BaiduMap mBaiduMap;
	/**
	 * Last fix from the listener, in bd09ll coordinates; both stay 0.0 until a fix arrives and are
	 * sent as text by updateLocation.
	 */
	private double latitude;
	private double longitude;
	private MapView mMapView;
	// 定位相关
	private LocationClient mLocClient;
	private MyLocationListenner myLocationListenner;
	public boolean login;
	/**
	 * Holds the full address string from the last fix, not just the district, and is null until
	 * the first fix.
	 */
	private String district;
	private static final int CODE_UPLOAD_LOCTION = 0;
	/**
	 * Set true only inside the Handler, so the automatic "init" upload starts from the first
	 * message that reaches it.
	 */
	private boolean uploaded = false;
	/**
	 * Moves the automatic upload out of the location callback into a message handled on the looper
	 * this Handler was bound to when the fragment was built.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case CODE_UPLOAD_LOCTION:
				uploaded = true;
				updateLocation("init");
				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		thisView = inflater.inflate(R.layout.fragment_home, null);
		context = getActivity();
		// Cached here, but every click handler reads the flag again, so a login finished in
		// another screen is picked up.
		login = SharePreUtil.getBooleanData(context, "login", false);
		initView();
		return thisView;
	}

	private void initView() {
		IconView iconViewConsult = (IconView) thisView
				.findViewById(R.id.iconview_consult);
		iconViewConsult.initItem(context.getResources().getString(
				R.string.icon_order_consult), context.getResources()
				.getDrawable(R.drawable.order_icon_consult));

		IconView iconViewDoc = (IconView) thisView.findViewById(R.id.iconview_doc);
		iconViewDoc.initItem(context.getResources().getString(
				R.string.icon_order_doc), context.getResources().getDrawable(
				R.drawable.order_icon_doc));

		IconView iconViewSchedule = (IconView) thisView
				.findViewById(R.id.iconview_schedule);
		iconViewSchedule.initItem(context.getResources().getString(
				R.string.icon_order_schedule), context.getResources()
				.getDrawable(R.drawable.order_icon_schedule));

		IconView iconViewMall = (IconView) thisView.findViewById(R.id.iconview_mall);
		iconViewMall.initItem(context.getResources().getString(
				R.string.icon_order_mall), context.getResources().getDrawable(
				R.drawable.order_icon_mall));

		btnNewCase = (Button) thisView.findViewById(R.id.btn_new_case);
		// The button's background drawable must be an AnimationDrawable or this cast throws; the
		// animation runs only between onResume and onPause.
		newCaseAnimation = (AnimationDrawable) btnNewCase.getBackground();

		cb_Begin = (CheckBox) thisView.findViewById(R.id.bt_begin);
		mMapView = (MapView) thisView.findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		myLocationListenner = new MyLocationListenner();
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(context);
		mLocClient.registerLocationListener(myLocationListenner);
		// 设置定位参数
		LocationClientOption option = new LocationClientOption();
		// With GPS on, a 1000 ms scan span and addresses requested, the client delivers one fix
		// about every second, and getAddrStr has text to store in district.
		option.setOpenGps(true);
		// 坐标系统
		option.setCoorType("bd09ll");
		// 设置定位时间间隔
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		// 给定位客户端对象设置定位参数
		mLocClient.setLocOption(option);
		// 开始定位
		mLocClient.start();

		// All six views share this fragment's onClick, which tells them apart by view id.
		cb_Begin.setOnClickListener(this);
		btnNewCase.setOnClickListener(this);
		iconViewConsult.setOnClickListener(this);
		iconViewDoc.setOnClickListener(this);
		iconViewMall.setOnClickListener(this);
		iconViewSchedule.setOnClickListener(this);
	}

	@Override
	protected boolean onBackPressed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Each case gates on the saved "status": INITIAL opens the profile screen, ONGOING only
		// shows a toast, FAILED shows a toast then opens the profile screen, and PASSED runs the
		// action. Any other value, including the empty default, does nothing.
		switch (v.getId()) {
		// With status PASSED this uploads the location as "new", and that callback checks the
		// order box and opens the case screen.
		case R.id.btn_new_case:
			login = SharePreUtil.getBooleanData(context, "login", false);
			if (login) {
				if (SharePreUtil.getStringData(context, "status", "").equals(
						"INITIAL")) {
					invokeActivity(PerfectDataActivity.class, JumpCode.FLAG_REQ_PERFECTDATA);
				} else if (SharePreUtil.getStringData(context, "status", "")
						.equals("ONGOING")) {
					alertToast("正在审核中请稍后使用app相关功能");
				} else if (SharePreUtil.getStringData(context, "status", "")
						.equals("FAILED")) {
					alertToast("审核失败");
					invokeActivity(PerfectDataActivity.class, JumpCode.FLAG_REQ_PERFECTDATA);
				} else if (SharePreUtil.getStringData(context, "status", "")
						.equals("PASSED")) {
					updateLocation("new");
				}
			} else {
				// The new-case button and the order box start login with JumpCode request codes,
				// while the four icons pass 0.
				invokeActivity(LoginActivity.class, JumpCode.FLAG_REQ_LOGIN);
			}
			break;
		// The four icons differ only in the service type string handed to LawServiceListActivity,
		// for example LAW_CONSULT here and LAW_DELEGATE for the mall icon.
		case R.id.iconview_consult:
			login = SharePreUtil.getBooleanData(context, "login", false);
			if (login) {
				if (SharePreUtil.getStringData(context, "status", "").equals(
						"INITIAL")) {
					invokeActivity(PerfectDataActivity.class, 0);
				} else if (SharePreUtil.getStringData(context, "status", "")
						.equals("ONGOING")) {
					alertToast("正在审核中请稍后使用app相关功能");
				} else if (SharePreUtil.getStringData(context, "status", "")
						.equals("FAILED")) {
					alertToast("审核失败");
					invokeActivity(PerfectDataActivity.class, 0);
				} else if (SharePreUtil.getStringData(context, "status", "")
						.equals("PASSED")) {
					goNext(LawServiceListActivity.class,"LAW_CONSULT", false);
				}
			} else {
				invokeActivity(LoginActivity.class, 0);
			}

			break;
		case R.id.iconview_doc:
			login = SharePreUtil.getBooleanData(context, "login", false);
			if (login) {
				if (SharePreUtil.getStringData(context, "status", "").equals(
						"INITIAL")) {
					invokeActivity(PerfectDataActivity.class, 0);
				} else if (SharePreUtil.getStringData(context, "status", "")
						.equals("ONGOING")) {
					alertToast("正在审核中请稍后使用app相关功能");
				} else if (SharePreUtil.getStringData(context, "status", "")
						.equals("FAILED")) {
					alertToast("审核失败");
					invokeActivity(PerfectDataActivity.class, 0);
				} else if (SharePreUtil.getStringData(context, "status", "")
						.equals("PASSED")) {
					goNext(LawServiceListActivity.class,"LAW_DOCUMENT", false);
				}
			} else {
				invokeActivity(LoginActivity.class, 0);
			}
			break;
		case R.id.iconview_schedule:
			login = SharePreUtil.getBooleanData(context, "login", false);
			if (login) {
				if (SharePreUtil.getStringData(context, "status", "").equals(
						"INITIAL")) {
					invokeActivity(PerfectDataActivity.class, 0);
				} else if (SharePreUtil.getStringData(context, "status", "")
						.equals("ONGOING")) {
					alertToast("正在审核中请稍后使用app相关功能");
				} else if (SharePreUtil.getStringData(context, "status", "")
						.equals("FAILED")) {
					alertToast("审核失败");
					invokeActivity(PerfectDataActivity.class, 0);
				} else if (SharePreUtil.getStringData(context, "status", "")
						.equals("PASSED")) {
					goNext(LawServiceListActivity.class,"LAW_APPOINTMENT", false);
				}
			} else {
				invokeActivity(LoginActivity.class, 0);
			}
			break;
		case R.id.iconview_mall:
			login = SharePreUtil.getBooleanData(context, "login", false);
			if (login) {
				if (SharePreUtil.getStringData(context, "status", "").equals(
						"INITIAL")) {
					invokeActivity(PerfectDataActivity.class, 0);
				} else if (SharePreUtil.getStringData(context, "status", "")
						.equals("ONGOING")) {
					alertToast("正在审核中请稍后使用app相关功能");
				} else if (SharePreUtil.getStringData(context, "status", "")
						.equals("FAILED")) {
					alertToast("审核失败");
					invokeActivity(PerfectDataActivity.class, 0);
				} else if (SharePreUtil.getStringData(context, "status", "")
						.equals("PASSED")) {
					goNext(LawServiceListActivity.class,"LAW_DELEGATE", false);
				}
			} else {
				invokeActivity(LoginActivity.class, 0);
			}
			break;
		// isChecked already shows the state after this click's toggle, so checked means the user
		// is turning order taking on.
		case R.id.bt_begin:
			login = SharePreUtil.getBooleanData(context, "login", false);
			if (login) {
				if (cb_Begin.isChecked()) {
					if (SharePreUtil.getStringData(context, "status", "").equals(
							"INITIAL")) {
						invokeActivity(PerfectDataActivity.class, JumpCode.FLAG_REQ_PERFECTDATA);
					} else if (SharePreUtil.getStringData(context, "status", "")
							.equals("ONGOING")) {
						alertToast("正在审核中请稍后使用app相关功能");
					} else if (SharePreUtil.getStringData(context, "status", "")
							.equals("FAILED")) {
						alertToast("审核失败");
						invokeActivity(PerfectDataActivity.class, JumpCode.FLAG_REQ_PERFECTDATA);
					} else if (SharePreUtil.getStringData(context, "status", "")
							.equals("PASSED")) {
						cb_Begin.setText("接单中");
						// The label is set at once here, and the upload callback sets it again and
						// shows a toast whether the request succeeds or fails.
						updateLocation("begin");
					}
				} else {
					if (SharePreUtil.getStringData(context, "status", "").equals(
							"INITIAL")) {
						invokeActivity(PerfectDataActivity.class, JumpCode.FLAG_REQ_PERFECTDATA);
					} else if (SharePreUtil.getStringData(context, "status", "")
							.equals("ONGOING")) {
						alertToast("正在审核中请稍后使用app相关功能");
					} else if (SharePreUtil.getStringData(context, "status", "")
							.equals("FAILED")) {
						alertToast("审核失败");
						invokeActivity(PerfectDataActivity.class, JumpCode.FLAG_REQ_PERFECTDATA);
					} else if (SharePreUtil.getStringData(context, "status", "")
							.equals("PASSED")) {
						// Turning off stops push delivery locally without any server request; a
						// later "begin" or "new" upload resumes it.
						JPushInterface.stopPush(FbbApplication.instance);
						cb_Begin.setText("接单");
						alertToast("您已停止接单");
					}
				}
			} else {
				// A logged-out user's tap has already toggled the box, so it is unchecked again
				// before the login screen opens.
				cb_Begin.setChecked(false);
				invokeActivity(LoginActivity.class, JumpCode.FLAG_REQ_LOGIN);
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts the animation, the location updates and the map that onPause stopped, keeping
		// the two methods paired.
		newCaseAnimation.start();
		mLocClient.start();
		mMapView.onResume();
	}

	/** 暂停时停止动画并关闭定位服务 */
	@Override
	public void onPause() {
		super.onPause();
		newCaseAnimation.stop();
		mLocClient.stop();
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		// The map view is destroyed before the superclass teardown runs.
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			location.getCity();
			location.getAddrStr();
			// The address string becomes the address sent on the next upload.
			district = location.getAddrStr();
			location.getStreet();
			LogUtil.i(
					TAG,
					("location.getCity()=" + location.getCity()
							+ "---location.getAddrStr()="
							+ location.getAddrStr()
							+ "location.getDistrict()="
							+ location.getDistrict() + "location.getStreet()="
							+ location.getStreet()));
			// Accuracy and position come from the fix, while the heading is always 100 degrees.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			LogUtil.i(TAG, "location.getProvince()=" + location.getProvince()
					+ "---latitude=" + latitude + "--longitude=" + longitude);
			// A fix with latitude 0 counts as no position yet. For example, fixes of 0.0 and then
			// 31.2 send one message on the second fix, since no "init" upload has run before it.
			if (latitude != 0 && !uploaded) {
				handler.sendEmptyMessage(CODE_UPLOAD_LOCTION);
			}
			if (!NetworkUtils.isNetworkConnected(FbbApplication.instance)) {
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				return;
			}
		}
	}

	/**
	 * Posts the user id, last coordinates and address as query parameters. type picks the
	 * follow-up: "init" only resumes push, "begin" resumes push and updates the label, and any
	 * other value checks the box and opens the case screen.
	 */
	private void updateLocation(final String type) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("bean.id",
				SharePreUtil.getStringData(context, "userId", ""));
		// Concatenation turns the double into text, so before any fix the server gets "0.0".
		params.addQueryStringParameter("bean.lawFirmLongitude", longitude + "");
		params.addQueryStringParameter("bean.lawFirmLatitude", latitude + "");
		params.addQueryStringParameter("bean.lawFirmAddress", district);
		// Built on first use and then reused, so every call shows the same dialog.
		if (null == progressDialog) {
			progressDialog = alertProgressDialog(null,
					R.layout.activity_loading_common);
		}
		progressDialog.show();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				ConfigUtils.BASE_URL + "lawyerSetLocation.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.e(TAG, error.toString());
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						// The failure path runs the same branches as the success path, apart from
						// how the case screen is opened.
						if (type.equals("begin")) {
							JPushInterface.resumePush(FbbApplication.instance);
							cb_Begin.setText("接单中");
							alertToast("您已开始接单");
						} else {
							if (type.equals("init")) {
								JPushInterface
										.resumePush(FbbApplication.instance);
							} else {
								cb_Begin.setText("接单中");
								cb_Begin.setChecked(true);
								JPushInterface
										.resumePush(FbbApplication.instance);
								// On failure the case screen opens through invokeActivity with
								// request code 23, while onSuccess uses goNext.
								invokeActivity(CasesDynamicActivity.class, 23);
							}
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.i(TAG, responseInfo.result);
						// The dialog is closed before the branch below runs, so a toast or new
						// screen does not appear under it.
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						if (type.equals("begin")) {
							JPushInterface.resumePush(FbbApplication.instance);
							cb_Begin.setText("接单中");
							alertToast("您已开始接单");
						} else {
							if (type.equals("init")) {
								JPushInterface
										.resumePush(FbbApplication.instance);
							} else {
								cb_Begin.setText("接单中");
								cb_Begin.setChecked(true);
								JPushInterface
										.resumePush(FbbApplication.instance);
								goNext(CasesDynamicActivity.class);
							}
						}
					}
				});
	}

}
