/*
 * Forwards three string helpers to BasicUtil unchanged and adds a check of whether a formatted
 * date lies before the present moment.
 */
package com.hx.zsdx.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtil {
    public static String getsplitString(String value) { return BasicUtil.getsplitString(value); }
    public static String getsplitStringkey(String value) { return BasicUtil.getsplitStringkey(value); }
    public static String formatContent(Context context, String html) { return BasicUtil.formatContent(context, html); }

    /** 日期已早于当前时间（如截止时间已过）返回 true；无法解析返回 false */
    public static boolean compareToNow(String date, String pattern) {
        // Any parse failure gives false: a null date or pattern, or text that does not fit the
        // pattern. Example: "2000-01-01" with "yyyy-MM-dd" gives true.
        try {
            return new SimpleDateFormat(pattern).parse(date).before(new Date());
        } catch (Exception e) {
            return false;
        }
    }
}
