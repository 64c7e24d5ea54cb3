// Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo (Mob host SDK, not on Maven Central): only the platform name is used.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

    public static final String NAME = "SinaWeibo";
}
