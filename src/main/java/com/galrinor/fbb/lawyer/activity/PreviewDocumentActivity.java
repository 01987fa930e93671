/*
 * Shows one document fetched by its id. On creation it posts the id to the edit-query endpoint and
 * fills the title, a WebView page and the download and preview counts from the JSON reply. The
 * delete button opens a confirmation dialog whose confirm button posts the same id to the delete
 * endpoint. The update button opens the update screen with the same parameters. A successful
 * delete and a successful update both end this screen with the add-success result code, so the
 * caller gets one code for either change. The progress dialog is created by the first request and
 * later cancelled by the delete callbacks.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.activity.lawyerstudio.UpdateDocumentActivity;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.constant.JumpCode;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PreviewDocumentActivity extends BaseActivity{
	
	private LinearLayout ll_return;
	private TextView tv_iv_title;
	private TextView tv_document_upload;
	private TextView tv_document_preview;
	private WebView wv_document;
	private Button but_document_delete;
	private Button but_document_update;
	
	/**
	 * Read from the launching parameters under "id" and sent as "docId" by both the query and the
	 * delete request.
	 */
	private String docId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.preview_document_activity);
		// Registered in the shared list so that a logout can finish this screen along with the
		// others.
		ActivityList.activityList.add(this);
		docId = paras.getString("id");
		initView();
		// Runs after initView because its callback writes into the views that initView looks up.
		getDocumentMessage();
	}
	
	/**
	 * 获取文档信息
	 */
	private void getDocumentMessage() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("docId",docId);
		HttpUtils http = new HttpUtils();
		
		LogUtil.i(TAG, params.getQueryStringParams().toString());
		// Built once and kept in the field; the delete callbacks later cancel this same instance.
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null,R.layout.activity_loading_common);
		}
		progressDialog.show();
		
		// The reply is expected to be a JSON object with categoryName, priviewUrl, downloadCount
		// and previewCount.
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbAppWritEditQuery.action",params, new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.e(TAG, error.toString());
				// A failure only logs and hides the spinner, so the views keep their layout
				// defaults and no message is shown.
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
				LogUtil.i(TAG, responseInfo.result);
				if (responseInfo.result != null) {
					try {
						JSONObject allresult = new JSONObject(responseInfo.result);
						tv_iv_title.setText(allresult.getString("categoryName"));
						// The address is BASE_URL, then "doc", then the priviewUrl value with no
						// separator added, so a value of "/a.html" gives BASE_URL + "doc/a.html".
						wv_document.loadUrl(ConfigUtils.BASE_URL + "doc"+allresult.getString("priviewUrl"));
						tv_document_upload.setText(allresult.getString("downloadCount"));
						tv_document_preview.setText(allresult.getString("previewCount"));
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

	private void initView() {
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		ll_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		tv_document_upload = (TextView) findViewById(R.id.tv_document_upload);
		tv_document_preview = (TextView) findViewById(R.id.tv_document_preview);
		wv_document = (WebView) findViewById(R.id.wv_document);
		WebSettings webSettings = wv_document.getSettings();
		// Zoom is enabled with the built-in controls so the user can enlarge the document page;
		// the text size is fixed at normal.
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		
		but_document_delete = (Button) findViewById(R.id.but_document_delete);
		but_document_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ShowDeleteDialog();
			}
		});
		
		but_document_update = (Button) findViewById(R.id.but_document_update);
		but_document_update.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Forwards the same paras bundle that held "id", so the update screen receives the
				// same document; its result comes back through onActivityResult.
				invokeActivity(UpdateDocumentActivity.class, null, paras, JumpCode.FLAG_REQ_UPDATE_DOCUMENT);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only resultCode is compared, not requestCode. Passing the add-success code upward lets
		// the caller handle an update the same way as an add.
		if (resultCode == JumpCode.FLAG_RSP_UPDATE_DOCMENT_SUCCESS) {
			setResult(JumpCode.FLAG_RSP_ADD_DOCMENT_SUCCESS);
			finish();
		}
	}
	
	/**
	 * 删除提示对话框
	 */
	private void ShowDeleteDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater)getApplication().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.delete_or_not_dialog,null);
		Button butSure = (Button) layout.findViewById(R.id.but_sure);
		Button butCancle = (Button) layout.findViewById(R.id.but_cancel);
		
		// Created before the listeners are attached so that both buttons can dismiss this final
		// reference.
		final AlertDialog dialog = builder.create();
		dialog.setView(layout,0,0,0,0);
		butSure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Dismissed before the request starts so the dialog does not stay on screen while
				// the request runs.
				dialog.dismiss();
				deleteDocument();
			}
		});
		
		butCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 删除该文书
	 */
	private void deleteDocument() {
		
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("docId", docId);
		HttpUtils http = new HttpUtils();
		// No spinner is shown for this request, but its callbacks still cancel the dialog created
		// by getDocumentMessage if it is showing.
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbAppWritDelete.action",params, new RequestCallBack<String>(){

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
						JSONObject allresult = new JSONObject(responseInfo.result);
						String status = allresult.getString("Status");
						// Only an exact "Success" Status closes the screen. Any other status
						// leaves the screen open with no message.
						if (status.equals("Success")) {
							ToastUtils.toast("文书删除成功");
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
	
}
