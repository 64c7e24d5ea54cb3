/*
 * Passes the network availability check on to HttpUtils and returns its result unchanged.
 */
package com.hx.zsdx.utils;

import android.content.Context;

public class NetHelper {
    public static boolean networkIsAvailable(Context context) {
        return HttpUtils.networkIsAvailable(context);
    }
}
