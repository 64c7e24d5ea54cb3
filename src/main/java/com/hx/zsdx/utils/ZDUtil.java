/*
 * Returns the app version name through BasicUtil, and converts full-width characters to half-width
 * ones.
 */
package com.hx.zsdx.utils;

import android.content.Context;

public class ZDUtil {
    public static String GetVersionName(Context context) {
        return BasicUtil.getVersionName(context);
    }

    /** 全角字符转半角，使 TextView 中中英文混排时换行整齐 */
    public static String ToDBC(String input) {
        // A null input throws NullPointerException.
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000 (12288) becomes an ASCII space; U+FF01 to U+FF5E are shifted down by 65248 to
            // ASCII 0x21 to 0x7E, e.g. 'Ａ' (65313) becomes 'A' (65).
            if (c[i] == 12288) {
                c[i] = ' ';
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
