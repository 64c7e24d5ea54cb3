// Stand-in for DCloud HTML5+ SDK's io.dcloud.common.adapter.util.AndroidResources (host SDK, not on Maven Central): the app's resources.
package io.dcloud.common.adapter.util;

import io.dcloud.common.util.ReflectUtils;

public class AndroidResources {

    public static String getString(int id) {
        return ReflectUtils.getApplicationContext().getString(id);
    }
}
