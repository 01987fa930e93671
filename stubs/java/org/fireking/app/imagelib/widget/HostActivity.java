// Stand-in for the image library's HostActivity: publishes a text post to the server and returns result 68.
package org.fireking.app.imagelib.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galrinor.fbb.lawyer.constant.JumpCode;
import com.galrinor.fbb.lawyer.utils.ConfigUtils;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class HostActivity extends Activity {
	private EditText etText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		etText = new EditText(this);
		etText.setHint("这一刻的想法...");
		etText.setMinLines(4);
		root.addView(etText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Button butPublish = new Button(this);
		butPublish.setText("发布");
		root.addView(butPublish, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		butPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish(etText.getText().toString().trim());
			}
		});
	}

	private void publish(final String text) {
		final String lawyerId = SharePreUtil.getStringData(this, "userId", "");
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				try {
					URL url = new URL(ConfigUtils.BASE_URL + "AppFbbLawyerDynamicsAdd.action?lawyerId="
							+ URLEncoder.encode(lawyerId, "UTF-8") + "&updateText=" + URLEncoder.encode(text, "UTF-8"));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.getOutputStream().close();
					int code = conn.getResponseCode();
					conn.disconnect();
					ok = code >= 200 && code < 300;
				} catch (Exception e) {
					ok = false;
				}
				final boolean published = ok;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (published) {
							setResult(JumpCode.FLAG_RSP_DYNAMIC_PUBLISH_SUCCESS);
							finish();
						} else {
							Toast.makeText(HostActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}).start();
	}
}
