/*
 * Shows one document by its id: it reads the id from paras, asks the server for that document's
 * details, then fills a title, two count labels and a WebView that loads the document's preview
 * page. From this screen the user can go back, open UpdateDocumentActivity to edit, or confirm a
 * delete that posts the id to the server. Both network calls share the progressDialog and docId
 * fields. A finished edit or a successful delete ends the screen with FLAG_RSP_ADD_DOCMENT_SUCCESS
 * as its result, so the caller gets one code for every change.
 */
package com.galrinor.fbb.lawyer.activity.lawyerstudio;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.app.AlertDialog;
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
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;
import com.galrinor.fbb.lawyer.constant.JumpCode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文档预览
 */
public class PreviewDocumentActivity extends BaseActivity implements View.OnClickListener{
    private TextView tv_iv_title;
    private LinearLayout ll_return;
    private TextView  tv_document_upload;
    private TextView tv_document_preview;
    private WebView wv_document;
    private Button but_document_delete;
    private Button but_document_update;
    /**
     * Document id taken from paras in initData; both requests send it as the docId query
     * parameter, so it must be set before either request runs.
     */
    private String docId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview_document);
        ActivityList.activityList.add(this);
        // Order matters: docId must exist before the request, initView must bind the views before
        // setView adds listeners, and the request comes last because its callback writes into
        // those views.
        initData();
        initView();
        setView();
        getDocumentMessage();
    }
    private void initData(){
        // Nothing checks this value before it is sent with both requests.
        docId = paras.getString("id");
    }
    private void getDocumentMessage(){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("docId", docId);
        HttpUtils http = new HttpUtils();
        LogUtil.i(TAG, params.getQueryStringParams().toString());
        // The dialog is built once and reused, so later calls only show it again; deleteDocument
        // also cancels this same field in its callbacks.
        if (progressDialog == null)
        {
            progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
        }
        progressDialog.show();
        http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbAppWritEditQuery.action", params, new RequestCallBack<String>() {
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
                LogUtil.i(TAG, responseInfo.result);
                if(responseInfo.result != null){
                    try {
                        // Each getString throws JSONException when its key is absent, which jumps
                        // to the catch; views already set before the missing key keep their new
                        // text.
                        JSONObject allresult = new JSONObject(responseInfo.result);
                        tv_iv_title.setText(allresult.getString("categoryName"));
                        // The preview address is BASE_URL, then "doc", then the server's
                        // priviewUrl value (key spelled as the server sends it); for a priviewUrl
                        // of "/x.html" the WebView loads BASE_URL + "doc/x.html".
                        wv_document.loadUrl(ConfigUtils.BASE_URL + "doc"+allresult.getString("priviewUrl"));
                        // downloadCount goes into tv_document_upload and previewCount into
                        // tv_document_preview.
                        tv_document_upload.setText(allresult.getString("downloadCount"));
                        tv_document_preview.setText(allresult.getString("previewCount"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        alertToast("网络异常");
                    }
                }else{
                    alertToast("网络异常");
                }
            }
        });
    }
    private void initView(){
        tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        tv_document_upload = (TextView) findViewById(R.id.tv_document_upload);
        tv_document_preview = (TextView) findViewById(R.id.tv_document_preview);
        wv_document = (WebView) findViewById(R.id.wv_document);
        but_document_delete = (Button) findViewById(R.id.but_document_delete);
        but_document_update = (Button) findViewById(R.id.but_document_update);
    }
    private void setView(){
        ll_return.setOnClickListener(this);
        but_document_delete.setOnClickListener(this);
        but_document_update.setOnClickListener(this);
        WebSettings webSettings = wv_document.getSettings();
        // Zoom support plus the built-in controls let the user pinch or tap to scale the previewed
        // page.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_return:
                finish();
                break;
            case R.id.but_document_delete:
                ShowDeleteDialog();
                break;
            case R.id.but_document_update:
                // paras is passed on unchanged so the editing screen receives the same id; its
                // answer comes back through onActivityResult under this request code.
                invokeActivity(UpdateDocumentActivity.class,null,paras,JumpCode.FLAG_REQ_UPDATE_DOCUMENT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, or any other result code, are ignored and the screen stays
        // open.
        if(JumpCode.FLAG_REQ_UPDATE_DOCUMENT == requestCode){
            switch (resultCode){
                case   JumpCode.FLAG_RSP_ADD_DOCMENT_SUCCESS:
                    setResult(JumpCode.FLAG_RSP_ADD_DOCMENT_SUCCESS);
                    finish();
                    break;
                // An update is reported to the caller with the add-success code, the same as an
                // add, so the caller handles both alike.
                case   JumpCode.FLAG_RSP_UPDATE_DOCMENT_SUCCESS:
                    setResult(JumpCode.FLAG_RSP_ADD_DOCMENT_SUCCESS);
                    finish();
                    break;
            }
        }
    }

    /**
     * Builds a confirm dialog from dialog_delete_tip; only the sure button starts the delete, and
     * either button dismisses the dialog first.
     */
    private void ShowDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getApplication().getSystemService(
                LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.dialog_delete_tip, null);
        final Button butSure = (Button) contentView.findViewById(R.id.but_sure);
        Button butCancle = (Button) contentView.findViewById(R.id.but_cancel);
        // 显示提示框
        final AlertDialog dialog = builder.create();
        // Zero spacing on all four sides lets the inflated layout fill the dialog without the
        // default padding.
        dialog.setView(contentView, 0, 0, 0, 0);
        // 确定
        butSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteDocument();
            }
        });
        // 取消
        butCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Unlike getDocumentMessage, this request does not show the progress dialog itself; its
     * callbacks only cancel it if it is still showing.
     */
    private void deleteDocument(){
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("docId", docId);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbAppWritDelete.action", params, new RequestCallBack<String>() {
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
                if(responseInfo.result != null){
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        String Status = jsonObject.getString("Status");
                        // Only an exact "Success" status closes the screen; any other status
                        // leaves it open with no message.
                        if(Status.equals("Success")){
                            ToastUtils.toast("文书删除成功");
                            // Uses the same result code as a finished edit, telling the caller the
                            // document changed.
                            setResult(JumpCode.FLAG_RSP_ADD_DOCMENT_SUCCESS);
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.toast("网络异常");
                    }
                }else{
                    ToastUtils.toast("网络异常");
                }
            }
        });
    }
}
