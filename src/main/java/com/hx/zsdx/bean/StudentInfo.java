/*
 * Holds one student profile as 23 string fields, such as stuInfoName, stuInfoSex, stuInfoNation,
 * stuInfoAddr, stuInfoEmail, stuInfoMobile, photo and userTypeStr, each with a plain getter and
 * setter. There is only the default constructor, with no validation and no derived values, so
 * every field stays null until its setter is called. Unlike ReadInfo and SchoolInfo it does not
 * implement Serializable, so Java object serialization of an instance fails with
 * NotSerializableException.
 */
package com.hx.zsdx.bean;

public class StudentInfo {
	private String sim;
	private String photo;
	private String stuInfoUid;
	private String userTypeStr;
	private String stuInfoAddr;
	/**
	 * Kept as a string; nothing here parses it or checks its format.
	 */
	private String stuInfoBirthStr;
	private String stuInfoJg;
	private String stuInfoCid;
	private String stuInfoInsch;
	private String stuInfoNation;
	private String stuInfoSex;
	/**
	 * A field of its own; setting stuInfoSs leaves it unchanged.
	 */
	private String stuInfoSsTel;
	private String stuInfoEmail;
	private String stuInfoQQ;
	private String stuInfoName;
	private String stuInfoMobile;
	private String stuInfoYx;
	private String stuInfoPro;
	private String stuInfoClass;
	private String stuInfoXz;
	private String stuInfoSs;
	private String stuInfoZip;
	/**
	 * Separate from stuInfoClass, and nothing here keeps the two in step; setting one leaves the
	 * other unchanged.
	 */
	private String stuClassId;

	/**
	 * Accessors follow a different order from the field list above; each pair still reads and
	 * writes only its own field.
	 */
	public String getPhoto() {
		return photo;
	}
	public void setPhoto(String photo) {
		this.photo = photo;
	}
	public String getStuInfoName() {
		return stuInfoName;
	}
	public void setStuInfoName(String stuInfoName) {
		this.stuInfoName = stuInfoName;
	}
	public String getStuInfoNation() {
		return stuInfoNation;
	}
	public void setStuInfoNation(String stuInfoNation) {
		this.stuInfoNation = stuInfoNation;
	}
	public String getStuInfoSex() {
		return stuInfoSex;
	}
	public void setStuInfoSex(String stuInfoSex) {
		this.stuInfoSex = stuInfoSex;
	}
	public String getStuInfoBirthStr() {
		return stuInfoBirthStr;
	}
	public void setStuInfoBirthStr(String stuInfoBirthStr) {
		this.stuInfoBirthStr = stuInfoBirthStr;
	}
	public String getStuInfoUid() {
		return stuInfoUid;
	}
	public void setStuInfoUid(String stuInfoUid) {
		this.stuInfoUid = stuInfoUid;
	}
	public String getUserTypeStr() {
		return userTypeStr;
	}
	public void setUserTypeStr(String userTypeStr) {
		this.userTypeStr = userTypeStr;
	}
	public String getStuInfoCid() {
		return stuInfoCid;
	}
	public void setStuInfoCid(String stuInfoCid) {
		this.stuInfoCid = stuInfoCid;
	}
	public String getStuInfoJg() {
		return stuInfoJg;
	}
	public void setStuInfoJg(String stuInfoJg) {
		this.stuInfoJg = stuInfoJg;
	}
	public String getStuInfoInsch() {
		return stuInfoInsch;
	}
	public void setStuInfoInsch(String stuInfoInsch) {
		this.stuInfoInsch = stuInfoInsch;
	}
	public String getStuInfoAddr() {
		return stuInfoAddr;
	}
	public void setStuInfoAddr(String stuInfoAddr) {
		this.stuInfoAddr = stuInfoAddr;
	}
	public String getStuInfoEmail() {
		return stuInfoEmail;
	}
	public void setStuInfoEmail(String stuInfoEmail) {
		this.stuInfoEmail = stuInfoEmail;
	}
	public String getStuInfoQQ() {
		return stuInfoQQ;
	}
	public void setStuInfoQQ(String stuInfoQQ) {
		this.stuInfoQQ = stuInfoQQ;
	}
	public String getStuInfoMobile() {
		return stuInfoMobile;
	}
	public void setStuInfoMobile(String stuInfoMobile) {
		this.stuInfoMobile = stuInfoMobile;
	}
	public String getStuInfoYx() {
		return stuInfoYx;
	}
	public void setStuInfoYx(String stuInfoYx) {
		this.stuInfoYx = stuInfoYx;
	}
	public String getStuInfoPro() {
		return stuInfoPro;
	}
	public void setStuInfoPro(String stuInfoPro) {
		this.stuInfoPro = stuInfoPro;
	}
	public String getStuInfoClass() {
		return stuInfoClass;
	}
	public void setStuInfoClass(String stuInfoClass) {
		this.stuInfoClass = stuInfoClass;
	}
	public String getStuInfoXz() {
		return stuInfoXz;
	}
	public void setStuInfoXz(String stuInfoXz) {
		this.stuInfoXz = stuInfoXz;
	}
	public String getStuInfoSs() {
		return stuInfoSs;
	}
	public void setStuInfoSs(String stuInfoSs) {
		this.stuInfoSs = stuInfoSs;
	}
	public String getStuInfoSsTel() {
		return stuInfoSsTel;
	}
	public void setStuInfoSsTel(String stuInfoSsTel) {
		this.stuInfoSsTel = stuInfoSsTel;
	}
	public String getStuInfoZip() {
		return stuInfoZip;
	}
	public void setStuInfoZip(String stuInfoZip) {
		this.stuInfoZip = stuInfoZip;
	}
	public String getStuClassId() {
		return stuClassId;
	}
	public void setStuClassId(String stuClassId) {
		this.stuClassId = stuClassId;
	}
	/**
	 * getSim and setSim sit last but belong to the first declared field, sim.
	 */
	public String getSim() {
		return sim;
	}
	public void setSim(String sim) {
		this.sim = sim;
	}

}
