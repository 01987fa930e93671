/*
 * Shows a screen titled as the user evaluation page, with a round avatar loaded from the image URL
 * in the launching intent's bundle. The share button opens a dialog that posts a fixed download
 * page to WeChat friends or WeChat Moments, or posts a text and image to Sina Weibo, all through
 * ShareSDK. The activity itself is the ShareSDK listener for every platform. Its onError, onCancel
 * and onComplete callbacks turn each outcome into a message code that UIHandler delivers to
 * handleMessage, which shows the matching toast. The bottom return button and the header's return
 * area both close the screen.
 */
package com.galrinor.fbb.lawyer.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler.Callback;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.lidroid.xutils.BitmapUtils;
import com.mob.tools.utils.UIHandler;
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

import java.util.HashMap;

public class CommentOkActivity extends BaseActivity implements
		OnClickListener, Callback, PlatformActionListener {
	private RoundImageView riv_avatar;
	private TextView tv_iv_title;
	private LinearLayout ll_return;
	private Button bt_Share;
	private Button bt_return;
	private ImageView iv_return;
	private String portraitImageUrl;
	/**
	 * The loader is built from the application instance at field initialisation, so it does not
	 * hold the activity as its context.
	 */
	BitmapUtils bitmapUtils = new BitmapUtils(FbbApplication.instance);

	/**
	 * These codes are the msg.what values that the ShareSDK callbacks send through UIHandler and
	 * that handleMessage switches on.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment_ok);
		// The launching intent must carry a "bundle" extra; getBundleExtra returns null when it is
		// absent, and this call then throws a NullPointerException.
		portraitImageUrl = getIntent().getBundleExtra("bundle").getString(
				"imageUrl");
		initView();
	}

	private void initView() {
		riv_avatar = (RoundImageView) findViewById(R.id.riv_avatar);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		bt_Share = (Button) findViewById(R.id.bt_Share);
		bt_return = (Button) findViewById(R.id.bt_return);
		riv_avatar = (RoundImageView) findViewById(R.id.riv_avatar);
		// The image is fetched and set on the view asynchronously, and this runs after
		// portraitImageUrl was read in onCreate.
		bitmapUtils.display(riv_avatar, portraitImageUrl);
		tv_iv_title.setText("用户评价页");
		bt_Share.setOnClickListener(this);
		bt_return.setOnClickListener(this);
		ll_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bt_return:
			finish();
			break;
		case R.id.bt_Share:
			// Each tap builds a new dialog from the share layout, and each platform icon in it
			// gets its own listener below.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) this.getApplication()
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.activity_share_contact, null);

			ImageView iv_wechat_checked = (ImageView) view
					.findViewById(R.id.iv_wechat_checked);
			ImageView iv_wechatmoments_checked = (ImageView) view
					.findViewById(R.id.iv_wechatmoments_checked);
			ImageView iv_sinaweibo_checked = (ImageView) view
					.findViewById(R.id.iv_sinaweibo_checked);
			Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
			final AlertDialog dialog = builder.create();
			// Setting the view with zero spacing makes the inflated layout fill the dialog with no
			// padding.
			dialog.setView(view, 0, 0, 0, 0);
			dialog.show();

			// 微信好友
			iv_wechat_checked.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Toast.makeText(getApplicationContext(), "微信",
							Toast.LENGTH_SHORT).show();
					// A web-page share needs a title, text, a thumbnail image URL and the target
					// URL. The platform reports its outcome to this activity's onComplete, onError
					// or onCancel.
					Wechat.ShareParams sp = new Wechat.ShareParams();
					sp.setTitle("法帮帮");
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setText("轻轻点一下，案源在身旁，赶快装个法帮帮！");

					sp.setImageUrl("http://203.0.113.10/barcode/logo_lawyer.png");
					sp.setUrl("http://203.0.113.10/app/download/download.html");
					Platform weixin = ShareSDK.getPlatform(
							getApplicationContext(), Wechat.NAME);
					weixin.setPlatformActionListener(CommentOkActivity.this);
					weixin.share(sp);
				}

			});
			// 微信朋友圈
			iv_wechatmoments_checked.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Toast.makeText(getApplicationContext(), "微信朋友圈",
							Toast.LENGTH_SHORT).show();
					Wechat.ShareParams sp = new Wechat.ShareParams();
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setTitle("法帮帮");
					sp.setText("轻轻点一下，案源在身旁，赶快装个法帮帮！");
					sp.setImageUrl("http://203.0.113.10/barcode/logo_lawyer.png");
					sp.setUrl("http://203.0.113.10/app/download/download.html");
					// Unlike the friends share, this platform is looked up without passing a
					// context.
					Platform qzone = ShareSDK
							.getPlatform(WechatMoments.NAME);
					qzone.setPlatformActionListener(CommentOkActivity.this);
					qzone.share(sp);
				}
			});
			// 新浪
			iv_sinaweibo_checked.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Toast.makeText(getApplicationContext(), "新浪",
							Toast.LENGTH_SHORT).show();
					// This share sets only text and an image URL, with no share type or link.
					Wechat.ShareParams sp = new Wechat.ShareParams();
					sp.setText("测试分享的文本");
					sp.setImageUrl("http://img.my.csdn.net/uploads/201407/26/1406383299_1976.jpg");
					Platform qzone = ShareSDK
							.getPlatform(SinaWeibo.NAME);
					qzone.setPlatformActionListener(CommentOkActivity.this);
					qzone.share(sp);
				}
			});
			bt_cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Only cancel dismisses the dialog. Choosing a platform starts a share but
					// leaves the dialog open.
					dialog.dismiss();
				}

			});
			break;
		case R.id.ll_return:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND: {

			Toast.makeText(this, "没有找到用户的id", Toast.LENGTH_SHORT).show();
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, "分享错误", Toast.LENGTH_LONG).show();
		}
			break;
		case MSG_AUTH_COMPLETE: {

			Toast.makeText(this, "三方分享成功", Toast.LENGTH_LONG).show();
		}
			break;
		}
		return false;
	}

	/**
	 * When action is ACTION_USER_INFOR the error code is sent twice, so two toasts queue. For any
	 * other action only the unconditional send runs. onCancel and onComplete follow the same
	 * pattern.
	 */
	public void onError(Platform plat, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
	}

	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
		UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
	}

	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
		}
		UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
	}

}
