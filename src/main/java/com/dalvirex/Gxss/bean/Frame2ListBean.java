/*
 * Wraps the home service list answer as a list of entries with uid, type, title, state, telephone
 * and add time. All of these are strings, so state and type compare as text, and the list stays
 * null if it is never set.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

import java.util.List;

/** Answer of api/member/homeService/getHomeServiceList and getMyHomeServiceList. */
public class Frame2ListBean extends BaseBean {

	private List<TchengResult> result;

	public List<TchengResult> getResult() {
		return result;
	}

	public static class TchengResult {
		private String uid;
		private String type;
		private String title;
		private String state;
		private String telephone;
		private String addTime;

		public String getUid() {
			return uid;
		}

		public String getType() {
			return type;
		}

		public String getTitle() {
			return title;
		}

		public String getState() {
			return state;
		}

		public String getTelephone() {
			return telephone;
		}

		public String getAddTime() {
			return addTime;
		}
	}
}
