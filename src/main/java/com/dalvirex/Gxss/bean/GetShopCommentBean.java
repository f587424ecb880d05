/*
 * Holds a shop's comment data: result wraps a ShopComment, which pairs a list of MyCommentList
 * entries with one ShopStar summary. MyCommentList carries a single comment's text and reply, its
 * times as strings, float star scores, image paths, and member and shop ids; ShopStar carries the
 * shop's overall, food and service star values and its good, mid and bad counts beside a total
 * commentNum. All three nested types are non-static inner classes that only store values through
 * getters and setters, with no checks and no derived values.
 */
package com.dalvirex.Gxss.bean;

import com.dalvirex.base.BaseBean;

import java.util.List;

public class GetShopCommentBean extends BaseBean {
	/**
	 * Null until set; the nested types hold all the data.
	 */
	private ShopComment result;

	public ShopComment getResult() {
		return result;
	}

	public void setResult(ShopComment result) {
		this.result = result;
	}

	public class ShopComment {
		/**
		 * Null until set, and returned by reference, so changes made through the getter show up in
		 * this object.
		 */
		private List<MyCommentList> commentList;
		private ShopStar shopStar;
		
		public ShopStar getShopStar() {
			return shopStar;
		}

		public void setShopStar(ShopStar shopStar) {
			this.shopStar = shopStar;
		}

		public List<MyCommentList> getCommentList() {
			return commentList;
		}

		public void setCommentList(List<MyCommentList> commentList) {
			this.commentList = commentList;
		}

	}
	
	/**
	 * Each instance describes one comment, even though the type name ends in List.
	 */
	public class MyCommentList {
		/**
		 * Times are kept as the strings given, so any parsing or formatting is left to the caller.
		 */
		private String addTime;
		private String content;
		/**
		 * Per-comment food and service scores are floats, so fractional values such as 4.5 are
		 * kept.
		 */
		private float foodStar;
		private String headImage;
		/**
		 * Paths are stored as given; nothing here joins them to a base URL.
		 */
		private List<String> imagePathList;
		private String memberName;
		private int memberUid;
		private String orderSn;
		/**
		 * reply and replyTime stay null until set, so a comment without a reply has both null.
		 */
		private String reply;
		private String replyTime;
		private float serviceStar;
		private int shopUid;
		
		/**
		 * No code here gives meaning to state; it is stored as received.
		 */
		private int state;
		private int uid;
		
		public int getUid() {
			return uid;
		}

		public void setUid(int uid) {
			this.uid = uid;
		}

		public int getShopUid() {
			return shopUid;
		}

		public void setShopUid(int shopUid) {
			this.shopUid = shopUid;
		}

		public List<String> getImagePathList() {
			return imagePathList;
		}

		public void setImagePathList(List<String> imagePathList) {
			this.imagePathList = imagePathList;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public String getReplyTime() {
			return replyTime;
		}

		public void setReplyTime(String replyTime) {
			this.replyTime = replyTime;
		}

		public String getOrderSn() {
			return orderSn;
		}

		public void setOrderSn(String orderSn) {
			this.orderSn = orderSn;
		}

		public float getFoodStar() {
			return foodStar;
		}

		public void setFoodStar(float foodStar) {
			this.foodStar = foodStar;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getHeadImage() {
			return headImage;
		}

		public void setHeadImage(String headImage) {
			this.headImage = headImage;
		}

		public int getMemberUid() {
			return memberUid;
		}

		public void setMemberUid(int memberUid) {
			this.memberUid = memberUid;
		}

		public String getReply() {
			return reply;
		}

		public void setReply(String reply) {
			this.reply = reply;
		}

		public String getMemberName() {
			return memberName;
		}

		public void setMemberName(String memberName) {
			this.memberName = memberName;
		}

		public float getServiceStar() {
			return serviceStar;
		}

		public void setServiceStar(float serviceStar) {
			this.serviceStar = serviceStar;
		}

		public String getAddTime() {
			return addTime;
		}

		public void setAddTime(String addTime) {
			this.addTime = addTime;
		}

	}
	
	/**
	 * The three counts and commentNum are stored separately; nothing here keeps goodNum plus
	 * midNum plus badNum equal to commentNum, or allStar consistent with foodStar and serviceStar.
	 */
	public class ShopStar {
		private float allStar;
		private int badNum;
		private int commentNum;
		private float foodStar;
		private int goodNum;
		private int midNum;
		private float serviceStar;
		private int shopUid;
		
		public int getShopUid() {
			return shopUid;
		}

		public void setShopUid(int shopUid) {
			this.shopUid = shopUid;
		}

		public float getServiceStar() {
			return serviceStar;
		}

		public void setServiceStar(float serviceStar) {
			this.serviceStar = serviceStar;
		}

		public float getFoodStar() {
			return foodStar;
		}

		public void setFoodStar(float foodStar) {
			this.foodStar = foodStar;
		}

		public float getAllStar() {
			return allStar;
		}

		public void setAllStar(float allStar) {
			this.allStar = allStar;
		}

		public int getCommentNum() {
			return commentNum;
		}

		public void setCommentNum(int commentNum) {
			this.commentNum = commentNum;
		}

		public int getGoodNum() {
			return goodNum;
		}

		public void setGoodNum(int goodNum) {
			this.goodNum = goodNum;
		}

		public int getMidNum() {
			return midNum;
		}

		public void setMidNum(int midNum) {
			this.midNum = midNum;
		}

		public int getBadNum() {
			return badNum;
		}

		public void setBadNum(int badNum) {
			this.badNum = badNum;
		}

	}
}
