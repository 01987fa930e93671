/*
 * Shows one consultation or appointment order taken from the Intent extra HistoryOrderFormList. It
 * offers three actions: go back, open a chat with the client, or dial the client's phone. initData
 * reads the order before setView fills the views, so setView assumes the extra is present. The
 * phone row is hidden for free or finished orders, and the click handler checks the finished
 * status again before dialing.
 */
package com.galrinor.fbb.lawyer.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.bean.FbbLawNewOrderForm;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.ImageLoaderUtils;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

public class ConsultOrderDetailsActivity extends BaseActivity implements
        View.OnClickListener {
    public static final int FILE_RESULT_CODE = 1;
    private TextView tv_iv_title, tv_new;
    private LinearLayout ll_return;
    private RoundImageView riv_avatar;
    private ImageView iv_tele;
    private TextView tv_username;
    private TextView tv_OrderTime;
    private TextView tv_orderfee;
    private TextView orderType, tv_orderfeefee;
    private LinearLayout ll_tele;
    private Button but_next;
    private FbbLawNewOrderForm fbbLawNewOrderForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_consult_order_details);
        ActivityList.activityList.add(this);
        initData();
        initView();
        setView();
    }

    private void initData() {
        // The order is read from the Intent extras directly, not from the inherited paras bundle.
        fbbLawNewOrderForm = (FbbLawNewOrderForm) getIntent()
                .getSerializableExtra("HistoryOrderFormList");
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
        iv_tele = (ImageView) findViewById(R.id.iv_tele);
        but_next = (Button) findViewById(R.id.but_next);
        tv_new = (TextView) findViewById(R.id.tv_new);
        tv_OrderTime = (TextView) findViewById(R.id.tv_order_time);
    }

    private void setView() {
        tv_iv_title.setText("订单详情");
        // Only LAW_CONSULT orders show their children domain name as the type. Any other service
        // type is labelled as an appointment order, and the fee label is renamed to match.
        if ("LAW_CONSULT".equals(fbbLawNewOrderForm.serviceType)) {
            orderType.setText(fbbLawNewOrderForm.getChildrenDomainName());
        } else {
            orderType.setText("预约订单");
            tv_new.setText("预约费用");
        }
        // The duration is shown in minutes, e.g. an orderDuration of "30" reads "30分钟".
        tv_OrderTime.setText(fbbLawNewOrderForm.getOrderDuration() + "分钟");
        ImageLoaderUtils.setAsynImg(context,
                fbbLawNewOrderForm.getUserImageUrl(), riv_avatar,
                R.drawable.fbb_logo, R.drawable.ic_error, R.drawable.ic_empty);
        tv_username.setText(fbbLawNewOrderForm.getUsername());
        tv_orderfee.setText(fbbLawNewOrderForm.getAmount() + "元");
        // The same amount appears twice, the second time with a yuan sign in front, e.g. "50"
        // gives "50元" and "￥50元".
        tv_orderfeefee.setText("￥" + fbbLawNewOrderForm.getAmount() + "元");
        // The amount is compared as text, so only the exact string "0" hides the phone row; "0.00"
        // would leave it visible.
        if ("0".equals(fbbLawNewOrderForm.getAmount())) {
            iv_tele.setVisibility(View.GONE);
            ll_tele.setVisibility(View.GONE);
            ll_tele.setEnabled(false);
        }
        // Finished orders lose the phone row as well; each of the two checks hides and disables it
        // on its own.
        if ("FINISHED".equals(fbbLawNewOrderForm.getStatus())) {
            iv_tele.setVisibility(View.GONE);
            ll_tele.setEnabled(false);
            ll_tele.setVisibility(View.GONE);
        }
        but_next.setOnClickListener(this);
        ll_return.setOnClickListener(this);
        ll_tele.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.but_next:
                intent = new Intent();
                intent.setClass(this, ChatActivity.class);
                // The chat is keyed by the order's phone field, which is passed as the userId
                // extra.
                startActivity(intent.putExtra("userId", fbbLawNewOrderForm.phone));
                break;
            case R.id.ll_return:
                finish();
                break;
            case R.id.ll_tele:
                // The finished check is repeated at click time. ACTION_DIAL only opens the dialer
                // with the number filled in; it does not place the call.
                if (!"FINISHED".equals(fbbLawNewOrderForm.getStatus())) {
                    intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + fbbLawNewOrderForm.getPhone()));
                    startActivity(intent);
                }
                break;
        }
    }
}
