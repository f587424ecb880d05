/*
 * Wraps the trade log answer as a list of entries, each with a type, order number, time and
 * amount. All of these are strings, so the amount must be parsed before any arithmetic.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

import java.util.List;

/** Answer of api/member/trade/getMyTradeLog. */
public class CzhijluBean extends BaseBean {

	private List<CzhiResult> result;

	public List<CzhiResult> getResult() {
		return result;
	}

	public static class CzhiResult {
		private String tradeType;
		private String orderSn;
		private String addTime;
		private String amount;

		public String getTradeType() {
			return tradeType;
		}

		public String getOrderSn() {
			return orderSn;
		}

		public String getAddTime() {
			return addTime;
		}

		public String getAmount() {
			return amount;
		}
	}
}
