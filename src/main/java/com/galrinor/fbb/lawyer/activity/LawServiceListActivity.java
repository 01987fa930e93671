/*
 * Shows the signed-in lawyer's orders of one type in a pull-to-refresh list. The type comes from
 * the "paras" intent extra. onCreate builds the views and requests the first page. A pull-down
 * resets to page 1 and replaces the list, and a pull-up asks for the next page and appends to it.
 * All three paths POST the same query (lawyer id, page number, page size 4, order type) to one
 * action, parse a JSON array into FbbLawNewOrderForm objects in one shared list, and notify the
 * adapter. The adapter draws each row's text, avatar, background and status button from type and
 * status, and a row tap opens a details screen chosen by type.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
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
import com.galrinor.fbb.lawyer.bean.FbbLawNewOrderForm;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师订单列表页面
 */

public class LawServiceListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bound in initView after the refresh listener is set; the refresh and load-more callbacks
     * call requestLayout on it only after a response arrives, by which time it is assigned.
     */
    private PullableListView lv_history;
    private HistoryDingDanAdapter historyDingDanAdapter;
    private ImageView iv_em;
    private LinearLayout ll_return;
    /**
     * Built by the field initializer when the activity object is constructed, so
     * FbbApplication.instance must already be set by then; the adapter uses it to load avatar
     * images into rows.
     */
    private BitmapUtils bitmapUtils = new BitmapUtils(FbbApplication.instance);
    /**
     * The one backing list for the adapter and all three request paths: the initial load and
     * load-more append to it, and refresh clears it. It is created in initView, so it exists
     * before any response can arrive.
     */
    private List<FbbLawNewOrderForm> historyOrderFormList;
    /**
     * Reassigned to a new object for every parsed array element; the list keeps each reference, so
     * this field only ever points at the last order parsed.
     */
    private FbbLawNewOrderForm fbbLawNewOrderForm;
    private JSONObject jsonObject;
    private PullToRefreshLayout ptrl;
    private  TextView tv_iv_title;
    /**
     * Order type from the intent; it is sent as orderType, copied onto every parsed order, and
     * picks the title, row background and details screen. A missing extra leaves it null, which
     * falls to the last title branch.
     */
    private String type;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.history_activity);
        // Read before initView runs, because initView sets the title from it.
        type = getIntent().getStringExtra("paras");
        System.out.println("type==="+type);
        // Registers this activity in the static ActivityList.activityList before any views are
        // built.
        ActivityList.activityList.add(this);
        // initView must come first: the request callback writes into historyOrderFormList and
        // notifies historyDingDanAdapter, and both are created there.
        initView();
        getLawyerOrder();
    }


    /**
     * 请求订单列表数据
     */
    private boolean isFirstIn = true;
    /**
     * One-based page number shared by every request path. Refresh sets it to 1, and load-more
     * raises it before sending and lowers it again on failure or an empty page. For example, on
     * page 2 a load-more sends 3; if that returns [] the counter drops back to 2 and the next pull
     * asks for 3 again.
     */
    private int currentPage = 1;
    /**
     * Initial load: sends the current page (1 on the first call) behind a progress dialog and
     * appends the results without clearing the list.
     */
    private void getLawyerOrder() {
        RequestParams params = new RequestParams();
        // The lawyer id comes from shared preferences under the "userId" key, the same key read by
        // the refresh and load-more paths.
        String userId = SharePreUtil.getStringData(getApplicationContext(), "userId", "");
        params.addQueryStringParameter("bean.lawyerId", userId);
        params.addQueryStringParameter("pageNo", currentPage + "");
        // All three paths ask for four orders per page; load-more treats an empty array, not a
        // short page, as the end.
        params.addQueryStringParameter("pageSize", "4");
        params.addQueryStringParameter("orderType", type);
        HttpUtils http = new HttpUtils();
        // The dialog is created lazily by BaseActivity's alertProgressDialog and then reused;
        // writeDocument shares the same instance.
        if (progressDialog == null) {
            progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
        }
        progressDialog.show();
        System.out.println("" + params.getQueryStringParams());
        // All parameters are added as query-string parameters even though the method is POST; the
        // callback runs later, once the server answers or the request fails.
        http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbLawyerGetHisOrders.action", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println("error.toString()==="+error.toString());
                ToastUtils.toast("网络异常");
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                System.out.println("responseInfo.result==" + responseInfo.result);
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                // A non-null body is expected to be a top-level JSON array; a null body only
                // produces a toast.
                if (responseInfo.result != null) {
                        try {
                            JSONArray allresult = new JSONArray(responseInfo.result);
                            // An empty first page swaps the pull-to-refresh layout for the iv_em
                            // placeholder; the loop below then runs zero times.
                            if (allresult.length()==0){
                                iv_em.setVisibility(View.VISIBLE);
                                ptrl.setVisibility(View.GONE);
                            }
                            // Each getString throws JSONException if its key is absent, which
                            // stops the loop at that element. Orders added before it stay in the
                            // list, and the catch block still notifies the adapter, so they are
                            // shown.
                            for (int i = 0, length = allresult.length(); i < length; i++) {
                                fbbLawNewOrderForm = new FbbLawNewOrderForm();
                                JSONObject jsonObject = (JSONObject) allresult.opt(i);
                                fbbLawNewOrderForm.setId(jsonObject.getString("id"));//订单ID
                                // The type is taken from the activity, not from the JSON, so every
                                // row in one list carries the same service type.
                                fbbLawNewOrderForm.setServiceType(type);// 订单类型
                                fbbLawNewOrderForm.setOrderDuration(jsonObject.getString("orderDuration"));//该订单的时长
                                fbbLawNewOrderForm.setAmount(jsonObject.getString("price"));/**订单金额 */
                                fbbLawNewOrderForm.setUserImageUrl(jsonObject.getString("userAvatar"));/**用户头像的URL*/
                                fbbLawNewOrderForm.setShowtime(jsonObject.getString("orderDate"));//订单日期
                                fbbLawNewOrderForm.setTime(jsonObject.getString("orderTime"));//订单时间
                                fbbLawNewOrderForm.setChildrenDomainName(jsonObject.getString("childrenDomainName"));//订单二级领域名称
                                fbbLawNewOrderForm.setUsername(jsonObject.getString("userName"));//用户名称或者昵称
                                fbbLawNewOrderForm.setStatus(jsonObject.getString("status"));//订单状态
                                fbbLawNewOrderForm.setContent(jsonObject.getString("content"));//订单内容
                                fbbLawNewOrderForm.setAddress(jsonObject.getString("address"));/**订单地址*/
                                fbbLawNewOrderForm.setPhone(jsonObject.getString("userPhone"));
                                // statusText is read only for document orders; for other types the
                                // text field is left unset.
                                if ("LAW_DOCUMENT".equals(type)){
                                    fbbLawNewOrderForm.setText(jsonObject.getString("statusText"));//订单状态描述文本
                                }
                                historyOrderFormList.add(fbbLawNewOrderForm);
                            }
                            // The adapter is notified once, after the whole array has been added.
                            historyDingDanAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            System.out.println("e.toString()===="+e.toString());
                            historyDingDanAdapter.notifyDataSetChanged();
                            ToastUtils.toast("网络异常");
                        }
                } else {
                    ToastUtils.toast("网络异常");
                }
            }
        });
    }

    /**
     * Creates the backing list and adapter before anything else, wires the pull-down and pull-up
     * handlers, binds the list view and click handlers, and sets the title from type.
     */
    private void initView() {
        historyOrderFormList = new ArrayList<FbbLawNewOrderForm>();
        historyDingDanAdapter = new HistoryDingDanAdapter();
        iv_em = (ImageView) findViewById(R.id.iv_em);
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
        ptrl = ((PullToRefreshLayout)findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // The page is reset before the request is sent, so after a failed refresh the
                // counter still reads 1.
                currentPage = 1;
                    RequestParams params = new RequestParams();
                    String userId = SharePreUtil.getStringData(getApplicationContext(), "userId", "");
                    params.addQueryStringParameter("bean.lawyerId", userId);
                    params.addQueryStringParameter("pageNo", currentPage + "");
                    params.addQueryStringParameter("pageSize", "4");
                    params.addQueryStringParameter("orderType", type);
                    HttpUtils http = new HttpUtils();
                    System.out.println("" + params.getQueryStringParams());
                    http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbLawyerGetHisOrders.action", params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            ToastUtils.toast("网络异常");
                            // Failure also closes the header with SUCCEED, so the spinner always
                            // stops; the old rows stay on screen.
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            System.out.println("responseInfo.result==" + responseInfo.result);
                            // The header is closed before parsing, so it closes whatever the body
                            // contains.
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            if (responseInfo.result != null) {
                                try {
                                    JSONArray allresult = new JSONArray(responseInfo.result);
                                    // An empty refresh shows the placeholder and hides the layout,
                                    // in the same way as the first load.
                                    if (allresult.length()==0){
                                        iv_em.setVisibility(View.VISIBLE);
                                        ptrl.setVisibility(View.GONE);
                                    }
                                    // Clearing happens only after the body has parsed as an array.
                                    // If the JSONArray constructor throws, the catch is reached
                                    // first and the old rows are kept.
                                    historyOrderFormList.clear();
                                    for (int i = 0, length = allresult.length(); i < length; i++) {
                                        fbbLawNewOrderForm = new FbbLawNewOrderForm();
                                        JSONObject jsonObject = (JSONObject) allresult.opt(i);
                                        fbbLawNewOrderForm.setId(jsonObject.getString("id"));//订单ID
                                        fbbLawNewOrderForm.setServiceType(type);// 订单类型
                                        fbbLawNewOrderForm.setOrderDuration(jsonObject.getString("orderDuration"));//该订单的时长
                                        fbbLawNewOrderForm.setAmount(jsonObject.getString("price"));/**订单金额 */
                                        fbbLawNewOrderForm.setUserImageUrl(jsonObject.getString("userAvatar"));/**用户头像的URL*/
                                        fbbLawNewOrderForm.setShowtime(jsonObject.getString("orderDate"));//订单日期
                                        fbbLawNewOrderForm.setTime(jsonObject.getString("orderTime"));//订单时间
                                        fbbLawNewOrderForm.setChildrenDomainName(jsonObject.getString("childrenDomainName"));//订单二级领域名称
                                        fbbLawNewOrderForm.setUsername(jsonObject.getString("userName"));//用户名称或者昵称
                                        fbbLawNewOrderForm.setStatus(jsonObject.getString("status"));//订单状态
                                        fbbLawNewOrderForm.setContent(jsonObject.getString("content"));//订单内容
                                        fbbLawNewOrderForm.setAddress(jsonObject.getString("address"));/**订单地址*/
                                        fbbLawNewOrderForm.setPhone(jsonObject.getString("userPhone"));
                                        if ("LAW_DOCUMENT".equals(type)){
                                            fbbLawNewOrderForm.setText(jsonObject.getString("statusText"));//订单状态描述文本
                                        }
                                        historyOrderFormList.add(fbbLawNewOrderForm);
                                    }
                                    historyDingDanAdapter.notifyDataSetChanged();
                                    // Asks the list view to lay itself out again after its data
                                    // set has changed.
                                    lv_history.requestLayout();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    System.out.println("e.toString()===="+e.toString());
                                    historyDingDanAdapter.notifyDataSetChanged();
                                    ToastUtils.toast("网络异常");
                                }
                            } else {
                                ToastUtils.toast("网络异常");
                            }
                        }
                    });
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // Raised before the request: after the first page, the first pull-up asks for page
                // 2.
                currentPage++;
                    RequestParams params = new RequestParams();
                    String userId = SharePreUtil.getStringData(getApplicationContext(), "userId", "");
                    params.addQueryStringParameter("bean.lawyerId", userId);
                    params.addQueryStringParameter("pageNo", currentPage + "");
                    params.addQueryStringParameter("pageSize", "4");
                    params.addQueryStringParameter("orderType", type);
                    HttpUtils http = new HttpUtils();
                    System.out.println("" + params.getQueryStringParams());
                    http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbLawyerGetHisOrders.action", params, new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException error, String msg) {
                            System.out.println("error.toString()==="+error.toString());
                            // Rolls the counter back so the same page is requested on the next
                            // pull-up.
                            currentPage--;
                            ToastUtils.toast("网络异常");
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            System.out.println("responseInfo.result==" + responseInfo.result);
                            // The footer is closed before parsing, whatever the outcome.
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            if (responseInfo.result != null) {
                                try {
                                    JSONArray allresult = new JSONArray(responseInfo.result);
                                    // An empty page means there is nothing further; the counter is
                                    // restored, and, unlike the first load, the placeholder is not
                                    // shown because earlier rows remain.
                                    if (allresult.length()==0){
                                        currentPage--;
                                        ToastUtils.toast("没有更多数据了");
                                    }
                                    for (int i = 0, length = allresult.length(); i < length; i++) {
                                        fbbLawNewOrderForm = new FbbLawNewOrderForm();
                                        JSONObject jsonObject = (JSONObject) allresult.opt(i);
                                        fbbLawNewOrderForm.setId(jsonObject.getString("id"));//订单ID
                                        fbbLawNewOrderForm.setServiceType(type);// 订单类型
                                        fbbLawNewOrderForm.setOrderDuration(jsonObject.getString("orderDuration"));//该订单的时长
                                        fbbLawNewOrderForm.setAmount(jsonObject.getString("price"));/**订单金额 */
                                        fbbLawNewOrderForm.setUserImageUrl(jsonObject.getString("userAvatar"));/**用户头像的URL*/
                                        fbbLawNewOrderForm.setShowtime(jsonObject.getString("orderDate"));//订单日期
                                        fbbLawNewOrderForm.setTime(jsonObject.getString("orderTime"));//订单时间
                                        fbbLawNewOrderForm.setChildrenDomainName(jsonObject.getString("childrenDomainName"));//订单二级领域名称
                                        fbbLawNewOrderForm.setUsername(jsonObject.getString("userName"));//用户名称或者昵称
                                        fbbLawNewOrderForm.setStatus(jsonObject.getString("status"));//订单状态
                                        fbbLawNewOrderForm.setContent(jsonObject.getString("content"));//订单内容
                                        fbbLawNewOrderForm.setAddress(jsonObject.getString("address"));/**订单地址*/
                                        fbbLawNewOrderForm.setPhone(jsonObject.getString("userPhone"));
                                        if ("LAW_DOCUMENT".equals(type)){
                                            fbbLawNewOrderForm.setText(jsonObject.getString("statusText"));//订单状态描述文本
                                        }
                                        // Appended after the rows already shown, so pages
                                        // accumulate in request order.
                                        historyOrderFormList.add(fbbLawNewOrderForm);
                                    }
                                    historyDingDanAdapter.notifyDataSetChanged();
                                    lv_history.requestLayout();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    System.out.println("e.toString()===="+e.toString());
                                    historyDingDanAdapter.notifyDataSetChanged();
                                    ToastUtils.toast("网络异常");
                                }
                            } else {
                                ToastUtils.toast("网络异常");
                            }
                        }
                    });
            }
        });
        // Looked up after the refresh listener is registered; the adapter is attached here, and
        // the list is already empty at this point.
        lv_history = (PullableListView) findViewById(R.id.content_view);
        lv_history.setAdapter(historyDingDanAdapter);
        ll_return.setOnClickListener(this);
        // Passes the tapped order as a Serializable extra under "HistoryOrderFormList"; the cast
        // needs FbbLawNewOrderForm to implement Serializable.
        lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(LawServiceListActivity.this, ServiceOrderDetailsActivity.class);
                intent.putExtra("HistoryOrderFormList", (Serializable) historyOrderFormList.get(position));
                startActivity(intent);
            }
        });
        // Maps the type to a title; any other value, including null, gets the last branch.
        if ("LAW_CONSULT".equals(type)){
            tv_iv_title.setText("咨询订单");
        }else if ("LAW_DOCUMENT".equals(type)){
            tv_iv_title.setText("文书订单");
        }else if ("LAW_APPOINTMENT".equals(type)){
            tv_iv_title.setText("约见订单");
        }else {
            tv_iv_title.setText("委托订单");
        }
    }

    /**
     * 起草文书订单的网络请求
     */
    private void writeDocument(String orderId) {
        // Sends a single order id to AppFbbOrderEdit.action behind the shared progress dialog.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("bean.id", orderId);
        HttpUtils http = new HttpUtils();
        if (progressDialog == null) {
            progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
        }
        progressDialog.show();
        http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "AppFbbOrderEdit.action", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                System.out.println("error.++++" + msg.toString());
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                System.out.println("arg0.result------" + arg0.result.toString());
                if (arg0.result != null) {

                    try {
                        JSONObject json = new JSONObject(arg0.result);
                        // Only an exact "Success" in the "Status" field shows the toast; any other
                        // status, or a body that fails to parse, passes silently because the catch
                        // block is empty.
                        if ("Success".equals(json.getString("Status"))) {
                            ToastUtils.toast("请您及时起草文书");
                        }
                    } catch (Exception e) {
                    }
                } else {
                    ToastUtils.toast("网络异常");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the return area is handled, and it closes this screen.
        switch (v.getId()) {
            case R.id.ll_return: {
                finish();
                break;
            }
        }
    }

    /**
     * 订单列表listView的适配器
     */
    class HistoryDingDanAdapter extends BaseAdapter {

        /**
         * The adapter reads the outer list directly, so every change to that list must be followed
         * by notifyDataSetChanged, as each request path does.
         */
        @Override
        public int getCount() {
            return historyOrderFormList.size();
        }

        @Override
        public Object getItem(int position) {
            return historyOrderFormList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just its position; no order id is used.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderOk holder = null;
            if (convertView == null) {
                holder = new ViewHolderOk();
                // Inflated with the application context and no parent; the holder is stored as the
                // tag so recycled rows skip the findViewById calls.
                convertView = View.inflate(getApplicationContext(), R.layout.item_service_list, null);
                holder.riv_avatar = (RoundImageView) convertView.findViewById(R.id.riv_avatar);/**用户头像*/
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_text);/**订单内容 */
                holder.tv_names = (TextView) convertView.findViewById(R.id.tv_name);/**用户名称*/
                holder.tv_location = (TextView) convertView.findViewById(R.id.tv_location);/**订单地址 */
                holder.tv_data = (TextView) convertView.findViewById(R.id.tv_today);/**订单日期 */
                // The ids cross over: tv_data is bound to R.id.tv_today and tv_time to
                // R.id.tv_data; the setters below follow these field names.
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_data); /**订单时间 */
                holder.bt_cui_dan = (Button) convertView.findViewById(R.id.cb_new_order_form);
                holder.ll_whole_bg = (LinearLayout) convertView.findViewById(R.id.ll_whole_bg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolderOk) convertView.getTag();
            }
            holder.bt_cui_dan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Set again on every bind, so a recycled row captures the current position. Document
            // orders open DocumentOrderDetailsActivity and every other type opens
            // ConsultOrderDetailsActivity, with the order under the same "HistoryOrderFormList"
            // key.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ("LAW_DOCUMENT".equals(historyOrderFormList.get(position).getServiceType())){
                        Intent intent = new Intent();
                        intent.setClass(LawServiceListActivity.this, DocumentOrderDetailsActivity.class);
                        intent.putExtra("HistoryOrderFormList", (Serializable) historyOrderFormList.get(position));
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(LawServiceListActivity.this, ConsultOrderDetailsActivity.class);
                        intent.putExtra("HistoryOrderFormList", (Serializable) historyOrderFormList.get(position));
                        startActivity(intent);
                    }

                }
            });
            // Every field is rewritten on each bind, because a recycled row still holds the
            // previous order's values.
            holder.tv_data.setText(historyOrderFormList.get(position).getShowtime());
            holder.tv_time.setText(historyOrderFormList.get(position).getTime());
            holder.tv_names.setText(historyOrderFormList.get(position).getUsername());
            // BitmapUtils loads the avatar from its URL into the round image view.
            bitmapUtils.display(holder.riv_avatar, historyOrderFormList.get(position).getUserImageUrl());
            holder.tv_content.setText(historyOrderFormList.get(position).getContent());
            holder.tv_location.setText(historyOrderFormList.get(position).getAddress());
            // Background by type: appointment and document each have their own drawable, and any
            // other type gets the ask background.
            if ("LAW_APPOINTMENT".equals(historyOrderFormList.get(position).getServiceType())){
                holder.ll_whole_bg.setBackgroundResource(R.drawable.meet_bg);
            }else if ("LAW_DOCUMENT".equals(historyOrderFormList.get(position).getServiceType())){
                holder.ll_whole_bg.setBackgroundResource(R.drawable.document_bg);
            }else {
                holder.ll_whole_bg.setBackgroundResource(R.drawable.ask_bg);
            }

            // Each branch sets both text and background, so a recycled row never keeps the
            // previous order's button state.
            if ("LAW_DOCUMENT".equals(historyOrderFormList.get(position).getServiceType())){
                holder.bt_cui_dan.setText("进行中");
                holder.bt_cui_dan.setBackgroundResource(R.drawable.new_order_form);
                // For document orders only status "DOWNLOADED" means completed; every other status
                // stays in progress.
                if ("DOWNLOADED".equals(historyOrderFormList.get(position).getStatus())){
                    holder.bt_cui_dan.setBackgroundResource(R.drawable.my_order_condition_no);
                    holder.bt_cui_dan.setText("已完成");
                }
            }else {

                // For other types, status "FINISHED" means completed and anything else means in
                // progress.
                if ("FINISHED".equals(historyOrderFormList.get(position).getStatus())){
                    holder.bt_cui_dan.setText("已完成");
                    holder.bt_cui_dan.setBackgroundResource(R.drawable.my_order_condition_no);
                }else {
                    holder.bt_cui_dan.setText("进行中");
                    holder.bt_cui_dan.setBackgroundResource(R.drawable.new_order_form);
                }
                // The amount is compared as a string and overrides the status. An order with
                // amount "0" and status not "FINISHED" is first set to in progress, then switched
                // to completed here; "0.00" would not match.
                if ("0".equals(historyOrderFormList.get(position).getAmount())){
                    holder.bt_cui_dan.setText("已完成");
                    holder.bt_cui_dan.setBackgroundResource(R.drawable.my_order_condition_no);
                }
            }
            return convertView;
        }

    }


    /**
     * Holds one row's child views; stored as the row's tag by getView and read back when the row
     * is recycled.
     */
    class ViewHolderOk {
        private LinearLayout ll_whole_bg;
        private RoundImageView riv_avatar;
        private TextView tv_content;
        private TextView tv_data;
        private TextView tv_time;
        private TextView tv_names;
        private TextView tv_location;
        private Button bt_cui_dan;
    }
}
