/*
 * Lets the user pick a document category and returns it to the calling screen. Two tabs, personal
 * and publi, request category type "1" and "2" from the server. Each tap on a tab re-highlights it
 * and reloads the list. The selected tab gets white text on orange and the other gets R.color.now
 * text on grey. Tapping a row sends the category's id and name back with FLAG_RSP_SELECT_DOC and
 * finishes. professionDirectionsList is shared: the response callback fills it, and both the
 * adapter and the item click read it by position.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import com.galrinor.fbb.lawyer.base.BaseActivity;
import com.galrinor.fbb.lawyer.constant.JumpCode;
import com.galrinor.fbb.lawyer.bean.ProfessionDirection;
import com.galrinor.fbb.lawyer.utils.ActivityList;
import com.galrinor.fbb.lawyer.utils.LogUtil;
import com.galrinor.fbb.lawyer.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentClassActivity extends BaseActivity {
	private LinearLayout ll_return;
	private TextView tv_iv_title;
	/**
	 * Replaced as a whole on each successful response. Row positions index into it, so it must
	 * match the adapter that is currently attached.
	 */
	private List<ProfessionDirection> professionDirectionsList;
	private ListView ll_listview;
	private TextView personal;
	private TextView publi;
	/**
	 * Holds the row view that getView last inflated or reused.
	 */
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.document_class_activity);
		ActivityList.activityList.add(this);

		professionDirectionsList = new ArrayList<ProfessionDirection>();

		initView();
		// Runs after initView because the tab views are only looked up there. The personal tab
		// starts selected, which matches the type "1" load below.
		personal.setTextColor(context.getResources().getColor(R.color.color_white));
		personal.setBackgroundColor(Color.parseColor("#fc8b00"));
		publi.setTextColor(context.getResources().getColor(R.color.now));
		publi.setBackgroundColor(Color.parseColor("#e5e5e5"));
		getProfessionalList("1");

	}

	private void initView() {
		personal = (TextView) findViewById(R.id.personal);
		publi = (TextView) findViewById(R.id.publi);
		personal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The highlight switches immediately. The list changes only when this request's
				// response arrives, and a failed request leaves the other tab's entries showing.
				getProfessionalList("1");
				personal.setTextColor(context.getResources().getColor(R.color.color_white));
				personal.setBackgroundColor(Color.parseColor("#fc8b00"));

				publi.setTextColor(context.getResources().getColor(R.color.now));
				publi.setBackgroundColor(Color.parseColor("#e5e5e5"));
			}
		});

		publi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getProfessionalList("2");
				publi.setTextColor(context.getResources().getColor(R.color.color_white));
				publi.setBackgroundColor(Color.parseColor("#fc8b00"));

				personal.setTextColor(context.getResources().getColor(R.color.now));
				personal.setBackgroundColor(Color.parseColor("#e5e5e5"));
			}
		});
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		ll_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();
			}
		});
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		tv_iv_title.setText("分类");
		ll_listview = (ListView) findViewById(R.id.ll_listview);
		ll_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LogUtil.i(TAG, position + "----" + professionDirectionsList.get(position).name);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Returns the category in a Bundle under the "bundle" extra. The caller reads it
				// under FLAG_RSP_SELECT_DOC.
				bundle.putString("id", professionDirectionsList.get(position).id);
				bundle.putString("name", professionDirectionsList.get(position).name);
				intent.putExtra("bundle", bundle);
				setResult(JumpCode.FLAG_RSP_SELECT_DOC, intent);
				finish();

			}
		});
	}

	/**
	 * Posts the tab's type as a query parameter. It reuses the one lazily created progress dialog,
	 * and both callbacks dismiss it.
	 */
	private void getProfessionalList(String type) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("type", type);
		HttpUtils http = new HttpUtils();
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null, R.layout.activity_loading_common);
		}
		progressDialog.show();
		http.send(HttpRequest.HttpMethod.POST, ConfigUtils.BASE_URL + "FbbAppWritIntroduceQuery.action", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException err, String msg) {
				if (progressDialog.isShowing())
					progressDialog.cancel();
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				if (progressDialog.isShowing())
					progressDialog.cancel();
				if (result.result != null) {
					// Drops the previous tab's entries before parsing, so they cannot mix with the
					// new type's categories.
					professionDirectionsList.clear();
					JSONArray allresult;
					try {
						allresult = new JSONArray(result.result);

						professionDirectionsList = new LinkedList<ProfessionDirection>();
						for (int i = 0; i < allresult.length(); i++) {
							ProfessionDirection professionDirection = new ProfessionDirection();
							JSONObject jsonObject = (JSONObject) allresult.opt(i);
							// Each array element needs categoryId and categoryName. A missing key
							// throws JSONException, which only prints the stack trace and shows no
							// toast.
							professionDirection.setId(jsonObject.getString("categoryId"));
							professionDirection.setName(jsonObject.getString("categoryName"));
							professionDirectionsList.add(professionDirection);
						}
						LawProfessionAdapter lawProfessionAdapter = new LawProfessionAdapter();
						ll_listview.setAdapter(lawProfessionAdapter);
						// An empty result hides the list entirely, and a later non-empty result
						// shows it again.
						if (lawProfessionAdapter.getCount() == 0) {
							ll_listview.setVisibility(View.GONE);
						} else {
							ll_listview.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					// Only a null body shows the network-error toast.
					ToastUtils.toast("网络异常");
				}
			}
		});
	}

	class LawProfessionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return professionDirectionsList.size();
		}

		@Override
		public Object getItem(int arg0) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Follows the holder pattern: the one-line row layout is inflated and tagged once, and
			// recycled rows get their holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(getApplicationContext(), R.layout.one_level_major_item, null);
				holder.tv_civil = (TextView) view.findViewById(R.id.tv_civil);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.tv_civil.setText(professionDirectionsList.get(position).getName());
			return view;
		}
	}

	/**
	 * Caches the single category-name view of a row.
	 */
	class ViewHolder {
		private TextView tv_civil;
	}

}
