/*
 * Shows the details of one case order handed over by the previous screen: the FbbCaseInfo is taken
 * from the inherited paras bundle, the views are looked up, and then both avatars and the order
 * text are filled in from that object. The three steps in onCreate must keep their order. initData
 * has to set fbbCaseInfo and initView has to find the views before setData reads both. The only
 * interaction is the back row, which closes the screen.
 */
package com.galrinor.fbb.lawyer.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.bean.FbbCaseInfo;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.ImageLoaderUtils;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

public class CaseDetailActivity extends BaseActivity implements OnClickListener {
	private LinearLayout lLy_Return;// 返回
	private RoundImageView riv_User;// 用户头像
	private RoundImageView riv_Lawyer;// 律师头像
	private TextView tv_User;// 用户名称
	private TextView tv_Lawyer;// 律师姓名
	private TextView tv_OrderQuestion;// 问题内容
	private TextView tv_OrderAddress;// 见面地址
	private TextView tv_OrderTime;// 見面时间
	private TextView tv_Order;// 服务订单
	/**
	 * Set only by initData. setData reads it without a null check, so the starting bundle is
	 * expected to carry an FbbCaseInfo under the key "FbbCaseInfo".
	 */
	private FbbCaseInfo fbbCaseInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the shared ActivityList so code that walks that list can reach
		// it.
		ActivityList.activityList.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_case_detail);
		initData();
		initView();
		setData();
	}
	private void initData(){
		if(paras != null){
			// The cast needs the serialized value under "FbbCaseInfo" to be an FbbCaseInfo. If
			// paras is null, the field stays null.
			fbbCaseInfo = (FbbCaseInfo) paras.getSerializable("FbbCaseInfo");
		}
	}
	private void initView() {
		lLy_Return = (LinearLayout) findViewById(R.id.ll_return);
		((TextView)findViewById(R.id.tv_iv_title)).setText("订单详情");
		riv_User = (RoundImageView) findViewById(R.id.riv_user);
		riv_Lawyer = (RoundImageView) findViewById(R.id.riv_lawyer);
		tv_User = (TextView) findViewById(R.id.tv_user);
		tv_Lawyer = (TextView) findViewById(R.id.tv_lawyer);
		tv_OrderQuestion = (TextView) findViewById(R.id.tv_order_question);
		tv_OrderAddress = (TextView) findViewById(R.id.tv_order_address);
		tv_OrderTime = (TextView) findViewById(R.id.tv_order_time);
		tv_Order = (TextView) findViewById(R.id.tv_order);
		lLy_Return.setOnClickListener(this);
	}
	// 填充订单信息
	private void setData(){
		// Both avatars are loaded asynchronously through ImageLoaderUtils, so the drawable
		// resources passed here are what the view holds until the URL image arrives or fails.
		ImageLoaderUtils.setAsynImg(context, fbbCaseInfo.getUserAvatar(), riv_User, R.drawable.fbb_logo, R.drawable.aver_da, R.drawable.aver_da);
		ImageLoaderUtils.setAsynImg(context, fbbCaseInfo.getLawyerAvatar(), riv_Lawyer, R.drawable.fbb_logo, R.drawable.aver_da, R.drawable.aver_da);
		tv_User.setText(fbbCaseInfo.getUsername());
		// Appends a title suffix to the lawyer name. A null name is concatenated as the text
		// "null".
		tv_Lawyer.setText(fbbCaseInfo.getLawyerName()+"律师");
		tv_OrderQuestion.setText(fbbCaseInfo.getContent());
		tv_OrderAddress.setText(fbbCaseInfo.getAddress());
		// Date and time share one label, joined by two spaces; for example "2020-01-02" and
		// "14:00" show as "2020-01-02  14:00".
		tv_OrderTime.setText(fbbCaseInfo.getOrderDate() + "  " + fbbCaseInfo.getOrderTime());
		// The price string is shown as the server sent it, with a currency suffix added.
		tv_Order.setText(fbbCaseInfo.getPrice()+"元");
	}

	@Override
	public void onClick(View v) {
		// Only the back row is registered as a click target in initView, so no other id reaches
		// this switch.
		switch(v.getId()){
		case R.id.ll_return:
			finish();
			break;
		}
	}
}
