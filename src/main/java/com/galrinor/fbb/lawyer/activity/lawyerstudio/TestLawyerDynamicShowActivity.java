/*
 * Shows a paged feed of lawyer posts fetched by POST from the dynamics query endpoint, eight per
 * page, filtered to the signed-in lawyer only when the launch extra from is person. The first
 * load, the pull-to-refresh handler and the load-more handler all send the same request and turn
 * each element of the returned JSON array into a LawyerDynamicItem in the shared
 * lawyerDynamicItems list. currentPage is the only paging state: the first load and refresh reset
 * it to 1, and load-more advances it before sending and steps it back on failure.
 * LawyerDynamicAdapter renders the list below a header built from the user's stored name and
 * avatar. Each row holds a MyGridAdapter of post images that open in a full-screen browser when
 * tapped.
 */
package com.galrinor.fbb.lawyer.activity.lawyerstudio;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.jingchen.pulltorefresh.pullableview.PullableListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.activity.PerfectDataActivity;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.bean.LawyerDynamicItem;
import com.galrinor.fbb.lawyer.utils.ImageLoaderUtils;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.SharePreUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;
import com.galrinor.fbb.lawyer.widget.RoundImageView;
import com.galrinor.fbb.lawyer.constant.JumpCode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.fireking.app.imagelib.entity.ImageBean;
import org.fireking.app.imagelib.widget.HostActivity;
import org.fireking.app.imagelib.widget.ImageBrowserActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 律师动态列表，from 为 person 时只查看本人的动态
 */
public class TestLawyerDynamicShowActivity extends BaseActivity {

    /**
     * Backing list for LawyerDynamicAdapter; the first load and refresh clear and refill it, while
     * load-more only appends to it.
     */
    private List<LawyerDynamicItem> lawyerDynamicItems;
    private LawyerDynamicAdapter lawyerDynamicAdapter;
    private PullableListView listView;
    private TextView tv_LawyerName;
    private ImageView riv_lawyerAvatar;
    /**
     * Number of the last requested page, starting at 1. Example: after the first load it is 1, one
     * load-more sends pageNo=2 and keeps 2 on success, and a failure drops it back to 1 so the
     * next pull asks for page 2 again.
     */
    private int currentPage = 1;
    /**
     * Launch extra; only the exact value person adds the lawyerId filter, so null or any other
     * value lists everyone's posts.
     */
    private String from;
    private LinearLayout ll_add;
    private LinearLayout ll_return;
    private PullToRefreshLayout ptrl;
    private ImageView iv_em;

