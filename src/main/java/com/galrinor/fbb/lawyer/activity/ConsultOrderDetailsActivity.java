/*
 * Shows one order received as a Serializable extra under "HistoryOrderFormList": the client's
 * avatar and name, the order type, the duration and the amount. It offers two actions: open a chat
 * with the client, keyed by the order's phone field, and open the dialer with that phone number.
 * The order extra must be present, because initView dereferences it without a check. The call row
 * is hidden when the amount is "0" or the status is FINISHED.
 */
package com.galrinor.fbb.lawyer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.lidroid.xutils.BitmapUtils;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.bean.FbbLawNewOrderForm;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

public class ConsultOrderDetailsActivity extends BaseActivity {
	private LinearLayout ll_return;
	private TextView tv_iv_title;
	private RoundImageView riv_avatar;
	private TextView tv_username;
	private FbbLawNewOrderForm fbbLawNewOrderForm;
	private LinearLayout ll_tele;
	private ImageView iv_tele;
	private Button but_next;
	private TextView tv_maketele;
	public static final int FILE_RESULT_CODE = 1;
	private TextView tv_orderfee;
	private TextView tv_orderfeefee;
	private TextView orderType;
	private TextView tv_new;
	private TextView tv_OrderTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_consult_order_details);
		fbbLawNewOrderForm = (FbbLawNewOrderForm) getIntent().getSerializableExtra("HistoryOrderFormList");
		initView();
		ActivityList.activityList.add(this);
	}

	/**
	 * Built from the application instance during field initialisation, so it already exists when
	 * initView loads the avatar URL.
	 */
	BitmapUtils bitmapUtils = new BitmapUtils(FbbApplication.instance);

	private void initView() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		riv_avatar = (RoundImageView) findViewById(R.id.riv_avatar);
		tv_username = (TextView) findViewById(R.id.tv_username);
		orderType = (TextView) findViewById(R.id.orderType);
		tv_orderfee = (TextView) findViewById(R.id.tv_orderfee);
		tv_orderfeefee = (TextView) findViewById(R.id.tv_orderfeefee);
		ll_tele = (LinearLayout) findViewById(R.id.ll_tele);
		iv_tele = (ImageView) findViewById(R.id.iv_tele);
		tv_maketele = (TextView) findViewById(R.id.tv_maketele);
		but_next = (Button) findViewById(R.id.but_next);
		tv_new = (TextView) findViewById(R.id.tv_new);
		tv_OrderTime = (TextView) findViewById(R.id.tv_order_time);
		// Shows the order duration with a minutes suffix appended.
		tv_OrderTime.setText(fbbLawNewOrderForm.getOrderDuration()+"分钟");
		but_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ConsultOrderDetailsActivity.this, ChatActivity.class);
				// The chat screen is keyed by the order's phone value passed as "userId", not by a
				// separate user id.
				startActivity(intent.putExtra("userId", fbbLawNewOrderForm.phone));
			}
		});
		tv_iv_title.setText("订单详情");
		ll_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bitmapUtils.display(riv_avatar, fbbLawNewOrderForm.getUserImageUrl());
		tv_username.setText(fbbLawNewOrderForm.getUsername());
		// Only the LAW_CONSULT service type shows its sub-domain name. Every other value,
		// including null, is labelled as an appointment order and also relabels the fee heading.
		if ("LAW_CONSULT".equals(fbbLawNewOrderForm.serviceType)) {
			orderType.setText(fbbLawNewOrderForm.getChildrenDomainName());
		} else {
			orderType.setText("预约订单");
			tv_new.setText("预约费用");
		}

		tv_orderfee.setText(fbbLawNewOrderForm.getAmount() + "元");
		// The same amount appears in two places: plain with a unit suffix, and with a currency
		// sign in front.
		tv_orderfeefee.setText("￥" + fbbLawNewOrderForm.getAmount() + "元");
		// 如果金额为零不显示呼叫
		if ("0".equals(fbbLawNewOrderForm.getAmount())) {
			iv_tele.setVisibility(View.GONE);
			ll_tele.setVisibility(View.GONE);
			ll_tele.setEnabled(false);
		}
		// 如果订单状态是已结束，不显示呼叫
		if ("FINISHED".equals(fbbLawNewOrderForm.getStatus())) {
			iv_tele.setVisibility(View.GONE);
			ll_tele.setEnabled(false);
			ll_tele.setVisibility(View.GONE);
		}
		// The click handler checks FINISHED again when the row is tapped. ACTION_DIAL only fills
		// in the number in the dialer, and the user still has to start the call.
		ll_tele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!"FINISHED".equals(fbbLawNewOrderForm.getStatus())) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + fbbLawNewOrderForm.getPhone()));
					startActivity(intent);
				}
			}
		});
	}

}
