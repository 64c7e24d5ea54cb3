// Stand-in for Baidu push SDK's com.baidu.android.pushservice.PushManager (host SDK, not on Maven Central): there is no Baidu push
// service here, so the calls are only logged.
package com.baidu.android.pushservice;

import android.content.Context;
import android.util.Log;

public class PushManager {

    private static final String TAG = "PushManager";

    public static void startWork(Context context, int loginType, String apiKey) {
        Log.d(TAG, "startWork: no Baidu push service in this build");
    }

    public static void stopWork(Context context) {
        Log.d(TAG, "stopWork");
    }

    public static void setNotificationBuilder(Context context, int notificationBuilderId, CustomPushNotificationBuilder builder) {
        Log.d(TAG, "setNotificationBuilder " + notificationBuilderId);
    }
}
