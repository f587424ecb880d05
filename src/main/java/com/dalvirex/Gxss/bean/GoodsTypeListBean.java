/*
 * One shape serves all three type answers: a flat list of uid and name pairs, both strings. The
 * list stays null if it is never set.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

import java.util.List;

/** Answer of api/member/homeService/getDriverType, getServiceType and getGoodsType. */
public class GoodsTypeListBean extends BaseBean {

	private List<GoodsType> result;

	public List<GoodsType> getResult() {
		return result;
	}

	public static class GoodsType {
		private String uid;
		private String name;

		public String getUid() {
			return uid;
		}

		public String getName() {
			return name;
		}
	}
}
