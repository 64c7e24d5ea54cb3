/*
 * Parcelable record of one post: text fields for ids, author, title, content, photo and times, int
 * counters, a float price and four boolean flags. An instance is built empty, from the 26-argument
 * constructor, or rebuilt from a Parcel through CREATOR, which Android calls when the object is
 * read back from an Intent or Bundle. writeToParcel and the Parcel constructor are a matched pair:
 * the reader takes values in exactly the order the writer puts them, with the four flags packed
 * into a Bundle between the content and the photo fields. Several fields have two accessor
 * spellings that read and write the same field.
 */
package com.hx.zsdx.bean;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 帖子信息(可序列化)
 */
public class PostInfo implements Parcelable {

	private String idStr;
	private String forumNameStr;
	private String posterStr;
	private String publishId;// 发帖人id
	private String phone;//联系方式
	private String avatarStr;
	private String postTimeStr;
	private String postTitleStr;
	private String postContentStr;
	/**
	 * The no-argument constructor leaves hasPhoto false, deadTime and limitNum empty strings, and
	 * every other object field null.
	 */
	private boolean hasPhoto = false;
	private String photoNameStr;
	private String photoPathStr;
	private String photoUrl;
	private String photoId;
	/**
	 * The empty-string default only holds before anything is assigned; a null passed to the
	 * 26-argument constructor or written to a Parcel stays null.
	 */
	private String deadTime = "";

	private int clickNum; // 帖子阅读量
	private int shareNum; // 分享数
	private int replyNum;// 帖子评论数
	private int pingNum; // 点评数
	/**
	 * Unlike the other counts this is a String, parcelled with writeString and readString at its
	 * slot between pingNum and likeNum.
	 */
	private String limitNum = "";	//  帖子有效名额
	private int likeNum; // 点赞数量，赞同数
	private int dislikeNum; // 踩数量，反对数
	private String newLevel;
	private String infoType;// 帖子类型
	private float price;// 酬劳
	private boolean isPraise = false;
	private boolean isTread = false;// true-踩，false-不踩
	/**
	 * The 26-argument constructor takes no value for valid, isPraise or isTread, so they stay
	 * false until their setters run or a Parcel supplies them.
	 */
	private boolean valid;// 是否有效
	private String categoryId;// 帖子所属的栏目id

	public PostInfo() {
		super();
	}

	/**
	 * Must read exactly the sequence writeToParcel writes, e.g. the first readInt is clickNum
	 * because deadTime is the last string before the ints; reading one item out of place shifts
	 * every later value into the wrong field.
	 */
	public PostInfo(Parcel in) {
		super();
		this.idStr = in.readString();
		this.forumNameStr = in.readString();
		this.posterStr = in.readString();
		this.publishId = in.readString();
		this.avatarStr = in.readString();
		this.postTimeStr = in.readString();
		this.postTitleStr = in.readString();
		this.postContentStr = in.readString();
		// The four flags come back by key; a key missing from the Bundle makes getBoolean return
		// false.
		Bundle bundle = in.readBundle();
		this.hasPhoto = bundle.getBoolean("hasPhoto");
		this.isPraise = bundle.getBoolean("isPraise");
		this.isTread = bundle.getBoolean("isTread");
		this.valid = bundle.getBoolean("valid");
		// Reading resumes on the main Parcel after the Bundle, with the four photo strings and
		// then deadTime.
		this.photoNameStr = in.readString();
		this.photoPathStr = in.readString();
		this.photoUrl = in.readString();
		this.photoId = in.readString();
		this.deadTime = in.readString();
		this.clickNum = in.readInt();
		this.shareNum = in.readInt();
		this.replyNum = in.readInt();
		this.pingNum = in.readInt();
		this.limitNum = in.readString();
		this.likeNum = in.readInt();
		this.dislikeNum = in.readInt();
		this.newLevel = in.readString();
		this.infoType = in.readString();
		this.phone = in.readString();
		// price is the only float, read at its slot between phone and categoryId.
		this.price = in.readFloat();
		this.categoryId = in.readString();
	}

