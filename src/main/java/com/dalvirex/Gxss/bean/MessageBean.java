package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

/** Answer of api/member/homeService/payByBalance: result is the text to show. */
public class MessageBean extends BaseBean {

	private String result;

	public String getResult() {
		return result;
	}
}