    /**
     * Any message re-lays out the list and refreshes the adapter; the message contents are
     * ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            listView.requestLayout();
            lawyerDynamicAdapter.notifyDataSetChanged();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_lawyer_dynamic_show);
        // paras is inherited from BaseActivity; from must be read before any request is built
        // because every request path checks it.
        from = paras.getString("from");
        // The adapter and list exist before the refresh listener is registered, because all three
        // request paths write into lawyerDynamicItems and notify this adapter.
        lawyerDynamicAdapter = new LawyerDynamicAdapter();
        lawyerDynamicItems = new ArrayList<LawyerDynamicItem>();
        ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // A refresh always restarts at page 1 so the cleared list is refilled from the
                // top, discarding pages that load-more appended.
                currentPage = 1;
                RequestParams params = new RequestParams();
                if ("person".equals(from)) {
                    // The id comes from shared preferences; with no stored userId the filter is
                    // sent as an empty string rather than left out.
                    params.addQueryStringParameter("lawyerId", SharePreUtil.getStringData(getApplicationContext(), "userId", ""));
                }
                // pageNo is 1-based and pageSize is fixed at 8 in all three request paths.
                params.addQueryStringParameter("pageNo", "" + currentPage);
                params.addQueryStringParameter("pageSize", "8");
                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "AppFbbLawyerDynamicsQuery.action", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.toast("网络异常");
                        // Failure still closes the refresh header with the SUCCEED state, and the
                        // list keeps its old items.
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // A null body is handled like a network failure: a toast, then the refresh
                        // header is closed.
                        if (responseInfo.result != null) {
                            try {
                                JSONArray allresult = new JSONArray(responseInfo.result);
                                // The list is cleared only after the body parses as a JSON array,
                                // so a body that is not an array keeps the old items; a missing
                                // field later on leaves only the items parsed before it.
                                lawyerDynamicItems.clear();
                                for (int i = 0; i < allresult.length(); i++) {
                                    LawyerDynamicItem lawyerDynamicItem = new LawyerDynamicItem();
                                    // The cast expects each element to be an object; getString
                                    // throws JSONException when any of the four text fields is
                                    // missing, which ends parsing for the whole page.
                                    JSONObject jsonObject = (JSONObject) allresult.opt(i);
                                    lawyerDynamicItem.setName(jsonObject.getString("lawyerName"));
                                    lawyerDynamicItem.setImageUrl(jsonObject.getString("portraitImageUrl"));
                                    lawyerDynamicItem.setMessage(jsonObject.getString("updateText"));
                                    lawyerDynamicItem.setTime(jsonObject.getString("updateTime"));
                                    // Image names are parsed in their own try, so a missing or
                                    // malformed imageNameList drops only that post's images and
                                    // this code does not assign urlList; if it stays null,
                                    // MyGridAdapter shows zero cells.
                                    try {
                                        JSONArray jsonArray = new JSONArray(jsonObject.getString("imageNameList"));
                                        lawyerDynamicItem.urlList = new ArrayList<String>();
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            lawyerDynamicItem.urlList.add(jsonArray.get(j).toString());
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    lawyerDynamicItems.add(lawyerDynamicItem);
                                }
                                // The list is re-measured and then notified so the rows reflect
                                // the refilled data before the header closes.
                                listView.requestLayout();
                                lawyerDynamicAdapter.notifyDataSetChanged();
                                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                lawyerDynamicAdapter.notifyDataSetChanged();
                                // A parse error is passed to this callback's own onFailure, so the
                                // user gets the same toast and the refresh header still closes.
                                onFailure(new HttpException(e), e.getMessage());
                            }
                        } else {
                            ToastUtils.toast("网络异常");
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                        }
                    }
                });
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // The page is advanced before the request so the query carries the next page
                // number; onFailure undoes the step.
                currentPage++;
                RequestParams params = new RequestParams();
                if ("person".equals(from)) {
                    params.addQueryStringParameter("lawyerId", SharePreUtil.getStringData(getApplicationContext(), "userId", ""));
                }
                params.addQueryStringParameter("pageNo", "" + currentPage);
                params.addQueryStringParameter("pageSize", "8");
                HttpUtils http = new HttpUtils();
                http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "AppFbbLawyerDynamicsQuery.action", params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtils.toast("网络异常");
                        // Rolling back keeps currentPage equal to the last page actually appended;
                        // the JSON-error path also arrives here, while the null-body branch below
                        // closes the footer without changing currentPage.
                        currentPage--;
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (responseInfo.result != null) {
                            try {
                                JSONArray allresult = new JSONArray(responseInfo.result);
                                // An empty page only shows a toast, and currentPage stays at that
                                // page. Example: if page 3 is empty, currentPage stays 3 and the
                                // next pull asks for page 4.
                                if (allresult.length() == 0) {
                                    ToastUtils.toast("没有更多数据了");
                                }
                                // Load-more appends without clearing, so posts keep server order
                                // across pages; nothing filters out a post that a later page
                                // returns again.
                                for (int i = 0; i < allresult.length(); i++) {
                                    LawyerDynamicItem lawyerDynamicItem = new LawyerDynamicItem();
                                    JSONObject jsonObject = (JSONObject) allresult.opt(i);
                                    lawyerDynamicItem.setName(jsonObject.getString("lawyerName"));
                                    lawyerDynamicItem.setImageUrl(jsonObject.getString("portraitImageUrl"));
                                    lawyerDynamicItem.setMessage(jsonObject.getString("updateText"));
                                    lawyerDynamicItem.setTime(jsonObject.getString("updateTime"));
                                    try {
                                        JSONArray jsonArray = new JSONArray(jsonObject.getString("imageNameList"));
                                        lawyerDynamicItem.urlList = new ArrayList<String>();
                                        for (int j = 0; j < jsonArray.length(); j++) {
                                            lawyerDynamicItem.urlList.add(jsonArray.get(j).toString());}
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    lawyerDynamicItems.add(lawyerDynamicItem);
                                }
                                listView.requestLayout();
                                lawyerDynamicAdapter.notifyDataSetChanged();
                                pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                lawyerDynamicAdapter.notifyDataSetChanged();
                                onFailure(new HttpException(e), e.getMessage());
                            }
                        } else {
                            ToastUtils.toast("网络异常");
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                        }
                    }
                });
            }
        });

        // listView is assigned only here, after the listener is registered; the refresh callbacks
        // use it, and they can run only after a user pull.
        listView = (PullableListView) findViewById(R.id.content_view);
        // The header shows the signed-in user's own stored name and avatar from preferences, not
        // data from the feed.
        View headView = View.inflate(context, R.layout.item_lawyer_dynamic_first, null);
        tv_LawyerName = (TextView) headView.findViewById(R.id.tv_lawyer_name);
        riv_lawyerAvatar = (ImageView) headView.findViewById(R.id.riv_lawyer_avatar);
        tv_LawyerName.setText(SharePreUtil.getStringData(getApplicationContext(), "name", ""));
        ImageLoaderUtils.setAsynImg(context, SharePreUtil.getStringData(getApplicationContext(), "portraitImageUrl", ""), riv_lawyerAvatar, R.drawable.avatar_occupy, R.drawable.avatar_occupy, R.drawable.avatar_occupy);
        // The header is added before getLawyerDynamic sets the adapter; ListView then wraps the
        // adapter so the positions passed to LawyerDynamicAdapter start at the first post, not at
        // the header.
        listView.addHeaderView(headView);

        // initView binds the title-bar buttons, and getLawyerDynamic then makes the first request
        // while a progress dialog is shown.
        initView();
        getLawyerDynamic();
    }

    /**
     * Binds the back and add buttons of the title bar.
     */
    private void initView() {
        iv_em = (ImageView) findViewById(R.id.iv_em);
        ll_return = (LinearLayout) findViewById(R.id.ll_return);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        ll_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The add button checks the account review status stored in preferences: INITIAL
                // opens PerfectDataActivity, ONGOING only shows a waiting message, FAILED shows a
                // message and then opens PerfectDataActivity, and any other value, including a
                // missing status read as empty, opens HostActivity.
                if (SharePreUtil.getStringData(context, "status", "").equals("INITIAL")) {
                    invokeActivity(PerfectDataActivity.class, 0);
                } else if (SharePreUtil.getStringData(context, "status", "").equals("ONGOING")) {
                    alertToast("正在审核中请稍后使用app相关功能");
                } else if (SharePreUtil.getStringData(context, "status", "").equals("FAILED")) {
                    alertToast("审核失败");
                    invokeActivity(PerfectDataActivity.class, 0);
                } else {
                    invokeActivity(HostActivity.class, 0);
                }


            }
        });

        ll_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });


    }

    /**
     * Loads page 1 behind a progress dialog and attaches the adapter on success; it is the only
     * place setAdapter is called, so rows appear only after one load succeeds. onActivityResult
     * also calls it to reload after a post is published.
     */
    private void getLawyerDynamic() {
        RequestParams params = new RequestParams();
        if("person".equals(from)) {
            params.addQueryStringParameter("lawyerId", SharePreUtil.getStringData(getApplicationContext(), "userId", ""));
        }
        currentPage = 1;
        params.addQueryStringParameter("pageNo", "1");
        params.addQueryStringParameter("pageSize", "8");
        HttpUtils http = new HttpUtils();
        // The dialog is created once and reused for later reloads.
        if (progressDialog == null) {
            progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
        }
        progressDialog.show();
        http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "AppFbbLawyerDynamicsQuery.action", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                // Failure only dismisses the dialog and shows no toast, so a failed first load
                // leaves the list empty.
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (progressDialog.isShowing()) {
                    progressDialog.cancel();
                }
                // Logs the raw body before parsing.
                LogUtil.i(TAG, responseInfo.result);
                if (responseInfo.result != null) {
                    try {
                        JSONArray allresult = new JSONArray(responseInfo.result);
                        // As in refresh, the list is cleared only after the body parses as an
                        // array.
                        lawyerDynamicItems.clear();
                        for (int i = 0; i < allresult.length(); i++) {
                            LawyerDynamicItem lawyerDynamicItem = new LawyerDynamicItem();
                            JSONObject jsonObject = (JSONObject) allresult.opt(i);
                            lawyerDynamicItem.setName(jsonObject.getString("lawyerName"));
                            lawyerDynamicItem.setImageUrl(jsonObject.getString("portraitImageUrl"));
                            lawyerDynamicItem.setMessage(jsonObject.getString("updateText"));
                            lawyerDynamicItem.setTime(jsonObject.getString("updateTime"));
                            try {
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("imageNameList"));
                                lawyerDynamicItem.urlList = new ArrayList<String>();
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    lawyerDynamicItem.urlList.add(jsonArray.get(j).toString());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            lawyerDynamicItems.add(lawyerDynamicItem);
                        }
                        // setAdapter also makes the list read the new data, so no separate notify
                        // is needed; on a reload the same adapter is attached again.
                        listView.setAdapter(lawyerDynamicAdapter);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The notify matters only once an earlier successful load has attached the
                        // adapter.
                        lawyerDynamicAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtils.toast("网络异常");
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen that reports the publish-success result code triggers a full reload
        // from page 1, whatever the request code was.
        if (resultCode == JumpCode.FLAG_RSP_DYNAMIC_PUBLISH_SUCCESS) {
            getLawyerDynamic();
        }
    }

    /**
     * Renders one row per LawyerDynamicItem and keeps the row's views in a ViewHolderDynamic tag;
     * the count comes straight from the shared list, so every change to that list has to be
     * followed by a notify.
     */
    class LawyerDynamicAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lawyerDynamicItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolderDynamic holder;
            // A recycled view that is a LinearLayout is treated as an earlier row and its holder
            // is read from the tag; otherwise a fresh row is inflated and a new holder is stored
            // in its tag.
            if (convertView != null && convertView instanceof LinearLayout) {
                holder = (ViewHolderDynamic) convertView.getTag();
            } else {
                holder = new ViewHolderDynamic();
                convertView = View.inflate(getApplicationContext(), R.layout.item_lawyer_dynamic, null);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.riv_avatar = (RoundImageView) convertView.findViewById(R.id.riv_avatar);
                holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
                holder.image_selector = (GridView) convertView.findViewById(R.id.image_selector);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            }

            holder.tv_name.setText(lawyerDynamicItems.get(position).getName());
            ImageLoaderUtils.setAsynImg(context, lawyerDynamicItems.get(position).getImageUrl(), holder.riv_avatar, R.drawable.fbb_logo, R.drawable.avatar_occupy, R.drawable.avatar_occupy);
            holder.tv_message.setText(lawyerDynamicItems.get(position).getMessage());
            // A new MyGridAdapter is built on every bind, because a recycled row still carries the
            // grid of the post it showed before.
            holder.image_selector.setAdapter(new MyGridAdapter(lawyerDynamicItems.get(position).getUrlList(), context));
            holder.tv_time.setText(lawyerDynamicItems.get(position).getTime());
                 // The listener captures this bind's position, so a tap opens the images of the
                 // post the row shows now; index is the tapped cell within that post.
                 holder.image_selector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
             @Override
             public void onItemClick(AdapterView<?> adapterView, View view,
                                             int index, long id) {

                    Intent intent = new Intent(TestLawyerDynamicShowActivity.this, ImageBrowserActivity.class);
                    List<ImageBean> imagesList=new ArrayList<ImageBean>();
                    // Every stored image name gets the BASE_URL prefix, as MyGridAdapter does for
                    // the thumbnails, and the browser opens at the tapped index. Example: with
                    // three images and the second one tapped, three ImageBeans are sent with
                    // position 1.
                    int imageSize=lawyerDynamicItems.get(position).getUrlList().size();
                    for (int i=0;i<imageSize;i++){
                        imagesList.add(new ImageBean(ConfigUtils.BASE_URL + lawyerDynamicItems.get(position).getUrlList().get(i)));
                    }
                    // The cast works because the list is an ArrayList.
                    intent.putExtra("images", (Serializable)imagesList);
                    intent.putExtra("position",index);
                    intent.putExtra("isdel",true);
                    // The browser is started for a result with request code 1110; onActivityResult
                    // checks only the result code.
                    startActivityForResult(intent,1110);
                 }
                });
            return convertView;
        }

    }
    /**
     * Feeds the per-post image grid from a list of image names relative to BASE_URL.
     */
    public class MyGridAdapter extends BaseAdapter {
        private LayoutInflater mLayoutInflater;
        private ArrayList<String> urlList;

        public MyGridAdapter(ArrayList<String> list, Context context) {
            urlList = list;
            mLayoutInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list gives zero cells, which covers posts whose imageNameList could not be
            // parsed.
            return urlList == null ? 0 : urlList.size();
        }

        @Override
        public String getItem(int position) {
            return urlList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyGridViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new MyGridViewHolder();
                // Inflating against the parent without attaching lets the grid supply layout
                // params; a recycled cell reuses the holder stored in its tag.
                convertView = mLayoutInflater.inflate(R.layout.item_gridview, parent, false);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.album_image);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (MyGridViewHolder) convertView.getTag();
            }

            final String url = getItem(position);

            // Names are relative, so BASE_URL is added in front before loading.
            ImageLoaderUtils.setAsynImg(context, ConfigUtils.BASE_URL + url, viewHolder.imageView, R.drawable.fbb_logo, R.drawable.ic_error, R.drawable.ic_empty);

            return convertView;
        }

        private class MyGridViewHolder {
            ImageView imageView;
        }
    }

    /**
     * Holds the views of one post row so a recycled row skips the findViewById lookups.
     */
    class ViewHolderDynamic {
        private TextView tv_name;
        private RoundImageView riv_avatar;
        private TextView tv_message;
        private GridView image_selector;
        private TextView tv_time;
    }

}
