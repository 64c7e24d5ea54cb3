/*
 * Serializable holder of four string values with a plain getter and setter each; every field
 * starts as an empty string, but setters store whatever is given, including null.
 */
package com.garridex.mv.activity.weibo;

import java.io.Serializable;

/**
 * WEIBO 参数对象
 */

public class NewWeiboBundleParam implements Serializable{
	/**
	 * Kept explicit so the serialized form's id stays the same when the class is recompiled after
	 * edits.
	 */
	private static final long serialVersionUID = 1L;
	// 话题
	private String mName = "";
	private String mAtNiciName = "";
	private String mZoneId = "";
	private String mSubjectId = "";
	public String getName() {
		return mName;
	}
	public void setName(String mName) {
		this.mName = mName;
	}
	public String getAtNiciName() {
		return mAtNiciName;
	}
	public void setAtNiciName(String mAtNiciName) {
		this.mAtNiciName = mAtNiciName;
	}
	public String getZoneId() {
		return mZoneId;
	}
	public void setZoneId(String mZoneId) {
		this.mZoneId = mZoneId;
	}
	public String getSubjectId() {
		return mSubjectId;
	}
	public void setSubjectId(String mSubjectId) {
		this.mSubjectId = mSubjectId;
	}
	
}
