/*
 * Holds the cart answer: a result with the cart's items, its total amount and total count, where
 * each item is a food with its count, price, discount and packing amount. CartListResult is
 * Serializable, so an item can be passed in an Intent extra. foodNum has a setter, so the count
 * can be changed on the held object.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/** Answer of api/member/cart/getMyCart. */
public class CartListBean extends BaseBean {

	private CartResult result;

	public CartResult getResult() {
		return result;
	}

	public static class CartResult {
		private List<CartListResult> cartItem;
		private double totalAmount;
		private int totalCount;

		public List<CartListResult> getCartItem() {
			return cartItem;
		}

		public double getTotalAmount() {
			return totalAmount;
		}

		public int getTotalCount() {
			return totalCount;
		}
	}

	public static class CartListResult implements Serializable {
		private String foodUid;
		private String foodName;
		private int foodNum;
		private double foodPrice;
		private double foodDiscount;
		private double packingAmount;

		public String getFoodUid() {
			return foodUid;
		}

		public String getFoodName() {
			return foodName;
		}

		public int getFoodNum() {
			return foodNum;
		}

		/**
		 * Changes only this item; totalAmount and totalCount in CartResult are not recomputed.
		 */
		public void setFoodNum(int foodNum) {
			this.foodNum = foodNum;
		}

		public double getFoodPrice() {
			return foodPrice;
		}

		public double getFoodDiscount() {
			return foodDiscount;
		}

		public double getPackingAmount() {
			return packingAmount;
		}
	}
}
