/*
 * Loads one existing document record by the id passed to this screen, shows it in an editable
 * form, and lets the user change it, replace its file, or delete it. onCreate reads the id, binds
 * the views, wires the listeners and then posts a query whose response fills the form and stores
 * the download and preview URLs. Picking a file uploads it at once and replaces those URLs.
 * Picking a category replaces DocumentClassId. Saving validates the form and posts every field
 * plus the URLs. Deleting asks for confirmation first. A successful save or delete sets a result
 * code for the caller and finishes.
 */
package com.galrinor.fbb.lawyer.activity.lawyerstudio;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.friendone.MyFileManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;
import com.galrinor.fbb.lawyer.constant.JumpCode;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改文书
 */
public class UpdateDocumentActivity extends BaseActivity implements View.OnClickListener {
	private Button but_document_delete;
	private LinearLayout ll_document_type;
	private TextView tv_document_type;
	private EditText et_document_name;
	private TextView tv_document_real_money;
	private EditText et_document_price;
	private EditText et_document_time;
	private EditText et_document_comment;
	private LinearLayout ll_document_upload;
	private TextView tv_document_upload_sign;
	private Button but_document_store;
	/**
	 * Record id read once in initData. It is sent as docId by the query and delete requests and as
	 * fbbWrit.id by the save request.
	 */
	private String id;
	/**
	 * Filled from the query response and overwritten by a successful upload. Sent unchanged by the
	 * save request. It is null until one of those responses arrives.
	 */
	private String writDownloadUrl;
	/**
	 * Same lifecycle as writDownloadUrl, but read from a different JSON key in each of the two
	 * responses.
	 */
	private String writPreviewUrl;
	private LinearLayout ll_return;
	private TextView tv_iv_title;
	/** 选择文件的请求码 */
	public static final int FILE_RESULT_CODE = 1;
	/** 返回成功状态 */
	private static final String SUCCESS = "success";
	/** 当前的文件 */
	private File myCaptureFile;
	/** 文书分类的id */
	private String DocumentClassId;
	/**
	 * The order of these calls matters. The id must be read before the query uses it, and the
	 * views must be bound before setView and the query callback touch them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_document);
		initData();
		initView();
		setView();
		getDocumentMessage();
	}
	private void initData() {
		// Reads from the paras bundle inherited from BaseActivity. Nothing here checks that the
		// extra is present.
		id = paras.getString("id");

	}
	private void initView() {
		ll_return=(LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title=(TextView) findViewById(R.id.tv_iv_title);
		but_document_delete = (Button) findViewById(R.id.but_document_delete);
		ll_document_type = (LinearLayout) findViewById(R.id.ll_document_type);
		tv_document_type = (TextView) findViewById(R.id.tv_document_type);
		et_document_name = (EditText) findViewById(R.id.et_document_name);
		tv_document_real_money = (TextView) findViewById(R.id.tv_document_real_money);
		et_document_price = (EditText) findViewById(R.id.et_document_price);
		et_document_time = (EditText) findViewById(R.id.et_document_time);
		et_document_comment = (EditText) findViewById(R.id.et_document_comment);
		ll_document_upload = (LinearLayout) findViewById(R.id.ll_document_upload);
		tv_document_upload_sign = (TextView) findViewById(R.id.tv_document_upload_sign);
		but_document_store = (Button) findViewById(R.id.but_document_store);
	}
	private void setView() {
		tv_iv_title.setText("修改");
		// Every clickable view shares this activity as its listener, and onClick tells them apart
		// by view id.
		ll_return.setOnClickListener(this);
		but_document_delete.setOnClickListener(this);
		ll_document_type.setOnClickListener(this);
		ll_document_upload.setOnClickListener(this);
		but_document_store.setOnClickListener(this);
        et_document_price.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				try{
		        // Shows the price scaled by 0.85 and truncated to an int. For example, "100" gives
		        // 85 and "99" gives 84.15, shown as 84. Empty or non-numeric text throws, and the
		        // catch blanks the label.
		        tv_document_real_money.setText(String.valueOf((int)(Integer.parseInt(et_document_price.getText().toString().trim())*0.85)));
		        }catch(Exception e){
		        	tv_document_real_money.setText("");
		        }
			}
		});
	}

	// 获取文书的详细
	private void getDocumentMessage() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("docId", id);
		HttpUtils http = new HttpUtils();
		LogUtil.i(TAG, params.getQueryStringParams().toString());
		// progressDialog is shared by the query, upload and save requests. It is created only on
		// first use and reused afterwards. Each callback cancels it only if it is still showing.
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null,
					R.layout.activity_loading_common);
		}
		progressDialog.show();
		// The response is expected to be one flat JSON object. The form is filled from its keys in
		// the callback, not here.
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbAppWritEditQuery.action", params,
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
						// The dialog is cancelled before the result is checked, so it closes on
						// every outcome.
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						LogUtil.e(TAG, responseInfo.result);
						if (responseInfo.result != null) {
							try {
								JSONObject allresult = new JSONObject(
										responseInfo.result);
								    // getString throws JSONException when a key is absent. That
								    // skips every assignment after the missing key. Earlier fields
								    // keep their new values, and the exception is only printed.
								    writDownloadUrl=allresult.getString("writDownloadUrl");
								    // In this response the preview URL comes from the key
								    // priviewUrl. The upload response uses writPreviewUrl.
								    writPreviewUrl=allresult.getString("priviewUrl");
					                tv_document_type.setText(allresult.getString("categoryName"));
					                et_document_name.setText(allresult.getString("docName"));
					                // No int cast here, so "100" first shows as 85.0. Setting the
					                // price on the next line fires afterTextChanged, which
					                // replaces it with the truncated 85.
					                tv_document_real_money.setText(String.valueOf(Integer.parseInt(allresult.getString("docPrice"))*0.85));
					                et_document_price.setText(allresult.getString("docPrice"));
					                et_document_time.setText(allresult.getString("writeTime"));
					                et_document_comment.setText(allresult.getString("docDescription"));
					                // Kept so that saving without choosing a category again still
					                // sends the loaded category.
					                DocumentClassId=allresult.getString("categoryId");
					                allresult.getString("docId");
					              
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							alertToast("网络异常");
						}
					}
				});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 从文件管理器返回所选的文件
		if (FILE_RESULT_CODE == requestCode && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String path = bundle.getString("file");
				myCaptureFile = new File(path);
				upLoadImage();

			}
		}
		// The category result is recognised by its result code, not by request code 102. Its
		// "bundle" extra carries the display name and the id.
		if(resultCode == JumpCode.FLAG_RSP_SELECT_DOC && data!=null){
			tv_document_type.setText(data.getBundleExtra("bundle").getString("name"));
			DocumentClassId = data.getBundleExtra("bundle").getString("id");
			LogUtil.i(TAG, "tv_document_type="+tv_document_type);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.but_document_delete:
			ShowDeleteDialog();
			break;
		case R.id.ll_document_upload:// 上传文书
			Intent intentone = new Intent(UpdateDocumentActivity.this,
					MyFileManager.class);

			// FILE_RESULT_CODE is the request code that onActivityResult matches to take the
			// chosen path.
			startActivityForResult(intentone, FILE_RESULT_CODE);
			break;
		case R.id.but_document_store:// 存储文书
			upLoadDocument();
			break;
		case R.id.ll_document_type:// 选择文书的类型
			//跳转至选择文书分类的界面
			Intent intent = new Intent();
			intent.setClass(UpdateDocumentActivity.this, DocumentClassActivity.class);
			// 102 is the request code for category selection. onActivityResult does not test it.
			startActivityForResult(intent, 102);

			break;

		default:
			break;
		}
	}
	
	// 删除文书的客制化提示框
	private void ShowDeleteDialog() {
		// deleteDocument runs only after the confirm button is pressed. The dialog is dismissed
		// before the request starts.
		final AlertDialog.Builder builder = new AlertDialog.Builder(UpdateDocumentActivity.this);
		LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.dialog_delete_tip, null);
		Button butSure = (Button) contentView.findViewById(R.id.but_sure);
		Button butCancle = (Button) contentView.findViewById(R.id.but_cancel);
		final AlertDialog dialog = builder.create();
		// Zero spacing makes the custom layout fill the dialog without the default padding.
		dialog.setView(contentView, 0, 0, 0, 0);
		butSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				deleteDocument();
			}
		});
		butCancle.setOnClickListener(new View.OnClickListener() {
			// 取消按钮的事件监听
			@Override
			public void onClick(View v) {
				/** 按下取消按钮，注销dialog */
				dialog.dismiss();

			}
		});
		// 通过alertDialog.show();将dialog的view与alertDialog绑定起来，并显示。否则dialog不知道要显示什么。
		dialog.show();

	}

	// 删除文书
	private void deleteDocument() {
		RequestParams params = new RequestParams();
		// Only the record id is sent. Unlike the other requests, this one shows no progress
		// dialog.
		params.addQueryStringParameter("docId", id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbAppWritDelete.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtils.toast("网络异常");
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
								JSONObject allresult = new JSONObject(
										responseInfo.result);
								String Status = allresult.getString("Status");
								// The comparison is case-sensitive. Any status other than
								// "Success" leaves the screen open with no message.
								if (Status.equals("Success")) {
									ToastUtils.toast("文书删除成功");
									// The result is set before finish so that the caller's
									// onActivityResult receives this code.
									setResult(JumpCode.FLAG_RSP_ADD_DOCMENT_SUCCESS);
									finish();

								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.toast("网络异常");
							}
						} else {
							ToastUtils.toast("网络异常");
						}
					}
				});
	}

	private void upLoadImage() {
		RequestParams params = new RequestParams();
		// Sends the chosen file as the multipart body field "file".
		params.addBodyParameter("file", myCaptureFile);
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null,
					R.layout.activity_loading_common);
		}
		progressDialog.show();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "appUploadWrit.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.e(TAG, error.toString());
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						ToastUtils.toast("网络异常");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						if (responseInfo.result != null) {
							try {
								LogUtil.i(TAG, responseInfo.result);
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								// Both URLs are replaced only after the response parses. A failed
								// or unparsable upload keeps the previous URLs, so saving still
								// points at the earlier file.
								writDownloadUrl=jsonObject.getString("writDownloadUrl");
								writPreviewUrl=jsonObject.getString("writPreviewUrl");
								// The label changes only on success, so it reflects the last
								// completed upload.
								tv_document_upload_sign.setText("已上传");
								ToastUtils.toast("文书上传成功");
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.toast("网络异常");
							}
						} else {
							ToastUtils.toast("网络异常");
						}
					}
           
				});
	}

