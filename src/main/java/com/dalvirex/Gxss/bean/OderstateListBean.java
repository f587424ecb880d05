/*
 * Wraps the order log answer as a list of entries with uid, title, time, content and user type.
 * All are strings, so userType is compared as text, and the list stays null if it is never set.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

import java.util.List;

/** Answer of api/member/order/getOrdersLog. */
public class OderstateListBean extends BaseBean {

	private List<StateResult> result;

	public List<StateResult> getResult() {
		return result;
	}

	public static class StateResult {
		private String uid;
		private String title;
		private String addTime;
		private String content;
		private String userType;

		public String getUid() {
			return uid;
		}

		public String getTitle() {
			return title;
		}

		public String getAddTime() {
			return addTime;
		}

		public String getContent() {
			return content;
		}

		public String getUserType() {
			return userType;
		}
	}
}
