/*
 * Describes one school: name, code, roles, login and push type, message account details, whether
 * registration is open, an account state from SchoolType, and a sort key. The full constructor
 * sets every string field. compareTo orders schools by the sort key alone, ignoring the name and
 * code.
 */
package com.hx.zsdx.bean;

import java.io.Serializable;

/**
 * model 学校
 */
public class SchoolInfo implements Comparable<SchoolInfo>, Serializable {

	/**
	 * Kept at 1L, so Java serialization matches older serialized copies after compatible field
	 * changes instead of rejecting them by a recomputed version.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Starts as NOACCOUNT and neither constructor sets it, so every new instance is NOACCOUNT
	 * until setSchoolType is called.
	 */
	private SchoolType schoolType = SchoolType.NOACCOUNT; // 有无账户
	public enum SchoolType {
		NOACCOUNT,// 没有账户
		HAVEACCOUNT, // 有账户
		HAVAREGISTER, // 注册
		NOUSE// 停用
		};

	private String schooltName;// 学校名
	private String schoolCode;// 学校代码

	private String roles;// 权限
	private String loginType;// 登陆类型
	private String pushType;// 推送类型

	private String messageAdd;// 消息地址
	private String messageUserName;// 用户名
	private String messagePassword;// 密码
	private String isRegister;// 是否开放注册
	private String sortLetters;// 拼音首字母，对汉字排序，英文则直接使用

	public SchoolInfo() {
		super();
	}

	/**
	 * Takes sortLetters third, not in field order; the key passed here is what compareTo later
	 * relies on.
	 */
	public SchoolInfo(String schooltName, String schoolCode,
					  String sortLetters, String roles, String loginType, String pushType,
					  String messageAdd, String messageUserName, String messagePassword, String isRegister) {
		super();
		this.schooltName = schooltName;
		this.schoolCode = schoolCode;
		this.sortLetters = sortLetters;
		this.roles = roles;
		this.loginType = loginType;
		this.pushType = pushType;
		this.messageAdd = messageAdd;
		this.messageUserName = messageUserName;
		this.messagePassword = messagePassword;
		this.isRegister = isRegister;
	}

	public SchoolType getSchoolType() {
		return schoolType;
	}

	public void setSchoolType(SchoolType schoolType) {
		this.schoolType = schoolType;
	}

	public String getSchooltName() {
		return schooltName;
	}

	public void setSchooltName(String schooltName) {
		this.schooltName = schooltName;
	}

	public String getSchoolCode() {
		return schoolCode;
	}

	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getPushType() {
		return pushType;
	}

	public void setPushType(String pushType) {
		this.pushType = pushType;
	}

	public String getMessageAdd() {
		return messageAdd;
	}

	public void setMessageAdd(String messageAdd) {
		this.messageAdd = messageAdd;
	}

	public String getMessageUserName() {
		return messageUserName;
	}

	public void setMessageUserName(String messageUserName) {
		this.messageUserName = messageUserName;
	}

	public String getMessagePassword() {
		return messagePassword;
	}

	public void setMessagePassword(String messagePassword) {
		this.messagePassword = messagePassword;
	}

	public String getIsRegister() {
		return isRegister;
	}

	public void setIsRegister(String isRegister) {
		this.isRegister = isRegister;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	/**
	 * Both objects need non-null sortLetters, since equals is called on each. The special checks
	 * come first because plain string order would put "#" (code 35) before letters. Examples: "#"
	 * vs "A" gives 1, "A" vs "B" gives -1 from String.compareTo, and "@" vs "#" gives -1 because
	 * the first object's "@" is tested before the other's "#".
	 */
	@Override
	public int compareTo(SchoolInfo arg0) {
		/* 根据首字母排序，"@" 排在最前，"#" 排在最后 */
		if (getSortLetters().equals(arg0.getSortLetters())) {
			return 0;
		} else if (getSortLetters().equals("@") || arg0.getSortLetters().equals("#")) {
			return -1;
		} else if (getSortLetters().equals("#")
				|| arg0.getSortLetters().equals("@")) {
			return 1;
		} else {
			return getSortLetters().compareTo(arg0.getSortLetters());
		}
	}

}
