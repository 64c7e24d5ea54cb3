/*
 * Networking helpers. The network check and version name are forwarded to other classes, and
 * stream reading goes through WebViewActivity. It also shortens titles and runs a GET and a form
 * POST over HttpURLConnection with 10-second connect and read timeouts.
 */
package com.hx.zsdx.utils;

import android.content.Context;
import android.util.Log;

import com.hx.zsdx.BaseApplication;
import com.ralviria.push.activity.WebViewActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class HttpUtils {
    private static final int TIMEOUT = 10000;

    public static boolean networkIsAvailable(Context context) {
        // Ignores its context and asks BaseApplication instead.
        return BaseApplication.getInstance().isNetworkConnected();
    }

    public static String getVersionName(Context context) {
        return BasicUtil.getVersionName(context);
    }

    public static byte[] readInputStream(InputStream in) throws Exception {
        return WebViewActivity.readInputStream(in);
    }

    /** 标题过长时截断显示 */
    public static String handlerLongTitle(String title) {
        // Keeps the first 10 chars: a 12-char title becomes 10 chars plus "...", and a 10-char
        // title is unchanged.
        return title.length() > 10 ? title.substring(0, 10) + "..." : title;
    }

    /** GET 请求，成功返回响应内容，否则返回 null */
    public static String httpGet(String url, String tag) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return new String(readInputStream(conn.getInputStream()), "UTF-8");
            }
            // Non-200 replies are logged with the status and URL, and give null.
            Log.e(tag, "http " + conn.getResponseCode() + " " + url);
        } catch (Exception e) {
            Log.e(tag, e.toString());
        } finally {
            if (conn != null) conn.disconnect();
        }
        return null;
    }

    /** 表单 POST，返回响应内容；超时返回 "请求超时"，其他失败返回 "失败" */
    public static String httpUrlPostConnection(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is sent exactly as given, so callers must URL-encode form values
            // themselves.
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return new String(readInputStream(conn.getInputStream()), "UTF-8");
            }
        } catch (SocketTimeoutException e) {
            return "请求超时";
        } catch (Exception e) {
            Log.e("httpUrlPostConnection", e.toString());
        } finally {
            if (conn != null) conn.disconnect();
        }
        // Reached for non-200 replies and for other exceptions, so these cases give the same
        // result.
        return "失败";
    }
}
