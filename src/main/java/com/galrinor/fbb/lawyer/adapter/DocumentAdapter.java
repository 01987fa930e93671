/*
 * Backs a list view with an in-memory list of DocumentItem rows, each drawn as a name, an amount
 * and a message. Callers empty the list with removeAll and grow it with addItem or addAll. Each of
 * these calls notifyDataSetChanged so the attached list redraws. getView reuses recycled rows
 * through a DocumentHolder kept in the row's tag.
 */
package com.galrinor.fbb.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.adapter.holder.DocumentHolder;
import com.galrinor.fbb.lawyer.bean.DocumentItem;

import java.util.ArrayList;
import java.util.List;

public class DocumentAdapter extends BaseAdapter {

	/**
	 * The only data store. getItem and getView index straight into it, so a position is valid only
	 * while it is below its size.
	 */
	private ArrayList<DocumentItem> arrayList = new ArrayList<DocumentItem>();
	private Context mContext;
	private LayoutInflater mInflater;

	public DocumentAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void removeAll() {
		this.arrayList.clear();
		this.notifyDataSetChanged();
	}

	public void addItem(DocumentItem documentItem) {
		this.arrayList.add(documentItem);
		this.notifyDataSetChanged();
	}

	public void addAll(List<DocumentItem> documentItems) {
		this.arrayList.addAll(documentItems);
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
		// The id is just the position, so it is not tied to an item and starts again from zero
		// after removeAll.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DocumentHolder documentHolder;
		// A row is inflated and its child views are looked up only when there is no recycled view.
		// The holder stored as the tag lets later binds skip findViewById.
		if (convertView == null) {
			documentHolder = new DocumentHolder();
			convertView = mInflater.inflate(R.layout.item_document, null);
			documentHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			documentHolder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			documentHolder.tv_message = (TextView) convertView
					.findViewById(R.id.tv_message);
			convertView.setTag(documentHolder);
		} else {
			documentHolder = (DocumentHolder) convertView.getTag();
		}

		// Every text is set on each bind, so a recycled row never keeps the previous item's
		// values.
		DocumentItem documentItem = (DocumentItem) this.getItem(position);
		documentHolder.tv_name.setText(documentItem.getName());
		documentHolder.tv_money.setText(documentItem.getMoney());
		documentHolder.tv_message.setText(documentItem.getMessage());
		return convertView;
	}
}
