// Stand-in for the pull-to-refresh library's sample MyAdapter: a plain list of text rows.
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class MyAdapter extends ArrayAdapter<String> {

	public MyAdapter(Context context, List<String> items) {
		super(context, android.R.layout.simple_list_item_1, items);
	}
}
