/*
 * Models one home service's detail as a flat set of strings covering several kinds of service.
 * These range from times, city and addresses to driver, car, goods, budget, contacts at both ends,
 * and amounts. Every field is a string, amounts included, so sums need parsing first and an absent
 * field is null. Each coded field (serviceType, driverType, goodsType) sits beside a matching name
 * field, so a view can show the name without a lookup.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

/** Answer of api/member/homeService/getHomeServiceDetail. */
public class TchengServiceResultBean extends BaseBean {

	private ServiceResult result;

	public ServiceResult getResult() {
		return result;
	}

	public static class ServiceResult {
		private String orderSn;
		private String type;
		private String serviceTime;
		private String cityName;
		private String telephone;
		/**
		 * addressFrom and addressTo pair with contactFrom, telephoneFrom, contactTo and
		 * telephoneTo below. The single address and telephone fields are kept apart from them.
		 */
		private String addressFrom;
		private String addressTo;
		private String serviceType;
		private String serviceTypeName;
		private String driverType;
		/**
		 * driverTypeName, serviceTypeName and goodsTypeName carry display text, while the plain
		 * type fields carry the codes that go with them.
		 */
		private String driverTypeName;
		private String carType;
		private String goodsName;
		private String budget;
		private String buyAddress;
		private String demand;
		private String address;
		private String content;
		private String contactFrom;
		private String telephoneFrom;
		private String contactTo;
		private String telephoneTo;
		private String goodsType;
		private String goodsTypeName;
		private String worth;
		private String weight;
		/**
		 * Amounts are strings: for "12.50" and "2.00", adding them needs parsing first, because
		 * string concatenation gives "12.502.00".
		 */
		private String memberPayAmount;
		private String deliveryFee;
		private String discountAmount;
		private String qrcodeMember;

		public String getOrderSn() {
			return orderSn;
		}

		public String getType() {
			return type;
		}

		public String getServiceTime() {
			return serviceTime;
		}

		public String getCityName() {
			return cityName;
		}

		public String getTelephone() {
			return telephone;
		}

		public String getAddressFrom() {
			return addressFrom;
		}

		public String getAddressTo() {
			return addressTo;
		}

		public String getServiceType() {
			return serviceType;
		}

		public String getServiceTypeName() {
			return serviceTypeName;
		}

		public String getDriverType() {
			return driverType;
		}

		public String getDriverTypeName() {
			return driverTypeName;
		}

		public String getCarType() {
			return carType;
		}

		public String getGoodsName() {
			return goodsName;
		}

		public String getBudget() {
			return budget;
		}

		public String getBuyAddress() {
			return buyAddress;
		}

		public String getDemand() {
			return demand;
		}

		public String getAddress() {
			return address;
		}

		public String getContent() {
			return content;
		}

		public String getContactFrom() {
			return contactFrom;
		}

		public String getTelephoneFrom() {
			return telephoneFrom;
		}

		public String getContactTo() {
			return contactTo;
		}

		public String getTelephoneTo() {
			return telephoneTo;
		}

		public String getGoodsType() {
			return goodsType;
		}

		public String getGoodsTypeName() {
			return goodsTypeName;
		}

		public String getWorth() {
			return worth;
		}

		public String getWeight() {
			return weight;
		}

		public String getMemberPayAmount() {
			return memberPayAmount;
		}

		public String getDeliveryFee() {
			return deliveryFee;
		}

		public String getDiscountAmount() {
			return discountAmount;
		}

		public String getQrcodeMember() {
			return qrcodeMember;
		}
	}
}
