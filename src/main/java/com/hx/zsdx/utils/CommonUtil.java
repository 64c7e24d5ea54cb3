/*
 * Forwards getString to BasicUtil with no change.
 */
package com.hx.zsdx.utils;

public class CommonUtil {
    public static String getString(String value) { return BasicUtil.getString(value); }
}
