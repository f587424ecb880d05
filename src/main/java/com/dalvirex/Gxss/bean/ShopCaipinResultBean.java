/*
 * Models a shop's menu answer. The result says whether the shop is collected and gives the shop's
 * details, its activities, and the foods grouped into named categories, each with its own food
 * list. FoodsInfo and FoodList are Serializable, so a category or a food can be passed in an
 * Intent. FoodList also carries foodnum with a setter, so a chosen count can be held on the same
 * object as the food.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/** Answer of api/member/buy/getShopFoods. */
public class ShopCaipinResultBean extends BaseBean {

	private FoodsResult result;

	public FoodsResult getResult() {
		return result;
	}

	public static class FoodsResult {
		/**
		 * A string flag, compared as text rather than as a boolean.
		 */
		private String isCollected;
		private List<FoodsInfo> foodsInfo;
		private Shop shop;
		private List<ShopActivity> activities;

		public String getIsCollected() {
			return isCollected;
		}

		public List<FoodsInfo> getFoodsInfo() {
			return foodsInfo;
		}

		public Shop getShop() {
			return shop;
		}

		public List<ShopActivity> getActivities() {
			return activities;
		}
	}

	public static class FoodsInfo implements Serializable {
		private String name;
		private List<FoodList> foodList;

		public String getName() {
			return name;
		}

		public List<FoodList> getFoodList() {
			return foodList;
		}
	}

	public static class FoodList implements Serializable {
		private String uid;
		private String foodName;
		private String foodImg;
		private double price;
		private double foodDiscount;
		private int monthSoldNum;
		/**
		 * Spelled in lowercase, unlike foodNum in CartListBean, and the accessors follow that
		 * spelling as getFoodnum and setFoodnum. It is 0 until it is set.
		 */
		private int foodnum;

		public String getUid() {
			return uid;
		}

		public String getFoodName() {
			return foodName;
		}

		public String getFoodImg() {
			return foodImg;
		}

		public double getPrice() {
			return price;
		}

		public double getFoodDiscount() {
			return foodDiscount;
		}

		public int getMonthSoldNum() {
			return monthSoldNum;
		}

		public int getFoodnum() {
			return foodnum;
		}

		public void setFoodnum(int foodnum) {
			this.foodnum = foodnum;
		}
	}

	public static class Shop {
		private String shopName;
		private String shopImage;
		private String telephone;
		private String address;
		private String shopDesc;
		/**
		 * Office hours are strings, so comparing them with a clock time needs parsing first.
		 */
		private String officeStartTime;
		private String officeEndTime;
		private String deliveryByPlatform;
		private double startPrice;
		/**
		 * Both values are doubles, so comparing a cart total with startPrice can meet binary
		 * rounding, for example 0.1 + 0.2 being slightly above 0.3.
		 */
		private double deliveryFee;

		public String getShopName() {
			return shopName;
		}

		public String getShopImage() {
			return shopImage;
		}

		public String getTelephone() {
			return telephone;
		}

		public String getAddress() {
			return address;
		}

		public String getShopDesc() {
			return shopDesc;
		}

		public String getOfficeStartTime() {
			return officeStartTime;
		}

		public String getOfficeEndTime() {
			return officeEndTime;
		}

		public String getDeliveryByPlatform() {
			return deliveryByPlatform;
		}

		public double getStartPrice() {
			return startPrice;
		}

		public double getDeliveryFee() {
			return deliveryFee;
		}
	}

	/**
	 * Has the same fields as HomeprdListBean.ShopActivity but is a separate class, so the two
	 * cannot be assigned to each other.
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
