/*
 * Shows ProfessionDirection names, each with a checkbox. The tick state lives in a map from row
 * position to Boolean, kept apart from the items. addAll rebuilds the map with every position
 * unticked, and addItem adds one unticked entry. Callers change ticks through putMap and read them
 * through getSelectedMap. getView only copies the map onto the checkbox and never writes back, so
 * a tick persists only if it goes through putMap before the next redraw.
 */
package com.galrinor.fbb.lawyer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.galrinor.fbb.lawyer.R;
import com.galrinor.fbb.lawyer.adapter.holder.ProfessionHolder;
import com.galrinor.fbb.lawyer.bean.ProfessionDirection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LawProfessionAdapter extends BaseAdapter {

	private ArrayList<ProfessionDirection> arrayList = new ArrayList<ProfessionDirection>();
	private Context mContext;
	private LayoutInflater mInflater;

	/**
	 * Keyed by position, not by item. Every index below arrayList.size() needs an entry before
	 * getView runs, because a missing key unboxes null.
	 */
	private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public LawProfessionAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void removeAll() {
		this.arrayList.clear();
		this.notifyDataSetChanged();
	}

	public void addItem(ProfessionDirection professionDirection) {
		this.arrayList.add(professionDirection);
		isSelected.put(arrayList.size() - 1, false);
		this.notifyDataSetChanged();
	}

	public void addAll(List<ProfessionDirection> professionDirections) {
		this.arrayList.addAll(professionDirections);
		// init throws away earlier ticks, so after addAll every position, old or new, is false.
		// For example, with item 0 ticked, adding two items gives {0:false, 1:false, 2:false}.
		this.init();
		this.notifyDataSetChanged();
	}

	private void init() {
		isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < arrayList.size(); i++) {
			isSelected.put(i, false);
		}
	}

	/**
	 * Returns the live field, so any change a caller makes through it shows on the next redraw.
	 */
	public Map<Integer, Boolean> getSelectedMap() {
		return isSelected;
	}

	public void putMap(int position, boolean isSelect) {
		isSelected.put(position, isSelect);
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
		ProfessionHolder professionHolder;
		if (convertView == null) {
			professionHolder = new ProfessionHolder();
			convertView = mInflater.inflate(
					R.layout.item_professon_orientation, null);
			professionHolder.tv_civil = (TextView) convertView
					.findViewById(R.id.tv_civil);

			professionHolder.cb_checkbox = (CheckBox) convertView
					.findViewById(R.id.cb_checkbox);

			convertView.setTag(professionHolder);
		} else {
			professionHolder = (ProfessionHolder) convertView.getTag();
		}

		ProfessionDirection professionDirection = (ProfessionDirection) this
				.getItem(position);
		professionHolder.tv_civil.setText(professionDirection.getName());

		// Both branches set the checkbox, so a recycled row never shows the previous row's tick.
		if (isSelected.get(position)) {
			professionHolder.cb_checkbox.setChecked(true);
		} else {
			professionHolder.cb_checkbox.setChecked(false);
		}
		return convertView;
	}
}
