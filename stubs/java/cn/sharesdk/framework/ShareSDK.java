// Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (Mob host SDK, not on Maven Central): sharing goes through Android's chooser,
// so there is nothing to set up or release.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}
