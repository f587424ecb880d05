/*
 * Wraps the member's comments. Each has the author's name and head image, a time, text, a reply,
 * food and service stars as floats, and a list of image paths. reply and imagePathList stay null
 * when never set, so a view needs checks before showing them.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

import java.util.List;

/** Answer of api/member/comment/getMyComments. */
public class MypjiaListBean extends BaseBean {

	private List<PjiaResult> result;

	public List<PjiaResult> getResult() {
		return result;
	}

	public static class PjiaResult {
		private String memberName;
		private String headImage;
		private String addTime;
		private String content;
		private String reply;
		private float foodStar;
		private float serviceStar;
		private List<String> imagePathList;

		public String getMemberName() {
			return memberName;
		}

		public String getHeadImage() {
			return headImage;
		}

		public String getAddTime() {
			return addTime;
		}

		public String getContent() {
			return content;
		}

		public String getReply() {
			return reply;
		}

		public float getFoodStar() {
			return foodStar;
		}

		public float getServiceStar() {
			return serviceStar;
		}

		public List<String> getImagePathList() {
			return imagePathList;
		}
	}
}
