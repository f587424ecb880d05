package com.dalvirex.baidu.trackutils;

/**
 * Notified when a wheel starts scrolling and again when the scrolling finishes.
 */
public interface OnWheelScrollListener {
	/**
	 * 启动滚轮
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 主要完成滚轮
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
