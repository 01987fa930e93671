/*
 * Shows the withdrawal rules page: a WebView loads a help page from the server base URL, with a
 * return button that closes the screen.
 */
package com.galrinor.fbb.lawyer.activity;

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

public class WithdrawRuleActivity extends BaseActivity {

	private LinearLayout mlLy_Return;
	private WebView mWv_WithDrawRule;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen in the shared ActivityList as soon as it is created.
		ActivityList.activityList.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_withdraw_rule);
		initView();
		setView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_iv_title)).setText("提现规则");
		mlLy_Return = (LinearLayout) findViewById(R.id.ll_return);
		mlLy_Return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mWv_WithDrawRule = (WebView) findViewById(R.id.wv_withdraw_rule);
	}

	private void setView() {
		// The page address is built from the configured base URL, so it follows whatever server
		// ConfigUtils points at.
		mWv_WithDrawRule.loadUrl(ConfigUtils.BASE_URL + "help/txgz.html");
	}
}
