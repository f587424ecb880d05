/*
 * Wraps the authorize answer: access token and id, phone, money as a string, and shop name and
 * image path. The getter names keep the fields' underscores, as in getAccess_token, and money
 * needs parsing before arithmetic.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

/** Answer of api/member/authorize. */
public class LoginResultBean extends BaseBean {

	private LoginResult result;

	public LoginResult getResult() {
		return result;
	}

	public static class LoginResult {
		private String access_token;
		private String access_id;
		private String phone;
		private String money;
		private String shopName;
		private String shopImage;

		public String getAccess_token() {
			return access_token;
		}

		public String getAccess_id() {
			return access_id;
		}

		public String getPhone() {
			return phone;
		}

		public String getMoney() {
			return money;
		}

		public String getShopName() {
			return shopName;
		}

		public String getShopImage() {
			return shopImage;
		}
	}
}
