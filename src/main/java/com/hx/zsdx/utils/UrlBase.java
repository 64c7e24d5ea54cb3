/*
 * Holds the server bases, interface paths, encoding and browser user agent that other classes read
 * as static fields. Several bases are not final, so they can be reassigned at run time.
 */
package com.hx.zsdx.utils;

public class UrlBase {
    public static final int INIT_UPDATE_NOTIFY = 10010;
    public static final String URL_SERVER = "http://203.0.113.10:8080/nlgsvn";
    public static final String APP_UPDATE_URL = URL_SERVER +"/android/introduce/androidCheckVersion.action";//APP升级url
    public static final String LOCAL_PATH = "file:///android_asset/";//本地assets资源
    public static final String ENCODE_TYPE = "utf-8";//设置通用编码格式
    /**
     * Ends with "param=" so that the caller appends the parameter value.
     */
    public final static String CAMPUS_FORUM_REGISTER = "/http/android/getDataForAndroid.action?interCode=XY00102&param=";//注册接口的method
    public static String  CloudUrl="http://www.campus-cloud.example:18001/zsdxpt/";//云平台接口信息地址
    /**
     * Built once from CloudUrl when the class is initialized, so assigning a new CloudUrl later
     * leaves this value unchanged.
     */
    public static final String  individual_URL=CloudUrl+"http/android/getDataForAndroid.action?interCode=";//获取个人信息地址;
    public static   String  SchoolChatImageUrl="http://www.campus-cloud.example:18001/zsdxptf/";//下载图片地址
    public static String COMMONUA = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.31 (KHTML, like Gecko) Chrome/26.0.1410.43 BIDUBrowser/6.x Safari/537.31";//模拟浏览器
    public static   String  MesUrl="http://203.0.113.20:18001/mesbiz4xy";//消息主页请求接口
    public static    String  PushUrl ="http://10.77.0.63:28080/cpsSCxxts";//推送接口地址
}
