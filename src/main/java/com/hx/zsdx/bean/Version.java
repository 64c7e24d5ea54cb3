/*
 * Holds seven String values and one int, each exposed by a getter and setter that pass the value
 * through unchanged.
 */
package com.hx.zsdx.bean;

public class Version {

	private String path;
	private String status;
	private String msg;
	private String htmlUrl;
	private String htmlPartUrl;
	/**
	 * Version values are Strings, so any ordering or comparison between them is left to the
	 * caller.
	 */
	private String htmlVersion;
	private String indexVersion;
	/**
	 * Unlike the String fields, which start as null, i defaults to 0 until setI is called.
	 */
	private int i;
	
	public String getHtmlUrl() {
		return htmlUrl;
	}
	public String getHtmlPartUrl() {
		return htmlPartUrl;
	}
	public void setHtmlPartUrl(String htmlPartUrl) {
		this.htmlPartUrl = htmlPartUrl;
	}
	public int getI() {
		return i;
	}
	public void setI(int i) {
		this.i = i;
	}
	public void setHtmlUrl(String htmlUrl) {
		this.htmlUrl = htmlUrl;
	}
	public String getHtmlVersion() {
		return htmlVersion;
	}
	public void setHtmlVersion(String htmlVersion) {
		this.htmlVersion = htmlVersion;
	}
	public String getIndexVersion() {
		return indexVersion;
	}
	public void setIndexVersion(String indexVersion) {
		this.indexVersion = indexVersion;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
