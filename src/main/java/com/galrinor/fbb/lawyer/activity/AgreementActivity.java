/*
 * Shows the legal provisions page from the server base URL in a web view under a fixed title.
 * JavaScript is not enabled for this page. On creation the activity adds itself to the shared
 * static ActivityList collection. The header's return area finishes it.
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

public class AgreementActivity extends BaseActivity implements OnClickListener {
	private LinearLayout ll_return;
	private TextView tv_iv_title;
	private WebView wv_argeement;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen joins ActivityList before any view exists, so it is in the list even if later
		// inflation fails.
		ActivityList.activityList.add(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_agreement);
		initView();
		setData();
	}

	private void setData() {
		tv_iv_title.setText("协议");
		wv_argeement
				.loadUrl(ConfigUtils.BASE_URL + "help/LegalProvisions.html");
		// The listener is attached here, not in initView, so setData must run after initView or
		// ll_return is still null.
		ll_return.setOnClickListener(this);
	}

	private void initView() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		wv_argeement = (WebView) findViewById(R.id.wv_argeement);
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
