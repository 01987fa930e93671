/*
 * Handles JPush broadcasts, and the intent action decides what happens. Registration,
 * custom-message and notification-received actions are only logged. Opening a notification calls
 * openNotification, which reads msgType from the extras JSON and starts the matching screen in a
 * new task with the ids it needs. Unknown actions are logged, and unrecognised msgType values open
 * nothing.
 */
package com.galrinor.fbb.lawyer.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.galrinor.fbb.lawyer.activity.ReceiveAppointerOrderDetailsActivity;
import com.galrinor.fbb.lawyer.activity.ReceiveConsultOrderDetailsActivity;
import com.galrinor.fbb.lawyer.activity.ReceiveDocumentOrderDetailsActivity;
import com.galrinor.fbb.lawyer.activity.ReceiveRedPacketOrderDetailsActivity;
import com.galrinor.fbb.lawyer.activity.home.CasesDynamicActivity;
import com.galrinor.fbb.lawyer.utils.LogUtil;

import org.json.JSONObject;

public class MyBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "MyReceiver";
	/**
	 * Fetched on the first broadcast this instance handles and kept for later ones.
	 */
	private NotificationManager nm;// 通知管理

	@Override
	public void onReceive(Context context, Intent intent) {
		if (null == nm) {
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}

		Bundle bundle = intent.getExtras();

		@SuppressWarnings("unused")
		String registrationId = bundle
				.getString(JPushInterface.EXTRA_REGISTRATION_ID);

		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		try {
			// Extras without JSON or msgType are only logged here; the action checks below still run.
			JSONObject json = new JSONObject(extras);
			String msgType = json.getString("msgType");
			"consult".equals(msgType);

		} catch (Exception e) {
			Log.w(TAG, "Unexpected: extras is not a valid json", e);
		}

		// Only ACTION_NOTIFICATION_OPENED leads to navigation; every other branch just writes a
		// log line.
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// 注册成功
			LogUtil.i(TAG, "JPush用户注册成功");
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			// 接收到推送自定义消息（这个是不显示在通知栏里的），需要自己处理事件
			LogUtil.i(TAG, "接受到推送下来的自定义消息");
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			// 接收到推送通知
			LogUtil.i(TAG, "接受到推送下来的通知");
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// 用户点击了（这个是点击通知栏以后执行的操作）
			LogUtil.i(TAG, "用户点击打开了通知");
			openNotification(context, bundle);
		} else {
			LogUtil.i(TAG, "Unhandled intent - " + intent.getAction());
		}
	}

	private void receivingNotification(Context context, Bundle bundle) {
		String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		LogUtil.i(TAG, " title : " + title);
		String message = bundle.getString(JPushInterface.EXTRA_ALERT);
		LogUtil.i(TAG, "message : " + message);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		LogUtil.i(TAG, "extras : " + extras);
	}

	private void openNotification(Context context, Bundle bundle) {
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		LogUtil.i(TAG, "extras=" + extras);
		// Read only for logging; nothing here cancels or updates the notification.
		int notificationId = bundle
				.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
		LogUtil.i(TAG, "notificationId=" + notificationId);
		
		try {
			// Any exception while parsing, or a missing msgType or id field for the chosen type,
			// is caught below and logged, so no screen opens. Example: extras
			// {"msgType":"query","orderId":"42"} starts ReceiveConsultOrderDetailsActivity with a
			// Bundle holding orderId 42 under the extra key bundle.
			JSONObject json = new JSONObject(extras);
			String msgType = null;
			msgType = json.getString("msgType");
			// The four order types share one shape: orderId is copied into a Bundle stored under
			// the extra key bundle, and only the target activity differs.
			if ("appointment".equals(msgType)) {
				Bundle receiveAppBundle = new Bundle();
				receiveAppBundle.putString("orderId",
						json.getString("orderId"));
				Intent mIntent = new Intent(context,
						ReceiveAppointerOrderDetailsActivity.class);
				mIntent.putExtra("bundle", receiveAppBundle);
				// FLAG_ACTIVITY_NEW_TASK is required because a receiver's Context is not an
				// Activity, and starting an activity from it without the flag throws.
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			} else if ("query".equals(msgType)) {
				Bundle receiveAppBundle = new Bundle();
				receiveAppBundle.putString("orderId",
						json.getString("orderId"));
				Intent mIntent = new Intent(context,
						ReceiveConsultOrderDetailsActivity.class);
				mIntent.putExtra("bundle", receiveAppBundle);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			} else if ("money".equals(msgType)) {
				Bundle receiveAppBundle = new Bundle();
				receiveAppBundle.putString("orderId",
						json.getString("orderId"));
				Intent mIntent = new Intent(context, ReceiveRedPacketOrderDetailsActivity.class);
				mIntent.putExtra("bundle", receiveAppBundle);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			} else if ("writ".equals(msgType)) {
				Bundle receiveAppBundle = new Bundle();
				receiveAppBundle.putString("orderId",
						json.getString("orderId"));
				Intent mIntent = new Intent(context,
						ReceiveDocumentOrderDetailsActivity.class);
				mIntent.putExtra("bundle", receiveAppBundle);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}else if ("call".equals(msgType)) {
				// This type opens CasesDynamicActivity with no extras at all.
				Intent mIntent = new Intent(context,CasesDynamicActivity.class);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
				
			}else if ("reply".equals(msgType)) {
				// A reply opens ChatActivity with userPhone and callLawyerId in a Bundle under
				// replyBundle, a different key from the order screens. Both fields must be
				// present, or the exception means no chat opens.
				Bundle mReplyBundle = new Bundle();
				mReplyBundle.putString("userPhone",
						json.getString("userPhone"));
				mReplyBundle.putString("callLawyerId",
						json.getString("callLawyerId"));
				Intent mIntent = new Intent(context,ChatActivity.class);
				mIntent.putExtra("replyBundle", mReplyBundle);
				mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(mIntent);
			}

		} catch (Exception e) {
			LogUtil.w(TAG, "Unexpected: extras is not a valid json", e);
		}
	}

}
