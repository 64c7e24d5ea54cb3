/*
 * Builds a multipart/form-data POST by hand: text fields in insertion order, then the file as a
 * part named "file", then the closing boundary. Both public methods set their fields and pass the
 * local file's name. Only a 200 reply's body is returned, decoded as UTF-8; any other status or
 * exception gives null.
 */
package com.hx.zsdx.utils;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/** multipart/form-data 文件上传，返回服务器的响应内容（失败为 null） */
public class HttpUpload {
    /**
     * The boundary is fixed, so field values and file bytes must not contain this sequence.
     */
    private static final String BOUNDARY = "----ZsdxFormBoundary7MA4YWxkTrZu0gW";

    /** 上传头像，响应 JSON 带 "url" */
    public static String uploadFile2Server(String url, String filePath, String userId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("userId", userId);
        return upload(url, filePath, new File(filePath).getName(), params);
    }

    /** 上传帖子/资料的附件，响应 JSON 带 "msg" */
    public static String uploadFile2ServerProduct(String url, String filePath, String fileName, String productId) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        params.put("productId", productId);
        // The fileName argument goes only into this field; the part header below still carries the
        // local file's own name.
        params.put("fileName", fileName);
        return upload(url, filePath, new File(filePath).getName(), params);
    }

    private static String upload(String url, String filePath, String fileName, Map<String, String> params) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Each part is a boundary line, a disposition header, a blank line, the value,
                // then CRLF.
                out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
            }
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                    + fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            FileInputStream in = new FileInputStream(filePath);
            try {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            } finally {
                in.close();
            }
            // The leading CRLF ends the file bytes, and the trailing "--" marks the last boundary.
            out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                return new String(HttpUtils.readInputStream(conn.getInputStream()), "UTF-8");
            }
        } catch (Exception e) {
            Log.e("HttpUpload", e.toString());
        } finally {
            if (conn != null) conn.disconnect();
        }
        return null;
    }
}
