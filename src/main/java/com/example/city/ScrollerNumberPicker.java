/*
 * Draws a vertical text list that the user drags, with the centered row as the selection. Drag
 * distance builds up in offset and is clamped so the first and last rows cannot pass the center.
 * On release the offset is rounded to whole rows, folded into selected and reset to zero, and the
 * listener gets the new index and text. setData replaces the list and returns to the first row
 * without calling the listener.
 */
package com.example.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 可上下拖动选择的文字列表，居中的一项为选中项
 */
public class ScrollerNumberPicker extends View {

	/** 可见的行数 */
	private static final int SHOW_COUNT = 5;

	private ArrayList<String> itemList = new ArrayList<String>();
	/**
	 * Index of the centered row, which stays 0 while the list is empty.
	 */
	private int selected = 0;
	/** 拖动中的偏移（像素），松手后按行对齐 */
	private float offset = 0;
	private float lastY;
	private int itemHeight;
	private Paint normalPaint;
	private Paint selectedPaint;
	private OnSelectListener onSelectListener;

	public ScrollerNumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		float density = getResources().getDisplayMetrics().density;
		// A row height of 40 dp, shared by onMeasure, onDraw and the snap rounding.
		itemHeight = (int) (40 * density);
		normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		normalPaint.setColor(Color.GRAY);
		normalPaint.setTextSize(14 * density);
		normalPaint.setTextAlign(Paint.Align.CENTER);
		selectedPaint = new Paint(normalPaint);
		selectedPaint.setColor(Color.BLACK);
		selectedPaint.setTextSize(18 * density);
	}

	/** 设置列表内容，选中第一项 */
	public void setData(List<String> data) {
		itemList = new ArrayList<String>(data);
		selected = 0;
		offset = 0;
		invalidate();
	}

	public String getSelectedText() {
		return itemList.isEmpty() ? "" : itemList.get(selected);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Default width is two row heights. Height asks for five rows (for example 200 px at
		// density 1) unless the parent's spec limits it.
		setMeasuredDimension(getDefaultSize(2 * itemHeight, widthMeasureSpec),
				resolveSize(itemHeight * SHOW_COUNT, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		for (int i = 0; i < itemList.size(); i++) {
			// Row i is drawn (i - selected) rows from the center and shifted by the live drag
			// offset.
			float y = centerY + (i - selected) * itemHeight + offset;
			// Rows lying more than a row beyond either edge are not drawn.
			if (y < -itemHeight || y > getHeight() + itemHeight) {
				continue;
			}
			// The larger black paint is used only when the row is centered and no drag is in
			// progress.
			Paint paint = i == selected && offset == 0 ? selectedPaint : normalPaint;
			// Subtracting half of ascent plus descent puts the text's visual middle on y.
			canvas.drawText(itemList.get(i), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			if (getParent() != null) {
				// Keeps a scrolling parent from taking over the vertical drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// 不能拖出列表的首尾
			offset = Math.min(offset, selected * itemHeight);
			offset = Math.max(offset, -(itemList.size() - 1 - selected) * itemHeight);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!itemList.isEmpty()) {
				// For example, with a row height of 120, selected 3 and offset -250, -250/120 ≈
				// -2.08 rounds to -2, giving 5. The result is then clamped to 0 and size-1.
				selected = Math.max(0, Math.min(selected - Math.round(offset / itemHeight), itemList.size() - 1));
			}
			offset = 0;
			invalidate();
			// Fires on every release or cancel, even when the selection did not change.
			if (onSelectListener != null) {
				onSelectListener.endSelect(selected, getSelectedText());
			}
			break;
		default:
		}
		return true;
	}

	/** 选择结束的回调 */
	public interface OnSelectListener {
		void endSelect(int id, String text);
	}
}
