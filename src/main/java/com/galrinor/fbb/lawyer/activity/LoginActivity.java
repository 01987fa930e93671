/*
 * Drives the lawyer-side login by phone number and SMS verification code. getCheckCode validates
 * the number and posts it to the server. It also triggers textHuanXin chat registration and starts
 * a 60-second Timer countdown, which it feeds into the handler field. An SMS content observer
 * registered in onCreate pushes the received code into et_password through getMessageHandler.
 * login posts the code, stores the returned identity and sets a JPush alias through mHandler.
 * getUserMessage then stores the profile, may download the portrait on a worker thread, and
 * finishes with a result chosen by certification status. phoneNumber is set only in getCheckCode,
 * so a code must be requested before login.
 */
package com.galrinor.fbb.lawyer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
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
import com.galrinor.fbb.lawyer.observer.SmsObserver;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.ConfigUtils;
import com.galrinor.fbb.lawyer.utils.ExampleUtil;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener itself, so every clickable view registered in setOnClickListener is
 * dispatched through the single onClick switch on view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    // 定义手机号，密码
    private String phoneNumber;
    /**
     * Holds the SMS verification code typed or auto-filled into et_password, read in login; it is
     * not the chat password.
     */
    private String password;
    /**
     * Certification status from the profile response; kept as a field because handlerOne reads it
     * after the portrait download finishes, so getUserMessage must assign it before calling
     * getPortraitUrl.
     */
    private String status;
    private String portraitImageUrl;
    /**
     * Fixed chat password sent both by textHuanXin when registering and by the handlerone chat
     * login, the same for every phone number.
     */
    private String passWord = "<CHAT_PASSWORD>";

    // 微信，微博，QQ登录
    private ImageView iv_weixin_quick_login;
    private ImageView iv_sina_quick_login;
    private ImageView iv_qq_quick_login;

    // 返回界面
    private LinearLayout ll_return;

    // 输入手机号，输入验证码
    private EditText et_username;
    /**
     * Declared static, so it always refers to the view of the most recently created instance of
     * this activity.
     */
    private static EditText et_password;

    // 《使用协议》
    private TextView tv_xie_yi;

    // 获取验证码，登录
    private Button bt_forget;
    private Button bt_loging;

    // 复选框 是否同意
    private CheckBox cb_ok;

    // 定时器
    private Timer timer;
    /**
     * Remaining countdown seconds; reset to 60 on every getCheckCode call and decremented on the
     * Timer thread, each value being sent as a message what code.
     */
    private int time;

    /**
     * Loaded in initView from the same preference key that the checkbox listener writes, default
     * true.
     */
    private boolean WhetherAgreeorNo;
    // 观察者模式
    private SmsObserver mObserver;

    // 极光推送
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Adds this activity to the shared ActivityList.activityList.
        ActivityList.activityList.add(this);
        setContentView(R.layout.activity_login);
        // initDada only needs the getMessageHandler field, which field initialisation has already
        // created. initView must run before setOnClickListener, because the listeners attach to
        // views looked up there.
        initDada();
        initView();
        setOnClickListener();
    }

    // 初始化数据模块
    private void initDada() {
        // The observer receives getMessageHandler and uses it to hand the received code back to
        // the main thread, where et_password is filled.
        mObserver = new SmsObserver(this, getMessageHandler);
        Uri uri = Uri.parse("content://sms");
        // 注册短信观察者
        getContentResolver().registerContentObserver(uri, true, mObserver);
    }

    private void initView() {

        // 判断复选框是否选中
        WhetherAgreeorNo = SharePreUtil.getBooleanData(
                getApplicationContext(), "WhetherAgreeorNo", true);

        // 微信，微博，QQ登录
        iv_weixin_quick_login = (ImageView) findViewById(R.id.iv_weixin_quick_login);
        iv_sina_quick_login = (ImageView) findViewById(R.id.iv_sina_quick_login);
        iv_qq_quick_login = (ImageView) findViewById(R.id.iv_qq_quick_login);

        // 返回
        ll_return = (LinearLayout) findViewById(R.id.ll_return);

        // 输入手机号和验证码
        et_username = (EditText) findViewById(R.id.et_username);
        et_password = (EditText) findViewById(R.id.et_password);

        // 律师使用协议
        tv_xie_yi = (TextView) findViewById(R.id.tv_xie_yi);

        // 获取验证码和登录
        bt_forget = (Button) findViewById(R.id.bt_forget);
        bt_loging = (Button) findViewById(R.id.bt_loging);

        // 复选框
        cb_ok = (CheckBox) findViewById(R.id.cb_ok);
        bt_forget = (Button) findViewById(R.id.bt_forget);

    }

    private void setOnClickListener() {
        // All of these share this activity as listener; onClick tells them apart by getId.
        iv_weixin_quick_login.setOnClickListener(this);
        iv_sina_quick_login.setOnClickListener(this);
        iv_qq_quick_login.setOnClickListener(this);
        ll_return.setOnClickListener(this);
        bt_forget.setOnClickListener(this);
        tv_xie_yi.setOnClickListener(this);
        bt_loging.setOnClickListener(this);

        // 复选框默认选中
        cb_ok.setChecked(true);

        // Mirrors every user toggle into the "WhetherAgreeorNo" preference. The setChecked calls
        // inside set the value the box already has, so CompoundButton does not fire the listener
        // again.
        cb_ok.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (cb_ok.isChecked()) {
                    cb_ok.setChecked(true);
                    SharePreUtil.saveBooleanData(getApplicationContext(),
                            "WhetherAgreeorNo", true);
                } else {
                    cb_ok.setChecked(false);
                    SharePreUtil.saveBooleanData(getApplicationContext(),
                            "WhetherAgreeorNo", false);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Each case is keyed by the view id of one registered view; unknown ids fall to default
        // and do nothing.
        switch (v.getId()) {

            // 返回界面
            case R.id.ll_return:
                finish();
                break;

            // 获取验证码
            case R.id.bt_forget:
                getCheckCode();
                break;

            // 《使用协议》
            case R.id.tv_xie_yi:
                startActivity(new Intent(LoginActivity.this,
                        AgreementActivity.class));
                break;

            // 登录
            case R.id.bt_loging:
                login();
                break;

            // 微博
            case R.id.iv_sina_quick_login:
                // The three social login buttons only show a placeholder toast; none starts a
                // login.
                alertToast("敬请期待，正在开发中...");
                break;

            // 微信
            case R.id.iv_weixin_quick_login:
                alertToast("敬请期待，正在开发中...");
                break;

            // QQ
            case R.id.iv_qq_quick_login:
                alertToast("敬请期待，正在开发中...");
                break;

            default:
                break;
        }

    }

    /**
     * 获取验证码
     */

    public void getCheckCode() {
        // 电话号码
        phoneNumber = et_username.getText().toString().trim();
        // 倒计时秒数
        time = 60;
        // 判断电话号码的有效性
        if (TextUtils.isEmpty(phoneNumber)) {
            // Checks in order: non-empty, first character "1", length exactly 11. For example, "1"
            // followed by ten digits passes, while a ten-character number fails the length test.
            // The two later failures clear the field; the empty case leaves it. time has already
            // been reset to 60 even when validation fails.
            ToastUtils.toast("电话号码不可以为空");
        } else if (!phoneNumber.startsWith("1")) {
            ToastUtils.toast("电话号码输入有误");
            et_username.setText("");
        } else if (phoneNumber.length() != 11) {
            ToastUtils.toast("电话号码位数不够");
            et_username.setText("");
        } else {
            // progressDialog comes from BaseActivity; it is created once on first use here or in
            // login and then reused by every request in this activity.
            if (progressDialog == null) {
                progressDialog = alertProgressDialog(null,
                        R.layout.activity_loading_common);
            }
            progressDialog.show();
            RequestParams params = new RequestParams();
            // Sent as query parameters even though the method is POST; "type" marks the request as
            // coming from the lawyer side.
            params.addQueryStringParameter("phone", phoneNumber);
            params.addQueryStringParameter("type", "lawyer");

            LogUtil.i(TAG, params.getQueryStringParams().toString());

            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST,
                    ConfigUtils.BASE_URL + "GetVerifyCodeAction.action", params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // Network failure hides the dialog; the countdown is never started, so
                            // the button stays enabled for another try.
                            LogUtil.e(TAG, error.toString());
                            alertToast("网络异常");
                            if (progressDialog.isShowing()) {
                                progressDialog.hide();
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (responseInfo.result != null) {
                                // Called before the response is parsed, so chat registration is
                                // requested for every non-null reply, including the code "0"
                                // rejection. Its callbacks are what cancel the progress dialog on
                                // this path, because this onSuccess never hides it.
                                textHuanXin();
                                try {
                                    JSONObject allresult = new JSONObject(
                                            responseInfo.result);
                                    LogUtil.i(TAG, responseInfo.result);
                                    // Only code "0" is treated as rejection. Any other value
                                    // starts the countdown. A missing "code" key throws
                                    // JSONException, which is only printed, so no countdown and no
                                    // toast follow.
                                    if ("0".equals(allresult.getString("code"))) {
                                        alertToast("此账号已在用户端注册不可以在律师端注册");
                                    } else {
                                        // Disabled so a second request cannot start an overlapping
                                        // Timer; handler re-enables it when the count reaches 0.
                                        bt_forget.setEnabled(false);
                                        timer = new Timer();
                                        // Runs immediately and then every 1000 ms. It posts 60,
                                        // 59, … down to 0, which is 61 messages over about 60
                                        // seconds. handler cancels the Timer on the 0 message.
                                        timer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                handler.sendEmptyMessage(time--);
                                            }
                                        }, 0, 1000);
                                        // Auto-fill depends on the SMS observer still being
                                        // registered, which is true only until onPause.
                                        alertToast("验证码已发送,本机获取后自动填写。");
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

    /**
     * 点击登录按钮
     */
    private void login() {
        // 获取输入的验证码
        password = et_password.getText().toString().trim();
        // 判断验证码是否为空
        if (TextUtils.isEmpty(password)) {
            // An empty code is rejected before the agreement check; the field is cleared although
            // it is already empty after trimming.
            ToastUtils.toast("验证码不能为空");
            et_password.setText("");
        } else if (!cb_ok.isChecked()) {
            // The agreement checkbox must be checked; unchecking it blocks login and sends no
            // request.
            ToastUtils.toast("请遵守协议");
        } else {
            // 设置请求参数
            RequestParams params = new RequestParams();
            // The phone sent below is phoneNumber from the last getCheckCode call, not the current
            // text of et_username, so editing the number after requesting a code does not change
            // what is sent.
            params.addQueryStringParameter("type", "lawyer");
            params.addQueryStringParameter("verificationcode", password);
            params.addQueryStringParameter("bean.phone", phoneNumber);
            // machineCode is read from the static field on FbbApplication and sent with the login.
            params.addQueryStringParameter("bean1.machineCode",
                    FbbApplication.machineCode);

            if (progressDialog == null) {
                progressDialog = alertProgressDialog(null,
                        R.layout.activity_loading_common);
            }

            progressDialog.show();
            // 与后台交互，实现登录功能
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST,
                    ConfigUtils.BASE_URL + "AppLogin.action", params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            ToastUtils.toast("网络异常");
                            if (progressDialog.isShowing()) {
                                progressDialog.hide();
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {

                            if (responseInfo.result != null) {

                                try {

                                    LogUtil.i(TAG, responseInfo.result);

                                    // 获取服务器返回的数据并解析
                                    JSONObject allresult = new JSONObject(
                                            responseInfo.result);

                                    String mStatus = allresult
                                            .getString("status");

                                    // Status "1", "2" and "3" are the three failures: wrong code,
                                    // expired code (five minutes per the toast) and no code
                                    // requested. Each hides the dialog. Any other status counts as
                                    // success, and the dialog stays visible until getUserMessage
                                    // hides it.
                                    if (mStatus.equals("1")) {
                                        alertToast("验证码不正确");
                                        progressDialog.hide();
                                    } else if (mStatus.equals("2")) {
                                        alertToast("验证码已过期，过期时间5分钟！");
                                        progressDialog.hide();
                                    } else if (mStatus.equals("3")) {
                                        alertToast("请先请求验证码");
                                        progressDialog.hide();
                                    } else {

                                        // 获取用户的id
                                        String id = allresult.getString("id");

                                        // 用户的头像
                                        SharePreUtil.saveStringData(
                                                getApplicationContext(),
                                                "portraitImageUrl",
                                                allresult.getString("portraitImageUrl"));

                                        // Must be saved before getUserMessage runs, because that
                                        // method reads the id back from preferences rather than
                                        // taking it as an argument.
                                        SharePreUtil.saveStringData(
                                                getApplicationContext(),
                                                "userId", id);

                                        // Stores the phone as returned by the server, while the
                                        // JPush alias below uses the locally entered phoneNumber.
                                        SharePreUtil.saveStringData(
                                                getApplicationContext(),
                                                "phoneNumber",
                                                allresult
                                                        .getString("phone"));

                                        // Goes through mHandler so that the first setAlias call
                                        // and any timeout retries from mAliasCallback share one
                                        // path.
                                        mHandler.sendMessage(mHandler
                                                .obtainMessage(MSG_SET_ALIAS,
                                                        phoneNumber));

                                        // Runs only on the success branch; it fetches the profile
                                        // and is what eventually finishes this activity.
                                        getUserMessage();

                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A null body shows a toast but leaves the progress dialog
                                // showing.
                                alertToast("网络异常");
                            }
                        }
                    });
        }

    }

    /**
     * 获取用户信息
     */
    private void getUserMessage() {
        // Reads the id saved just before by login; the default is an empty string if the key is
        // absent.
        String id = SharePreUtil.getStringData(getApplicationContext(),
                "userId", "");

        // 获取用户信息
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("bean.id", id);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                ConfigUtils.BASE_URL + "FbbGetLawyerDetail.action", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        alertToast("网络异常");
                        if (progressDialog.isShowing()) {
                            progressDialog.hide();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.result == null) {
                            alertToast("后台数据为空");
                        }
                        // Hidden as soon as any success response arrives, before parsing, so the
                        // dialog is gone even while the portrait download is still running.
                        if (progressDialog.isShowing()) {
                            progressDialog.hide();
                        }
                        try {
                            // 获取服务器返回的数据并解析
                            JSONObject allresult = new JSONObject(
                                    responseInfo.result);

                            // Each getString below throws if its key is missing. The catch then
                            // shows "网络异常" and skips the remaining saves, while values saved
                            // before the missing key stay stored.
                            LogUtil.i(TAG, allresult.toString());

                            // 保存律师余额
                            String remainingAmount = allresult
                                    .getString("remainingAmount");
                            // Stored under preference keys that other screens read by name, so the
                            // keys must not change without updating those readers.
                            SharePreUtil.saveStringData(
                                    getApplicationContext(),
                                    "remainingAmount", remainingAmount);

                            // 保存律师的头像
                            String portraitImageUrl = allresult
                                    .getString("portraitImageUrl");
                            SharePreUtil.saveStringData(
                                    getApplicationContext(),
                                    "portraitImageUrl", portraitImageUrl);

                            // 保存律师姓名
                            String lawyerName = allresult.getString("name");
                            SharePreUtil.saveStringData(
                                    getApplicationContext(), "name",
                                    lawyerName);

                            // 保存律师的认证情况
                            status = allresult.getString("status");
                            // Assigned to the field, not a local, because handlerOne needs it
                            // after the asynchronous download.
                            SharePreUtil.saveStringData(
                                    getApplicationContext(), "status", status);

                            // 认证照片的Url
                            String certificationUrl = allresult
                                    .getString("lawyerCertificationImageUrl");
                            SharePreUtil.saveStringData(
                                    getApplicationContext(),
                                    "lawyer_certification_image_url",
                                    certificationUrl);

                            // 保存登录状态
                            SharePreUtil.saveBooleanData(
                                    getApplicationContext(), "login", true);

                            // Two exits. With a non-empty portrait URL, the result is deferred to
                            // handlerOne after the download. With no URL, the result is decided
                            // right here, using the same status rule.
                            if (!TextUtils.isEmpty(portraitImageUrl)) {
                                // Also published through the static ConfigUtils.LawyerImageUrl for
                                // use outside this activity.
                                ConfigUtils.LawyerImageUrl = portraitImageUrl;

                                // 获取用户头像
                                getPortraitUrl(portraitImageUrl);
                            } else {
                                // "PASSED" or "ONGOING" gives FLAG_RSP_LOGIN; every other status,
                                // including an empty one, gives FLAG_RSP_LOGIN_UNPERFECTDATA.
                                if ("PASSED".equals(status)
                                        || "ONGOING".equals(status)) {
                                    setResult(JumpCode.FLAG_RSP_LOGIN);
                                    finish();
                                } else {
                                    setResult(JumpCode.FLAG_RSP_LOGIN_UNPERFECTDATA);
                                    finish();
                                }

                            }
                        } catch (Exception e) {
                            alertToast("网络异常");
                        }
                    }
                });

    }

    // Handler消息处理机制
    private Handler handler = new Handler() {
        // Created on the main thread during field initialisation, so it runs on the main looper;
        // this lets the Timer thread update bt_forget only through messages.
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the remaining seconds. At 0 the button is restored and the Timer
            // cancelled; otherwise the label shows the count, such as "42秒".
            if (msg.what == 0) {
                bt_forget.setEnabled(true);
                bt_forget.setText("验证码");
                timer.cancel();
            } else {
                bt_forget.setText(msg.what + "秒");
            }
        }
    };

    /**
     * Cancels any running countdown so the Timer thread stops posting to handler after the
     * activity is gone; timer is null if no code was ever sent.
     */
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /*
     * 判断是否同意《使用协议》
     */
    public boolean isChecked() {
        // Reports whether the user currently agrees to the agreement, read directly from the
        // checkbox.
        return cb_ok.isChecked();
    }

    public void setChecked(boolean isChecked) {
        cb_ok.setChecked(isChecked);
    }

    // 获取律师头像
    private void getPortraitUrl(final String potrurl) {

        // Runs on a separate thread because Android forbids network I/O on the main thread; the
        // result goes back to the main thread through handlerOne.
        new Thread() {
            public void run() {
                try {
                    URL url = new URL(potrurl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("GET");
                    // Only the connect timeout is set here, at 5000 ms.
                    conn.setConnectTimeout(5000);
                    // Only HTTP 200 is decoded. Any other status, or any exception, sends an empty
                    // message so handlerOne still runs and finishes the activity, in that case
                    // with a null bitmap.
                    if (conn.getResponseCode() == 200) {
                        InputStream is = conn.getInputStream();
                        Bitmap bm = BitmapFactory.decodeStream(is);
                        Message msg = Message.obtain();
                        msg.obj = bm;
                        // decodeStream can return null for undecodable data; handlerOne stores it
                        // either way.
                        handlerOne.sendMessage(msg);
                    } else {
                        handlerOne.sendEmptyMessage(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handlerOne.sendEmptyMessage(0);
                }
            }
        }.start();

    }

    private Handler handlerOne = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the decoded bitmap or null after a failed download, so
            // FbbApplication.portraitBitmap may be null afterwards.
            Bitmap bm = (Bitmap) msg.obj;
            FbbApplication.portraitBitmap = bm;
            // 根据认证状态返回结果
            if ("PASSED".equals(status) || "ONGOING".equals(status)) {
                setResult(JumpCode.FLAG_RSP_LOGIN);
                finish();
            } else {
                setResult(JumpCode.FLAG_RSP_LOGIN_UNPERFECTDATA);
                finish();
            }
        }
    };

    // 观察者内容
    public static final int MSG_RECEIVED_CODE = 1;
    /**
     * Receives the code extracted by SmsObserver as msg.obj and writes it into the code field;
     * msg.what is not checked.
     */
    private Handler getMessageHandler = new Handler() {
        public void handleMessage(Message msg) {
            String code = (String) msg.obj;
            et_password.setText(code);
        }

        ;
    };


    // 环信注册
    private void textHuanXin() {
        // Registers phoneNumber with the fixed passWord on the server's chat registration
        // endpoint. Both callbacks cancel the progress dialog, which is how the getCheckCode path
        // closes it.
        HttpUtils http = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("Username", phoneNumber);
        params.addQueryStringParameter("Password", passWord);

        http.send(HttpRequest.HttpMethod.POST,
                ConfigUtils.BASE_URL + "AppHuanxinOneUserReg.action", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.e(TAG, error.toString());
                        alertToast("网络异常");
                        // 关闭对话框
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // 关闭对话框
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        if (responseInfo.result != null) {
                            LogUtil.i(TAG, responseInfo.result);
                            // The user name is set for any non-null response, whatever its content
                            // says; a body that is not valid JSON is only printed.
                            FbbApplication.getInstance().setUserName(phoneNumber);
                            try {
                                JSONObject allresult = new JSONObject(
                                        responseInfo.result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            alertToast("网络异常");
                        }
                    }
                });
    }


    /**
     * Builds the three fixed list entries (new-friend notices, groups, robots) keyed by username.
     * It stores them both in the in-memory contact list and, through UserDao, in the database.
     */
    private void initializeContacts() {
        Map<String, User> userlist = new HashMap<String, User>();
        // 添加user"申请与通知"
        User newFriends = new User();
        newFriends.setUsername("item_new_friends");
        String strChat = getResources().getString(
                R.string.Application_and_notify);
        newFriends.setNick(strChat);

        userlist.put("item_new_friends", newFriends);
        // 添加"群聊"
        User groupUser = new User();
        String strGroup = getResources().getString(R.string.group_chat);
        groupUser.setUsername("item_groups");
        groupUser.setNick(strGroup);
        // An empty header is set for the group and robot entries; the notices entry gets none.
        groupUser.setHeader("");
        userlist.put("item_groups", groupUser);

        // 添加"Robot"
        User robotUser = new User();
        String strRobot = getResources().getString(R.string.robot_chat);
        robotUser.setUsername("item_robots");
        robotUser.setNick(strRobot);
        robotUser.setHeader("");
        userlist.put("item_robots", robotUser);

        // 存入内存
        FbbApplication.getInstance().setContactList(userlist);
        // 存入db
        UserDao dao = new UserDao(this);
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
    }

    /**
     * 聊天登录
     */
    private Handler handlerone = new Handler() {
        // On any message it starts a worker thread. If the chat SDK is already logged in, it only
        // loads groups and conversations. Otherwise it logs in with phoneNumber and the fixed
        // passWord.
        public void handleMessage(android.os.Message msg) {
            // 调用sdk登陆方法登陆聊天服务器
            new Thread(new Runnable() {

                @Override
                public void run() {
                    if (DemoHXSDKHelper.getInstance().isLogined()) {
                        // 加载当前用户的群聊和会话
                        long start = System.currentTimeMillis();
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        long costTime = System.currentTimeMillis() - start;
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    } else {

                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }

                        // Copied into final locals so the EMCallBack below can capture them.
                        final String currentUsername = phoneNumber;

                        final String currentPassword = passWord;

                        EMChatManager.getInstance().login(currentUsername,currentPassword, new EMCallBack() {

                            @Override
                            public void onSuccess() {
                                // 登陆成功，保存用户名密码
                                FbbApplication.getInstance().setUserName(currentUsername);
                                FbbApplication.getInstance().setPassword(currentPassword);
                                // If loading groups, conversations or contacts throws, the session
                                // is logged out and a failure toast is shown on the UI thread. The
                                // return skips the nickname update.
                                try {
                                    // 加载所有本地群和会话
                                    EMGroupManager.getInstance().loadAllGroups();
                                    EMChatManager.getInstance().loadAllConversations();
                                    // 处理好友和群组
                                    initializeContacts();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // 加载失败则注销
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            FbbApplication.getInstance().logout(null);
                                            Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    return;
                                }
                                // 更新当前用户的nickname
                                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(FbbApplication.currentUserNick.trim());
                                // A failed nickname update is only logged; the login still counts
                                // as successful.
                                if (!updatenick) {
                                    Log.e("LoginActivity", "update current user nick fail");
                                }
                            }

                            @Override
                            public void onProgress(int progress, String status) {
                            }

                            @Override
                            public void onError(final int code, final String message) {
                                // Posted through runOnUiThread so the toast is shown from the main
                                // thread, whatever thread the SDK calls back on.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getApplicationContext(), getString(R.string.Login_failed) + message, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }

                }
            }).start();

        }

        ;
    };

    // 极光推送设置别名
    private final Handler mHandler = new Handler() {
        // Handles only MSG_SET_ALIAS, passing msg.obj as the alias; other what codes are ignored.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAlias(getApplicationContext(),
                            (String) msg.obj, mAliasCallback);
                    break;
                default:
            }
        }
    };

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                // Code 0 is success and is only logged.
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;
                // This code is logged as a timeout. If the network is connected, the same alias is
                // posted back to mHandler after 1000 * 60 = 60000 ms, and setAlias runs again. So
                // retries repeat every minute for as long as timeouts continue.
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(
                                mHandler.obtainMessage(MSG_SET_ALIAS, alias),
                                1000 * 60);
                    } else {
                        Log.i(TAG, "No network");
                    }
                    break;
                // Any other code is logged as an error and not retried.
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }
    };

    protected void onPause() {
        super.onPause();
        // Stops SMS auto-fill; onCreate is the only place that registers the observer again.
        getContentResolver().unregisterContentObserver(mObserver);
    }

}
