/*
 * Reports the OS release, device brand and model, active network type and operator name. Each
 * value is read from the platform on every call.
 */
package com.hx.zsdx.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

/** 错误日志里记录的系统、机型与网络信息 */
public class GetNetType {
    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getMobileBand() {
        // Brand and model joined by one space.
        return Build.BRAND + " " + Build.MODEL;
    }

    /** 联网方式：WIFI、MOBILE 等，无网络为 "none" */
    public static String getNetTypeInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives "none"; otherwise it gives the platform's type name, such as
        // "WIFI" or "MOBILE".
        return info == null ? "none" : info.getTypeName();
    }

    /** 运营商名称 */
    public static String getNetWorkInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }
}
