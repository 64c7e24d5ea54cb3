/*
 * Carries one item's data as an Android Parcelable: text fields, counters, praise and tread flags,
 * a star rating and a category. writeToParcel and the Parcel constructor must handle the fields in
 * exactly the same order, since a Parcel stores values without names. CREATOR calls that
 * constructor to rebuild instances. The two boolean flags travel inside a Bundle in the middle of
 * the stream, and toString prints all 26 fields.
 */
package com.hx.zsdx.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class StudyInfo implements Parcelable {

	private String idStr; // ID
	private String forumNameStr;
	private String posterStr;
	private String publishId;
	private String phone;
	private String avatarStr; // 图标路径
	private String postTitleStr; // 标题
	private String postTimeStr; // 发布时间
	private String postContentStr; // 内容
	private String photoId; // 图片ID
	/**
	 * Stays "0KB" only with the no-argument constructor; the full constructor and the Parcel
	 * constructor overwrite it, possibly with null.
	 */
	private String attachSize = "0KB";// 文件大小
	private String infoType; // 文章样式
	private String photoUrl; // 图片地址
	private String photoNameStr; // 图片名
	private int clickNum;// 点击数
	private int score;// 分数
	private int shareNum;//分享数
	private int replyNum;//回复数
	private int pingNum;// 评论数
	private int likeNum;// 顶数量
	private int dislikeNum;// 踩数量
	/**
	 * An int like the counters; in the Parcel it comes right after dislikeNum.
	 */
	private int ZW;

	/**
	 * Both flags start false and change only through their setters or a Parcel; nothing here ties
	 * them to likeNum or dislikeNum.
	 */
	private boolean isPraise = false;// 是否顶
	private boolean isTread = false;// 是否踩
	private String categoryId;
	private float star;
	
	/**
	 * Leaves strings null, numbers 0, flags false and attachSize at "0KB".
	 */
	public StudyInfo(){};
	
	/**
	 * Parameter order differs from the parcel order (avatarStr before postTimeStr and
	 * postTitleStr, photoNameStr before photoUrl), so callers must follow this list. star is a
	 * boxed Float unboxed into the float field, so passing null throws NullPointerException.
	 * isPraise and isTread are not parameters and stay false.
	 */
	public StudyInfo(String idStr, String forumNameStr, String posterStr,
			String publishId, String avatarStr, String postTimeStr,
			String postTitleStr, String postContentStr, String photoNameStr,
			String photoUrl, String photoId, String attachSize,
			String infoType, int clickNum, int score, int shareNum, int replyNum,
			int pingNum, int likeNum, int dislikeNum, int ZW, String phone, Float star,
			String categoryId) {
		super();
		this.idStr = idStr;
		this.forumNameStr = forumNameStr;
		this.posterStr = posterStr;
		this.publishId = publishId;
		this.avatarStr = avatarStr;
		this.postTimeStr = postTimeStr;
		this.postTitleStr = postTitleStr;
		this.postContentStr = postContentStr;
		this.photoNameStr = photoNameStr;
		this.photoUrl = photoUrl;
		this.photoId = photoId;
		this.attachSize = attachSize;
		this.infoType = infoType;
		this.clickNum = clickNum;
		this.score = score;
		this.shareNum = shareNum;
		this.replyNum = replyNum;
		this.pingNum = pingNum;
		this.likeNum = likeNum;
		this.dislikeNum = dislikeNum;
		this.ZW = ZW;
		this.phone = phone;
		this.star = star;
		this.categoryId = categoryId;

	}

	public String getIdStr() {
		return idStr;
	}

	public void setIdStr(String idStr) {
		this.idStr = idStr;
	}

	public String getForumNameStr() {
		return forumNameStr;
	}

	public void setForumNameStr(String forumNameStr) {
		this.forumNameStr = forumNameStr;
	}

	public String getPosterStr() {
		return posterStr;
	}

	public void setPosterStr(String posterStr) {
		this.posterStr = posterStr;
	}

	public String getPublishId() {
		return publishId;
	}

	public void setPublishId(String publishId) {
		this.publishId = publishId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvatarStr() {
		return avatarStr;
	}

	public void setAvatarStr(String avatarStr) {
		this.avatarStr = avatarStr;
	}

	public String getPostTitleStr() {
		return postTitleStr;
	}

	public void setPostTitleStr(String postTitleStr) {
		this.postTitleStr = postTitleStr;
	}

	public String getPostTimeStr() {
		return postTimeStr;
	}

	public void setPostTimeStr(String postTimeStr) {
		this.postTimeStr = postTimeStr;
	}

	public String getPostContentStr() {
		return postContentStr;
	}

	public void setPostContentStr(String postContentStr) {
		this.postContentStr = postContentStr;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getAttachSize() {
		return attachSize;
	}

	public void setAttachSize(String attachSize) {
		this.attachSize = attachSize;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getPhotoNameStr() {
		return photoNameStr;
	}

	public void setPhotoNameStr(String photoNameStr) {
		this.photoNameStr = photoNameStr;
	}

	public int getClickNum() {
		return clickNum;
	}

	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}

	public int getPingNum() {
		return pingNum;
	}

	public void setPingNum(int pingNum) {
		this.pingNum = pingNum;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public int getDislikeNum() {
		return dislikeNum;
	}

	public void setDislikeNum(int dislikeNum) {
		this.dislikeNum = dislikeNum;
	}

	public int getZW() {
		return ZW;
	}

	public void setZW(int zW) {
		ZW = zW;
	}

	/**
	 * Reads and writes the same phone field as getPhone and setPhone, so either pair sees the
	 * other's changes.
	 */
	public String getphone() {
		return phone;
	}

	public void setphone(String phone) {
		this.phone = phone;
	}
	
	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	
	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}

	public boolean isTread() {
		return isTread;
	}

	public void setTread(boolean isTread) {
		this.isTread = isTread;
	}

	@Override
	public String toString() {
		return "StudyInfo [idStr=" + idStr + ", forumNameStr=" + forumNameStr
				+ ", posterStr=" + posterStr + ", publishId=" + publishId
				+ ", avatarStr=" + avatarStr + ", postTimeStr=" + postTimeStr
				+ ", postTitleStr=" + postTitleStr + ", postContentStr="
				+ postContentStr + ", photoNameStr=" + photoNameStr
				+ ", photoUrl=" + photoUrl + ", photoId=" + photoId
				+ ", attachSize=" + attachSize + ", infoType=" + infoType
				+ ", clickNum=" + clickNum + ", score=" + score+ ", shareNum=" + shareNum
				+ ", replyNum=" + replyNum + ", pingNum=" + pingNum
				+ ", likeNum=" + likeNum + ", dislikeNum=" + dislikeNum
				+ ", ZW=" + ZW + ", phone=" + phone + ", categoryId="
				+ categoryId + ", isPraise=" + isPraise + ", isTread="
				+ isTread + ", star=" + star + "]";
	}

	/**
	 * Returns 0 because the parcel holds only strings, numbers and a Bundle of booleans, no file
	 * descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * flags is ignored. Null strings are allowed, since Parcel.writeString accepts null and
	 * readString returns it. Moving, adding or removing any write here needs the same change in
	 * StudyInfo(Parcel), or every later field is read from the wrong slot; for example, swapping
	 * the clickNum and score writes would make the reader load score into clickNum.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(idStr);
		dest.writeString(forumNameStr);
		dest.writeString(posterStr);
		dest.writeString(publishId);
		dest.writeString(avatarStr);
		dest.writeString(postTimeStr);
		dest.writeString(postTitleStr);
		dest.writeString(postContentStr);
		
		// The flags sit in the Bundle by key, so their order inside it does not matter, but the
		// Bundle itself must stay between postContentStr and photoNameStr to match the reader.
		Bundle bd = new Bundle();
		bd.putBoolean("isPraise", isPraise);
		bd.putBoolean("isTread", isTread);
		dest.writeBundle(bd);
		
		dest.writeString(photoNameStr);
		dest.writeString(photoUrl);
		dest.writeString(photoId);
		dest.writeString(attachSize);
		dest.writeString(infoType);
		dest.writeInt(clickNum);
		dest.writeInt(score);
		dest.writeInt(shareNum);
		dest.writeInt(replyNum);
		dest.writeInt(pingNum);
		dest.writeInt(likeNum);
		dest.writeInt(dislikeNum);
		dest.writeInt(ZW);
		dest.writeString(phone);
		dest.writeFloat(star);
		dest.writeString(categoryId);
		
	}

	/**
	 * Android requires this public static field named CREATOR to rebuild instances; newArray only
	 * allocates the array, which starts filled with nulls.
	 */
	public static final Parcelable.Creator<StudyInfo> CREATOR = new Parcelable.Creator<StudyInfo>() {

		@Override
		public StudyInfo createFromParcel(Parcel source) {
			return new StudyInfo(source);
		}

		@Override
		public StudyInfo[] newArray(int size) {
			return new StudyInfo[size];
		}
	};
	// 按 writeToParcel 的顺序从 Parcel 还原对象
	public StudyInfo(Parcel source) {
		idStr = source.readString();
		forumNameStr = source.readString();
		posterStr = source.readString();
		publishId = source.readString();
		avatarStr = source.readString();
		postTimeStr = source.readString();
		postTitleStr = source.readString();
		postContentStr = source.readString();
		
		// writeToParcel always writes a non-null Bundle, so readBundle yields one here; a missing
		// key would fall back to false.
		Bundle bundle = source.readBundle();
		isPraise = bundle.getBoolean("isPraise");
		isTread = bundle.getBoolean("isTread");
		
		photoNameStr = source.readString();
		photoUrl = source.readString();
		photoId = source.readString();
		attachSize = source.readString();
		infoType = source.readString();
		clickNum = source.readInt();
		score = source.readInt();
		shareNum = source.readInt();
		replyNum = source.readInt();
		pingNum = source.readInt();
		likeNum = source.readInt();
		dislikeNum = source.readInt();
		ZW = source.readInt();
		phone = source.readString();
		// readFloat pairs with writeFloat; categoryId takes the final slot, so any new field must
		// be appended in both methods at the same position.
		star = source.readFloat();
		categoryId = source.readString();
	}
}
