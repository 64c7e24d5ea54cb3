/*
 * Plain holder for eight String fields of a message, read and written only through its getters and
 * setters. It declares no constructor, checks and logic, so each field stays null until its setter
 * runs, and any value, empty or null, is stored exactly as given.
 */
package com.hx.zsdx.bean;

public class ClentMessageInfo {
    /**
     * Fields are independent; setting one never changes another.
     */
    private String clientId;
    private String appKey;
    private String message;
    private String msgId;      
    private String msgType;     
    private String platForm; 
    private String msgContent;
    private String tag;
    
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public void setPlatForm(String platForm) {
		this.platForm = platForm;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getAppKey() {
		return appKey;
	}
	public String getClientId() {
		return clientId;
	}
	public String getMessage() {
		return message;
	}
	public String getMsgContent() {
		return msgContent;
	}
	public String getMsgId() {
		return msgId;
	}
	public String getMsgType() {
		return msgType;
	}
	public String getPlatForm() {
		return platForm;
	}
	public String getTag() {
		return tag;
	}
    
    
}