	/**
	 * @Description: 帖子信息
	 * @param idStr
	 *            帖子id
	 * @param forumNameStr
	 *            论坛名
	 * @param posterStr
	 *            发帖人
	 * @param avatarStr
	 *            发帖人头像地址
	 * @param postTitleStr
	 *            发帖标题
	 * @param postContentStr
	 *            发帖内容
	 * @param hasPhoto
	 *            是否有配图
	 * @param photoNameStr
	 *            配图文件名称
	 * @param photoPathStr
	 *            配图路径
	 * @param photoUrl
	 *            配图网址
	 */
	public PostInfo(String idStr, String forumNameStr, String posterStr,
			String publishId, String avatarStr, String postTimeStr,
			String postTitleStr, String postContentStr, boolean hasPhoto,
			String photoNameStr, String photoPathStr, String photoUrl,
			String photoId, String deadTime, int clickNum, int shareNum,
			int replyNum, int pingNum, String limitNum, int likeNum,
			int dislikeNum, String newLevel, String infoType, String phone,
			float price, String categoryId) {
		// Copies each argument into its field unchanged, with no checks; null strings stay null
		// and negative counts are kept.
		super();
		this.idStr = idStr;
		this.forumNameStr = forumNameStr;
		this.posterStr = posterStr;
		this.publishId = publishId;
		this.avatarStr = avatarStr;
		this.postTimeStr = postTimeStr;
		this.postTitleStr = postTitleStr;
		this.postContentStr = postContentStr;
		this.hasPhoto = hasPhoto;
		this.photoNameStr = photoNameStr;
		this.photoPathStr = photoPathStr;
		this.photoUrl = photoUrl;
		this.photoId = photoId;
		this.deadTime = deadTime;
		this.clickNum = clickNum;
		this.shareNum = shareNum;
		this.replyNum = replyNum;
		this.pingNum = pingNum;
		this.limitNum = limitNum;
		this.likeNum = likeNum;
		this.dislikeNum = dislikeNum;
		this.newLevel = newLevel;
		this.infoType = infoType;
		this.phone = phone;
		this.price = price;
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
	/**
	 * getPostTitleStr and getpostTitleStr, and their two setters, share postTitleStr, so a write
	 * through either spelling is seen by both.
	 */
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

	public String getpostTitleStr() {
		return postTitleStr;
	}

	public void setpostTitleStr(String postTitleStr) {
		this.postTitleStr = postTitleStr;
	}

	public String getPostContentStr() {
		return postContentStr;
	}

	public void setPostContentStr(String postContentStr) {
		this.postContentStr = postContentStr;
	}

	/**
	 * Named getHasPhoto rather than isHasPhoto; it returns the same field the Bundle carries under
	 * the key hasPhoto.
	 */
	public boolean getHasPhoto() {
		return hasPhoto;
	}

	public void setHasPhoto(boolean hasPhoto) {
		this.hasPhoto = hasPhoto;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getDeadTime() {
		return deadTime;
	}

	public void setDeadTime(String deadTime) {
		this.deadTime = deadTime;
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

	public String getPhotoPathStr() {
		return photoPathStr;
	}

	public void setPhotoPathStr(String photoPathStr) {
		this.photoPathStr = photoPathStr;
	}

	public int getClickNum() {
		return clickNum;
	}

	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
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

	public String getLimitNum() {
		return limitNum;
	}

	public void setLimitNum(String limitNum) {
		this.limitNum = limitNum;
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
	
	/**
	 * Lower-case duplicates of getNewLevel, setNewLevel, getInfoType and setInfoType below; each
	 * pair acts on the same field.
	 */
	public String getnewLevel() {
		return newLevel;
	}

	public void setnewLevel(String newLevel) {
		this.newLevel = newLevel;
	}
	public String getinfoType() {
		return infoType;
	}

	public void setinfoType(String infoType) {
		this.infoType = infoType;
	}
	public String getNewLevel() {
		return newLevel;
	}

	public void setNewLevel(String newLevel) {
		this.newLevel = newLevel;
	}

	public String getInfoType() {
		return infoType;
	}

	public void setInfoType(String infoType) {
		this.infoType = infoType;
	}
	/**
	 * Same field as getPhone and setPhone above.
	 */
	public String getphone() {
		return phone;
	}

	public void setphone(String phone) {
		this.phone = phone;
	}
	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	/**
	 * isPraise and setPraise drop the is from the field name; the Bundle key stays isPraise.
	 */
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

		public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	/**
	 * Lists every field except limitNum and valid, so those two never appear in this string.
	 */
	@Override
	public String toString() {
		return "PostInfo [idStr=" + idStr + ", forumNameStr=" + forumNameStr
				+ ", posterStr=" + posterStr + ", publishId=" + publishId
				+ ", avatarStr=" + avatarStr + ", postTimeStr=" + postTimeStr
				+ ", postTitleStr=" + postTitleStr + ", postContentStr="
				+ postContentStr + ", hasPhoto=" + hasPhoto + ", photoNameStr="
				+ photoNameStr + ", photoPathStr=" + photoPathStr
				+ ", photoUrl=" + photoUrl + ", photoId=" + photoId
				+ ", deadTime=" + deadTime + ", clickNum=" + clickNum
				+ ", shareNum=" + shareNum + ", replyNum=" + replyNum
				+ ", pingNum=" + pingNum + ", likeNum=" + likeNum
				+ ", dislikeNum=" + dislikeNum + ", newLevel=" + newLevel
				+ ", infoType=" + infoType + ", phone=" + phone
				+ ", price=" + price + ", categoryId="
				+ categoryId + ", isPraise=" + isPraise + ", isTread="
				+ isTread + "]";
	}

	/**
	 * Returns 0 because no file descriptors are written into the Parcel.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes eight strings, one Bundle with the four flags, five strings, four ints, limitNum, two
	 * ints, three strings, price and categoryId; any change here needs the same change at the same
	 * spot in the Parcel constructor.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(idStr);
		dest.writeString(forumNameStr);
		dest.writeString(posterStr);
		dest.writeString(publishId);
		dest.writeString(avatarStr);
		dest.writeString(postTimeStr);
		dest.writeString(postTitleStr);
		dest.writeString(postContentStr);
		// A fresh Bundle keyed by field names carries the booleans, and these keys are what the
		// reader's getBoolean calls look up.
		Bundle bundle = new Bundle();
		bundle.putBoolean("hasPhoto", hasPhoto);
		bundle.putBoolean("isPraise", isPraise);
		bundle.putBoolean("isTread", isTread);
		bundle.putBoolean("valid", valid);
		dest.writeBundle(bundle);
		dest.writeString(photoNameStr);
		dest.writeString(photoPathStr);
		dest.writeString(photoUrl);
		dest.writeString(photoId);
		dest.writeString(deadTime);
		dest.writeInt(clickNum);
		dest.writeInt(shareNum);
		dest.writeInt(replyNum);
		dest.writeInt(pingNum);
		dest.writeString(limitNum);
		dest.writeInt(likeNum);
		dest.writeInt(dislikeNum);
		dest.writeString(newLevel);
		dest.writeString(infoType);
		dest.writeString(phone);
		dest.writeFloat(price);
		dest.writeString(categoryId);
	}

	/**
	 * Android looks up this public static field by the name CREATOR when unparcelling a PostInfo;
	 * renaming it or making it non-public breaks reading from Intents and Bundles.
	 */
	public static final Parcelable.Creator<PostInfo> CREATOR = new Parcelable.Creator<PostInfo>() {
		// Delegates to the Parcel constructor, so the read order lives in one place.
		public PostInfo createFromParcel(Parcel source) {
			return new PostInfo(source);
		}

		// Returns an array of the given size filled with null, for Parcel reads of PostInfo
		// arrays.
		public PostInfo[] newArray(int size) {
			return new PostInfo[size];
		}
	};

}
