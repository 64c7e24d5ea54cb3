/*
 * Wraps the given SharedPreferences. Reads return null for a missing key, and writes use commit,
 * which saves to disk before returning.
 */
package com.hx.zsdx.utils;

import android.content.SharedPreferences;

/** 论坛登录等信息，存放在 "hxCookie" 中 */
public class HXCookie {
    private final SharedPreferences pref;

    public HXCookie(SharedPreferences pref) {
        this.pref = pref;
    }

    public String getString(String key) {
        return pref.getString(key, null);
    }

    public void putString(String key, String value) {
        pref.edit().putString(key, value).commit();
    }
}
