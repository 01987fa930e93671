/*
 * Lets a lawyer fill in a legal document listing and publish it through two server calls. The
 * category comes back from DocumentClassActivity through onActivityResult, and a file picked in
 * MyFileManager is uploaded at once by upLoadImage, which stores the returned download and preview
 * URLs in fields. upLoadDocument then checks every field plus the stored download URL and posts
 * them all, with the lawyer id from shared preferences, as query parameters. One progress dialog
 * is created lazily and shared by both requests.
 */
package com.galrinor.fbb.lawyer.activity.lawyerstudio;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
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
 * 律师工作室——添加文书页面 Class Info ：AddDocumentActivity
 */
public class AddDocumentActivity extends BaseActivity implements View.OnClickListener {
	private static final String SUCCESS = "success";
	private TextView tv_iv_title;

	private LinearLayout ll_return;// 返回

	private LinearLayout ll_document_type;// 文书类型
	private TextView tv_document_type;
	private EditText et_document_name;// 文书名称
	private TextView tv_document_real_money;// 实际
	private EditText et_document_price;// 文书价格
	private EditText et_document_time;// 文书起草时间
	private EditText et_document_comment;// 文书描述
	private LinearLayout ll_document_upload;// 文书上传
	/**
	 * Set by upLoadImage's response handler to either the uploaded label or a retry message.
	 */
	private TextView tv_document_upload_sign;// 是否上传

	private Button but_document_store;// 提交存入商店

