/*
 * Shows the details of an appointment order received by the lawyer, using the
 * activity_consult_order_details layout. The order id comes from the launching intent, and a
 * single POST to FbbGetOrderById.action fills in the client's avatar, name, fee and order time.
 * onCreate runs initData, initView, setData and then getOrderDetails, and the request callback
 * writes into the widgets that initView found. The loading dialog lives in the progressDialog
 * field inherited from BaseActivity. The confirm button closes the screen.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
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

public class ReceiveAppointerOrderDetailsActivity extends BaseActivity implements View.OnClickListener{


	private Button but_next;
	private LinearLayout ll_return;
	private RoundImageView riv_avatar;
	private TextView tv_username;
	private TextView orderType;
	private TextView tv_orderfee;
	private TextView tv_maketele;
	private TextView tv_orderfeefee;
	private ImageView iv_tele;
	private TextView tv_new;
	private TextView tv_order_time;
	/**
	 * This is created when the activity object is constructed, so FbbApplication.instance must
	 * already be set by then.
	 */
	private BitmapUtils bitmapUtils = new BitmapUtils(FbbApplication.instance);
	private String orderId;
	private LinearLayout ll_tele;
	private TextView tv_iv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The window feature must be requested before setContentView, as the next lines do,
		// because the platform refuses feature requests once content has been added.
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置显示内容
		setContentView(R.layout.activity_consult_order_details);

		// Keep this order: setData and the response callback use the views that initView looks up,
		// and the request needs orderId from initData.
		initData();
		initView();
		setData();
		getOrderDetails();
	}
	private void initData() {
		// The caller must supply a Bundle under the extra "bundle" that holds "orderId". Without
		// it, getBundleExtra returns null and this line throws before the screen is filled.
		orderId = getIntent().getBundleExtra("bundle").getString("orderId");
		
	}

	/**
	 * 获取订单详情
	 */
	private void getOrderDetails() {
		RequestParams params = new RequestParams();
		// The order id is sent as the query parameter bean.id, even though the method is POST.
		params.addQueryStringParameter("bean.id", orderId);
		// The dialog is kept in the shared BaseActivity field so that both callbacks below can
		// close it.
		progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
		progressDialog.show();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbGetOrderById.action",params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtils.toast("网络异常");
				// The isShowing guard ensures cancel only runs on a dialog that is still up.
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
						// Each getString throws JSONException when its key is missing. Views set
						// before the missing key keep their new text, and the rest keep the layout
						// defaults. The amount appears twice: "200" shows as "200元" in tv_orderfee
						// and as "￥200元" in tv_orderfeefee.
						JSONObject allresult = new JSONObject(responseInfo.result);
						bitmapUtils.display(riv_avatar, allresult.getString("userPortraitImageUrl"));
						tv_username.setText(allresult.getString("userName"));
						// The order type label and the paid status are fixed strings and are not
						// read from the response.
						orderType.setText("预约律师");
						tv_orderfee.setText(allresult.getString("amount")+"元");
						tv_maketele.setText("已支付");
						tv_orderfeefee.setText("￥"+allresult.getString("amount")+"元");
						tv_order_time.setText(allresult.getString("orderAddtime"));
					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtils.toast("网络异常");
					}
					
				} else {
					// A null body gets the same network-error toast as a failed request.
					ToastUtils.toast("网络异常");
				}
			}
		});
	
	}
	private void initView() {
		/*标题*/
	    tv_new = (TextView) findViewById(R.id.tv_new);
		/*订单日期*/
		 tv_order_time = (TextView) findViewById(R.id.tv_order_time);
		/*返回&标题*/
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		// The back area is hidden, and its clicks only reach the default branch of onClick, so the
		// confirm button is the way out.
		ll_return.setVisibility(View.INVISIBLE);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);

        /*用户头像*/
		riv_avatar = (RoundImageView) findViewById(R.id.riv_avatar);
		/*用户姓名*/
		tv_username = (TextView) findViewById(R.id.tv_username);
		/*订单类型*/
		orderType = (TextView) findViewById(R.id.orderType);
		/*预约费用*/
		tv_orderfee = (TextView) findViewById(R.id.tv_orderfee);
		/*合计费用*/
		tv_orderfeefee = (TextView) findViewById(R.id.tv_orderfeefee);
		/*接收状态*/
		ll_tele = (LinearLayout) findViewById(R.id.ll_tele);
		iv_tele = (ImageView) findViewById(R.id.iv_tele);
		tv_maketele = (TextView) findViewById(R.id.tv_maketele);
		/*confirm*/
		but_next = (Button) findViewById(R.id.but_next);
	}
	private void setData() {
		// tv_new exists only in this activity and relabels the fee heading of the shared layout.
		tv_new.setText("预约费用");
		but_next.setText("确定");
		
		// Hides the ll_tele row of the shared layout for this order type.
		ll_tele.setVisibility(View.GONE);
		tv_iv_title.setText("订单详情");
		ll_return.setOnClickListener(this);
		but_next.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Only but_next finishes the activity; any other view falls through to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.but_next:
            finish();
			break;

		default:
			break;
		}
	}

}
