/*
 * Shows a lawyer's order history, one FbbLawNewOrderForm per row: the client's avatar, name and
 * address, two time texts, a content line, a background and a status button. pullRefresh replaces
 * the list, while addItem and addAll append to it, and each of them notifies the view. Tapping a
 * row opens DocumentOrderDetailsActivity for LAW_DOCUMENT orders and ConsultOrderDetailsActivity
 * for any other type, passing the order under the "HistoryOrderFormList" extra. In getView the
 * service type string drives three separate choices: the content text, the background and the
 * status label.
 */
package com.galrinor.fbb.lawyer.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.activity.home.ConsultOrderDetailsActivity;
import com.galrinor.fbb.lawyer.activity.home.DocumentOrderDetailsActivity;
import com.galrinor.fbb.lawyer.adapter.holder.HistoryOrderHolder;
import com.galrinor.fbb.lawyer.bean.FbbLawNewOrderForm;
import com.galrinor.fbb.lawyer.utils.ImageLoaderUtils;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderAdapter extends BaseAdapter {

	private ArrayList<FbbLawNewOrderForm> arrayList = new ArrayList<FbbLawNewOrderForm>();
	private Context mContext;
	private LayoutInflater mInflater;

	public HistoryOrderAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void removeAll() {
		this.arrayList.clear();
		this.notifyDataSetChanged();
	}

	public void addItem(FbbLawNewOrderForm lawNewOrderForm) {
		this.arrayList.add(lawNewOrderForm);
		this.notifyDataSetChanged();
	}

	public void addAll(List<FbbLawNewOrderForm> lawNewOrderForms) {
		this.arrayList.addAll(lawNewOrderForms);
		this.notifyDataSetChanged();
	}

	/**
	 * Clearing before adding makes a refresh replace the rows instead of appending to them. Unlike
	 * removeAll followed by addAll, it fires only one change notification.
	 */
	public void pullRefresh(List<FbbLawNewOrderForm> lawNewOrderForms) {
		this.arrayList.clear();
		this.arrayList.addAll(lawNewOrderForms);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryOrderHolder historyOrderHolder;
		if (convertView == null) {
			historyOrderHolder = new HistoryOrderHolder();

			convertView = mInflater.inflate(R.layout.item_service_list, null);
			historyOrderHolder.riv_avatar = (RoundImageView) convertView
					.findViewById(R.id.riv_avatar);

			historyOrderHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_text);

			historyOrderHolder.tv_names = (TextView) convertView
					.findViewById(R.id.tv_name);

			historyOrderHolder.tv_location = (TextView) convertView
					.findViewById(R.id.tv_location);

			// tv_data is bound to the view with id tv_today, and tv_time to the view with id
			// tv_data. The setText calls below depend on this pairing.
			historyOrderHolder.tv_data = (TextView) convertView
					.findViewById(R.id.tv_today);

			historyOrderHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_data);

			historyOrderHolder.bt_cui_dan = (Button) convertView
					.findViewById(R.id.cb_new_order_form);

			historyOrderHolder.ll_whole_bg = (LinearLayout) convertView
					.findViewById(R.id.ll_whole_bg);

			convertView.setTag(historyOrderHolder);
		} else {
			historyOrderHolder = (HistoryOrderHolder) convertView.getTag();
		}

		final FbbLawNewOrderForm lawNewOrderForm = (FbbLawNewOrderForm) this
				.getItem(position);

		// The listener is reattached on every bind, not only when the row is inflated. A recycled
		// row must open the order it now shows, which is the final lawNewOrderForm captured for
		// this position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Because the literal is compared first, a null service type falls through to the
				// consult details screen instead of throwing.
				if ("LAW_DOCUMENT".equals(lawNewOrderForm
						.getServiceType())) {
					Intent intent = new Intent();
					intent.setClass(mContext,
							DocumentOrderDetailsActivity.class);
					intent.putExtra("HistoryOrderFormList", lawNewOrderForm);
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(mContext, ConsultOrderDetailsActivity.class);
					intent.putExtra("HistoryOrderFormList", lawNewOrderForm);
					mContext.startActivity(intent);
				}
			}
		});

		historyOrderHolder.tv_data.setText(lawNewOrderForm.getShowtime());
		historyOrderHolder.tv_time.setText(lawNewOrderForm.getTime());
		historyOrderHolder.tv_names.setText(lawNewOrderForm.getUsername());

		// Loads the avatar asynchronously through ImageLoaderUtils. That helper decides what each
		// of the three drawable arguments is used for.
		ImageLoaderUtils.setAsynImg(mContext,
				lawNewOrderForm.getUserImageUrl(),
				historyOrderHolder.riv_avatar, R.drawable.fbb_logo,
				R.drawable.avatar_occupy, R.drawable.avatar_occupy);

		// Document orders show their sub-domain name; every other type shows its content text.
		if ("LAW_DOCUMENT".equals(lawNewOrderForm.getServiceType())) {
			historyOrderHolder.tv_content.setText(lawNewOrderForm
					.getChildrenDomainName());
		} else {
			historyOrderHolder.tv_content.setText(lawNewOrderForm.getContent());
		}

		historyOrderHolder.tv_location.setText(lawNewOrderForm.getAddress());

		// LAW_APPOINTMENT gets meet_bg, LAW_DOCUMENT gets document_bg, and any other or null type
		// gets ask_bg.
		if ("LAW_APPOINTMENT".equals(lawNewOrderForm.getServiceType())) {
			historyOrderHolder.ll_whole_bg.setBackgroundResource(R.drawable.meet_bg);
		} else if ("LAW_DOCUMENT".equals(lawNewOrderForm
				.getServiceType())) {
			historyOrderHolder.ll_whole_bg
					.setBackgroundResource(R.drawable.document_bg);
		} else {
			historyOrderHolder.ll_whole_bg.setBackgroundResource(R.drawable.ask_bg);
		}
		
		// Every branch sets both the text and the background, so a recycled button never keeps
		// another row's state. A document order shows the completed label only when its status is
		// DOWNLOADED; otherwise it shows the in-progress label.
		if ("LAW_DOCUMENT".equals(lawNewOrderForm.getServiceType())) {
			historyOrderHolder.bt_cui_dan.setText("进行中");
			historyOrderHolder.bt_cui_dan
					.setBackgroundResource(R.drawable.new_order_form);
			if ("DOWNLOADED".equals(lawNewOrderForm.getStatus())) {
				historyOrderHolder.bt_cui_dan
						.setBackgroundResource(R.drawable.my_order_condition_no);
				historyOrderHolder.bt_cui_dan.setText("已完成");
			}
		} else {
			if ("FINISHED".equals(lawNewOrderForm.getStatus())) {
				historyOrderHolder.bt_cui_dan.setText("已完成");
				historyOrderHolder.bt_cui_dan
						.setBackgroundResource(R.drawable.my_order_condition_no);
			} else {
				historyOrderHolder.bt_cui_dan.setText("进行中");
				historyOrderHolder.bt_cui_dan
						.setBackgroundResource(R.drawable.new_order_form);
			}
			// This check runs after the status check, so an amount of exactly "0" forces the
			// completed label even when the status is not FINISHED. The comparison is on strings,
			// so "0.00" does not match and leaves the status-based label in place.
			if ("0".equals(lawNewOrderForm.getAmount())) {
				historyOrderHolder.bt_cui_dan.setText("已完成");
				historyOrderHolder.bt_cui_dan
						.setBackgroundResource(R.drawable.my_order_condition_no);
			}
		}
		return convertView;
	}
}
