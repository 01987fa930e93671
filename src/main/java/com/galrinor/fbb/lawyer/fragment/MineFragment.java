/*
 * Builds the profile tab. It fills the balance, name and avatar from values cached in
 * SharePreUtil, then sends taps on its rows to one of five places: the host, the purse screen, the
 * settings screen, the phone dialer or a share dialog. The share dialog starts a web-page share on
 * one of three ShareSDK platforms and registers the fragment itself as each platform's
 * PlatformActionListener. Each result callback becomes a message code that UIHandler hands to
 * handleMessage, which shows the matching toast. initView must run after thisView is inflated,
 * because every widget lookup goes through it.
 */
package com.galrinor.fbb.lawyer.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.mob.tools.utils.UIHandler;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.activity.mine.FbbPurseActivity;
import com.galrinor.fbb.lawyer.activity.mine.SettingActivity;
import com.galrinor.fbb.lawyer.base.BaseFragment;
import com.galrinor.fbb.lawyer.constant.JumpCode;
import com.galrinor.fbb.lawyer.utils.ImageLoaderUtils;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

import java.util.HashMap;

public class MineFragment extends BaseFragment implements View.OnClickListener,
		Handler.Callback, PlatformActionListener {

	private TextView tv_money;
	private RoundImageView riv_avatar;
	private TextView tv_name;
	private LinearLayout ll_mypocket;
	private LinearLayout ll_telephone;
	private LinearLayout my_setting;
	private LinearLayout my_share;
	/**
	 * Message codes posted through UIHandler and switched on in handleMessage; the share callbacks
	 * below post CANCEL, ERROR and COMPLETE.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's XML layout params are not resolved against
		// container; the result must be stored in thisView before initView reads widgets from it.
		thisView = inflater.inflate(R.layout.fragment_mine, null);
		context = getActivity();
		initView();
		return thisView;
	}

	private void initView() {
		tv_money = (TextView) thisView.findViewById(R.id.tv_money);
		// With no saved value, the empty-string default leaves the balance field blank; the name
		// below follows the same rule.
		tv_money.setText(SharePreUtil.getStringData(context, "remainingAmount",
				""));
		tv_name = (TextView) thisView.findViewById(R.id.tv_name);
		riv_avatar = (RoundImageView) thisView.findViewById(R.id.riv_avatar);
		ll_mypocket = (LinearLayout) thisView.findViewById(R.id.ll_mypocket);
		ll_telephone = (LinearLayout) thisView.findViewById(R.id.ll_telephone);
		my_setting = (LinearLayout) thisView.findViewById(R.id.my_setting);
		my_share = (LinearLayout) thisView.findViewById(R.id.my_share);
		my_share.setOnClickListener(this);
		my_setting.setOnClickListener(this);
		ll_telephone.setOnClickListener(this);
		ll_mypocket.setOnClickListener(this);
		riv_avatar.setOnClickListener(this);
		tv_name.setText(SharePreUtil.getStringData(context, "name", ""));
		String strurl = SharePreUtil.getStringData(context,
				"portraitImageUrl", "");
		// The portrait URL also comes from the cache and is loaded asynchronously into the round
		// avatar, with three fallback drawables passed along.
		ImageLoaderUtils.setAsynImg(context, strurl, riv_avatar,
				R.drawable.fbb_logo, R.drawable.ic_error, R.drawable.ic_empty);
	}

	@Override
	public void onClick(View clickedView) {
		// Every widget registered in initView lands here by id; the icons inside the share dialog
		// use their own listeners instead.
		switch (clickedView.getId()) {
		case R.id.riv_avatar:
			// The avatar click is not handled here. FRAGMENT_SWITCH_STUDIO is passed to the host through
			// onFragmentListener, and the host decides what happens.
			onFragmentListener.onFragmentHandle(JumpCode.FRAGMENT_SWITCH_STUDIO);
			break;
		case R.id.ll_mypocket:
			goNext(FbbPurseActivity.class);
			break;
		case R.id.my_share:

			final AlertDialog.Builder builder = new AlertDialog.Builder(context);

			View view = View.inflate(context, R.layout.activity_share_contact,
					null);
			ImageView iv_wechat_checked = (ImageView) view
					.findViewById(R.id.iv_wechat_checked);
			ImageView iv_wechatmoments_checked = (ImageView) view
					.findViewById(R.id.iv_wechatmoments_checked);
			ImageView iv_sinaweibo_checked = (ImageView) view
					.findViewById(R.id.iv_sinaweibo_checked);
			Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);

			// The dialog is created with nothing set on the builder, then given the inflated share
			// layout with zero spacing on all four sides before it is shown. It stays open after a
			// share icon is tapped, and only bt_cancel dismisses it, which is why dialog is final
			// and captured by that listener.
			final AlertDialog dialog = builder.create();
			dialog.setView(view, 0, 0, 0, 0);
			dialog.show();

			// Each icon sends a web-page share with title, text, image and link. The fragment is
			// set as the platform listener before share, so the outcome arrives in onError,
			// onCancel or onComplete.
			iv_wechat_checked.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertToast("微信");
					Wechat.ShareParams sp = new Wechat.ShareParams();
					sp.setTitle("法帮帮");
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setText("轻轻点一下，案源在身旁，赶快装个法帮帮！");
					sp.setImageUrl("http://203.0.113.10/barcode/logo_lawyer.png");
					sp.setUrl("http://203.0.113.10/app/download/download.html");
					Platform weixin = ShareSDK.getPlatform(context,
							Wechat.NAME);
					weixin.setPlatformActionListener(MineFragment.this);
					weixin.share(sp);
				}

			});

			iv_wechatmoments_checked.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertToast("微信朋友圈");
					Wechat.ShareParams sp = new Wechat.ShareParams();
					sp.setShareType(Platform.SHARE_WEBPAGE);
					sp.setTitle("法帮帮");
					sp.setText("轻轻点一下，案源在身旁，赶快装个法帮帮！");
					sp.setImageUrl("http://203.0.113.10/barcode/logo_lawyer.png");
					sp.setUrl("http://203.0.113.10/app/download/download.html");
					Platform wechatMoments = ShareSDK
							.getPlatform(WechatMoments.NAME);
					wechatMoments.setPlatformActionListener(MineFragment.this);
					wechatMoments.share(sp);
				}

			});

			iv_sinaweibo_checked.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertToast("新浪");
					Wechat.ShareParams spSina = new Wechat.ShareParams();
					spSina.setTitle("法帮帮");
					// The Weibo text carries the download link inline as well as in setUrl.
					spSina.setText("轻轻点一下，律师在身旁，赶快装个法帮帮！ http://203.0.113.10/app/download/download.html");
					spSina.setImageUrl("http://203.0.113.10/barcode/logo_lawyer.png");
					spSina.setUrl("http://203.0.113.10/app/download/download.html");
					Platform sinaPlatform = ShareSDK
							.getPlatform(SinaWeibo.NAME);
					sinaPlatform.setPlatformActionListener(MineFragment.this);
					sinaPlatform.share(spSina);
				}

			});

			bt_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			break;
		case R.id.my_setting:
			invokeActivity(SettingActivity.class, 20);
			break;
		case R.id.ll_telephone:
			// 拨打客服电话
			Intent intentthree = new Intent();
			// ACTION_DIAL only opens the dialer with the number filled in, so the user confirms
			// the call and no call permission is needed.
			intentthree.setAction(Intent.ACTION_DIAL);
			intentthree.setData(Uri.parse("tel:"
					+ context.getResources().getString(R.string.phone_no)));
			startActivity(intentthree);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	protected boolean onBackPressed() {
		return false;
	}

	/**
	 * Shows one toast per posted code. MSG_LOGIN and unlisted codes do nothing, and false is
	 * returned in every case.
	 */
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_USERID_FOUND:
			alertToast("没有找到用户的id");
			break;
		case MSG_LOGIN:
			break;
		case MSG_AUTH_CANCEL:
			alertToast("分享取消");
			break;
		case MSG_AUTH_ERROR:
			alertToast("分享错误");
			break;
		case MSG_AUTH_COMPLETE:
			alertToast("三方分享成功");
			break;

		}
		return false;
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {

		// When action is ACTION_USER_INFOR this posts MSG_AUTH_ERROR, and the unconditional call
		// below posts it again, so that action yields two toasts; onCancel and onComplete follow
		// the same pattern.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
		UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
		}
		UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
	}

	PlatformActionListener paActionListener;

}
