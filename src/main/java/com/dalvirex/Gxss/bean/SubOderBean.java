/*
 * Wraps the cart order save answer, whose result holds only the order number as a string.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

/** Answer of api/member/order/saveCartOrder. */
public class SubOderBean extends BaseBean {

	private SubOderResult result;

	public SubOderResult getResult() {
		return result;
	}

	public static class SubOderResult {
		private String orderSn;

		public String getOrderSn() {
			return orderSn;
		}
	}
}
