// Stand-in for ShareSDK's cn.sharesdk.system.text.ShortMessage (Mob host SDK, not on Maven Central): only the platform name is used.
package cn.sharesdk.system.text;

public class ShortMessage {

    public static final String NAME = "ShortMessage";
}
