package com.dalvirex.baidu.trackutils;

/**
 * Supplies a wheel's items by index. getItem may return null for an index.
 */
public interface WheelAdapter {
	/**
	 * 得到项目的数量
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * 返回项目的值
	 * @param index a wheel item index
	 * @return the wheel item text or null
	 */
	public String getItem(int index);
	
	/**
	 * 在滚轮视图中得到项目的最大长度。不低于这个长度类型将不适合（例如，如果假定为5，有效“1235”，“-235”看起来都和“-1233”、“-12 3”不看）。
	 * @return the maximum length of an item
	 */
	public int getMaximumLength();
}
