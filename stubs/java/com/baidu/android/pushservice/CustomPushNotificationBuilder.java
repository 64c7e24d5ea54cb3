// Stand-in for Baidu push SDK's com.baidu.android.pushservice.CustomPushNotificationBuilder (host SDK, not on Maven Central): the
// notification style of Baidu push messages, which never arrive in this build (see PushManager), so the settings are not kept.
package com.baidu.android.pushservice;

import android.content.Context;

public class CustomPushNotificationBuilder {

    public CustomPushNotificationBuilder(Context context, int layoutId, int layoutIconId, int layoutTitleId, int layoutTextId) {
    }

    public void setNotificationFlags(int flags) {
    }

    public void setNotificationDefaults(int defaults) {
    }

    public void setStatusbarIcon(int icon) {
    }

    public void setLayoutDrawable(int drawableId) {
    }
}
