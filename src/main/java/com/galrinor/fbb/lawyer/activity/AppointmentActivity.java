/*
 * Shows a person's avatar, name and gender passed in by the caller, and lets the lawyer open the
 * phone dialer on that person's number. onCreate reads every value from the intent before initView
 * displays them, so that order must be kept.
 */
package com.galrinor.fbb.lawyer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

public class AppointmentActivity extends BaseActivity implements OnClickListener {
	private RoundImageView		riv_avatar;
	private TextView			tv_name;
	private TextView			tv_sex;
	private TextView			tv_location;
	private Button				bt_phone;
	Intent						intent;
	private LinearLayout		ll_return;
	private String				name, gender;

	String						phone;
	private String				portraitImageUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.reservation_activity);
		intent = getIntent();
		// The caller must put a Bundle under the key bundle holding phone, portraitImageUrl,
		// gender and name.
		Bundle bundle = intent.getBundleExtra("bundle");
		phone = bundle.getString("phone");
		portraitImageUrl = bundle.getString("portraitImageUrl");
		gender = bundle.getString("gender");
		name = bundle.getString("name");
		initView();
	}

	private void initView() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		riv_avatar = (RoundImageView) findViewById(R.id.riv_avatar);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_location = (TextView) findViewById(R.id.tv_location);
		bt_phone = (Button) findViewById(R.id.bt_phone);
		ll_return.setOnClickListener(this);
		bt_phone.setOnClickListener(this);
		// BitmapUtils is built on the application context and loads the image at portraitImageUrl
		// into the round avatar view.
		BitmapUtils bitmapUtils = new BitmapUtils(FbbApplication.instance);
		bitmapUtils.display(riv_avatar, portraitImageUrl);
		tv_name.setText(name);
		tv_sex.setText(gender);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.bt_phone:
			// 打开拨号界面
			String callPhone = phone;
			Intent intent = new Intent();
			// ACTION_DIAL only fills the dialer with the number and the user still places the
			// call, so no call permission is needed.
			intent.setAction(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:" + callPhone));
			startActivity(intent);
			break;
		}
	}

}
