/*
 * Wraps the member info answer: name, head image path and money, all strings, so money must be
 * parsed before any arithmetic.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

/** Answer of api/member/getMemberInfo. */
public class ShopinfoResultBean extends BaseBean {

	private MemberInfo result;

	public MemberInfo getResult() {
		return result;
	}

	public static class MemberInfo {
		private String memberName;
		private String headImage;
		private String money;

		public String getMemberName() {
			return memberName;
		}

		public String getHeadImage() {
			return headImage;
		}

		public String getMoney() {
			return money;
		}
	}
}
