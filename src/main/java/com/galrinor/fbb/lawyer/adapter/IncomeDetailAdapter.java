/*
 * Lists income records, one IncomeDetailItem per row, showing a plus-prefixed amount, a service
 * label, the payer's avatar and a display time. pullRefresh replaces the contents, while addItem
 * and addAll append. Each of them calls notifyDataSetChanged. getView recycles rows through an
 * IncomeHolder kept in the view tag, binding the item at the requested position.
 */
package com.galrinor.fbb.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.adapter.holder.IncomeHolder;
import com.galrinor.fbb.lawyer.bean.IncomeDetailItem;
import com.galrinor.fbb.lawyer.utils.ImageLoaderUtils;
import com.galrinor.fbb.lawyer.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class IncomeDetailAdapter extends BaseAdapter {

	private ArrayList<IncomeDetailItem> arrayList = new ArrayList<IncomeDetailItem>();
	private Context mContext;
	private LayoutInflater mInflater;

	public IncomeDetailAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void removeAll() {
		this.arrayList.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Replaces the contents in one step with a single notification, so stale rows are gone after a
	 * refresh.
	 */
	public void pullRefresh(List<IncomeDetailItem> incomeDetailItems) {
		this.arrayList.clear();
		this.arrayList.addAll(incomeDetailItems);
		this.notifyDataSetChanged();
	}

	public void addItem(IncomeDetailItem incomeDetailItem) {
		this.arrayList.add(incomeDetailItem);
		this.notifyDataSetChanged();
	}

	public void addAll(List<IncomeDetailItem> incomeDetailItems) {
		this.arrayList.addAll(incomeDetailItems);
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
		IncomeHolder incomeHolder;
		// A row is inflated and its views are looked up only when there is no recycled view to
		// reuse.
		if (convertView == null) {
			incomeHolder = new IncomeHolder();
			convertView = mInflater.inflate(R.layout.item_income_detail, null);
			incomeHolder.riv_avatar = (RoundImageView) convertView
					.findViewById(R.id.riv_avatar);

			incomeHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);

			incomeHolder.tv_today = (TextView) convertView
					.findViewById(R.id.tv_today);

			incomeHolder.tv_service = (TextView) convertView
					.findViewById(R.id.tv_service);

			incomeHolder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);

			convertView.setTag(incomeHolder);
		} else {
			incomeHolder = (IncomeHolder) convertView.getTag();
		}

		IncomeDetailItem incomeDetailItem = (IncomeDetailItem) this
				.getItem(position);

		// The amount string is shown as it is after a "+", so "12.50" becomes "+12.50". No number
		// formatting happens here.
		incomeHolder.tv_money.setText("+" + incomeDetailItem.getAmount());
		// LAW_MONEY entries get the fixed red-packet label. Every other type, including null,
		// shows getChildrenDomainName.
		if ("LAW_MONEY".equals(incomeDetailItem.getServiceType())) {
			incomeHolder.tv_service.setText("红包");
		} else {
			incomeHolder.tv_service.setText(incomeDetailItem
					.getChildrenDomainName());
		}

		// The avatar loads asynchronously through ImageLoaderUtils, which decides how the three
		// drawables are used.
		ImageLoaderUtils.setAsynImg(mContext,
				incomeDetailItem.getUserImageUrl(), incomeHolder.riv_avatar,
				R.drawable.fbb_logo, R.drawable.avatar_occupy,
				R.drawable.avatar_occupy);

		// The display time goes into the view looked up as tv_today.
		incomeHolder.tv_today.setText(incomeDetailItem.getShowTime());
		return convertView;
	}
}
