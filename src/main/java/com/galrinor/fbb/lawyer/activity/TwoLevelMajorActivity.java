/*
 * Lets the user pick up to three child professional directions under a parent id that arrives in
 * the launching intent's "bundle" extra. onCreate reads that id, builds the list and its adapter,
 * then posts the id to the children-domain query and fills the adapter with id and name pairs
 * parsed from a JSON array. Tapping a row toggles its checkbox and the adapter's selection map
 * together, and a tap that would push the selection past three is undone. The confirm text joins
 * the selected ids and names with commas and returns them in a "bundle" extra with
 * JumpCode.FLAG_RSP_SELECT_MAJOR_SUCCESS.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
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
import com.galrinor.fbb.lawyer.adapter.LawProfessionAdapter;
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.constant.JumpCode;
import com.galrinor.fbb.lawyer.bean.ProfessionDirection;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择专业
 */
public class TwoLevelMajorActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_return;
	private ListView ll_listview;
	private TextView tv_iv_title_center;
	private TextView tv_register;
	private String parentId;
	private List<ProfessionDirection> professionDirectionsList;
	private LawProfessionAdapter lawProfessionAdapter;
	/**
	 * Built up by concatenation on confirm and reset to "" only when the limit check fails; on the
	 * first confirm it starts as null, which TextUtils.isEmpty treats as empty.
	 */
	private String SelectedMajorId;
	private String SelectedMajorName;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_law_profession);
		// The order matters: initData supplies parentId for the request, and initView creates
		// lawProfessionAdapter and ll_listview, which the response callback uses.
		initData();
		initView();
		setView();
		getProfessionalList(parentId);
	}

	private void initData() {
		// The launching intent must carry a "bundle" extra; without it this is null and the next
		// line throws.
		Bundle bundle = getIntent().getBundleExtra("bundle");
		parentId = bundle.getString("parentId");
	}

	/**
	 * 获取专业方向列表
	 * 
	 * @param parentId
	 */
	private void getProfessionalList(String parentId) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("parentId",parentId);
		
		HttpUtils http = new HttpUtils();
		LogUtil.i(TAG, params.getQueryStringParams().toString());
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null,
					R.layout.activity_loading_common);
		}
		progressDialog.show();
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "AppFbbLawyerChildrenDomainEditQuery.action", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						LogUtil.e(TAG, error.toString());
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progressDialog.isShowing()) {
							progressDialog.cancel();
						}
						if (responseInfo.result != null) {
							LogUtil.i(TAG, responseInfo.result);
							try {
								JSONArray allresult = new JSONArray(
										responseInfo.result);
								// The list is rebuilt for every response and filled in array
								// order, so index i here matches adapter position i. onClick
								// relies on this to turn a selected position into an id and a
								// name.
								professionDirectionsList = new LinkedList<ProfessionDirection>();
								// Clearing before addAll keeps a repeated response from
								// duplicating rows. If a key is missing, the JSONException skips
								// addAll and the adapter stays empty.
								lawProfessionAdapter.removeAll();
								for (int i = 0; i < allresult.length(); i++) {
									ProfessionDirection professionDirection = new ProfessionDirection();
									JSONObject jsonObject = (JSONObject) allresult
											.opt(i);
									professionDirection.setId(jsonObject
											.getString("childrenId"));
									professionDirection.setName(jsonObject
											.getString("childrenName"));
									professionDirectionsList
											.add(professionDirection);
								}
								lawProfessionAdapter
										.addAll(professionDirectionsList);
								// An empty array such as "[]" gives a count of 0, so the list is
								// hidden instead of showing an empty view.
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

	private void initView() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		ll_listview = (ListView) findViewById(R.id.ll_listview);
		lawProfessionAdapter = new LawProfessionAdapter(context);
		ll_listview.setAdapter(lawProfessionAdapter);
		tv_iv_title_center = (TextView) findViewById(R.id.tv_iv_title_center);
		tv_register = (TextView) findViewById(R.id.tv_register);
	}

	private void setView() {
		tv_iv_title_center.setText("专业方向");
		tv_register.setText("确定");
		ll_return.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		ll_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The checkbox is looked up inside the tapped row, and the view and the adapter
				// map are updated together so the visible state and the stored selection agree.
				CheckBox cb = (CheckBox) view.findViewById(R.id.cb_checkbox);
				int selectedNum = 0;// 选中条目的数量
				
				if (cb.isChecked()) {
					cb.setChecked(false);
					lawProfessionAdapter.putMap(position, false);
				} else {
					cb.setChecked(true);
					lawProfessionAdapter.putMap(position, true);
				}

				// Counts the true entries for positions 0 to size-1. Each get(i) result is
				// unboxed, so the map needs an entry for every index in that range.
				for (int i = 0; i < lawProfessionAdapter.getSelectedMap().size(); i++) {
					if (lawProfessionAdapter.getSelectedMap().get(i)) {
						selectedNum++;
					}
				}
				// The count is taken after the toggle, so an uncheck never trips the limit. For
				// example, with three rows checked, tapping a fourth makes the count 4, and that
				// row is unchecked again, leaving 3.
				if (selectedNum > 3) {
					ToastUtils.toast("最多只可以选择三个专业");
					cb.setChecked(false);
					lawProfessionAdapter.putMap(position, false);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			finish();
			break;
		case R.id.tv_register:
			int selectedNum = 0;
			// Walks the selection map in index order and reads the id and name at the same index
			// in professionDirectionsList. The first hit assigns the values and later hits append
			// ",", so selected indices 0 and 2 with ids "5" and "9" give "5,9".
			for (int i = 0; i < lawProfessionAdapter.getSelectedMap().size(); i++) {
				if (lawProfessionAdapter.getSelectedMap().get(i)) {
					if (TextUtils.isEmpty(SelectedMajorId)) {
						SelectedMajorId = professionDirectionsList.get(i).id;
						SelectedMajorName = professionDirectionsList.get(i).name;
					} else {
						SelectedMajorId = SelectedMajorId + "," + professionDirectionsList.get(i).id;
						SelectedMajorName = SelectedMajorName + "," + professionDirectionsList.get(i).name;
					}
					selectedNum++;
				}
			}
			// Repeats the limit check at confirm time. On failure both strings are cleared for the
			// next attempt, and break leaves the screen open.
			if (selectedNum > 3) {
				ToastUtils.toast("专业选择不可以超过三项");
				SelectedMajorId = "";
				SelectedMajorName = "";
				break;
			}

			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// With nothing selected, the bundle gets null on a first confirm, or "" after an
			// earlier over-limit reset.
			bundle.putString("SelectedMajorId", SelectedMajorId);
			bundle.putString("SelectedMajorName", SelectedMajorName);
			intent.putExtra("bundle", bundle);
			setResult(JumpCode.FLAG_RSP_SELECT_MAJOR_SUCCESS, intent);
			finish();
			break;
		}
	}
}
