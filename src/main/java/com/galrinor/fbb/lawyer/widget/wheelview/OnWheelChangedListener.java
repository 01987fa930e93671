package com.galrinor.fbb.lawyer.widget.wheelview;

/**
 * 滚轴当前项改变的监听
 */
public interface OnWheelChangedListener {
	/**
	 * 当前项改变时调用
	 * 
	 * @param wheel 滚轴
	 * @param oldValue 原来的当前项
	 * @param newValue 新的当前项
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
