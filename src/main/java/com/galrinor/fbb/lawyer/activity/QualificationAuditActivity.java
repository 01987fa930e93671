/*
 * Collects two photos for a lawyer's qualification check, a certificate and an annual-inspection
 * photo, then submits them for review. Photo paths are kept in shared preferences under "path_one"
 * and "path_two". onCreate reads these to show earlier picks and set the two ready flags. Tapping
 * an image records which one in type, then opens a gallery/camera dialog that starts
 * CropPicActivity. When the crop result returns, onActivityResult shows the matching image and
 * sets its flag. Submit is allowed only when both flags are true; it posts the stored image URLs
 * and, on success, moves to SubmitAuditActivity.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.constant.JumpCode;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** 资质认证
 */
public class QualificationAuditActivity extends BaseActivity implements OnClickListener {

	
	private LinearLayout ll_return;
	private TextView tv_iv_title ;
	private ImageView iv_certificate_upload;
	private ImageView iv_year_check;

	/**
	 * Set to true only when a certificate path is stored or a crop result for "one" arrives. The
	 * submit button requires it.
	 */
	private boolean certification = false;
	/**
	 * Same role as certification, but for the annual-inspection photo ("two").
	 */
	private boolean check = false;
	private Button mBtnSubmitAudit;
	/**
	 * Either "one" or "two". It records which image was tapped, so the crop result updates the
	 * right view.
	 */
	private String type;
	/**
	 * Copied from "path_one" and also written back under "certificationUrl".
	 */
	private String certificationurl; 
	BitmapUtils bitmapUtils = new BitmapUtils(FbbApplication.instance);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityList.activityList.add(this);
		setContentView(R.layout.activity_qualification_audit);
		initView();
		// An empty string is the default for "no photo yet". A non-empty stored path redisplays
		// the image and marks it done, so reopening the screen keeps earlier picks.
		if(!"".equals(SharePreUtil.getStringData(getApplicationContext(), "path_one", ""))){
			 bitmapUtils.display(iv_certificate_upload, SharePreUtil.getStringData(getApplicationContext(), "path_one", ""));
			certificationurl = SharePreUtil.getStringData(getApplicationContext(), "path_one", "");
			SharePreUtil.saveStringData(getApplicationContext(), "certificationUrl", certificationurl);
			certification = true;
		}
		// Only the flag is set for the second photo; no URL copy is kept for it.
		if(!"".equals(SharePreUtil.getStringData(getApplicationContext(), "path_two", ""))){
			 bitmapUtils.display(iv_year_check, SharePreUtil.getStringData(getApplicationContext(), "path_two", ""));
			check = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Writes "first" as true on every resume, not only the first time.
		SharePreUtil.saveBooleanData(context, "first", true);
	}
	
	
	private void initView() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		tv_iv_title.setText("资质认证");
		iv_certificate_upload = (ImageView) findViewById(R.id.iv_certificate_upload);
		iv_year_check = (ImageView) findViewById(R.id.iv_year_check);
		mBtnSubmitAudit = (Button) findViewById(R.id.btn_submit_audit);
		ll_return.setOnClickListener(this);
		iv_certificate_upload.setOnClickListener(this);
		iv_year_check.setOnClickListener(this);
		mBtnSubmitAudit.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.btn_submit_audit:
			// The certificate is checked first, so with both photos missing only the certificate
			// message appears.
			if (!certification) {
				ToastUtils.toast("请您上传证书照片");
				break;
			}
			if (!check) {
				ToastUtils.toast("请您上传年检证照片");
				break;
			}
			submitPersonalMessage();
			break;
		case R.id.iv_certificate_upload:
			type = "one";
			showPickDialog();
			break;
		case R.id.iv_year_check:
			type = "two";
			showPickDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 提交证书和年检照片地址进行审核
	 */
	private void submitPersonalMessage(){
		// If no userId is stored, an empty id is sent.
		String id = SharePreUtil.getStringData(getApplicationContext(), "userId", "");
		RequestParams params=new RequestParams();
		params.addQueryStringParameter("bean.id", id);
		// The submitted URLs come from "lawyer_certification_image_url" and
		// "lawyer_check_image_url". This class never writes those keys; it reads and writes only
		// the path keys.
		params.addQueryStringParameter("bean.lawyerCertificationImageUrl", SharePreUtil.getStringData(getApplicationContext(), "lawyer_certification_image_url", ""));
		params.addQueryStringParameter("bean.lawyerCertificationCheckImageUrl", SharePreUtil.getStringData(getApplicationContext(), "lawyer_check_image_url", ""));
		HttpUtils http = new HttpUtils();
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
		}
		progressDialog.show();
		LogUtil.i(TAG,params.getQueryStringParams().toString());
		// The fields travel as query-string parameters on a POST.
		http.send(HttpRequest.HttpMethod.POST,ConfigUtils.BASE_URL + "AppFbbLawyerEdit.action",params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.e(TAG, error.toString());
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						if (responseInfo.result != null) {
							LogUtil.i(TAG, responseInfo.result.toString());
							try {
								JSONObject allresult = new JSONObject(responseInfo.result);
								// Only a Status of "Success" has an effect. Any other status just
								// closes the dialog with no message, while unparsable JSON shows
								// the network-error toast.
								if ("Success".equals(allresult.getString("Status"))) {
									SharePreUtil.saveBooleanData(FbbApplication.instance, "login", true);
									// Marks the user as logged in before opening
									// SubmitAuditActivity with
									// JumpCode.FLAG_REQ_PERFECTDATA_FINISH.
									invokeActivity(SubmitAuditActivity.class, JumpCode.FLAG_REQ_PERFECTDATA_FINISH);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								alertToast("网络异常");
							}
						} else {
							alertToast("网络异常");
						}
					}
				});
	}
	

	/**
	 * 显示选择和拍照弹窗
	 */
	private void showPickDialog() {
		Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialog_choose_picture, null);
		Button buttonone = (Button) contentView.findViewById(R.id.but_picture_store);
		Button buttontwo = (Button) contentView.findViewById(R.id.but_take_picture);
		final AlertDialog dialog = builder.create();
		// Zero spacing lets the custom chooser layout fill the dialog.
		dialog.setView(contentView,0,0,0,0);
		buttonone.setOnClickListener(new OnClickListener () {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// paras is reused across taps. Both keys are overwritten each time, so the crop
				// screen always gets the latest source and the latest photo type.
				paras.putString("select_type", "picture");
				paras.putString("sign", type);
				invokeActivity(CropPicActivity.class, null,paras,0);
			}
		});
		buttontwo.setOnClickListener(new OnClickListener () {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				paras.putString("select_type", "camera");
				paras.putString("sign", type);
				invokeActivity(CropPicActivity.class, null,paras,0);
			}
		});
		dialog.show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A later screen reporting that data is complete is relayed to this screen's caller, and
		// this screen closes. The crop check below is still evaluated afterwards.
		if (resultCode == JumpCode.FLAG_RSP_PERFECTDATA) {
			setResult(JumpCode.FLAG_RSP_PERFECTDATA);
			finish();
		}
		// 裁剪完成，显示所选照片
		if (resultCode == JumpCode.FLAG_RSP_CROP_LAWYER_CERTIFICATE) {
			// type still holds the value from the last tap, so exactly one of the two images is
			// refreshed, from its stored path.
			if ("one".equals(type)) {
				certificationurl = SharePreUtil.getStringData(getApplicationContext(), "path_one", "");
				bitmapUtils.display(iv_certificate_upload, SharePreUtil.getStringData(getApplicationContext(), "path_one", ""));
				SharePreUtil.saveStringData(getApplicationContext(), "certificationUrl", certificationurl);
				certification = true;
			}
			if ("two".equals(type)) {
				bitmapUtils.display(iv_year_check, SharePreUtil.getStringData(getApplicationContext(), "path_two", ""));
				check = true;
			}
		}
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
}