	/**
	 * Category id returned by DocumentClassActivity; stays empty until a category is chosen, and
	 * is sent as it stands with the listing.
	 */
	private String DocumentClassId = "";
	/**
	 * Request code for the file picker; onActivityResult matches it against requestCode, not
	 * resultCode.
	 */
	public static final int FILE_RESULT_CODE = 1;
	/**
	 * File chosen in the picker; upLoadImage sends it as the multipart body part named file.
	 */
	File myCaptureFile;
	/**
	 * Filled only by a successful upload response, and upLoadDocument refuses to submit while it
	 * is empty; a later rejected upload leaves the earlier value in place.
	 */
	private String writDownloadUrl = "";
	/**
	 * Set together with writDownloadUrl and sent with the listing, but never checked for
	 * emptiness.
	 */
	private String writPreviewUrl = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 不显示标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_add_document);
		// initView must run before setView, because setView attaches listeners to the views that
		// initView looks up.
		initView();
		setView();
	}

	private void initView() {

		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);

		ll_return = (LinearLayout) findViewById(R.id.ll_return);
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
		tv_iv_title.setText("添加法律产品");

		et_document_price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				try {
					// Recomputes the net amount on each edit: "100" gives 100 * 0.85 = 85.0, shown
					// as 85, and "99" gives 84.15, truncated to 84; an empty field or a
					// non-integer such as "12.5" makes parseInt throw, and the catch blanks the
					// label.
					tv_document_real_money
							.setText((int) (Integer
									.parseInt(et_document_price.getText()
											.toString().trim()) * 0.85) + "");
				} catch (Exception e) {
					tv_document_real_money.setText("");
				}

			}
		});

		// The activity itself handles all four clicks in onClick, dispatching on the view id.
		ll_return.setOnClickListener(this);
		ll_document_type.setOnClickListener(this);
		ll_document_upload.setOnClickListener(this);
		but_document_store.setOnClickListener(this);
	}

	@Override
	public void onClick(View clickedView) {
		switch (clickedView.getId()) {
		case R.id.but_document_store:
			upLoadDocument();
			break;

		// 文书类型
		case R.id.ll_document_type:
			// The chosen category returns through onActivityResult with result code
			// JumpCode.FLAG_RSP_SELECT_DOC.
			invokeActivity(DocumentClassActivity.class, JumpCode.FLAG_REQ_DOCUMENT_CLASS);
			break;

		// 文书上传
		case R.id.ll_document_upload:
			ShowUploadTipDialog();
			break;

		case R.id.ll_return:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Shows a tip before the file picker; only the confirm button opens MyFileManager, and cancel
	 * just closes the dialog.
	 */
	private void ShowUploadTipDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View convertView = ((LayoutInflater) getApplication().getSystemService(
				LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.dialog_upload_doc_tip, null);

		Button butSure = (Button) convertView.findViewById(R.id.but_sure);
		Button butCancle = (Button) convertView.findViewById(R.id.but_cancel);

		final AlertDialog dialog = builder.create();
		// Zero spacing lets the inflated layout fill the dialog.
		dialog.setView(convertView, 0, 0, 0, 0);

		butSure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intentone = new Intent(AddDocumentActivity.this,
						MyFileManager.class);
				// The picked path comes back in onActivityResult under the extra key file.
				startActivityForResult(
						intentone, FILE_RESULT_CODE);
			}
		});

		butCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private void upLoadDocument() {
		RequestParams params = new RequestParams();

		// Checks run in order and stop at the first empty value, each with its own toast; nothing
		// is sent unless all pass, including a prior successful file upload.
		if (TextUtils.isEmpty(tv_document_type.getText().toString().trim())) {
			ToastUtils.toast("文书类型不可以为空");
		} else if (TextUtils.isEmpty(et_document_name.getText().toString()
				.trim())) {
			ToastUtils.toast("文书名称不可以为空");
		} else if (TextUtils.isEmpty(et_document_price.getText().toString()
				.trim())) {
			ToastUtils.toast("文书价格不可以为空");
		} else if (TextUtils
				.isEmpty(et_document_time.getText().toString().trim())) {
			ToastUtils.toast("文书起草时间不可以为空");
		} else if (TextUtils.isEmpty(et_document_comment.getText().toString()
				.trim())) {
			ToastUtils.toast("文书描述不可以为空");
		} else if (TextUtils.isEmpty(writDownloadUrl)) {
			ToastUtils.toast("请您上传文书");
		} else if (TextUtils.isEmpty(et_document_name.getText().toString()
				.trim())) {
			ToastUtils.toast("文书名称不可以为空");
		} else {

			// All values go in the query string even though the method is POST; text values are
			// trimmed the same way as in the checks above.
			params.addQueryStringParameter("fbbWrit.writIntroduce.id",
					DocumentClassId);
			params.addQueryStringParameter("fbbWrit.writName", et_document_name
					.getText().toString().trim());
			params.addQueryStringParameter("fbbWrit.price", et_document_price
					.getText().toString().trim());
			params.addQueryStringParameter("fbbWrit.writeTime", et_document_time
					.getText().toString().trim());
			params.addQueryStringParameter("fbbWrit.description",
					et_document_comment.getText().toString().trim());
			params.addQueryStringParameter("fbbWrit.writDownloadUrl",
					writDownloadUrl);
			// Lawyer id is read from shared preferences under userId, defaulting to an empty
			// string.
			params.addQueryStringParameter("fbbWrit.lawyer.id",
					SharePreUtil.getStringData(getApplicationContext(), "userId", ""));
			params.addQueryStringParameter("fbbWrit.writPreviewUrl",
					writPreviewUrl);

			// Built once and reused by upLoadImage as well.
			if (progressDialog == null) {
				progressDialog = alertProgressDialog(null,
						R.layout.activity_loading_common);
			}

			LogUtil.i(TAG, params.getQueryStringParams().toString());

			progressDialog.show();

			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					ConfigUtils.BASE_URL + "FbbAppWritAdd.action", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error,
								String responseInfo) {
							LogUtil.e(TAG, error.toString());

							// Failure only logs and closes the dialog, so the form stays filled
							// for another attempt.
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
									LogUtil.e(TAG, responseInfo.result);
									JSONObject jsonObject = new JSONObject(
											responseInfo.result);
									String Status = jsonObject
											.getString("Status");

									// Only an exact Status of Success reports
									// FLAG_RSP_ADD_DOCMENT_SUCCESS to the caller and closes the
									// page; any other status leaves it open with no message, and a
									// missing Status key throws JSONException, which is only
									// printed.
									if ("Success".equals(Status)) {
										setResult(JumpCode.FLAG_RSP_ADD_DOCMENT_SUCCESS);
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick with null data is ignored.
		if (FILE_RESULT_CODE == requestCode && data != null) {
			// 上传文件
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				String path = bundle.getString("file");
				LogUtil.i(TAG, path);

				// The upload starts as soon as a file is picked, with no further confirmation.
				myCaptureFile = new File(path);

				upLoadImage();
			}
		}

		// This branch looks only at resultCode and reads the id and name from the extra named
		// bundle that DocumentClassActivity sets.
		if (JumpCode.FLAG_RSP_SELECT_DOC == resultCode) {
			tv_document_type.setText(data.getBundleExtra("bundle").getString(
					"name"));
			DocumentClassId = data.getBundleExtra("bundle").getString("id");
		}
	}

	/**
	 * Posts the picked file as multipart form data, then updates the upload label and the stored
	 * URLs according to the Status field of the reply.
	 */
	private void upLoadImage() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", myCaptureFile);

		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null,
					R.layout.activity_loading_common);
		}
		progressDialog.show();

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				ConfigUtils.BASE_URL + "appUploadWrit.action", params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error,
							String responseInfo) {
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
							try {
								LogUtil.i(TAG, responseInfo.result);
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								String Status = jsonObject.getString("Status");

								String invalid_format = "invalid_format";
								String file_size_exceed = "file_size_exceed";

								// invalid_format and file_size_exceed are the two rejection
								// statuses; any other Status counts as success.
								if (invalid_format.equals(Status)) {
									tv_document_upload_sign.setText("请您重新上传案例文书");
									ToastUtils.toast("请上传.doc或.docx格式的文件");
								} else if (file_size_exceed.equals(Status)) {
									tv_document_upload_sign.setText("请您重新上传案例文书");
									alertToast("您上传的案例文件太大，请重新上传");
								} else {
									tv_document_upload_sign.setText("已上传");

									// getString throws if a URL key is missing, which reaches the
									// catch and marks the upload for retry; if only writPreviewUrl
									// is missing, writDownloadUrl has already been updated.
									writDownloadUrl = jsonObject
											.getString("writDownloadUrl");
									writPreviewUrl = jsonObject
											.getString("writPreviewUrl");
									alertToast("文书上传成功");
								}

							} catch (JSONException e) {
								e.printStackTrace();
								tv_document_upload_sign.setText("请您重新上传案例文书");
								alertToast("网络异常");
							}
						} else {
							// A null result shows a toast but leaves the upload label unchanged.
							alertToast("网络异常");
						}
					}
				});

	}

}
