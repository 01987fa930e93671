/*
 * Shows the lawyer help manual in a WebView. It adds itself to the shared activity list, loads a
 * fixed page under the configured base URL, and closes when the return bar is tapped.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.utils.ActivityList;

public class HelpActivity extends BaseActivity implements OnClickListener {

	private LinearLayout ll_return;
	private TextView tv_iv_title ;
	private WebView wv_help;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.activityList.add(this);
		// The title feature has to be requested before setContentView adds content. Android
		// rejects window features requested after that point.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);
		
		initView();
		setData();
	}

	private void initView() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		wv_help = (WebView) findViewById(R.id.wv_help);
		// The page starts loading as soon as the view is found, before the title and click
		// listener are set in setData.
		wv_help.loadUrl(ConfigUtils.BASE_URL + "help/manual_lawyer.html");
	}

	private void setData() {
		tv_iv_title.setText("帮助");
		ll_return.setOnClickListener(this);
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
