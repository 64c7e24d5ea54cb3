/*
 * Forwards three device-identity lookups to BasicUtil unchanged.
 */
package com.hx.zsdx.utils;

import android.content.Context;

public class GetDeviceInfo {
    public static String getMacAddress(Context context) { return BasicUtil.getMacAddress(context); }
    public static String getMobileTag() { return BasicUtil.getMobileTag(); }
    public static String getMobileAlias() { return BasicUtil.getMobileAlias(); }
}
