// Stand-in for DCloud HTML5+ SDK's io.dcloud.common.util.ReflectUtils (host SDK, not on Maven Central): the running Application,
// taken from android.app.ActivityThread by reflection.
package io.dcloud.common.util;

import android.app.Application;
import android.content.Context;

public class ReflectUtils {

    public static Context getApplicationContext() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
