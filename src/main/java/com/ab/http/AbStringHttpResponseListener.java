package com.ab.http;

import android.app.Activity;

/**
 * 描述：所有http请求类的回调接口，结果为字符串，继承该类.
 */
public abstract class AbStringHttpResponseListener extends AbHttpResponseListener {
	private String LOGIN_OUT = "com.hx.zsdx.LOGIN_OUT";
	private Activity activity=null;
    /**
     * HTTP请求成功返回.
     *
     * @param statusCode HTTP CODE
     * @param content 返回内容
     */
    public void onSuccess(int statusCode, String content) {}

    /**
     * 发送成功消息.
     *
     * @param statusCode the status code
     * @param responseBody the response body
     */
    public void sendSuccessMessage(int statusCode, String responseBody) {
        // Message what 0 carries the status code and then the body, in an Object array.
        sendMessage(this.obtainMessage(0, new Object[]{statusCode, responseBody}));
    }


}
