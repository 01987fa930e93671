/*
 * Shows the withdrawal rules as a server-hosted web page inside a WebView, under a fixed title,
 * with a return button that closes the screen.
 */
package com.galrinor.fbb.lawyer.activity.mine;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.utils.ActivityList;

/**
 * 提现规则Activity
 */
public class WithdrawRuleActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout mlLy_Return;
	private WebView mWv_WithDrawRule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.activityList.add(this);
		// Must precede setContentView for the no-title feature to take effect.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_withdraw_rule);
		initView();
		setView();
	}

	/**
	 * 绑定控件
	 */
	private void initView() {
		TextView tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		tv_iv_title.setText("提现规则");
		mlLy_Return = (LinearLayout) findViewById(R.id.ll_return);
		mWv_WithDrawRule = (WebView) findViewById(R.id.wv_withdraw_rule);
	}

	/**
	 * 设置控件
	 */
	private void setView() {
		// The relative path is appended directly to BASE_URL, so BASE_URL has to end with a
		// separator for the resulting URL to be valid.
		mWv_WithDrawRule
				.loadUrl(ConfigUtils.BASE_URL + "help/txgz.html");
		mlLy_Return.setOnClickListener(this);
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		default:
			break;
		}
	}
}
