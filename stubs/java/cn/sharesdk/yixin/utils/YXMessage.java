// Stand-in for ShareSDK's cn.sharesdk.yixin.utils.YXMessage (Mob host SDK, not on Maven Central): a message from the Yixin client.
package cn.sharesdk.yixin.utils;

public class YXMessage {
}
