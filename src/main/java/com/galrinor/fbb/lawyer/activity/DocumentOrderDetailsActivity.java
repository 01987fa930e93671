/*
 * Shows one document order handed over by the previous screen and lets the lawyer upload a
 * document file for it. onCreate reads the order from the intent, then initView binds the views,
 * fills them from the order and wires three click handlers: open a chat, close the screen, or pick
 * a file. A picked file path comes back through onActivityResult, which stores it in myCaptureFile
 * and calls upLoadImage. upLoadImage posts the file with the lawyer and order ids and sets the
 * status label from the server's reply. The order must be read before initView runs, because every
 * handler and label reads it.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.friendone.MyFileManager;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.bean.FbbLawNewOrderForm;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentOrderDetailsActivity extends BaseActivity{
	private LinearLayout ll_return;
	private TextView tv_iv_title;
	private RoundImageView riv_avatar;
	private TextView tv_username;
	private TextView orderType;
	private TextView tv_orderfee;
	private TextView tv_orderfeefee;
	private LinearLayout ll_tele;
	private TextView tv_maketele;
	private Button but_next;
	private TextView tv_orderStatus;
	private ImageView iv_tele;
	
	private FbbLawNewOrderForm fbbLawNewOrderForm;
	/**
	 * One image loader for this screen, built on the application instance and used only for the
	 * avatar.
	 */
	BitmapUtils bitmapUtils=new BitmapUtils(FbbApplication.instance);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_document_order_details);
		// The sender must put a FbbLawNewOrderForm under the key "HistoryOrderFormList"; it is
		// read here, before initView, because initView uses it at once.
		fbbLawNewOrderForm = (FbbLawNewOrderForm) getIntent().getSerializableExtra("HistoryOrderFormList");
		initView();
	}
	
	private void initView() {
		ll_return=(LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title=(TextView) findViewById(R.id.tv_iv_title);
		riv_avatar = (RoundImageView) findViewById(R.id.riv_avatar);
		tv_username=(TextView) findViewById(R.id.tv_username);
		orderType=(TextView) findViewById(R.id.orderType);  
		tv_orderfee=(TextView) findViewById(R.id.tv_orderfee);
		tv_orderfeefee=(TextView) findViewById(R.id.tv_orderfeefee);
		ll_tele=(LinearLayout) findViewById(R.id.ll_tele);
		tv_maketele=(TextView) findViewById(R.id.tv_maketele);
		but_next=(Button) findViewById(R.id.but_next);
		tv_orderStatus=(TextView) findViewById(R.id.tv_orderStatus);
		
		tv_iv_title.setText("订单详情");
		
		but_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(DocumentOrderDetailsActivity.this,ChatActivity.class);
				// The chat screen gets the order's phone value as its "userId" extra.
				startActivity(intent.putExtra("userId",fbbLawNewOrderForm.phone));
			}
		});
		
		ll_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		bitmapUtils.display(riv_avatar, fbbLawNewOrderForm.getUserImageUrl());  
		tv_username.setText(fbbLawNewOrderForm.getUsername());
		orderType.setText(fbbLawNewOrderForm.getChildrenDomainName());
		tv_orderfee.setText(fbbLawNewOrderForm.getShowtime());
		// Maps the server status codes to labels; any other status leaves the label text from the
		// layout.
		if ("COMPOSING".equals(fbbLawNewOrderForm.getStatus())) {
			tv_orderStatus.setText("起草中");
		} else if ("UPLOADED".equals(fbbLawNewOrderForm.getStatus())) {
			tv_orderStatus.setText("已上传");
		} else if ("DOWNLOADED".equals(fbbLawNewOrderForm.getStatus())) {
			tv_orderStatus.setText("已下载");
		}
		// Amount is wrapped in currency marks, e.g. amount "200" shows as ￥200元.
		tv_orderfeefee.setText("￥"+fbbLawNewOrderForm.getAmount()+"元");
		tv_maketele.setText("上传文书");
		
		ll_tele.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intentone = new Intent(DocumentOrderDetailsActivity.this,MyFileManager.class);
				// The picker's answer comes back to onActivityResult under FILE_RESULT_CODE.
				startActivityForResult(intentone, FILE_RESULT_CODE);
			}
		});
	}
	/**
	 * Holds the file chosen in the picker; upLoadImage reads it, so it is assigned just before
	 * that call.
	 */
	File myCaptureFile;
	public static final int FILE_RESULT_CODE = 1;//返回上传路径
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request code is handled and resultCode is not checked, so any returned intent
		// whose extras carry a "file" string starts an upload.
		if (FILE_RESULT_CODE == requestCode) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String path = bundle.getString("file");
					LogUtil.i(TAG,  path);
					myCaptureFile = new File(path);
					upLoadImage();
				}
			}
		}
	}
	
	/**
	 * Sends myCaptureFile as the multipart "file" body, with lawyerId and orderId in the query
	 * string, while a loading dialog is shown.
	 */
	private void upLoadImage() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", myCaptureFile);
		params.addQueryStringParameter("lawyerId", fbbLawNewOrderForm.lawyerId);
		params.addQueryStringParameter("orderId", fbbLawNewOrderForm.id);
		LogUtil.i(TAG, params.getQueryStringParams().toString());
		// The dialog is created once, on the first upload, and reused by later uploads.
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
		}
		progressDialog.show();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbAppOrderWritUploadAction.action",
				params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exception, String arg1) {
						LogUtil.e(TAG, exception.toString());
						// Cancels only when the dialog is still showing, so a dialog already
						// closed is left alone.
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						// A null body shows a network-error toast; a JSON error is only printed
						// and leaves the label unchanged.
						if (responseInfo.result != null) {
							try {
								LogUtil.i(TAG, responseInfo.result);
								 JSONObject jb = new JSONObject(responseInfo.result);
								 String uploadStatus = jb.getString("Status");
								 // Only the two known rejection codes set the label to not
								 // uploaded; any other "Status" value counts as success. A reply
								 // without "Status" throws JSONException and is caught below.
								 if ("invalid_format".equals(uploadStatus)) {
									 tv_orderStatus.setText("未上传");
										ToastUtils.toast("请上传.doc或.docx格式的文件");
								} else if ("file_size_exceed".equals(uploadStatus)) {
									tv_orderStatus.setText("未上传");
									ToastUtils.toast("您上传的案例文件太大，请重新上传");
								} else {
									tv_orderStatus.setText("已上传");
									ToastUtils.toast("文书上传成功");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							alertToast("网络异常");
						}
					}
				});
	}
	
}
