/*
 * Holds one decoded response: result wraps an Activities object, which pairs a list of MyActivity
 * entries with three double amounts (foodDiscount, memberDeliveryFee, memberDeliveryFeeDiscount).
 * Each MyActivity carries an integer type and uid, a double cutFee and a name. The classes only
 * store and return values through getters and setters, with nothing computed, checked or defaulted
 * beyond Java's zero and null.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

import java.util.List;

public class ActivityListBean extends BaseBean {
	
	private Activities result;

	public Activities getResult() {
		return result;
	}

	public void setResult(Activities result) {
		this.result = result;
	}
	/**
	 * Non-static inner class, so each instance belongs to an enclosing ActivityListBean instance.
	 */
	public class Activities{
		/**
		 * Null until set; the getter returns this same reference, so callers share the list.
		 */
		private List<MyActivity> activityList;
		private double foodDiscount;
		private double memberDeliveryFee;
		private double memberDeliveryFeeDiscount;
		
		public double getMemberDeliveryFeeDiscount() {
			return memberDeliveryFeeDiscount;
		}
		public void setMemberDeliveryFeeDiscount(double memberDeliveryFeeDiscount) {
			this.memberDeliveryFeeDiscount = memberDeliveryFeeDiscount;
		}
		public double getFoodDiscount() {
			return foodDiscount;
		}
		public void setFoodDiscount(double foodDiscount) {
			this.foodDiscount = foodDiscount;
		}
		public double getMemberDeliveryFee() {
			return memberDeliveryFee;
		}
		public void setMemberDeliveryFee(double memberDeliveryFee) {
			this.memberDeliveryFee = memberDeliveryFee;
		}
		public List<MyActivity> getActivityList() {
			return activityList;
		}
		public void setActivityList(List<MyActivity> activityList) {
			this.activityList = activityList;
		}
		
	}
	
	public class MyActivity {
		
		private int activityType;
		private int activityUid;
		private double cutFee;
		private String name;
		
		public int getActivityUid() {
			return activityUid;
		}
		public void setActivityUid(int activityUid) {
			this.activityUid = activityUid;
		}
		public int getActivityType() {
			return activityType;
		}
		public void setActivityType(int activityType) {
			this.activityType = activityType;
		}
		public double getCutFee() {
			return cutFee;
		}
		public void setCutFee(double cutFee) {
			this.cutFee = cutFee;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		
	}
	
	

}
