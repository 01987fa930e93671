/*
 * Shows one document-drafting order passed in by the caller and lets the lawyer open a chat with
 * the client, pick a file to upload as the order's document, or leave. onCreate reads the order
 * from the intent, binds the views, then fills them, so the order must be present before setView
 * runs. Picking a file goes through MyFileManager, started for a result. onActivityResult then
 * takes the returned path and posts it with the lawyer and order ids, and the status label is set
 * from the server's Status field.
 */
package com.galrinor.fbb.lawyer.activity.home;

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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.bean.FbbLawNewOrderForm;
import com.galrinor.fbb.lawyer.utils.ImageLoaderUtils;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class DocumentOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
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
	private FbbLawNewOrderForm fbbLawNewOrderForm;
	
	/**
	 * Used as the request code for the file picker, not as a result code. onActivityResult matches
	 * requestCode against it and ignores resultCode, so a cancelled pick is skipped only when the
	 * picker returns no data or no extras.
	 */
	public static final int FILE_RESULT_CODE = 1;
	private TextView tv_orderStatus;
	private ImageView iv_tele;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because requesting a window feature after the content is
		// set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.activity_document_order_details);
		// initData must run before setView, which reads the order without a null check. The caller
		// must put the order under the key HistoryOrderFormList.
		initData();
		initView();
		setView();
		
		
	}
	private void initData() {
		fbbLawNewOrderForm = (FbbLawNewOrderForm) getIntent().getSerializableExtra("HistoryOrderFormList");
		
	}
	private void initView() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		riv_avatar = (RoundImageView) findViewById(R.id.riv_avatar);
		tv_username = (TextView) findViewById(R.id.tv_username);
		orderType = (TextView) findViewById(R.id.orderType);
		tv_orderfee = (TextView) findViewById(R.id.tv_orderfee);
		tv_orderfeefee = (TextView) findViewById(R.id.tv_orderfeefee);
		ll_tele = (LinearLayout) findViewById(R.id.ll_tele);
		tv_maketele = (TextView) findViewById(R.id.tv_maketele);
		but_next = (Button) findViewById(R.id.but_next);
		tv_orderStatus = (TextView) findViewById(R.id.tv_orderStatus);
	}
	private void setView() {
		tv_iv_title.setText("订单详情");
		ImageLoaderUtils.setAsynImg(context, fbbLawNewOrderForm.getUserImageUrl(), riv_avatar, R.drawable.fbb_logo, R.drawable.ic_error, R.drawable.ic_empty);
		tv_username.setText(fbbLawNewOrderForm.getUsername());
		orderType.setText(fbbLawNewOrderForm.getChildrenDomainName());
		// The fee row shows the order date (showtime); the amount goes to tv_orderfeefee below.
		tv_orderfee.setText(fbbLawNewOrderForm.getShowtime());
		
		// Only these three server statuses are mapped; any other status keeps whatever text the
		// layout gives tv_orderStatus.
		if ("COMPOSING".equals(fbbLawNewOrderForm.getStatus())) {
			tv_orderStatus.setText("起草中");
		}else if ("UPLOADED".equals(fbbLawNewOrderForm.getStatus())) {
			tv_orderStatus.setText("已上传");
		}else if ("DOWNLOADED".equals(fbbLawNewOrderForm.getStatus())) {
			tv_orderStatus.setText("已下载");
		}
		// The amount is a string pasted between the currency sign and the unit, so "50" renders as
		// ￥50元.
		tv_orderfeefee.setText("￥" + fbbLawNewOrderForm.getAmount() + "元");
		// The ll_tele row is reused as the upload entry: its label is replaced here and its click
		// opens the file picker.
		tv_maketele.setText("上传文书");
		
		but_next.setOnClickListener(this);
		ll_return.setOnClickListener(this);
		ll_tele.setOnClickListener(this);
	}
	 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the picker's request is handled. The path comes from the string extra "file", and
		// new File throws if that extra is absent.
		if (FILE_RESULT_CODE == requestCode) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String file = bundle.getString("file");
					LogUtil.i(TAG, file);
					myCaptureFile = new File(file);
					upLoadImage();
				}
			}
		}
	}
	/**
	 * Set by onActivityResult just before upLoadImage reads it, so it always holds the most
	 * recently picked file.
	 */
	File myCaptureFile;
	private void upLoadImage() {//文书上传
		// The file goes in the multipart body while lawyerId and orderId go on the query string;
		// the progress dialog stays up until one of the callbacks cancels it.
		RequestParams params = new RequestParams();//创建一个request对象
		params.addBodyParameter("file", myCaptureFile);
		params.addQueryStringParameter("lawyerId",fbbLawNewOrderForm.lawyerId);
		params.addQueryStringParameter("orderId", fbbLawNewOrderForm.id);
		LogUtil.i(TAG,params.getQueryStringParams().toString());
		// The dialog is built once and reused across uploads.
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
		}
		progressDialog.show();
		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbAppOrderWritUploadAction.action", params, new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e(TAG, error.toString());
				// On failure the user gets no message; only the dialog is dismissed and the status
				// label is left unchanged.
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
					try {
						LogUtil.i(TAG, responseInfo.result);
						// The response must be a JSON object with a Status key. A missing key or a
						// non-object body throws JSONException, which is only printed, so the
						// label stays as before.
						String uploadStatus = new JSONObject(responseInfo.result).getString("Status");
						if ("invalid_format".equals(uploadStatus)) {
							tv_orderStatus.setText("未上传");
							ToastUtils.toast("请上传.doc或.docx格式的文件");
						}else if ("file_size_exceed".equals(uploadStatus)) {
							tv_orderStatus.setText("未上传");
							ToastUtils.toast("您上传的案例文件太大，请重新上传");
						}else {
							tv_orderStatus.setText("已上传");
							ToastUtils.toast("文书上传成功");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					alertToast("网络异常");
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_next:
			// 进入环信聊天
			Intent intent = new Intent();
 			intent.setClass(this, ChatActivity.class);
 			// The chat is keyed by the client's phone number, passed as userId.
 			startActivity(intent.putExtra("userId", fbbLawNewOrderForm.phone));
			break;
		case R.id.ll_tele:
			// The picked path comes back through onActivityResult under FILE_RESULT_CODE.
			Intent intentone = new Intent(this, MyFileManager.class);
			startActivityForResult(intentone, FILE_RESULT_CODE);
			break;
		case R.id.ll_return:
			finish();
			break;
		default:

		}
	}
}
