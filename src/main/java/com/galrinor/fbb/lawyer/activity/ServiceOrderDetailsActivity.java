/*
 * Displays one consultation order that arrives as a serialized FbbLawNewOrderForm and fills the
 * avatar, name, domain, amount and duration from it. The dial button opens the phone dialer on the
 * order's number and is hidden for a zero amount. The confirm button opens NewMainActivity with
 * the order's phone number and first copies the phone and avatar url into static fields.
 */
package com.galrinor.fbb.lawyer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.NewMainActivity;
import com.lidroid.xutils.BitmapUtils;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.bean.FbbLawNewOrderForm;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.ConfigUtils;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

public class ServiceOrderDetailsActivity extends BaseActivity {
	private Button cui_dan;
	/**
	 * Built from the application instance rather than from this activity.
	 */
	BitmapUtils bitmapUtils = new BitmapUtils(FbbApplication.instance); 
	private RoundImageView riv_avatar;
	private TextView tv_name_type;
	private TextView tv_problem_type;
	private TextView tv_money;
	private TextView TextView02;
	private TextView text_all_money;
	private LinearLayout ll_return;
	private Button bt_ok;
	private FbbLawNewOrderForm fbbLawNewOrderForm;
	//用户头像
	private String portraitImageUrl;
	//用户名
	private String name;
	//标签
	private String childrenDomainName;
	//订单序号
	private String id;
	//订单金额
	private String amount;
	//咨询时长
	private String orderDuration;
	
	/**
	 * Static, so it outlives this screen and keeps whatever phone number the last confirm click
	 * stored.
	 */
	public static String phone;
	
	Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_details);
		// initView reads this object directly, so the launcher must always put the order under
		// "HistoryOrderFormList".
		fbbLawNewOrderForm = (FbbLawNewOrderForm) getIntent().getSerializableExtra("HistoryOrderFormList");
		initView();	
	}
	
	private void initView() {
		cui_dan = (Button) findViewById(R.id.cui_dan);
		cui_dan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();  
				// The dial action only opens the dialer with the number filled in; no call is
				// placed.
				intent.setAction("android.intent.action.DIAL");  
				intent.setData(Uri.parse("tel:"+ fbbLawNewOrderForm.getPhone()));  
				startActivity(intent);
				// The only place where this screen joins the shared list, so a logout finishes it
				// only after the dial button has been used. Each tap adds another entry.
				ActivityList.activityList.add(ServiceOrderDetailsActivity.this);
			}
		});
		riv_avatar = (RoundImageView) findViewById(R.id.riv_avatar);
		tv_name_type = (TextView) findViewById(R.id.tv_name_type);
		tv_problem_type = (TextView) findViewById(R.id.tv_problem_type);
		tv_money = (TextView) findViewById(R.id.tv_money);
		TextView02 = (TextView) findViewById(R.id.TextView02);
		text_all_money = (TextView) findViewById(R.id.text_all_money);
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		bt_ok = (Button) findViewById(R.id.bt_ok);
		
		bitmapUtils.display(riv_avatar, fbbLawNewOrderForm.getUserImageUrl());
		tv_name_type.setText(fbbLawNewOrderForm.getUsername());
		tv_problem_type.setText(fbbLawNewOrderForm.getChildrenDomainName());
		tv_money.setText(fbbLawNewOrderForm.getAmount());
		TextView02.setText(fbbLawNewOrderForm.getOrderDuration());
		// The total shows the same amount as the single price above.
		text_all_money.setText(fbbLawNewOrderForm.getAmount());
		
		// Exact string match on the public field, so "0.00" keeps the button visible. INVISIBLE
		// keeps the button's space in the layout.
		if ("0".equals(fbbLawNewOrderForm.amount)) {
			cui_dan.setVisibility(View.INVISIBLE);
		} 
		
		ll_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		bt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			Intent intent = new Intent();	
			intent.setClass(ServiceOrderDetailsActivity.this, NewMainActivity.class);
            Bundle bundle = new Bundle();
            // The number is nested inside a Bundle stored under "bundle", so the receiver has to
            // read that bundle before it can get "phoneNumber".
            bundle.putString("phoneNumber", fbbLawNewOrderForm.phone);
            intent.putExtra("bundle", bundle);
            // Both static values are set before startActivity, so they are already in place when
            // the next screen starts.
            ConfigUtils.UserImageUrl = fbbLawNewOrderForm.getUserImageUrl();
            phone = fbbLawNewOrderForm.phone;
			startActivity(intent);
			}
		});
	}
}
