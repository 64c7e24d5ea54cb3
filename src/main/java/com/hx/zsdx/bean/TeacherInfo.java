/*
 * Holds a record of nineteen String properties, each read and written through its own getter and
 * setter, which store and return the value as given; no field is validated, converted or tied to
 * another, so each stays null until its setter is called.
 */
package com.hx.zsdx.bean;

/**
 * Instances are filled field by field, so a partly populated object is a normal state and callers
 * must handle null for any property not yet set.
 */
public class TeacherInfo {
	private String teaInfoName;
	/**
	 * fiveUid and eightUid are separate fields; setting one leaves the other unchanged.
	 */
	private String fiveUid;
	private String eightUid;
	private String teaInfoSex;
	private String teaInfoNation;
	private String teaInfoCid;
	private String teaInfoJg;
	private String teaInfoInsch;
	/**
	 * The path is kept as plain text; nothing here checks that it points to an existing file.
	 */
	private String teaInfoPicPath;
	private String teaInfoAddr;
	private String teaInfoEmail;
	/**
	 * Stored as text rather than a number, so leading zeros or non-digit characters survive a
	 * round trip.
	 */
	private String teaInfoQQ;
	private String teaInfoMobile;
	private String teaInfoZip;
	private String teaInfoDep;
	private String teaInfoLevel;
	private String teaInfoFaddr;
	private String teaInfoFtel;
	/**
	 * Held as a String, so no date format is parsed or enforced; whatever text the setter receives
	 * is returned unchanged.
	 */
	private String teaInfoBirthStr;
	
	public String getTeaInfoName() {
		return teaInfoName;
	}
	/**
	 * Setters do no trimming or null check, so null and an empty string stay distinct values.
	 */
	public void setTeaInfoName(String teaInfoName) {
		this.teaInfoName = teaInfoName;
	}
	public String getFiveUid() {
		return fiveUid;
	}
	public void setFiveUid(String fiveUid) {
		this.fiveUid = fiveUid;
	}
	public String getEightUid() {
		return eightUid;
	}
	public void setEightUid(String eightUid) {
		this.eightUid = eightUid;
	}
	public String getTeaInfoSex() {
		return teaInfoSex;
	}
	public void setTeaInfoSex(String teaInfoSex) {
		this.teaInfoSex = teaInfoSex;
	}
	public String getTeaInfoNation() {
		return teaInfoNation;
	}
	public void setTeaInfoNation(String teaInfoNation) {
		this.teaInfoNation = teaInfoNation;
	}
	public String getTeaInfoCid() {
		return teaInfoCid;
	}
	public void setTeaInfoCid(String teaInfoCid) {
		this.teaInfoCid = teaInfoCid;
	}
	public String getTeaInfoJg() {
		return teaInfoJg;
	}
	public void setTeaInfoJg(String teaInfoJg) {
		this.teaInfoJg = teaInfoJg;
	}
	public String getTeaInfoInsch() {
		return teaInfoInsch;
	}
	public void setTeaInfoInsch(String teaInfoInsch) {
		this.teaInfoInsch = teaInfoInsch;
	}
	public String getTeaInfoPicPath() {
		return teaInfoPicPath;
	}
	public void setTeaInfoPicPath(String teaInfoPicPath) {
		this.teaInfoPicPath = teaInfoPicPath;
	}
	public String getTeaInfoAddr() {
		return teaInfoAddr;
	}
	public void setTeaInfoAddr(String teaInfoAddr) {
		this.teaInfoAddr = teaInfoAddr;
	}
	public String getTeaInfoEmail() {
		return teaInfoEmail;
	}
	public void setTeaInfoEmail(String teaInfoEmail) {
		this.teaInfoEmail = teaInfoEmail;
	}
	public String getTeaInfoQQ() {
		return teaInfoQQ;
	}
	public void setTeaInfoQQ(String teaInfoQQ) {
		this.teaInfoQQ = teaInfoQQ;
	}
	public String getTeaInfoMobile() {
		return teaInfoMobile;
	}
	public void setTeaInfoMobile(String teaInfoMobile) {
		this.teaInfoMobile = teaInfoMobile;
	}
	public String getTeaInfoZip() {
		return teaInfoZip;
	}
	public void setTeaInfoZip(String teaInfoZip) {
		this.teaInfoZip = teaInfoZip;
	}
	public String getTeaInfoDep() {
		return teaInfoDep;
	}
	public void setTeaInfoDep(String teaInfoDep) {
		this.teaInfoDep = teaInfoDep;
	}
	public String getTeaInfoLevel() {
		return teaInfoLevel;
	}
	public void setTeaInfoLevel(String teaInfoLevel) {
		this.teaInfoLevel = teaInfoLevel;
	}
	public String getTeaInfoFaddr() {
		return teaInfoFaddr;
	}
	public void setTeaInfoFaddr(String teaInfoFaddr) {
		this.teaInfoFaddr = teaInfoFaddr;
	}
	public String getTeaInfoFtel() {
		return teaInfoFtel;
	}
	public void setTeaInfoFtel(String teaInfoFtel) {
		this.teaInfoFtel = teaInfoFtel;
	}
	public String getTeaInfoBirthStr() {
		return teaInfoBirthStr;
	}
	public void setTeaInfoBirthStr(String teaInfoBirthStr) {
		this.teaInfoBirthStr = teaInfoBirthStr;
	}
	
}
