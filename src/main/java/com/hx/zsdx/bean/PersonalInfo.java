/*
 * Serializable profile record whose values are all Strings except the school type, set and read
 * through one getter and one setter per field with no checks or conversions. Counts such as fanNum
 * and attentionNum, the score and the three new-item flags are kept as text, so callers parse or
 * compare them themselves. The school type starts at SchoolInfo.SchoolType.NOACCOUNT, and the
 * fixed serialVersionUID ties serialized copies to this class shape.
 */
package com.hx.zsdx.bean;

import java.io.Serializable;

/**
 * 个人信息
 */
public class PersonalInfo implements Serializable{
	
	/**
	 * Changing this number makes instances serialized before the change fail to deserialize with
	 * an InvalidClassException; keeping it lets fields added later come back from older data with
	 * their type's default, null for a String.
	 */
	private static final long serialVersionUID = -4637243091740326841L;
	
	private String fanNum;
	private String attentionNum;
	/**
	 * The accessors for mClass, mXueyuan and mPhone keep the m prefix in lower case, e.g.
	 * getmClass, so the bean property name seen through them is mClass.
	 */
	private String mClass;
	private String mXueyuan;
	/**
	 * 身份
	 */
	private String userRole;
	private String mPhone;
	private String schoolCode;
	/**
	 * 是否有新好友
	 */
	private String hasNewFriend;
	/**
	 * 是否有新留言
	 */
	private String hasNewMessage;
	/**
	 * 是否有新动态
	 */
	private String hasNewTrends;
	private String homeTown;
	private String mood;
	private String nickName;
	private String pic;
	private String qrCodeUrl;
	private String schoolName;
	private String schoolId;
	/**
	 * 评级等级
	 */
	private String scoreLevel;
	private String score;
	private String sex;
	private String userId;
	/**
	 * 认证类型信息
	 */
	private SchoolInfo.SchoolType schoolType = SchoolInfo.SchoolType.NOACCOUNT;

	
	
	public SchoolInfo.SchoolType getSchoolType() {
		return schoolType;
	}

	/**
	 * Accepts null, which then replaces the NOACCOUNT default.
	 */
	public void setSchoolType(SchoolInfo.SchoolType schoolType) {
		this.schoolType = schoolType;
	}

	/**
	 * Static, so it returns the same constant whatever instance or class it is called through.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getFanNum() {
		return fanNum;
	}

	public void setFanNum(String fanNum) {
		this.fanNum = fanNum;
	}

	public String getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(String attentionNum) {
		this.attentionNum = attentionNum;
	}

	public String getmClass() {
		return mClass;
	}

	public void setmClass(String mClass) {
		this.mClass = mClass;
	}

	public String getmXueyuan() {
		return mXueyuan;
	}

	public void setmXueyuan(String mXueyuan) {
		this.mXueyuan = mXueyuan;
	}

	public String getUserRole() {
		return userRole;
	}

	public void setUserRole(String userRole) {
		this.userRole = userRole;
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String mPhone) {
		this.mPhone = mPhone;
	}

	public String getSchoolCode() {
		return schoolCode;
	}

	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}

	public String getHasNewFriend() {
		return hasNewFriend;
	}

	public void setHasNewFriend(String hasNewFriend) {
		this.hasNewFriend = hasNewFriend;
	}

	public String getHasNewMessage() {
		return hasNewMessage;
	}

	public void setHasNewMessage(String hasNewMessage) {
		this.hasNewMessage = hasNewMessage;
	}

	public String getHasNewTrends() {
		return hasNewTrends;
	}

	public void setHasNewTrends(String hasNewTrends) {
		this.hasNewTrends = hasNewTrends;
	}

	public String getHomeTown() {
		return homeTown;
	}

	public void setHomeTown(String homeTown) {
		this.homeTown = homeTown;
	}

	public String getMood() {
		return mood;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getQrCodeUrl() {
		return qrCodeUrl;
	}

	public void setQrCodeUrl(String qrCodeUrl) {
		this.qrCodeUrl = qrCodeUrl;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getScoreLevel() {
		return scoreLevel;
	}

	public void setScoreLevel(String scoreLevel) {
		this.scoreLevel = scoreLevel;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}



}
