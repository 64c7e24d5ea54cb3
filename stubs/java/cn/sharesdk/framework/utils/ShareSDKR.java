// Stand-in for ShareSDK's cn.sharesdk.framework.utils.ShareSDKR (Mob host SDK, not on Maven Central): resource ids by name, 0 when absent.
package cn.sharesdk.framework.utils;

import android.content.Context;

public class ShareSDKR {

    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
