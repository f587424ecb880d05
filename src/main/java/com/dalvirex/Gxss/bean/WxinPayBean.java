/*
 * Wraps the pay answer two levels deep. The prepay id is read as
 * getResult().getParams().getPrepay_id(), and either level may be null.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

/** Answer of api/member/pay/weixinPay. */
public class WxinPayBean extends BaseBean {

	private PayResult result;

	public PayResult getResult() {
		return result;
	}

	public static class PayResult {
		private PayParams params;

		public PayParams getParams() {
			return params;
		}
	}

	public static class PayParams {
		private String prepay_id;

		public String getPrepay_id() {
			return prepay_id;
		}
	}
}
