/*
 * Supplies the wheel's rows as TextViews showing minValue + index followed by an optional label,
 * reusing a TextView passed in as cachedView. Text size and label are read whenever an item is
 * bound, so changes show on the next getItem.
 */
package com.galrinor.fbb.lawyer.widget.wheelview.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数字滚轴适配器：第index项显示 minValue + index（加上标签）
 */
public class NumericWheelAdapter {
	private static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	private static final int DEFAULT_TEXT_SIZE = 24;

	protected final Context context;
	private final int minValue;
	private final int maxValue;
	/**
	 * Text size in sp, applied in configureTextView.
	 */
	private int textSize = DEFAULT_TEXT_SIZE;
	private String label;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this.context = context;
		this.minValue = minValue;
		this.maxValue = maxValue;
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getItemsCount() {
		// The range is inclusive: min 1 and max 12 give 12 items.
		return maxValue - minValue + 1;
	}

	/**
	 * 第index项的视图，可复用cachedView；index越界时返回null
	 */
	public View getItem(int index, View cachedView, ViewGroup parent) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// A cached view that is not a TextView is ignored and a fresh TextView is built.
		TextView view = cachedView instanceof TextView ? (TextView) cachedView : new TextView(context);
		if (view.getLayoutParams() == null) {
			// Parameters are set only when missing, giving full width and the text's own height
			// when measured.
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// With min 2000, index 5 and label "yr", the row reads "2005yr".
		view.setText((minValue + index) + (label == null ? "" : label));
		configureTextView(view);
		return view;
	}

	/**
	 * 设置项的字体、颜色、对齐，子类可修改
	 */
	protected void configureTextView(TextView view) {
		// Runs on every bind, so a reused view gets its style again; a subclass override replaces
		// all four settings unless it calls super.
		view.setTextColor(DEFAULT_TEXT_COLOR);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		view.setLines(1);
	}
}
