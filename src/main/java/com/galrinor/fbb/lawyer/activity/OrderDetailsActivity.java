/*
 * Order-details screen that shows avatar, user name, problem type, duration and amount, and then
 * leads on to a comment screen. On creation it finishes every activity in
 * ActivityList.activityListone and NewMainActivity.instance. It then reads a one-shot "selend"
 * flag from shared preferences and clears it. If the flag is set, it posts the stored orderId to
 * the server, parses the JSON into the string fields, and signals the handler, which fills the
 * views. Otherwise it takes the same fields from the launching intent's "bundle" extra and fills
 * the views at once. The OK button passes the avatar URL to CommentOkActivity and closes this
 * screen.
 */
package com.galrinor.fbb.lawyer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.NewMainActivity;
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
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.ConfigUtils;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

import org.json.JSONObject;

/**
 * 描述：订单详情
 */
public class OrderDetailsActivity extends BaseActivity {

    /**
     * Assigned only in the intent path; stays null when the order is fetched from the server.
     */
    Intent intent;
    //返回按钮
    private LinearLayout ll_return;
    private RoundImageView riv_avatar;
    private TextView tv_name_type;
    private TextView tv_problem_type;
    private TextView tv_money;
    private TextView TextView02;
    private TextView text_all_money;
    private Button bt_ok;

    private String id;
    /**
     * These display fields are shared by both load paths, the handler and the OK button, which
     * reads portraitImageUrl.
     */
    private String portraitImageUrl;
    private String name;
    private String childrenDomainName;
    private String orderDuration;
    private String amount;
    private String time;
    private String orderId;

    //定义一个工具类
    BitmapUtils bitmapUtils = new BitmapUtils(FbbApplication.instance);
    /**
     * Holds the flag value read once in onCreate; the preference itself is cleared immediately
     * after reading.
     */
    private String selend = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_orders_details);
        // Closes every registered activity; null slots are skipped, but the list itself is not
        // cleared here.
        for (int i = 0; i < ActivityList.activityListone.size(); i++) {
            if (null != ActivityList.activityListone.get(i)) {
                ActivityList.activityListone.get(i).finish();
            }
        }

        // Also closes the main screen held in the static NewMainActivity.instance.
        NewMainActivity.instance.finish();
        selend = SharePreUtil.getStringData(getApplicationContext(), "selend", "");
        // Clearing the flag makes it one-shot, so the next launch without it uses the intent path.
        SharePreUtil.saveStringData(getApplicationContext(), "selend", "");
        // Must run before either branch, because both branches write into the bound views.
        initView();
        // Calling equals on the literal makes a null flag compare as false instead of throwing.
        if ("selend".equals(selend)) {
            // Kept in a field, but the request rebuilds its parameter from the preference rather
            // than from this field.
            orderId = SharePreUtil.getStringData(getApplicationContext(), "orderId", "");
            getOrderMessge();
        } else {
            //获得启动这个Activity的Intent
            intent = getIntent();
            // Every value is read as a String from the nested bundle, and the bundle must be
            // present in this path.
            Bundle bundle = intent.getBundleExtra("bundle");
            id = bundle.getString("id");
            portraitImageUrl = bundle.getString("portraitImageUrl");
            childrenDomainName = bundle.getString("childrenDomainName");
            orderDuration = bundle.getString("orderDuration");
            amount = bundle.getString("amount");
            name = bundle.getString("name");
            time = bundle.getString("time");
            bitmapUtils.display(riv_avatar, portraitImageUrl);
            tv_name_type.setText(name);
            tv_problem_type.setText(childrenDomainName);
            // The amount is shown twice, in tv_money and in text_all_money.
            tv_money.setText(amount);
            TextView02.setText(orderDuration);
            text_all_money.setText(amount);

        }
    }

    /**
     * Asynchronous fetch; the views are updated only after onSuccess parses the reply and messages
     * the handler.
     */
    private void getOrderMessge() {
        //访问网络获取订单详情
        HttpUtils http = new HttpUtils();
        //设置请求参数
        RequestParams params = new RequestParams();
        //填充post请求的参数
        params.addQueryStringParameter("bean.id", SharePreUtil.getStringData(getApplicationContext(), "orderId", ""));
        // The dialog is created lazily and reused on later calls.
        if (progressDialog == null) {
            progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
        }
        progressDialog.show();
        LogUtil.i(TAG, params.getQueryStringParams().toString());
        http.send(HttpRequest.HttpMethod.POST,
                ConfigUtils.BASE_URL + "FbbGetOrderById.action", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtil.e(TAG, e.toString());
                        // Cancels only a dialog that is still showing, so the dialog is never
                        // dismissed twice.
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
                            LogUtil.e(TAG, responseInfo.result);

                            try {
                                JSONObject allresult = new JSONObject(responseInfo.result);
                                // The avatar URL comes from ConfigUtils.UserImageUrl, not from the
                                // response.
                                portraitImageUrl = ConfigUtils.UserImageUrl;
                                // getString throws JSONException for a missing key; the catch
                                // below then skips the handler message, and the views keep their
                                // layout defaults.
                                childrenDomainName = allresult.getString("childrenDomainName");
                                orderDuration = allresult.getString("orderDuration");
                                amount = allresult.getString("amount");
                                name = allresult.getString("userName");

                                // The message code is ignored; any message triggers the refresh.
                                handler.sendEmptyMessage(0);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                });
    }

    private void initView() {
        riv_avatar = (RoundImageView) findViewById(R.id.riv_avatar);
        tv_name_type = (TextView) findViewById(R.id.tv_name_type);
        tv_problem_type = (TextView) findViewById(R.id.tv_problem_type);
        tv_money = (TextView) findViewById(R.id.tv_money);
        TextView02 = (TextView) findViewById(R.id.TextView02);
        text_all_money = (TextView) findViewById(R.id.text_all_money);
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        bt_ok = (Button) findViewById(R.id.bt_ok);

        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Passes only the avatar URL to CommentOkActivity and finishes, so pressing back from
        // there skips this screen.
        bt_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳到评价界面

                Intent intent = new Intent();

                Bundle bundle = new Bundle();
                bundle.putString("imageUrl", portraitImageUrl);
                intent.putExtra("bundle", bundle);
                intent.setClass(OrderDetailsActivity.this, CommentOkActivity.class);
                startActivity(intent);
                OrderDetailsActivity.this.finish();
            }
        });
    }

    /**
     * Created without a Looper argument during activity construction, so it runs on the main
     * thread, where view updates are allowed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //根据网络地址下载图片
            bitmapUtils.display(riv_avatar, portraitImageUrl);
            tv_name_type.setText(name);
            tv_problem_type.setText(childrenDomainName);
            tv_money.setText(amount);
            TextView02.setText(orderDuration);
            text_all_money.setText(amount);

        }
    };
}
