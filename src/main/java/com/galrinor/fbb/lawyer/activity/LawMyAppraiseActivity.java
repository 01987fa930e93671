/*
 * Shows the "我的评价" screen, a titled list with a back row that closes the activity. initView sets
 * the title, hands the back click to onClick, and attaches a LawMyAppraiseAdapter. The adapter
 * always reports ten rows, each inflated from the appraise_activity layout with a ViewHolder
 * stored as its tag.
 */
package com.galrinor.fbb.lawyer.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.utils.ActivityList;

/**
 * 我的评价
 */
public class LawMyAppraiseActivity extends Activity implements View.OnClickListener {

	private Dialog dialog;
	/**
	 * Holds whichever row getView last built or reused. Every call overwrites it before returning
	 * it.
	 */
	private View view;
	private ImageView iv_return, iv_share;
	private TextView tv_iv_title, tv_footer;
	private LinearLayout ll_return, ll_share;
	private ListView lv_my_appraise;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.my_appraise_activity);
		initView();
	}

	private void initView() {
		ll_return = (LinearLayout) findViewById(R.id.ll_return);
		tv_iv_title = (TextView) findViewById(R.id.tv_iv_title);
		lv_my_appraise = (ListView) findViewById(R.id.lv_my_appraise);
		lv_my_appraise.setAdapter(new LawMyAppraiseAdapter());


		tv_iv_title.setText("我的评价");
		ll_return.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back row is handled. Any other id falls through to default and does nothing.
		switch (v.getId()) {
			case R.id.ll_return:
				// Adds this activity to the shared ActivityList.activityList before finishing.
				ActivityList.activityList.add(this);
				finish();
				break;

			default:
				break;
		}
	}

	class LawMyAppraiseAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count is fixed at 10, whatever data exists.
			return 10;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// With no recycled row, a new one is inflated and its holder is attached as the tag.
			// Otherwise convertView is returned as it is.
			if(convertView == null){
				ViewHolder holder = new ViewHolder();

				view = View.inflate(getApplicationContext(), R.layout.appraise_activity,null);

				holder.tv_phone = (TextView)view.findViewById(R.id.tv_phone);
				holder.iv_start1 = (ImageView) view.findViewById(R.id.iv_start1);
				holder.iv_start2 = (ImageView) view.findViewById(R.id.iv_start2);
				holder.iv_start3 = (ImageView) view.findViewById(R.id.iv_start3);
				holder.iv_start4 = (ImageView) view.findViewById(R.id.iv_start4);
				holder.iv_start5 = (ImageView) view.findViewById(R.id.iv_start5);
				holder.tv_text = (TextView)view.findViewById(R.id.tv_text);

				view.setTag(holder);
			}else {
				view = convertView;
				ViewHolder holder = (ViewHolder) view.getTag();
			}
			return view;
		}
	}

	/**
	 * Holds one row's five star images plus its text and phone views.
	 */
	class ViewHolder{
		private ImageView iv_start1,iv_start2,iv_start3,iv_start4,iv_start5;
		private TextView tv_text,tv_phone;
	}

}
