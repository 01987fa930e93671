/*
 * Shows a flat list of ProfessionDirection entries by name alone, one text view per row inflated
 * from item_one_level_major. Callers fill the list with addItem or addAll and empty it with
 * removeAll. Each of these calls triggers a redraw. getView reuses rows through a
 * DocumentClassHolder kept in the row tag.
 */
package com.galrinor.fbb.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.adapter.holder.DocumentClassHolder;
import com.galrinor.fbb.lawyer.bean.ProfessionDirection;

import java.util.ArrayList;
import java.util.List;

public class LawDocumentClassAdapter extends BaseAdapter {

	/**
	 * Positions given to getItem and getView index straight into this list.
	 */
	private ArrayList<ProfessionDirection> arrayList = new ArrayList<ProfessionDirection>();
	private Context mContext;
	private LayoutInflater mInflater;

	public LawDocumentClassAdapter(Context context) {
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
		// The id is the row position, so the same id refers to a different item after the list is
		// cleared and refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DocumentClassHolder documentHolder;
		// The name view is looked up once per inflated row, and recycled rows fetch it from the
		// tag.
		if (convertView == null) {
			documentHolder = new DocumentClassHolder();
			convertView = mInflater.inflate(R.layout.item_one_level_major,
					null);
			documentHolder.tv_civil = (TextView) convertView
					.findViewById(R.id.tv_civil);
			convertView.setTag(documentHolder);
		} else {
			documentHolder = (DocumentClassHolder) convertView.getTag();
		}

		ProfessionDirection professionDirection = (ProfessionDirection) this
				.getItem(position);
		// Only the name is bound; nothing else in the row depends on the item.
		documentHolder.tv_civil.setText(professionDirection.getName());
		return convertView;
	}
}
