// Stand-in for Baidu map SDK's com.baidu.mapapi.SDKInitializer (host SDK, not on Maven Central): there is no map engine to start.
package com.baidu.mapapi;

import android.content.Context;
import android.util.Log;

public class SDKInitializer {

    public static void initialize(Context context) {
        Log.d("SDKInitializer", "initialize: no map engine in this build");
    }
}
