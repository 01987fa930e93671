/*
 * Withdrawal screen that receives bank-card details in the "bundleCardInfo" extra and shows the
 * bank name and code. On confirm it validates the typed amount against the availableAmount stored
 * in shared preferences. If the amount passes, it posts the lawyer id, amount and bank id to the
 * wallet endpoint. A reply with a body shows a toast, sets FLAG_RSP_WITHDRAW as the result and
 * finishes the screen. The activity also registers itself in ActivityList.activityList.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.galrinor.fbb.lawyer.constant.JumpCode;
import com.galrinor.fbb.lawyer.bean.FbbLawyer;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现界面
 */
public class PayMoneyActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_iv_title;
    private LinearLayout ll_return;
    private EditText et_pay_money;
    private Button bt_ok;
    private TextView tv_cardname;
    /**
     * bankCode and bankName are only displayed; bankId is the value sent with the request.
     */
    private String bankCode;
    private String bankName;
    private String bankId;
    private Bundle bundle;
    private TextView tv_cardcode;
    /**
     * The trimmed input text, sent to the server exactly as typed.
     */
    private String getNumber;
    private TextView tv_balance;
    private TextView ok_balance_money;
    private FbbLawyer fbbLawyer;
    List<FbbLawyer> PayMoneyActivityList;
    private String money;
    private String availableAmount;
    private String remainingAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets other code finish this screen through the shared list.
        ActivityList.activityList.add(PayMoneyActivity.this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_money_activity);
        // The extra must be present, because its strings are read without a check.
        bundle = getIntent().getBundleExtra("bundleCardInfo");
        bankCode = bundle.getString("bankCode");
        bankName = bundle.getString("bankName");
        bankId = bundle.getString("bankId");
        initView();
    }

    /**
     * 提交提现申请
     */
    private void getWithdrawCash() {

        getNumber = et_pay_money.getText().toString().trim();
        // Stays 0 when parsing fails, so input like "abc" reaches the "cannot be 0" message.
        double get = 0;
        try {
            get = Double.valueOf(getNumber);
        } catch (Exception e) {

        }
        // The stored balance string is parsed as a double for the comparison below.
        double have = Double.valueOf(SharePreUtil.getStringData(getApplicationContext(), "availableAmount", ""));
        // The empty check comes first so blank input gets its own message, even though it would
        // also leave get at 0.
        if (TextUtils.isEmpty(getNumber)) {
            ToastUtils.toast("金额不能为空");
        } else if (get == 0) {
            ToastUtils.toast("金额不能为0");
        } else if (have < get) {
            ToastUtils.toast("提现金额超过了你可以提现的金额");
            et_pay_money.setText("");
        } else {
            RequestParams params = new RequestParams();//设置参数
            // The lawyer id comes from the "userId" preference.
            String lawyerId = SharePreUtil.getStringData(getApplicationContext(), "userId", "");
            params.addQueryStringParameter("lawyerWallet.lawyerId", lawyerId);
            params.addQueryStringParameter("lawyerWallet.amount", getNumber);
            params.addQueryStringParameter("lawyerWallet.bank.id", bankId);
            HttpUtils http = new HttpUtils();
            // The dialog is created lazily and reused on later submissions.
            if (progressDialog == null) {
                progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
            }
            progressDialog.show();
            LogUtil.i(TAG, params.getQueryStringParams().toString());
            http.send(HttpRequest.HttpMethod.POST,
                    ConfigUtils.BASE_URL + "FbbAppLawyerWalletAdd.action", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {

                            LogUtil.i(TAG, error.toString());
                            if (progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (progressDialog.isShowing()) {
                                progressDialog.cancel();
                            }
                            if (null != responseInfo.result) {
                                LogUtil.i(TAG, responseInfo.result);
                                try {
                                    JSONObject allresult = new JSONObject(responseInfo.result);
                                    // Reads the "Status" field; only the exact string "Success"
                                    // counts as success.
                                    String sign = allresult.getString("Status");
                                    if ("Success".equals(sign)) {
                                        ToastUtils.toast("提现成功");
                                        // Both branches return FLAG_RSP_WITHDRAW, so the caller
                                        // gets the same code whether the withdrawal succeeded or
                                        // failed.
                                        PayMoneyActivity.this.setResult(JumpCode.FLAG_RSP_WITHDRAW);
                                        finish();

                                    } else {
                                        PayMoneyActivity.this.setResult(JumpCode.FLAG_RSP_WITHDRAW);
                                        ToastUtils.toast("提现失败再来一次");
                                        finish();

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                                // Runs after the try block for every non-null reply, so a JSON
                                // parse error still finishes with FLAG_RSP_WITHDRAW.
                                PayMoneyActivity.this.setResult(JumpCode.FLAG_RSP_WITHDRAW);
                                finish();


                            } else {
                                // With no body, the screen stays open so the user can retry.
                                ToastUtils.toast("网络异常");

                            }
                        }

                    });
        }


    }

    private void initView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
        // The EditText's id is tv_money and the button's is but_sure; onClick dispatches on these
        // ids.
        et_pay_money = (EditText) findViewById(R.id.tv_money);
        bt_ok = (Button) findViewById(R.id.but_sure);

        ll_return.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        tv_iv_title.setText("提现金额");

        tv_cardname = (TextView) findViewById(R.id.tv_cardname);
        tv_cardname.setText(bankName);
        tv_cardcode = (TextView) findViewById(R.id.tv_cardcode);
        tv_cardcode.setText(bankCode);

    }

    /**
     * Dispatches by view id: return closes the screen and confirm starts validation and
     * submission.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_return:
                finish();
                break;
            case R.id.but_sure:
                getWithdrawCash();
                break;
        }

    }


}
