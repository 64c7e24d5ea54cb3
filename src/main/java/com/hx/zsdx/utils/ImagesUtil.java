/*
 * Forwards getPath to HtmlUtils with no change.
 */
package com.hx.zsdx.utils;

import android.content.Context;
import android.net.Uri;

import com.hx.zsdx.HtmlUtils;

public class ImagesUtil {
    public static String getPath(Context context, Uri uri) { return HtmlUtils.getPath(context, uri); }
}
