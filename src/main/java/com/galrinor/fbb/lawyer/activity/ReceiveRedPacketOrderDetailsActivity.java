/*
 * Shows a received red-packet (gift) payment, using the activity_red_packet_pay layout. onCreate
 * reads the order id from the intent, looks up the widgets, sets the title and confirm button, and
 * then posts the id to FbbGetOrderById.action. The response callback shows the sender's avatar, a
 * greeting built from the sender's name, and the amount. The progressDialog field inherited from
 * BaseActivity shows the loading state, and the confirm button is the only control that closes the
 * screen.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.utils.ToastUtils;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveRedPacketOrderDetailsActivity extends BaseActivity implements View.OnClickListener{

	private RoundImageView riv_avatar;
	private TextView tv_name;
	private TextView tv_money;
	private LinearLayout ll_return;
	private TextView tv_iv_title;
	private Button but_next;
	private String orderId;
	/**
	 * Created with FbbApplication.instance during construction; it later loads the sender's
	 * portrait into riv_avatar.
	 */
	private BitmapUtils bitmapUtils = new BitmapUtils(FbbApplication.instance);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// The no-title feature is requested below, before setContentView, because it cannot be
		// added after content.
		super.onCreate(savedInstanceState);		
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置显示内容
		setContentView(R.layout.activity_red_packet_pay);
	
		// The order matters: setData and the callback need the views from initView, and the
		// request needs orderId.
		initData();
		initView();
		setData();
		getOrderDetails();
	}

	private void initData() {
		// The extra "bundle" with key "orderId" is required; if the bundle is missing, this line
		// throws.
		orderId = getIntent().getBundleExtra("bundle").getString("orderId");
	}

	private void initView() {
		/*返回&标题*/
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		/*金额*/
		tv_money = (TextView) findViewById(R.id.tv_money);
		/*发红包人姓名*/
		tv_name = (TextView) findViewById(R.id.tv_name);
		/*头像*/
		riv_avatar = (RoundImageView) findViewById(R.id.riv_avatar);
		/*confirm*/
		but_next = (Button) findViewById(R.id.but_next);
	}

	private void setData() {
		// The back area is hidden and gets no listener here, so only but_next leaves the screen.
		ll_return.setVisibility(View.INVISIBLE);
		tv_iv_title.setText("支付页面");
		but_next.setText("确定");
		but_next.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Only the confirm button is registered, and it finishes the activity.
		switch (v.getId()) {
		case R.id.but_next:
            finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 获取订单详情
	 */
	private void getOrderDetails() {
		RequestParams params = new RequestParams();
		// The id is passed under bean.id, the same key the other order-detail screens use.
		params.addQueryStringParameter("bean.id", orderId);
		progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
		progressDialog.show();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbGetOrderById.action",params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.toast("网络异常");
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The dialog is cancelled before parsing, so it goes away whether or not the JSON
				// is valid.
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				if (responseInfo.result != null) {
					try {
						JSONObject allresult = new JSONObject(responseInfo.result);
						bitmapUtils.display(riv_avatar, allresult.getString("userPortraitImageUrl"));
						// The name is followed by a fixed phrase meaning "sends you a gift!".
						tv_name.setText(allresult.getString("userName")+"给您送心意！");
						// The amount is shown as received, with no currency unit added, so "50"
						// appears as "50".
						tv_money.setText(allresult.getString("amount"));
					} catch (JSONException e) {
						// A missing key stops the fill at that point, leaving later views with
						// their layout text.
						e.printStackTrace();
						ToastUtils.toast("网络异常");
					}
					
				} else {
					ToastUtils.toast("网络异常");
				}
			}
		});
	}
}
