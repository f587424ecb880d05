/*
 * Wraps the recharge answer, whose result carries only an order number string.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

/** Answer of api/member/trade/recharge. */
public class ChongzhiBean extends BaseBean {

	private ChongzhiResult result;

	public ChongzhiResult getResult() {
		return result;
	}

	public static class ChongzhiResult {
		private String orderSn;

		public String getOrderSn() {
			return orderSn;
		}
	}
}
