/*
 * Renders case list rows showing a message, a time and a name, using the same view-holder
 * recycling as the other adapters. The adapter owns its ArrayList. There is no replace method, so
 * swapping in new data takes removeAll followed by addAll, which triggers two notifications.
 */
package com.galrinor.fbb.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.adapter.holder.CaseHolder;
import com.galrinor.fbb.lawyer.bean.CaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 案件列表适配器
*/
public class CaseAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<CaseItem> arrayList = new ArrayList<CaseItem>();

	public CaseAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void removeAll() {
		arrayList.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * ArrayList.remove(int) throws for any position outside 0..size-1. Later items shift down one,
	 * so their positions, which double as IDs, change.
	 */
	public void removeItem(int position) {
		arrayList.remove(position);
		this.notifyDataSetChanged();
	}

	public void addItem(CaseItem caseItem) {
		arrayList.add(caseItem);
		this.notifyDataSetChanged();
	}

	public void addAll(List<CaseItem> caseItems) {
		arrayList.addAll(caseItems);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return arrayList.size();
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
		CaseHolder viewHolder;
		if (convertView == null) {
			viewHolder = new CaseHolder();
			convertView = mInflater.inflate(R.layout.item_case, null);
			viewHolder.tv_message = (TextView) convertView.findViewById(R.id.tv_case_message);
			viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_case_time);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_case_name);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CaseHolder) convertView.getTag();
		}
		// Rows are bound by position straight from the backing list, so the position must lie
		// within getCount.
		CaseItem caseItem = (CaseItem) getItem(position);
		viewHolder.tv_message.setText(caseItem.getMessage());
		viewHolder.tv_time.setText(caseItem.getTime());
		viewHolder.tv_name.setText(caseItem.getName());
		return convertView;
	}
}
