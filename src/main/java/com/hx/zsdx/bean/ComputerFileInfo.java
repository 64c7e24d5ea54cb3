/*
 * Pairs a random code with a URL, set in one step by the two-argument constructor or one at a time
 * through the setters after the empty constructor; no value is checked.
 */
package com.hx.zsdx.bean;

/**
 * 电脑端提交的生成二维码的对象
 */
public class ComputerFileInfo {

	private String randomCode;
	private String url;

	public ComputerFileInfo() {
		super();
	}

	public ComputerFileInfo(String randomCode, String url) {
		super();
		this.randomCode = randomCode;
		this.url = url;
	}

	public String getRandomCode() {
		return randomCode;
	}

	public void setRandomCode(String randomCode) {
		this.randomCode = randomCode;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
