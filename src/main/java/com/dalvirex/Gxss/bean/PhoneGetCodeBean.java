/*
 * Wraps the identifying code answer, whose result holds a single code string.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

/** Answer of api/member/getIdentifyingCode. */
public class PhoneGetCodeBean extends BaseBean {

	private CodeResult result;

	public CodeResult getResult() {
		return result;
	}

	public static class CodeResult {
		private String code;

		public String getCode() {
			return code;
		}
	}
}
