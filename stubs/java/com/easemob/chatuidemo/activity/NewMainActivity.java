// Stand-in for the chat demo UI's NewMainActivity: a plain screen naming the phone it was opened for.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class NewMainActivity extends Activity {
	public static NewMainActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		Bundle bundle = getIntent().getBundleExtra("bundle");
		String phone = null;
		if (bundle != null) {
			phone = bundle.containsKey("phone") ? bundle.getString("phone") : bundle.getString("phoneNumber");
		}
		TextView tv = new TextView(this);
		tv.setText("联系人：" + (phone == null ? "" : phone));
		setContentView(tv);
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
