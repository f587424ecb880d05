/*
 * Wraps the address list answer. Each AddrResult is Serializable, so AddAddressActivity can
 * receive one as the "listdata" extra and fill its fields from it; its uid is sent as addressUid
 * when saved. isDefault is a string, so it is compared as text.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/** Answer of api/member/address/findMyAddressList. */
public class MyaddrlistBean extends BaseBean {

	private List<AddrResult> result;

	public List<AddrResult> getResult() {
		return result;
	}

	public static class AddrResult implements Serializable {
		private String uid;
		private String contact;
		private String telephone;
		private String address;
		private String addrDetail;
		private String isDefault;

		public String getUid() {
			return uid;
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

		public String getAddrDetail() {
			return addrDetail;
		}

		public String getIsDefault() {
			return isDefault;
		}
	}
}
