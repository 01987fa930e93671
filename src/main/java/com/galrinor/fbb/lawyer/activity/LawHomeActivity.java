/*
 * Runs the lawyer home screen. It shows a Baidu map that follows the device location, and each
 * button tap passes a login check and a review-status gate (INITIAL, ONGOING, FAILED, PASSED) read
 * from shared preferences. On each resume while logged in, it refreshes the profile into
 * preferences. If the Easemob chat client is not logged in, it also posts to handlerone, which
 * logs in on a background thread and seeds the local contacts. The location listener keeps the
 * latitude, longitude and address fields current; updateLocation sends them to the server and then
 * resumes JPush delivery so orders can arrive, while turning the order toggle off stops that
 * delivery.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.NewMainActivity;
import com.easemob.chatuidemo.db.UserDao;
import com.easemob.chatuidemo.domain.User;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.FbbApplication;
import com.galrinor.fbb.lawyer.constant.JumpCode;
import com.galrinor.fbb.lawyer.fragment.FbbMainActivity;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.DialogUtil;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.NetworkUtils;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 律师端首页
 */
public class LawHomeActivity extends InstrumentedActivity implements
        View.OnClickListener {
    /**
     * Entry to the service list; like most buttons it only opens its screen once the stored status
     * is PASSED.
     */
    private ImageView id_service;
    private ImageView iv_lawyer_circle;//律师圈按钮
    /**
     * Order-taking toggle; its checked state stands for "taking orders". The code clears it when
     * the user is not logged in and sets it after a successful new-case flow.
     */
    private CheckBox bt_begin;
    private Context context;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so
     * the first back press always shows the toast rather than finishing.
     */
    private long exitTime;
    /**
     * Q&A entry. Its image switches to a message indicator in onResume when the "message"
     * preference is "true", and back to the default when tapped.
     */
    private static ImageView iv_small_ask;

    /**
     * Handler created during field initialisation on the main thread, so messages run there; the
     * message content is ignored and any message starts the chat setup. The work goes to a new
     * thread because the chat login and the local loading run synchronously.
     */
    private Handler handlerone = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            new Thread(new Runnable() {
                public void run() {
                    // If the helper reports an existing chat session, only local groups and
                    // conversations are loaded; otherwise a fresh login is made with the stored
                    // phone number as username.
                    if (DemoHXSDKHelper.getInstance().isLogined()) {
                        // ** 免登陆情况 加载所有本地群和会话
                        long start = System.currentTimeMillis();
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                        long costTime = System.currentTimeMillis() - start;
                    } else {
                        // The chat username is the phone number saved under "phoneNumber"; if it
                        // was never stored, an empty string is sent to login.
                        final String currentUsername = SharePreUtil.getStringData(getApplicationContext(), "phoneNumber", "");
                        // 调用sdk登陆方法登陆聊天服务器
                        EMChatManager.getInstance().login(currentUsername, "<chat-password>", new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                // Keeps the username and the same password passed to login on the
                                // application object, so other screens can read the current chat
                                // credentials.
                                FbbApplication.getInstance().setUserName(currentUsername);
                                FbbApplication.getInstance().setPassword("<chat-password>");
                                // If loading groups, conversations or contacts throws, the user is
                                // logged out and told login failed, and the return skips the
                                // nickname update below.
                                try {
                                    // ** 第一次登录或者之前logout后，加载所有本地群和会话
                                    EMGroupManager.getInstance().loadAllGroups();
                                    EMChatManager.getInstance().loadAllConversations();
                                    initializeContacts();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    //加载群聊或会话失败，退出登录
                                    runOnUiThread(new Runnable() {
                                        // Toasts must be shown from the main thread, and this
                                        // callback runs off it, so the UI work is posted with
                                        // runOnUiThread.
                                        public void run() {
                                            FbbApplication.getInstance().logout(null);
                                            Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    return;
                                }
                                // 更新当前用户的nickname
                                boolean updatenick = EMChatManager.getInstance().updateCurrentUserNick(
                                        FbbApplication.currentUserNick.trim());
                                // A failed nickname update is only logged; the login itself stays
                                // in effect.
                                if (!updatenick) {
                                    Log.e("LoginActivity", "update current user nick fail");
                                }
                            }

                            @Override
                            public void onProgress(int progress, String status) {

                            }

                            @Override
                            public void onError(int code, final String message) {
                                // Login errors arrive on a background thread, so the toast is
                                // posted to the UI thread; the server message is appended to the
                                // localised "login failed" prefix.
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(getApplicationContext(),
                                                getString(R.string.Login_failed) + message,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        });
                    }
                }
            }).start();

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, or Android throws when the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 设置为无标题栏
        // Registers this screen in the shared activity list kept by ActivityList.
        ActivityList.activityList.add(this);

        setContentView(R.layout.law_home_activity);
        // context must be set before any dialog is created, because alertProgressDialog builds its
        // dialog from this field.
        context = this;
        initView();
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        myLocationListenner = new MyLocationListenner();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        // The listener is registered before start() so that the first location fix is delivered to
        // it.
        mLocClient.registerLocationListener(myLocationListenner);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        // Requests bd09ll coordinates, so the latitude and longitude sent to the server by
        // updateLocation use this coordinate system.
        option.setCoorType("bd09ll"); // 设置坐标类型
        // Asks for a new fix every 1000 ms while the client runs; onPause stops the client and
        // onResume starts it again.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.start();

        // Initial login flag; every click handler and onResume reads it again from preferences, so
        // this value is only a starting point.
        login = SharePreUtil.getBooleanData(getApplicationContext(), "login", false);

    }

    /**
     * Single loading dialog shared by getUserMessage and updateLocation; it is created on first
     * use and reused after that.
     */
    protected Dialog progressDialog = null;
    private LocationManager lm;
    /**
     * Last review status returned by the server; the click gates read the copy saved in
     * preferences, not this field.
     */
    private String status;
    /**
     * Frame animation taken from the new-case button's background; it runs only between onResume
     * and onPause.
     */
    private AnimationDrawable newCaseAnimation;

    //获取个人信息
    private void getUserMessage() {
        // Sends the stored userId as bean.id; if none was saved, the request goes out with an
        // empty id.
        String id = SharePreUtil.getStringData(getApplicationContext(), "userId", "");
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("bean.id", id);
        // Lazy creation keeps one dialog instance across repeated resumes instead of building a
        // new one each time.
        if (progressDialog == null) {
            progressDialog = alertProgressDialog(null,
                    R.layout.activity_loading_common);
        }
        progressDialog.show();
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                ConfigUtils.BASE_URL + "FbbGetLawyerDetail.action", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.toast("网络异常");
                        // The dialog is cancelled only if still showing, because the other request
                        // sharing it may have closed it already.
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                    }


                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        // A null body is reported as a network error. Otherwise each field is
                        // copied into preferences in order; getString throws on a missing key, and
                        // the empty catch leaves the later keys at their previously stored values.
                        if (responseInfo.result != null) {
                            try {
                                JSONObject allresult = new JSONObject(responseInfo.result);
                                // Storing "status" here is what unlocks the buttons: onClick
                                // compares this preference against INITIAL, ONGOING, FAILED and
                                // PASSED.
                                status = allresult.getString("status");
                                SharePreUtil.saveStringData(getApplicationContext(), "status", status);
                                SharePreUtil.saveStringData(getApplicationContext(), "name", allresult.getString("name"));
                                SharePreUtil.saveStringData(getApplicationContext(), "portraitImageUrl", allresult.getString("portraitImageUrl"));
                                SharePreUtil.saveStringData(getApplicationContext(), "lawyer_certification_image_url", allresult.getString("lawyerCertificationImageUrl"));
                                SharePreUtil.saveStringData(getApplicationContext(), "remainingAmount", allresult.getString("remainingAmount"));
                            } catch (Exception e) {

                            }
                        } else {
                            ToastUtils.toast("网络异常");
                        }

                    }
                });
    }

    private void initView() {
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        riv_avatar = (RoundImageView) findViewById(R.id.riv_avatar);
        id_service = (ImageView) findViewById(R.id.id_service);
        btn_newCase = (Button) findViewById(R.id.btn_new_case);//新案件按钮
        // The cast needs the button background to be an animation drawable; any other background
        // type fails here with ClassCastException during onCreate.
        newCaseAnimation = (AnimationDrawable) btn_newCase.getBackground();
        bt_begin = (CheckBox) findViewById(R.id.bt_begin);
        iv_individual_data = (ImageView) findViewById(R.id.iv_individual_data);//资料按钮
        iv_small_ask = (ImageView) findViewById(R.id.iv_small_ask);
        iv_lawyer_circle = (ImageView) findViewById(R.id.iv_lawyer_circle);
        // All entries share this activity as their listener, and onClick tells them apart by view
        // id.
        iv_lawyer_circle.setOnClickListener(this);
        ll_return.setOnClickListener(this);
        id_service.setOnClickListener(this);
        btn_newCase.setOnClickListener(this);
        bt_begin.setOnClickListener(this);
        iv_individual_data.setOnClickListener(this);
        iv_small_ask.setOnClickListener(this);
    }

    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    /**
     * Log tag used by the location upload and the chat-login checks in onResume.
     */
    private static final String TAG = "JPush";
    /**
     * Filled by the location listener and sent by updateLocation; before the first fix both stay 0
     * and are uploaded as "0.0".
     */
    float latitude;
    float longitude;
    private LocationClient mLocClient;
    private MyLocationListenner myLocationListenner;
    private BaiduMap mBaiduMap;
    private boolean isFirstLoc = true;
    private MapView mMapView;
    private Button btn_newCase;

    /**
     * Public login flag, rewritten from the "login" preference before each decision.
     */
    public boolean login;

    /**
     * Directory on external storage where saveFile writes images; built once when the class loads.
     */
    private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/download_test11111111/";
    File myCaptureFile;
    private LinearLayout ll_return;
    private ImageView iv_individual_data;
    private RoundImageView riv_avatar;

    @Override
    public void onClick(View arg0) {
        // Each entry except personal data reads the login flag again and then branches on the
        // stored status. INITIAL opens PerfectDataActivity for a result. ONGOING only shows an
        // under-review toast. FAILED shows a toast and then opens PerfectDataActivity. PASSED
        // performs the entry's own action. Any other value, including an empty one before
        // getUserMessage has stored it, does nothing.
        switch (arg0.getId()) {
            case R.id.ll_return:
                login = SharePreUtil.getBooleanData(getApplicationContext(), "login", false);
                if (login) {
                    // Not-logged-in users go to LoginActivity for a result; onActivityResult then
                    // routes on the result code it returns.
                    if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("INITIAL")) {
                        startActivityForResult(new Intent(LawHomeActivity.this, PerfectDataActivity.class), 0);
                    } else if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("ONGOING")) {
                        ToastUtils.toast("正在审核中请稍后使用app相关功能");
                    } else if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("FAILED")) {
                        ToastUtils.toast("审核失败");
                        startActivityForResult(new Intent(LawHomeActivity.this, PerfectDataActivity.class), 0);
                    } else if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("PASSED")) {
                        Intent intent = new Intent(LawHomeActivity.this, FbbMainActivity.class);
                        // Opens the main screen with the "lists" extra set to 0.
                        intent.putExtra("lists", 0);
                        startActivity(intent);
                    }
                } else {
                    startActivityForResult(new Intent(LawHomeActivity.this, LoginActivity.class), 0);
                }
                break;
            case R.id.iv_lawyer_circle://律师圈入口
                login = SharePreUtil.getBooleanData(getApplicationContext(), "login", false);
                if (login) {
                    if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("INITIAL")) {
                        startActivityForResult(new Intent(LawHomeActivity.this, PerfectDataActivity.class), 0);
                    } else if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("ONGOING")) {
                        ToastUtils.toast("正在审核中请稍后使用app相关功能");
                    } else if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("FAILED")) {
                        ToastUtils.toast("审核失败");
                        startActivityForResult(new Intent(LawHomeActivity.this, PerfectDataActivity.class), 0);
                    } else if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("PASSED")) {
                        Intent intent = new Intent(LawHomeActivity.this, PersonalLawyerDynamicShowActivity.class);
                        Bundle bundle = new Bundle();
                        // Marks the dynamics screen as opened from the public entry.
                        bundle.putString("from", "public");
                        intent.putExtra("bundle", bundle);
                        startActivity(intent);
                    }
                } else {
                    startActivityForResult(new Intent(LawHomeActivity.this, LoginActivity.class), 0);
                }
                break;
            case R.id.btn_new_case://新案件入口
                login = SharePreUtil.getBooleanData(getApplicationContext(), "login", false);
                if (login) {
                    if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("INITIAL")) {
                        startActivityForResult(new Intent(LawHomeActivity.this, PerfectDataActivity.class), 0);
                    } else if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("ONGOING")) {
                        ToastUtils.toast("正在审核中请稍后使用app相关功能");
                    } else if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("FAILED")) {
                        ToastUtils.toast("审核失败");
                        startActivityForResult(new Intent(LawHomeActivity.this, PerfectDataActivity.class), 0);
                    } else if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("PASSED")) {
                        // A PASSED lawyer's new-case tap first uploads the location; the "new"
                        // type makes the callback check the toggle and open the case list.
                        updateLocation("new");
                    }
                } else {
                    startActivityForResult(new Intent(LawHomeActivity.this, LoginActivity.class), 0);
                }
                break;
            case R.id.bt_begin://接单按钮
                login = SharePreUtil.getBooleanData(getApplicationContext(), "login", false);
                if (login) {
                    // CheckBox toggles itself before the click listener runs, so isChecked is
                    // already the state the user asked for.
                    if (bt_begin.isChecked()) {
                        if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("INITIAL")) {
                            startActivityForResult(new Intent(LawHomeActivity.this, PerfectDataActivity.class), 0);
                        } else if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("ONGOING")) {
                            ToastUtils.toast("正在审核中请稍后使用app相关功能");
                        } else if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("FAILED")) {
                            ToastUtils.toast("审核失败");
                            startActivityForResult(new Intent(LawHomeActivity.this, PerfectDataActivity.class), 0);
                        } else if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("PASSED")) {
                            // Turning orders on uploads the location first; push resumes in the
                            // callback, not here.
                            updateLocation("begin");
                        }
                    } else {
                        if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("INITIAL")) {
                            startActivityForResult(new Intent(LawHomeActivity.this, PerfectDataActivity.class), 0);
                        } else if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("ONGOING")) {
                            ToastUtils.toast("正在审核中请稍后使用app相关功能");
                        } else if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("FAILED")) {
                            ToastUtils.toast("审核失败");
                            startActivityForResult(new Intent(LawHomeActivity.this, PerfectDataActivity.class), 0);
                        } else if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("PASSED")) {
                            // Turning orders off stops JPush delivery for the whole app at once;
                            // no server call is made.
                            JPushInterface.stopPush(FbbApplication.instance);
                            ToastUtils.toast("您已停止接单");
                        }
                    }

                } else {
                    // The tap has already checked the box, so it is unchecked again before sending
                    // the user to log in.
                    bt_begin.setChecked(false);
                    startActivityForResult(new Intent(LawHomeActivity.this, LoginActivity.class), 0);
                }

                break;
            case R.id.id_service://服务列表入口
                login = SharePreUtil.getBooleanData(getApplicationContext(), "login", false);
                if (login) {
                    if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("INITIAL")) {
                        startActivityForResult(new Intent(LawHomeActivity.this, PerfectDataActivity.class), 0);
                    } else if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("ONGOING")) {
                        ToastUtils.toast("正在审核中请稍后使用app相关功能");
                    } else if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("FAILED")) {
                        ToastUtils.toast("审核失败");
                        startActivityForResult(new Intent(LawHomeActivity.this, PerfectDataActivity.class), 0);
                    } else if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("PASSED")) {
                        startActivity(new Intent(LawHomeActivity.this, LawServiceListActivity.class));
                    }

                } else {
                    startActivityForResult(new Intent(LawHomeActivity.this, LoginActivity.class), 0);
                }
                break;
            case R.id.iv_small_ask://问答入口
                // The unread badge is cleared before the login check, so the badge disappears even
                // if the user is then sent to log in or gated by status.
                iv_small_ask.setImageResource(R.drawable.small_ask_bg);
                SharePreUtil.saveStringData(FbbApplication.instance, "message", "false");
                SharePreUtil.saveStringData(getApplicationContext(), "query", "query");
                login = SharePreUtil.getBooleanData(getApplicationContext(), "login", false);
                if (login) {
                    if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("INITIAL")) {
                        startActivityForResult(new Intent(LawHomeActivity.this, PerfectDataActivity.class), 0);
                    } else if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("ONGOING")) {
                        ToastUtils.toast("正在审核中请稍后使用app相关功能");
                    } else if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("FAILED")) {
                        ToastUtils.toast("审核失败");
                        startActivityForResult(new Intent(LawHomeActivity.this, PerfectDataActivity.class), 0);
                    } else if (SharePreUtil.getStringData(getApplicationContext(), "status", "").equals("PASSED")) {
                        Intent inten = new Intent(LawHomeActivity.this, NewMainActivity.class);
                        Bundle bundl = new Bundle();
                        // The chat screen gets the stored phone number, which is also the chat
                        // username used in handlerone.
                        bundl.putString("phone", SharePreUtil.getStringData(getApplicationContext(), "phoneNumber", ""));
                        inten.putExtra("bundle", bundl);
                        startActivity(inten);
                    }
                } else {
                    startActivityForResult(new Intent(LawHomeActivity.this, LoginActivity.class), 0);
                }
                break;
            case R.id.iv_individual_data://个人资料入口
                login = SharePreUtil.getBooleanData(getApplicationContext(), "login", false);
                if (login) {
                    // Personal data needs only a login, with no review-status gate, so users in
                    // INITIAL or FAILED state can reach it.
                    startActivity(new Intent(LawHomeActivity.this, LawMyDataActivity.class));
                } else {
                    startActivityForResult(new Intent(LawHomeActivity.this, LoginActivity.class), 0);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The animation, the location client and the map are resumed together here and paused
        // together in onPause.
        newCaseAnimation.start();
        mLocClient.start();
        mMapView.onResume();

        // An empty stored portrait URL means no avatar was set, so the bundled default image is
        // used instead of a network load.
        if (!"".equals(SharePreUtil.getStringData(
                getApplicationContext(), "portraitImageUrl", ""))) {
            bitmapUtils.display(riv_avatar,
                    SharePreUtil.getStringData(getApplicationContext(),
                            "portraitImageUrl", ""));
        } else {
            riv_avatar.setBackgroundResource(R.drawable.aver);
        }

        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
        login = SharePreUtil.getBooleanData(getApplicationContext(), "login",
                false);
        // While logged in, every resume refetches the profile, which also shows the loading dialog
        // each time the screen returns.
        if (login) {
            getUserMessage();
            // Another part of the app sets "message" to "true" to flag unread Q&A items; tapping
            // the Q&A entry resets it to "false".
            if ("true".equals(SharePreUtil.getStringData(getApplicationContext(), "message", ""))) {
                iv_small_ask.setImageResource(R.drawable.history_record_message);
            }
            // If the chat client has no session, an empty message starts the background login in
            // handlerone.
            if (EMChat.getInstance().isLoggedIn()) {
                LogUtil.i(TAG, "已经登陆了");
            } else {
                LogUtil.i(TAG, "还没有登录");
                handlerone.sendEmptyMessage(0);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the location client here means no fixes arrive while the screen is hidden, so
        // latitude and longitude keep their last values.
        newCaseAnimation.stop();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
        mLocClient.stop();
        mMapView.onPause();
    }

    /**
     * Created at construction time from the application instance, so FbbApplication.instance must
     * already be set when this activity is built.
     */
    BitmapUtils bitmapUtils = new BitmapUtils(FbbApplication.instance);


    /**
     * Decodes the launcher icon and writes it as 2.png under ALBUM_PATH; a write failure is only
     * printed.
     */
    private void storePicToLocal() {
        //获取你的 bitmap

        getResources();
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        try {
            //存储 bitmap in sdcard
            saveFile(bitmap, "2.png");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * mkdir creates only the last directory level, so the external storage root must already
     * exist. The PNG format is lossless, so the quality value 80 has no effect.
     */
    public void saveFile(Bitmap bm, String fileName) throws IOException {
        File dirFile = new File(ALBUM_PATH);

        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        // The last file written stays in myCaptureFile.
        myCaptureFile = new File(ALBUM_PATH + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.PNG, 80, bos);
        bos.flush();
        bos.close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Double-press exit. For example, with exitTime 0, a press at 10000 ms gives 10000
                // > 2000, so the toast shows and exitTime becomes 10000. A press at 11500 gives
                // 1500, which finishes the activity. A press at 12500 instead gives 2500 and shows
                // the toast again.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    this.finish();
                }
                // Returning true consumes back presses, so the default back handling never runs
                // for this screen.
                result = true;
                break;

            default:
                // All other keys keep the default handling.
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    /**
     * The message argument is ignored; the dialog comes only from the layout and the context field
     * set in onCreate.
     */
    public Dialog alertProgressDialog(String message, int layout) {
        return DialogUtil.createLoadingDialog(context, layout);

    }

    @Override
    protected void onDestroy() {
        // 退出时销毁地图
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * 定位回调监听
     */
    public class MyLocationListenner implements BDLocationListener {

        /**
         * Each fix overwrites the address and coordinates that updateLocation later uploads.
         */
        @Override
        public void onReceiveLocation(BDLocation location) {

            // map view 销毁后不再处理新接收的位置
            if (location == null || mMapView == null)
                return;
            location.getCity();
            // 具体地址
            location.getAddrStr();
            //上传给服务器的地址
            district = location.getAddrStr();
            location.getStreet();
            MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // Narrowing double to float keeps about seven significant digits, so 31.2304567 is
            // stored as roughly 31.230457.
            latitude = (float) location.getLatitude();
            longitude = (float) location.getLongitude();
            if (latitude == 0.0) {
                latitude = (float) location.getLatitude();
                longitude = (float) location.getLongitude();
            }

            if (!NetworkUtils.isNetworkConnected(FbbApplication.instance)) {
            }


        }

        public void onReceivePoi(BDLocation poiLocation) {

        }
    }

    /**
     * Last address text from the location fix, null until the first fix arrives; uploaded as
     * bean.lawFirmAddress.
     */
    private String district;

    /**
     * type is "begin" when the order toggle is turned on and "new" when the new-case button is
     * tapped. It only chooses what happens after the location post returns.
     */
    private void updateLocation(final String type) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("bean.id", SharePreUtil.getStringData(getApplicationContext(), "userId", ""));
        // The float values are turned into text by concatenation, so 116.40387f is sent as
        // "116.40387".
        params.addQueryStringParameter("bean.lawFirmLongitude", longitude + "");
        params.addQueryStringParameter("bean.lawFirmLatitude", latitude + "");
        params.addQueryStringParameter("bean.lawFirmAddress", district);
        if (progressDialog == null) {
            progressDialog = alertProgressDialog(null,
                    R.layout.activity_loading_common);
        }
        progressDialog.show();
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                ConfigUtils.BASE_URL + "lawyerSetLocation.action", params,
                new RequestCallBack<String>() {

                    // After logging the error and closing the dialog, the failure path takes the
                    // same type-based branch as onSuccess, so push resumes whether or not the
                    // upload reached the server.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtil.e(TAG, error.toString());
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        if (type.equals("begin")) {
                            JPushInterface.resumePush(FbbApplication.instance);
                            ToastUtils.toast("您已开始接单");
                        } else {
                            // The toggle is checked to match the resumed push, then the case list
                            // opens.
                            bt_begin.setChecked(true);
                            JPushInterface.resumePush(FbbApplication.instance);
                            startActivity(new Intent(LawHomeActivity.this, CasesDynamicActivity.class));
                        }

                    }


                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (progressDialog.isShowing()) {
                            progressDialog.cancel();
                        }
                        // Only the raw response is logged; the body is not parsed or checked
                        // before push resumes.
                        LogUtil.i(TAG, responseInfo.result);
                        if (type.equals("begin")) {
                            JPushInterface.resumePush(FbbApplication.instance);
                            ToastUtils.toast("您已开始接单");
                        } else {
                            bt_begin.setChecked(true);
                            JPushInterface.resumePush(FbbApplication.instance);
                            startActivity(new Intent(LawHomeActivity.this, CasesDynamicActivity.class));
                        }

                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. FLAG_RSP_PERFECTDATA opens the
        // data screen. FLAG_RSP_LOGIN_UNPERFECTDATA sends the user to complete their data, and
        // that screen's result comes back here again.
        if (resultCode == JumpCode.FLAG_RSP_PERFECTDATA) {
            Intent intent = new Intent();
            intent.setClass(this, LawMyDataActivity.class);
            startActivity(intent);
        }
        if (resultCode == JumpCode.FLAG_RSP_LOGIN_UNPERFECTDATA) {
            startActivityForResult(new Intent(LawHomeActivity.this, PerfectDataActivity.class), 0);
        }
    }

    /**
     * 初始化通讯录
     */
    private void initializeContacts() {
        // Builds three fixed entries keyed by username, places them in the application's in-memory
        // contact list, and saves them through UserDao. Within this class it is called only after
        // a successful chat login in handlerone, so it runs on that background thread.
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
        // The group and robot entries get an empty header; the new-friends entry is left without
        // one.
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
        UserDao dao = new UserDao(context);
        // The list follows the HashMap's iteration order, so the three entries reach the database
        // in no fixed order.
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
    }

}
