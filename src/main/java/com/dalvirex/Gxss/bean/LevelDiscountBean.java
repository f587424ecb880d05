/*
 * Wraps a list of membership levels, each with a type and limit amount as strings and a discount
 * as a double. The limit has to be parsed before it can be compared with an amount.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

import java.util.List;

/** Answer of api/member/trade/getMembershipLevalDiscount. */
public class LevelDiscountBean extends BaseBean {

	private List<LevelDiscount> result;

	public List<LevelDiscount> getResult() {
		return result;
	}

	public static class LevelDiscount {
		private String membershipType;
		private String limitAmount;
		private double discount;

		public String getMembershipType() {
			return membershipType;
		}

		public String getLimitAmount() {
			return limitAmount;
		}

		public double getDiscount() {
			return discount;
		}
	}
}
