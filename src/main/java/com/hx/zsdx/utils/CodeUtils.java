/*
 * Encodes the string's default-charset bytes as URL-safe Base64 with no line breaks or '='
 * padding, so 3 bytes give 4 characters and 4 bytes give 6.
 */
package com.hx.zsdx.utils;

import android.util.Base64;

/** 传给网页应用的账号、密码编码（URL 安全的 Base64，可逆） */
public class CodeUtils {
    public static String codeUtil(String value) {
        return Base64.encodeToString(value.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
