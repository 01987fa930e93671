/*
 * Lets the user tick practice areas from a list loaded from the server and returns the chosen ids
 * to the calling screen. onCreate binds the views, then posts to the domain query endpoint. A
 * successful reply is parsed into ProfessionDirection objects and handed to LawProfessionAdapter,
 * whose constructor resets the shared isSelected map to false for every row index. Row taps flip
 * both the row's checkbox and the isSelected entry at that position. The confirm button walks
 * isSelected in index order, joins the matching ids with commas and, when three or fewer are
 * ticked, returns them under "SelectedMajorId" inside a "bundle" extra with result code 101.
 */
package com.galrinor.fbb.lawyer.activity;

import com.galrinor.fbb.lawyer.utils.ConfigUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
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
import com.galrinor.fbb.lawyer.bean.ProfessionDirection;
import com.galrinor.fbb.lawyer.utils.ToastUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LawProfessionActivity extends BaseActivity implements View.OnClickListener {
	public static String[] names = new String[] { "商事", "民事", "知识产权", "金融与证券", "公司法与投资并购", "公司解散,破产清算和不良资产处置", "劳动与社会保障", "保险",
			"房地产与建设工程", "行政法律", "刑事法律","财务与税务", "信息网络与电子商务", "公平交易与消费者保护", "物流", "医疗卫生与食品药品", "涉外法律", "科教文化", "宪法与人权",
			"环境与资源", "海事海商" };
	private View view;
	/**
	 * Keyed by list position from 0 to size-1; it is replaced by the adapter's init on every load,
	 * written by row taps and read by getView and the confirm handler, so it stays null until the
	 * first successful load.
	 */
	public HashMap<Integer, Boolean> isSelected;
	private ListView ll_listview;
	private LinearLayout ll_return;
	private TextView tv_iv_title_center;
	private TextView tv_register;
	private ImageView iv_return;
	List<ProfessionDirection> professionDirectionsList;
	/**
	 * Holds the comma-joined ids built by the confirm handler; it is set back to an empty string
	 * only in the more-than-three branch.
	 */
	String	SelectedMajorId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android rejects window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐去标题
		setContentView(R.layout.law_profession_activity);

		initView();
		// initView runs first so that ll_listview is bound before the request callback sets the
		// adapter on it.
		getProfessionalList();
	}

	/**
	 * Posts with no parameters; the response text is decoded as UTF-8 so that the Chinese domain
	 * names come through intact.
	 */
	private void getProfessionalList(){
    	RequestParams params = new RequestParams();
    	HttpUtils http = new HttpUtils();
		http.configResponseTextCharset("UTF-8");
		System.out.println("1111111111111");
		// The loading dialog is created once and reused by later calls.
		if (progressDialog == null) {
			progressDialog = alertProgressDialog(null,R.layout.activity_loading_common);
		}
		progressDialog.show();
        http.send(HttpRequest.HttpMethod.POST,  ConfigUtils.BASE_URL + "AppFbbLawyerChildrenDomainEditQuery.action",
                                    params, 	new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("error.toString()===" + error.toString());
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				System.out.println("responseInfo.result==" + responseInfo.result);
				try {
					// Expects a top-level JSON array of objects, each with "id", "name" and
					// "lawyerParentDomainId"; a missing key makes getString throw, which skips the
					// rest of the parse and leaves no adapter set.
					JSONArray allresult = new JSONArray(responseInfo.result);
					professionDirectionsList = new LinkedList<ProfessionDirection>();
					for (int i = 0; i < allresult.length(); i++) {
						ProfessionDirection direction = new ProfessionDirection();
						JSONObject jsonObject = (JSONObject) allresult.opt(i);
						direction.setId(jsonObject.getString("id"));
						direction.setName(jsonObject.getString("name"));
						direction.setLawyerParentDomainId(jsonObject.getString("lawyerParentDomainId"));
						professionDirectionsList.add(direction);	
					}
					// A new adapter on each load also resets every selection to false through its
					// init.
					ll_listview.setAdapter(new LawProfessionAdapter(professionDirectionsList));
					System.out.println("collectedLawyerList" + professionDirectionsList.toString());
					for (int i = 0; i < professionDirectionsList.size(); i++) {
						ProfessionDirection professionDirection = professionDirectionsList.get(i);
						System.out.println("collectedLawyer.lawyerId==" + professionDirection.id);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sits outside the try, so the dialog closes even when parsing fails.
				if (progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}
			});
    }
	private void initView() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		ll_listview = (ListView) findViewById(R.id.ll_listview);
		tv_iv_title_center = (TextView) findViewById(R.id.tv_iv_title_center);
		tv_register = (TextView) findViewById(R.id.tv_register);

		tv_iv_title_center.setText("专业方向");
		tv_register.setText("确定");

		ll_return.setOnClickListener(this);
		tv_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {	
				// For example, with isSelected {0:true, 1:false, 2:true} and ids "7" and "9" at
				// rows 0 and 2, starting from an empty SelectedMajorId, the loop builds "7,9" with
				// a count of 2 and returns it.
				int selectedMajorCount = 0;	
				// Relies on the keys being the contiguous positions written by the adapter's init;
				// get(i) is unboxed into a boolean.
				for (int i = 0; i < isSelected.size(); i++) {
					if (isSelected.get(i)) {
						if (TextUtils.isEmpty(SelectedMajorId)) {
							SelectedMajorId = professionDirectionsList.get(i).id;
						} else {
							SelectedMajorId = SelectedMajorId + "," +professionDirectionsList.get(i).id;
						}
						selectedMajorCount ++;
					}
				}
				System.out.println("SelectedMajorId====="+ SelectedMajorId	);
					// With more than three picks, the screen stays open and the id string is
					// emptied so the next press starts fresh.
					if (selectedMajorCount > 3) {
						ToastUtils.toast("专业选择不可以超过三项");
						SelectedMajorId = "";
						System.out.println("jdhcskjec m,mbc sk"	);
					}else{
						Intent intent = new Intent();
						// The caller must read
						// getBundleExtra("bundle").getString("SelectedMajorId") after checking for
						// result code 101.
						Bundle bundle = new Bundle();
						bundle.putString("SelectedMajorId", SelectedMajorId);
						intent.putExtra("bundle", bundle);	
						System.out.println("jls h,dvhhqdvqwbnm"	);
						setResult(101, intent);
						LawProfessionActivity.this.finish();
					}
				}
		});
		ll_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				System.out.println("position   " + position);
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_checkbox);

				if (checkBox.isChecked()) {
					checkBox.setChecked(false);
					isSelected.put(position, false);
				} else {
					checkBox.setChecked(true);
					isSelected.put(position, true);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_return:
			this.finish();
			break;
		}
	}

	/**
	 * Wraps the loaded list and owns the selection state through init; getItem and getItemId
	 * return placeholders, so only getCount and getView carry data.
	 */
	class LawProfessionAdapter extends BaseAdapter {
		List<ProfessionDirection> professionDirectionsList;

		public LawProfessionAdapter(List<ProfessionDirection> professionDirectionsList) {
			this.professionDirectionsList = professionDirectionsList;
			init();
		}

		private void init() {
			isSelected = new HashMap<Integer, Boolean>();
			for (int i = 0; i < professionDirectionsList.size(); i++) {
				isSelected.put(i, false);
			}
		}

		@Override
		public int getCount() {
			return professionDirectionsList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				view = View.inflate(getApplicationContext(), R.layout.professon_orientation_activity, null);
				holder.tv_civil = (TextView) view.findViewById(R.id.tv_civil);
				holder.cb_checkbox = (CheckBox) view.findViewById(R.id.cb_checkbox);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			holder.tv_civil.setText(professionDirectionsList.get(position).getName());
			// The checked state is set explicitly in both branches, because a recycled row would
			// otherwise keep the previous row's checkbox state.
			if (isSelected.get(position)) {
				holder.cb_checkbox.setChecked(true);
			} else {
				holder.cb_checkbox.setChecked(false);
			}
			return view;
		}
	}

	class ViewHolder {
		private TextView tv_civil;
		private CheckBox cb_checkbox;
	}
}
