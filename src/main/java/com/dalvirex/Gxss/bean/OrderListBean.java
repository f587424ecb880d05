/*
 * Wraps the member's order list. Each order has its number, shop uid, name and image, time, state,
 * comment flag, pay type, a double total and its items; only the food name of each item is kept.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

import java.util.List;

/** Answer of api/member/order/getMyOrderList. */
public class OrderListBean extends BaseBean {

	private List<OderResult> result;

	public List<OderResult> getResult() {
		return result;
	}

	public static class OderResult {
		private String orderSn;
		private String shopUid;
		private String shopName;
		private String shopImage;
		private String addTime;
		private String orderState;
		private String isComment;
		private String payType;
		private double totalAmount;
		private List<OrderItem> orderItem;

		public String getOrderSn() {
			return orderSn;
		}

		public String getShopUid() {
			return shopUid;
		}

		public String getShopName() {
			return shopName;
		}

		public String getShopImage() {
			return shopImage;
		}

		public String getAddTime() {
			return addTime;
		}

		public String getOrderState() {
			return orderState;
		}

		public String getIsComment() {
			return isComment;
		}

		public String getPayType() {
			return payType;
		}

		public double getTotalAmount() {
			return totalAmount;
		}

		public List<OrderItem> getOrderItem() {
			return orderItem;
		}
	}

	/**
	 * A separate class from DealdetailBean.OrderItem, which also holds counts and prices. An entry
	 * here gives only the name, so a summary can list the food names but not quantities.
	 */
	public static class OrderItem {
		private String foodName;

		public String getFoodName() {
			return foodName;
		}
	}
}
