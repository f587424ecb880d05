/*
 * Wraps the shop search and collected shop answers in one shape: a list of shops, each with ids,
 * name, image path, distance, rating, monthly sales, start price, delivery fee and time, plus its
 * activities. Distance and deliveryByPlatform are strings, foodStar is a float and prices are
 * doubles, so each needs its own formatting.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

import java.util.List;

/** Answer of api/member/buy/searchShops and api/member/collect/getMyCollectShop. */
public class HomeprdListBean extends BaseBean {

	private List<PrdResult> result;

	public List<PrdResult> getResult() {
		return result;
	}

	public static class PrdResult {
		/**
		 * uid and shopUid are separate fields, and both are kept without being related to each
		 * other.
		 */
		private String uid;
		private String shopUid;
		private String shopName;
		private String shopImage;
		private String distance;
		private String deliveryByPlatform;
		private float foodStar;
		private int monthSoldNum;
		private double startPrice;
		private double deliveryFee;
		private int deliveryTime;
		private List<ShopActivity> activities;

		public String getUid() {
			return uid;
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

		public String getDistance() {
			return distance;
		}

		public String getDeliveryByPlatform() {
			return deliveryByPlatform;
		}

		public float getFoodStar() {
			return foodStar;
		}

		public int getMonthSoldNum() {
			return monthSoldNum;
		}

		public double getStartPrice() {
			return startPrice;
		}

		public double getDeliveryFee() {
			return deliveryFee;
		}

		public int getDeliveryTime() {
			return deliveryTime;
		}

		public List<ShopActivity> getActivities() {
			return activities;
		}
	}

	/**
	 * Has the same fields as ShopCaipinResultBean.ShopActivity but is a separate class, so moving
	 * values between the two means copying them field by field.
	 */
	public static class ShopActivity {
		private int activityType;
		private String description;

		public int getActivityType() {
			return activityType;
		}

		public String getDescription() {
			return description;
		}
	}
}
