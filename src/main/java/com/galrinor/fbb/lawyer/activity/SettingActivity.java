/*
 * Settings screen whose rows open the agreement, help and about screens, dial a customer-service
 * number, or log out. Logout goes through FbbApplication. Its success callback posts to a handler
 * so that killApp runs on the main thread. killApp clears the saved login data, finishes every
 * activity in ActivityList and starts FbbMainActivity.
 */
package com.galrinor.fbb.lawyer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.fragment.FbbMainActivity;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener{
	
	private LinearLayout ll_return;
	private TextView tv_iv_title;
	private LinearLayout ll_update;
	private LinearLayout ll_law_clause;
	private LinearLayout ll_help_handbook;
	private LinearLayout ll_anenst;
	private LinearLayout ll_custom_service;
	private Button bt_exit;
	
	private TextView tv_phone;
	private String phone;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_activity);
		// Registered so that killApp also finishes this screen.
		ActivityList.activityList.add(this);
		initView();
		
	}
	private void initView() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		ll_update = (LinearLayout) findViewById(R.id.ll_update);
		ll_law_clause = (LinearLayout) findViewById(R.id.ll_law_clause);
		ll_help_handbook = (LinearLayout) findViewById(R.id.ll_help_handbook);
		ll_anenst = (LinearLayout) findViewById(R.id.ll_anenst);
		ll_custom_service = (LinearLayout) findViewById(R.id.ll_custom_service);
		bt_exit = (Button) findViewById(R.id.bt_exit);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		
		ll_return.setOnClickListener(this);
		// The title has a listener but no case of its own, so a tap on it falls to default and
		// does nothing.
		tv_iv_title.setOnClickListener(this);
		ll_update.setOnClickListener(this);
		ll_law_clause.setOnClickListener(this);
		ll_help_handbook.setOnClickListener(this);
		ll_anenst.setOnClickListener(this);
		ll_custom_service.setOnClickListener(this);
		bt_exit.setOnClickListener(this);
		
	    // Read once from the layout text at setup. Later changes to tv_phone do not change the
	    // number that is dialed.
	    phone = tv_phone.getText().toString().trim();
	    
		tv_iv_title.setText("设置");
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.ll_update:
			// The update row is clickable but has no action.
			break;
		case R.id.ll_law_clause:
			startActivity(new Intent(this,AgreementActivity.class));
			break;
		case R.id.ll_help_handbook:
			startActivity(new Intent(this,HelpActivity.class));
			break;
		case R.id.ll_anenst:
			startActivity(new Intent(this,AboutFBBActivity.class));
			break;
		case R.id.ll_custom_service:
			Intent intent = new Intent();  
			intent.setAction("android.intent.action.DIAL");  
			intent.setData(Uri.parse("tel:"+ phone));  
			startActivity(intent);
			break;
		case R.id.bt_exit:
			logout();
			break;
		default:
			break;
		}
	}
	/**
	 * Created together with the activity on the main thread, so handleMessage runs there whatever
	 * thread the logout callback uses. The message content is ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			killApp();
		};
	};
	void logout() {
		FbbApplication.getInstance().logout(new EMCallBack() {
			
			@Override
			public void onSuccess() {
				handler.sendEmptyMessage(0);
			}
			
			@Override
			public void onProgress(int arg0, String arg1) {
			}
			
			// On error nothing happens, so the user stays logged in on this screen.
			@Override
			public void onError(int arg0, String arg1) {
				
			}
		});
	}
	
	void killApp() {
		// The login flag and avatar url are cleared before any activity is closed or the main
		// screen is started.
		SharePreUtil.saveBooleanData(getApplicationContext(), "login",
				false);
		SharePreUtil.saveStringData(getApplicationContext(),
				"portraitImageUrl", "");
		// Includes this activity itself, and null entries are skipped. The list is not emptied
		// here.
		for (int i = 0; i < ActivityList.activityList.size(); i++) {
			if (ActivityList.activityList.get(i) != null) {
				ActivityList.activityList.get(i).finish();
			}
		}
		// Started from this activity after finish was requested, so the main screen is what
		// remains on the stack.
		startActivity(new Intent(this, FbbMainActivity.class));
	}
}
