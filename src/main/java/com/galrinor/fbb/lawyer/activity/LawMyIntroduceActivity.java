/*
 * Lets the lawyer edit a personal introduction in one text field and returns the text to the
 * caller. onCreate reads an optional starting text from the launching intent, and initView puts it
 * in the field and wires the buttons. onClick returns the trimmed text as "selfComment" inside a
 * "bundle" extra with result code 100, whether back or done is tapped.
 */
package com.galrinor.fbb.lawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.bean.FbbLawyer;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;

/**
 * 个人介绍
 */
public class LawMyIntroduceActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout ll_return,ll_register;
	private TextView tv_iv_title_center,tv_register;
	private ImageView iv_return;
	private EditText et_mail;

	private FbbLawyer fbbLawyer = new FbbLawyer();
	/**
	 * Starting text for the field. It stays empty when the intent carries none.
	 */
	String comment = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mail_activity);

		// A missing "bundle" extra makes getBundleExtra return null. Any exception from this
		// lookup is swallowed, so comment keeps its empty default.
		try {
			comment = (String) getIntent().getBundleExtra("bundle").get("comment");
		}catch (Exception e){

		}
		// Runs after comment is read, because initView writes it into et_mail.
		initView();
	}

	private void initView() {

		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		ll_register = (LinearLayout) findViewById(R.id.ll_register);
		tv_iv_title_center = (TextView) findViewById(R.id.tv_iv_title_center);
		tv_register = (TextView) findViewById(R.id.tv_register);
		et_mail =  (EditText) findViewById(R.id.et_mail);

		tv_iv_title_center.setText("个人介绍");
		tv_register.setText("完成");

		ll_return.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		et_mail.setText(comment);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_return:
				// Back also returns the edited text instead of discarding it.
				String selfComment = et_mail.getText().toString().trim();
				Bundle bundle = new Bundle();
				bundle.putString("selfComment",selfComment);
				Intent intent = new Intent();
				intent.putExtra("bundle",bundle);
				// Both branches use result code 100, so the caller cannot tell back from done by
				// the code alone.
				setResult(100,intent);
				finish();
				break;

			case R.id.tv_register:
				String self = et_mail.getText().toString().trim();
				// Done also stores "tianxie" as "1" when the trimmed text is non-empty and "0"
				// otherwise. For example, "   " trims to empty and stores "0". The back branch
				// leaves this value untouched.
				if(!et_mail.getText().toString().trim().isEmpty()){
					SharePreUtil.saveStringData(getApplicationContext(), "tianxie", "1");
				}else {
					SharePreUtil.saveStringData(getApplicationContext(), "tianxie", "0");
				}
				Bundle bundl = new Bundle();
				bundl.putString("selfComment",self);
				Intent inten = new Intent();
				inten.putExtra("bundle",bundl);
				setResult(100, inten);
				finish();
				break;
		}
	}
}
