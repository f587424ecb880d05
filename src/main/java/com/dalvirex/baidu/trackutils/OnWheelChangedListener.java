package com.dalvirex.baidu.trackutils;

/**
 * Receives the old and new item indices whenever a wheel's selection changes.
 */
public interface OnWheelChangedListener {
	/**
	 * 滚轮改变
	 * @param wheel 滚轮控件
	 * @param oldValue 旧值的索引
	 * @param newValue 新值的索引
	 */
	public void onChanged(WheelView wheel, int oldValue, int newValue);
}
