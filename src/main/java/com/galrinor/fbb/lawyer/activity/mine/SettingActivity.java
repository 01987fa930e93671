/*
 * Settings screen that routes taps to the legal terms, help and about pages, opens the dialer with
 * the support number, and logs out. Logging out goes through the application's EMCallBack-based
 * logout. On success a Handler message runs killApp, which wipes stored preferences, finishes
 * every activity registered in ActivityList and reopens FbbMainActivity.
 */
package com.galrinor.fbb.lawyer.activity.mine;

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
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.activity.AboutFBBActivity;
import com.galrinor.fbb.lawyer.activity.AgreementActivity;
import com.galrinor.fbb.lawyer.activity.HelpActivity;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.fragment.FbbMainActivity;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;

public class SettingActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout ll_return,ll_update,ll_law_clause,ll_help_handbook,ll_anenst,ll_custom_service;
	private Button bt_exit;
	private TextView tv_iv_title;
	private TextView tv_phone;
	/**
	 * Support number, read once in setView from whatever text tv_phone holds in the layout.
	 */
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting);
		// Registered so that killApp's loop finishes this screen too.
		ActivityList.activityList.add(this);
		initView();
		setView();
	}
	
	/**
	 * 初始化组件
	 */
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
	}
	
	/**
	 * 设置控件
	 */
    private void setView() {
    	tv_iv_title.setText("设置中心");
    	phone = tv_phone.getText().toString().trim();
    	
    	ll_return.setOnClickListener(this);
    	// The title and update row are registered, but onClick has no case for them, so their taps
    	// fall through to default and do nothing.
    	tv_iv_title.setOnClickListener(this);
    	ll_update.setOnClickListener(this);
    	ll_law_clause.setOnClickListener(this);
    	ll_help_handbook.setOnClickListener(this);
    	ll_anenst.setOnClickListener(this);
    	ll_custom_service.setOnClickListener(this);
    	bt_exit.setOnClickListener(this);
	}





	@Override
	public void onClick(View view) {
		switch (view.getId()) {
        //返回
		case R.id.ll_return:
			finish();
			break;
        //法律条款
		case R.id.ll_law_clause:
			startActivity(new Intent(this,AgreementActivity.class));
			break;
        //帮助手册
		case R.id.ll_help_handbook:
			startActivity(new Intent(this,HelpActivity.class));
			break;
        //关于
		case R.id.ll_anenst:
			startActivity(new Intent(this,AboutFBBActivity.class));
			break;
        //客服电话
		case R.id.ll_custom_service:
		     Intent intent = new Intent();
		     // ACTION_DIAL only opens the dialer with the number filled in and does not place the
		     // call, so no call permission is needed.
		     intent.setAction(Intent.ACTION_DIAL);
		     intent.setData(Uri.parse("tel:" + phone));
		     startActivity(intent);
			break;
       //退出
		case R.id.bt_exit:
		      logout();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 退出登录
	 */
	void logout(){
        // Only a successful logout continues to killApp; progress and error callbacks do nothing,
        // so on error the user stays on this screen.
        FbbApplication.getInstance().logout(new EMCallBack() {
            
            @Override
            public void onSuccess() {
                // The callback is routed through the handler so killApp runs on the thread that
                // created it, which is the main thread, since this field is set while the activity
                // is constructed.
                handler.sendEmptyMessage(0);
            }
            
            @Override
            public void onProgress(int progress, String status) {}
            
            @Override
            public void onError(int code, String message) {}
        });
	}
	
	/**
	 * Every message runs killApp; msg.what is never read.
	 */
	private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            killApp();
        };
    };
    
    /**
    * 关闭程序
    */
    void killApp() {
    	// The cache is cleared first, and is_first is written afterwards so that the false value
    	// survives the wipe.
    	SharePreUtil.clearCache(getApplicationContext());
    	SharePreUtil.saveBooleanData(getApplicationContext(), "is_first", false);
    	// Finishes every registered activity, this one included, and skips null entries; the list
    	// itself is not emptied here.
    	for (int i = 0; i < ActivityList.activityList.size(); i++) {
			if (null != ActivityList.activityList.get(i)) {
				ActivityList.activityList.get(i).finish();
			}
		}
    	// FbbMainActivity is started from this finishing activity after all the others have been
    	// asked to finish.
    	Intent intent = new Intent(SettingActivity.this,FbbMainActivity.class);
    	startActivity(intent);
    }
}
