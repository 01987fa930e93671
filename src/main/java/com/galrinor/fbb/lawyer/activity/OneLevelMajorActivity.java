/*
 * Lets the lawyer pick a first-level practice area, as the first step of a two-level choice.
 * onCreate sets up the list and adapter, then fetches the parent areas from the server and fills
 * the adapter with them. Tapping a row opens TwoLevelMajorActivity with that row's parentId. When
 * the second level reports a successful selection, that result is passed straight back to this
 * screen's caller and this screen closes. Row positions index professionDirectionsList, so the
 * list and the adapter must always hold the same items in the same order.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.galrinor.fbb.lawyer.adapter.LawProfessionClassAdapter;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.constant.JumpCode;
import com.galrinor.fbb.lawyer.bean.ProfessionDirection;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.LogUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 一级专业 
 */
public class OneLevelMajorActivity extends BaseActivity implements OnClickListener {

	private LinearLayout ll_return;
	private TextView tv_iv_title ;
	/**
	 * Hidden when the server returns no areas, shown otherwise.
	 */
	private ListView ll_listview;

	/**
	 * Filled from professionDirectionsList after every successful load. Its order must match that
	 * list for item clicks to resolve.
	 */
	private LawProfessionClassAdapter lawProfessionAdapter;
	/** 专业列表 */
	private List<ProfessionDirection> professionDirectionsList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_one_level_major);
		ActivityList.activityList.add(this);
		
		initData();
		initView();
		setData();
		// The request runs last, so the adapter and list view already exist when the callback uses
		// them.
		getProfessionalList();
	}
	private void initData() {
		// Starts empty so the field is never null. It is replaced by a new list each time a
		// response is parsed.
		professionDirectionsList = new ArrayList<ProfessionDirection>();
	}

	private void initView() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		tv_iv_title.setText("专业选择");
		ll_listview = (ListView) findViewById(R.id.ll_listview);
	}

	private void setData() {
		ll_return.setOnClickListener(this);
		lawProfessionAdapter = new LawProfessionClassAdapter(context);
		ll_listview.setAdapter(lawProfessionAdapter);
		ll_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the tapped position. It indexes professionDirectionsList directly,
				// relying on onSuccess having given the adapter that same list.
				LogUtil.i(TAG, "professionDirectionsList.get(arg2).name=" + professionDirectionsList.get(arg2).name);
				Intent intent = new Intent();
				intent.setClass(OneLevelMajorActivity.this, TwoLevelMajorActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("parentId", professionDirectionsList.get(arg2).id);
				intent.putExtra("bundle", bundle);
				// Request code 100 is sent, but onActivityResult checks only the result code, not
				// this value.
				startActivityForResult(intent, 100);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A second-level screen closed without a result intent leaves the user on this list.
		if (data == null) {
			return ;
		}
		// 二级专业已选定，结果直接传回
		if (resultCode == JumpCode.FLAG_RSP_SELECT_MAJOR_SUCCESS) {
			// The intent from the second level is forwarded unchanged, so the caller receives its
			// selection as-is.
			setResult(JumpCode.FLAG_RSP_SELECT_MAJOR_SUCCESS, data);
			finish();
		}
	}
	
	/**
	 * 获取一级专业列表
	 */
	private void getProfessionalList(){
		RequestParams params=new RequestParams();
		HttpUtils http = new HttpUtils();
		// The dialog is created once and reused for later requests.
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
		}
		progressDialog.show();
		// An empty POST: the parent-area query takes no parameters.
		http.send(HttpRequest.HttpMethod.POST,ConfigUtils.BASE_URL + "FbbAppLawyerParentDomainQuery.action",params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure only the dialog is closed. The list keeps whatever it showed
						// before and no message appears.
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
								// The body must be a JSON array of objects with parentId and
								// parentName, e.g. [{"parentId":"3","parentName":"A"}] gives one
								// row with id "3" and name "A".
								JSONArray allresult = new JSONArray(responseInfo.result);
								professionDirectionsList = new LinkedList<ProfessionDirection>();
								// The adapter is emptied before refilling, so a repeated load does
								// not duplicate rows.
								lawProfessionAdapter.removeAll();
								for (int i = 0; i < allresult.length(); i++) {
									ProfessionDirection profession = new ProfessionDirection();
									JSONObject jsonObject = (JSONObject) allresult.opt(i);
									// A missing key throws JSONException here. The catch below
									// then skips addAll, so nothing from that response is shown.
									profession.setId(jsonObject.getString("parentId"));
									profession.setName(jsonObject.getString("parentName"));
									professionDirectionsList.add(profession);
								}
								lawProfessionAdapter.addAll(professionDirectionsList);
								// An empty array hides the list view instead of showing an empty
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
							// A null body is treated as a network error.
							alertToast("网络异常");
						}
					}
				});
	}
	
}