//上传修改
	private void upLoadDocument() {
		RequestParams params = new RequestParams();
		// The fields are checked in form order. The first empty one gets a toast and nothing is
		// sent. DocumentClassId and the two URLs are not checked.
		if(TextUtils.isEmpty(tv_document_type.getText().toString().trim())){
			ToastUtils.toast("文书类型不可以为空");
		}else if (TextUtils.isEmpty(et_document_name.getText().toString().trim())){
			ToastUtils.toast("文书名称不可以为空");
		}else if(TextUtils.isEmpty(et_document_price.getText().toString().trim())){
			ToastUtils.toast("文书价格不可以为空");
		}else if(TextUtils.isEmpty(et_document_time.getText().toString().trim())){
			ToastUtils.toast("文书起草时间不可以为空");
		}else if(TextUtils.isEmpty(et_document_comment.getText().toString().trim())){
			ToastUtils.toast("文书描述不可以为空");
		}else if(TextUtils.isEmpty(et_document_name.getText().toString().trim())){
			ToastUtils.toast("文书名称不可以为空");
		}else if(TextUtils.isEmpty(et_document_name.getText().toString().trim())){
			ToastUtils.toast("文书名称不可以为空");
		}else{
		// All values go as query-string parameters on a POST, trimmed in the same way as in the
		// checks above.
		params.addQueryStringParameter("fbbWrit.id", id);
		params.addQueryStringParameter("fbbWrit.writIntroduce.id", DocumentClassId);
		params.addQueryStringParameter("fbbWrit.writName", et_document_name.getText().toString().trim());
		params.addQueryStringParameter("fbbWrit.price", et_document_price.getText().toString().trim());
		params.addQueryStringParameter("fbbWrit.writeTime", et_document_time.getText().toString().trim());
		params.addQueryStringParameter("fbbWrit.description", et_document_comment.getText().toString().trim());
		params.addQueryStringParameter("fbbWrit.writDownloadUrl", writDownloadUrl);
		// The lawyer id comes from the "userId" shared preference and falls back to an empty
		// string.
		params.addQueryStringParameter("fbbWrit.lawyer.id",SharePreUtil.getStringData(getApplicationContext(), "userId", ""));
		params.addQueryStringParameter("fbbWrit.writPreviewUrl", writPreviewUrl);
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null,
					R.layout.activity_loading_common);
		}
		LogUtil.i(TAG, params.getQueryStringParams().toString());
		// The dialog is shown only once validation has passed, so a rejected form never leaves it
		// open.
		progressDialog.show();
		LogUtil.i(TAG, params.getQueryStringParams().toString());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbAppWritEdit.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.e(TAG, error.toString());
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						alertToast("文书保存失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						if (responseInfo.result != null) {
							try {
								LogUtil.i(TAG, responseInfo.result);
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								String Status=jsonObject.getString("Status");
								// Only an exact "Success" status reports back and closes the
								// screen. Any other status, or a JSON error, leaves the form open
								// for another try.
								if ("Success".equals(Status)) {
									ToastUtils.toast("文书修改成功");
									// This is a different result code from the one used by delete,
									// so the caller can tell the two outcomes apart.
									setResult(JumpCode.FLAG_RSP_UPDATE_DOCMENT_SUCCESS);
									finish();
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
}
