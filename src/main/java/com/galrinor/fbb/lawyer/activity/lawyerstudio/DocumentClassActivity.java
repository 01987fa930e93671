/*
 * Lists document categories fetched from the server and returns the one the user taps to the
 * caller. Two tab labels choose the query type "1" or "2"; each tap refetches and swaps the
 * highlight colours, and the first tab is loaded and highlighted on start. Parsed items live both
 * in professionDirectionsList and in the adapter, and the item click reads the list by position,
 * so both are rebuilt together on each response. The chosen id and name go back in a Bundle under
 * the extra key bundle with result code JumpCode.FLAG_RSP_SELECT_DOC.
 */
package com.galrinor.fbb.lawyer.activity.lawyerstudio;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.adapter.LawDocumentClassAdapter;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.bean.ProfessionDirection;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;
import com.galrinor.fbb.lawyer.constant.JumpCode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择法律文书分类 Class Info ：DocumentClassActivity
 */
public class DocumentClassActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView personal;
	private TextView publi;
	// 共有部分
	private LinearLayout ll_return;
	private TextView tv_iv_title;

	private ListView ll_listview;
	private View view;
	/**
	 * Replaced by a new LinkedList on each successful response; it must keep the adapter's order
	 * because clicks index into it.
	 */
	private List<ProfessionDirection> professionDirectionsList;
	private LawDocumentClassAdapter lawProfessionAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_document_class);
		ActivityList.activityList.add(this);

		// initData must come first, because initView attaches the adapter created there.
		initData();
		initView();
		setView();
		getProfessionalList("1");
	}

	private void initData() {
		// 分类数据
		professionDirectionsList = new ArrayList<ProfessionDirection>();

		lawProfessionAdapter = new LawDocumentClassAdapter(context);
	}

	private void initView() {
		personal = (TextView) findViewById(R.id.personal);
		publi = (TextView) findViewById(R.id.publi);
		// 共有部分
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);

		ll_listview = (ListView) findViewById(R.id.ll_listview);
		ll_listview.setAdapter(lawProfessionAdapter);
	}

	private void setView() {

		tv_iv_title.setText("分类");

		// The starting colours match the personal branch of onClick and the type "1" fetch in
		// onCreate.
		personal.setTextColor(context.getResources().getColor(
				R.color.color_white));
		personal.setBackgroundColor(Color.parseColor("#fc8b00"));
		publi.setTextColor(context.getResources().getColor(
				R.color.fbb_common_gray));
		publi.setBackgroundColor(Color.parseColor("#e5e5e5"));

		personal.setOnClickListener(this);
		publi.setOnClickListener(this);
		ll_return.setOnClickListener(this);

		ll_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LogUtil.i(TAG, position
						+ "----"
						+ professionDirectionsList.get(position).name);
				// The keys id and name under the bundle extra are what AddDocumentActivity reads
				// on return.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("id", professionDirectionsList.get(position).id);
				bundle.putString("name",
						professionDirectionsList.get(position).name);
				intent.putExtra("bundle", bundle);
				setResult(JumpCode.FLAG_RSP_SELECT_DOC, intent);
				finish();
			}
		});
	}

	/**
	 * 获取文书分类列表数据
	 */
	private void getProfessionalList(String type) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", type);

		HttpUtils http = new HttpUtils();

		// Created once and reused for every tab fetch.
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null,
					R.layout.activity_loading_common);
		}
		progressDialog.show();

		http.send(
				HttpRequest.HttpMethod.POST,
				ConfigUtils.BASE_URL + "FbbAppWritIntroduceQuery.action",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error,
							String responseInfo) {
						// Failure only closes the dialog, and the previous list stays shown.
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
							// Cleared before parsing, even though the field is then replaced by a
							// new LinkedList.
							professionDirectionsList.clear();
							try {
								JSONArray allresult = new JSONArray(
										responseInfo.result);

								// 1 数据实例化
								ProfessionDirection professionDirection;

								// 2 展示数据
								professionDirectionsList = new LinkedList<ProfessionDirection>();
								// The adapter is emptied before parsing; if an element lacks
								// categoryId or categoryName, getString throws, addAll is skipped
								// and the view shows nothing while professionDirectionsList keeps
								// the items parsed so far.
								lawProfessionAdapter.removeAll();

								for (int i = 0; i < allresult.length(); i++) {
									professionDirection = new ProfessionDirection();

									// Each array element is expected to be an object with
									// categoryId and categoryName strings.
									JSONObject object = (JSONObject) allresult
											.opt(i);
									// id
									professionDirection.setId(object
											.getString("categoryId"));
									// 名称
									professionDirection.setName(object
											.getString("categoryName"));
									professionDirectionsList
											.add(professionDirection);
								}

								lawProfessionAdapter
										.addAll(professionDirectionsList);

								// An empty array hides the ListView instead of showing an empty
								// list.
								if (lawProfessionAdapter.getCount() == 0) {
									ll_listview.setVisibility(View.GONE);
								} else {
									ll_listview.setVisibility(View.VISIBLE);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else {
							ToastUtils.toast("网络异常");
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal:
			// Each tab refetches its own type, then swaps the two colour pairs so only the
			// selected tab is highlighted.
			getProfessionalList("1");
			personal.setTextColor(context.getResources().getColor(
					R.color.color_white));
			personal.setBackgroundColor(Color.parseColor("#fc8b00"));
			publi.setTextColor(context.getResources().getColor(
					R.color.fbb_common_gray));
			publi.setBackgroundColor(Color.parseColor("#e5e5e5"));
			break;
		case R.id.publi:
			getProfessionalList("2");
			publi.setTextColor(context.getResources().getColor(
					R.color.color_white));
			publi.setBackgroundColor(Color.parseColor("#fc8b00"));
			personal.setTextColor(context.getResources().getColor(
					R.color.fbb_common_gray));
			personal.setBackgroundColor(Color.parseColor("#e5e5e5"));
			break;
		case R.id.ll_return:
			finish();
			break;
		default:
			break;
		}
	}
}
