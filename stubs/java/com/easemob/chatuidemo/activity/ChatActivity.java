// Stand-in for the chat demo UI's ChatActivity: a plain screen naming the peer it was opened for.
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String peer = getIntent().getStringExtra("userId");
		Bundle reply = getIntent().getBundleExtra("replyBundle");
		if (peer == null && reply != null) {
			peer = reply.getString("userPhone");
		}
		TextView tv = new TextView(this);
		tv.setText("与 " + (peer == null ? "" : peer) + " 聊天");
		setContentView(tv);
	}
}
