/*
 * Holds an app id, an account, a push user id, a push channel id and an int client type in public
 * fields, which the paired getters and setters read and write directly.
 */
package com.hx.zsdx.bean;

public class ClientPush {

	public String AppId;
	/**
	 * Every new instance starts with 2 here until a setter call or a direct write to this public
	 * field changes it.
	 */
	public int ClientType = 2;
	public String Account;
	public String PushUserId;
	public String PushChannelId;
	
	public String getAppId() {
		return AppId;
	}
	public void setAppId(String appId) {
		AppId = appId;
	}
	public int getClientType() {
		return ClientType;
	}
	public void setClientType(int clientType) {
		ClientType = clientType;
	}
	public String getAccount() {
		return Account;
	}
	public void setAccount(String account) {
		Account = account;
	}
	public String getPushUserId() {
		return PushUserId;
	}
	public void setPushUserId(String pushUserId) {
		PushUserId = pushUserId;
	}
	public String getPushChannelId() {
		return PushChannelId;
	}
	public void setPushChannelId(String pushChannelId) {
		PushChannelId = pushChannelId;
	}
	
}
