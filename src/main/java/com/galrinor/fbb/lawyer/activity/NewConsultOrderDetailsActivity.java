/*
 * Shows the details of one consultation order, then moves on to the comment screen. All values
 * arrive as strings in the launching intent's "bundle" extra. onCreate must call initData before
 * setData, because setData copies those strings into the views that initView looks up. The "next"
 * button forwards only the portrait URL, and this screen closes so it is not left on the back
 * stack.
 */
package com.galrinor.fbb.lawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

public class NewConsultOrderDetailsActivity extends BaseActivity implements OnClickListener{
	private LinearLayout ll_return;

	private TextView tv_iv_title;
	private RoundImageView riv_avatar;
	private TextView tv_username ;
	private TextView orderType ;
	private TextView tv_orderfee ;
	private TextView tv_orderfeefee ;
	private LinearLayout ll_tele;
	/** 图像 */
	private ImageView iv_tele;
	/** 拨号*/
	private TextView tv_maketele;
	private Button but_next;

	private String portraitImageUrl;
	private String childrenDomainName;
	private String amount;
	private String name;
	private String time;
	/**
	 * Built from the application instance rather than this activity. It loads the avatar image
	 * from portraitImageUrl into the round image view.
	 */
	BitmapUtils bitmapUtils = new BitmapUtils(FbbApplication.instance);
	public static final int FILE_RESULT_CODE = 1; 
	private String id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_consult_order_details);
		initData();
		initView();
		setData();
	}
	
	private void initData() {
		// Precondition: the launching intent must carry a "bundle" extra. Without one this is null
		// and the getString calls below throw.
		Bundle bundle=getIntent().getBundleExtra("bundle");
		/**
		 * 图像Url
		 */
		portraitImageUrl=bundle.getString("portraitImageUrl");
		childrenDomainName=bundle.getString("childrenDomainName");
		amount=bundle.getString("amount");
		name=bundle.getString("name");
		time=bundle.getString("time");
	}

	/**
	 * 初始化
	 */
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
	}
	
	/**
	 * 加载数据
	 */
	private void setData() {
		ll_return.setOnClickListener(this);
		but_next.setOnClickListener(this);
		tv_iv_title.setText("订单详情");
		// The avatar is loaded asynchronously, so the text fields below are filled before the
		// image appears.
		bitmapUtils.display(riv_avatar, portraitImageUrl);
		tv_username.setText(name);
		orderType.setText(childrenDomainName);
		// The same amount is shown twice in two formats, e.g. "50" gives "50元" here and "￥50元"
		// below. A missing amount is concatenated as "null".
		tv_orderfee.setText(amount+"元");
		tv_orderfeefee.setText("￥"+amount+"元");
	
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.ll_return:
			finish();
			break;
		case R.id.but_next:
			 // Only the image URL is handed to CommentOkActivity, under "imageUrl" in a "bundle"
			 // extra. The order values stay here.
			 Intent intent = new Intent();
			 intent.setClass(this, CommentOkActivity.class);
			 Bundle bundle = new Bundle();
			 bundle.putString("imageUrl", portraitImageUrl);
			 intent.putExtra("bundle", bundle);
			 startActivity(intent);
			 // Finishing after the start means backing out of the comment screen skips this
			 // details page.
			 finish();
			break;
		default:
			break;
		}
	}

}
