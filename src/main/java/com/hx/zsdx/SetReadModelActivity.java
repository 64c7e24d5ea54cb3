/*
 * Exposes a static check of the picture reading mode flag, read from the private "userinfo"
 * preferences and true when the key is absent.
 */
package com.hx.zsdx;

import android.app.Activity;
import android.content.Context;

/**
 * 阅读模式设置：图片阅读模式保存在 "userinfo" 的 picReadMode 中（默认开启）。
 */
public class SetReadModelActivity extends Activity {

    public static boolean isPicReadMode(Context context) {
        return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getBoolean("picReadMode", true);
    }
}
