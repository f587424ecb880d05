/*
 * Holds a taxi request result: result wraps MyResult, whose orderSn, serviceUid and taxiFee are
 * set and read through plain getters and setters with no checks.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

public class TaxiBean extends BaseBean {
	
	private MyResult result;

	public MyResult getResult() {
		return result;
	}

	public void setResult(MyResult result) {
		this.result = result;
	}
	
	public class MyResult {
		private String orderSn;
		/**
		 * A String, unlike the int uids used in the other beans.
		 */
		private String serviceUid;
		private double taxiFee;
		
		public String getOrderSn() {
			return orderSn;
		}
		public void setOrderSn(String orderSn) {
			this.orderSn = orderSn;
		}
		public String getServiceUid() {
			return serviceUid;
		}
		public void setServiceUid(String serviceUid) {
			this.serviceUid = serviceUid;
		}
		public double getTaxiFee() {
			return taxiFee;
		}
		public void setTaxiFee(double taxiFee) {
			this.taxiFee = taxiFee;
		}
		
	}
}
