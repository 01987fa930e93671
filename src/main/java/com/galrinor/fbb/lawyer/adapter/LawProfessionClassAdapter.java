/*
 * Renders ProfessionDirection entries as single-line rows, inflated from item_one_level_major with
 * the name in tv_civil. The list changes only through removeAll, addItem and addAll, and each of
 * them notifies the view so it redraws. getView inflates a row only when none is recycled, and
 * otherwise reads the ProfessionClassHolder stored in the tag.
 */
package com.galrinor.fbb.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.adapter.holder.ProfessionClassHolder;
import com.galrinor.fbb.lawyer.bean.ProfessionDirection;

import java.util.ArrayList;
import java.util.List;

public class LawProfessionClassAdapter extends BaseAdapter {

	/**
	 * Holds the rows in display order. getItem and getView read it by position with no bounds
	 * check of their own.
	 */
	private ArrayList<ProfessionDirection> arrayList = new ArrayList<ProfessionDirection>();
	private Context mContext;
	private LayoutInflater mInflater;

	public LawProfessionClassAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void removeAll() {
		this.arrayList.clear();
		this.notifyDataSetChanged();
	}

	public void addItem(ProfessionDirection professionDirection) {
		this.arrayList.add(professionDirection);
		this.notifyDataSetChanged();
	}

	public void addAll(List<ProfessionDirection> professionDirections) {
		this.arrayList.addAll(professionDirections);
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
		// The id equals the position rather than anything stored in the item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProfessionClassHolder majorViewHolder;
		// Looking up the view once at inflation and caching it in the tag avoids a findViewById on
		// every scroll.
		if (convertView == null) {
			majorViewHolder = new ProfessionClassHolder();
			convertView = mInflater.inflate(R.layout.item_one_level_major,
					null);
			majorViewHolder.tv_civil = (TextView) convertView
					.findViewById(R.id.tv_civil);

			convertView.setTag(majorViewHolder);
		} else {
			majorViewHolder = (ProfessionClassHolder) convertView.getTag();
		}

		ProfessionDirection professionDirection = (ProfessionDirection) this
				.getItem(position);
		// Binding sets only the name.
		majorViewHolder.tv_civil.setText(professionDirection.getName());
		return convertView;
	}
}
