/*
 * Watches the SMS inbox and, on each change notification, reads the newest message body and posts
 * the first standalone run of 4 to 8 digits to the handler as MSG_RECEIVED_CODE. The same handler
 * is given to ContentObserver, so it both delivers the onChange calls and receives the code
 * message.
 */
package com.galrinor.fbb.lawyer.observer;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.galrinor.fbb.lawyer.activity.LoginActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 短信观察者：收件箱有新短信时取出最新一条中的验证码，交给 handler（msg.obj 为验证码）
 */
public class SmsObserver extends ContentObserver {

	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	/**
	 * The lookarounds reject digits touching other digits, so "code 4821." yields 4821 while a
	 * 9-digit run "123456789" yields nothing.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");

	private Context context;
	private Handler handler;

	public SmsObserver(Context context, Handler handler) {
		super(handler);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			// Sorting by date descending and reading only the first row picks the latest message,
			// whichever inbox row the notification was about.
			cursor = context.getContentResolver().query(SMS_INBOX,
					new String[] { "body" }, null, null, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(0);
				// A null body is matched as empty text, so no code is posted.
				Matcher matcher = CODE.matcher(body == null ? "" : body);
				if (matcher.find()) {
					handler.obtainMessage(LoginActivity.MSG_RECEIVED_CODE,
							matcher.group()).sendToTarget();
				}
			}
		} catch (SecurityException e) {
			// 没有读短信权限时不自动填写
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
