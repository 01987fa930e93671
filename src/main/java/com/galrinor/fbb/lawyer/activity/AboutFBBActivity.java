/*
 * Shows a title-less screen whose header label is set in code, above a web view that loads the
 * about page from the configured server base URL with JavaScript enabled. Tapping the header's
 * return area closes the screen.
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

public class AboutFBBActivity extends BaseActivity implements
		OnClickListener {
	private WebView wv_help;
	private TextView tv_iv_title;
	private LinearLayout ll_return;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView; Android throws if it is
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);
		initView();
		// This runs after initView because it dereferences ll_return, which is null until the
		// lookup runs.
		setOnClickListener();
		setData();
	}

	private void setOnClickListener() {
		ll_return.setOnClickListener(this);   
		
	}

	private void initView() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		wv_help = (WebView) findViewById(R.id.wv_help);
	}

	private void setData() {
		wv_help.getSettings().setJavaScriptEnabled(true);
		wv_help.loadUrl(ConfigUtils.BASE_URL + "help/about.html");
		tv_iv_title.setText("关于法帮帮");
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
