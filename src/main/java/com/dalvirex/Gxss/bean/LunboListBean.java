/*
 * Wraps the banner answer as a list of uid and image path pairs. ImagePagerAdapter takes this list
 * and appends each imagePath to the base image URL.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

import java.util.List;

/** Answer of api/member/buy/getIndexImages. */
public class LunboListBean extends BaseBean {

	private List<LunboResult> result;

	public List<LunboResult> getResult() {
		return result;
	}

	public static class LunboResult {
		private String uid;
		private String imagePath;

		public String getUid() {
			return uid;
		}

		public String getImagePath() {
			return imagePath;
		}
	}
}
