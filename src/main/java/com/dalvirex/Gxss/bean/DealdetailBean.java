/*
 * Models the order detail answer: a result with the order itself, its shop and a predicted arrival
 * time. The order holds contact and delivery details as strings, money amounts as doubles, and
 * lists of applied activities and ordered items. The shop adds its own delivery fee. Flags such as
 * isComment and userOrderState are strings, so callers compare them as text.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

import java.util.List;

/** Answer of api/member/order/getOrderDetail. */
public class DealdetailBean extends BaseBean {

	private DealResult result;

	public DealResult getResult() {
		return result;
	}

	public static class DealResult {
		private OrderInfo orderInfo;
		private ShopInfo shopInfo;
		/**
		 * A plain string at result level, kept apart from the order's own hopeArriveTime and
		 * deliverTime.
		 */
		private String predictArriveTime;

		public OrderInfo getOrderInfo() {
			return orderInfo;
		}

		public ShopInfo getShopInfo() {
			return shopInfo;
		}

		public String getPredictArriveTime() {
			return predictArriveTime;
		}
	}

	public static class OrderInfo {
		private String orderSn;
		private String userOrderState;
		private String payType;
		private String isComment;
		private String deliveryType;
		private String hopeArriveTime;
		private String deliverTime;
		private String confirmTime;
		private String deliveryManUid;
		private String contact;
		private String telephone;
		private String address;
		private String remark;
		private String qrcodeMember;
		/**
		 * Amounts are doubles, so sums such as foodAmount plus packingAmount minus discountAmount
		 * can show binary rounding: 0.1 + 0.2 gives 0.30000000000000004. Format the result before
		 * showing it.
		 */
		private double foodAmount;
		private double packingAmount;
		private double discountAmount;
		private double deliveryFeeBorne;
		private double memberPayAmount;
		/**
		 * Both lists stay null if they are never set, so a loop over them needs a null check
		 * first.
		 */
		private List<OrderActivity> orderActivityList;
		private List<OrderItem> orderItemList;

		public String getOrderSn() {
			return orderSn;
		}

		public String getUserOrderState() {
			return userOrderState;
		}

		public String getPayType() {
			return payType;
		}

		public String getIsComment() {
			return isComment;
		}

		public String getDeliveryType() {
			return deliveryType;
		}

		public String getHopeArriveTime() {
			return hopeArriveTime;
		}

		public String getDeliverTime() {
			return deliverTime;
		}

		public String getConfirmTime() {
			return confirmTime;
		}

		public String getDeliveryManUid() {
			return deliveryManUid;
		}

		public String getContact() {
			return contact;
		}

		public String getTelephone() {
			return telephone;
		}

		public String getAddress() {
			return address;
		}

		public String getRemark() {
			return remark;
		}

		public String getQrcodeMember() {
			return qrcodeMember;
		}

		public double getFoodAmount() {
			return foodAmount;
		}

		public double getPackingAmount() {
			return packingAmount;
		}

		public double getDiscountAmount() {
			return discountAmount;
		}

		public double getDeliveryFeeBorne() {
			return deliveryFeeBorne;
		}

		public double getMemberPayAmount() {
			return memberPayAmount;
		}

		public List<OrderActivity> getOrderActivityList() {
			return orderActivityList;
		}

		public List<OrderItem> getOrderItemList() {
			return orderItemList;
		}
	}

	public static class OrderActivity {
		private int activityType;
		private double cutFee;
		private String name;

		public int getActivityType() {
			return activityType;
		}

		public double getCutFee() {
			return cutFee;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * This OrderItem is a separate class from OrderListBean.OrderItem, which carries only
	 * foodName. The two are not interchangeable.
	 */
	public static class OrderItem {
		private String foodName;
		private int foodNum;
		private double foodPrice;
		private double foodDiscount;
		private double packingAmount;
		/**
		 * packingAmount and packingPrice are stored side by side; this class does not derive one
		 * from the other or from foodNum.
		 */
		private double packingPrice;

		public String getFoodName() {
			return foodName;
		}

		public int getFoodNum() {
			return foodNum;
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

		public double getPackingPrice() {
			return packingPrice;
		}
	}

	public static class ShopInfo {
		private String uid;
		private String shopName;
		private String phone;
		/**
		 * The shop's deliveryFee is kept apart from the order's deliveryFeeBorne; both are stored
		 * as given.
		 */
		private double deliveryFee;

		public String getUid() {
			return uid;
		}

		public String getShopName() {
			return shopName;
		}

		public String getPhone() {
			return phone;
		}

		public double getDeliveryFee() {
			return deliveryFee;
		}
	}
}
