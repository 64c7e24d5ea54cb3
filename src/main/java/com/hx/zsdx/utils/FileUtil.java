/*
 * File-system and download helpers: recursive delete, directory creation, downloading a URL into
 * FILE_SAVEDIR, opening a file in another app, and formatting byte counts in binary units.
 */
package com.hx.zsdx.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

public class FileUtil {

    /** 目录已存在或创建成功返回 true（存储卡不可用时失败） */
    public static boolean MakeDir(String path) {
        File dir = new File(path);
        // isDirectory is checked first because mkdirs returns false for a directory that already
        // exists. A regular file at the path gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean isExist(String path) {
        return new File(path).exists();
    }

    /** 删除文件或整个目录（连同目录本身） */
    public static void deleteFiles(String path) {
        delete(new File(path));
    }

    /** 清空目录下的内容，保留目录本身；是文件时删除该文件 */
    public static void DeleteFile(String path) {
        File file = new File(path);
        // Null for a plain file or a missing path, which is then deleted directly instead of being
        // emptied.
        File[] children = file.listFiles();
        if (children == null) {
            file.delete();
            return;
        }
        for (File f : children) delete(f);
    }

    private static void delete(File file) {
        // Children go first because File.delete fails on a non-empty directory. A failed delete is
        // ignored and leaves that entry in place.
        File[] children = file.listFiles();
        if (children != null) {
            for (File f : children) delete(f);
        }
        file.delete();
    }

    /** 下载到 FILE_SAVEDIR，返回本地路径；失败返回 null */
    public static String downloadFile(String url) {
        if (!MakeDir(Constants.FILE_SAVEDIR)) return null;
        String name = Uri.parse(url).getLastPathSegment();
        // A URL with no last segment falls back to its hash code, which can be negative, giving a
        // name such as "-123456".
        if (name == null || name.length() == 0) name = String.valueOf(url.hashCode());
        File file = new File(Constants.FILE_SAVEDIR, name);
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            // Returns before any file is opened, so a non-200 reply leaves no file. On success, an
            // existing file with the same name is overwritten.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
            InputStream in = conn.getInputStream();
            try {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
            return file.getPath();
        } catch (Exception e) {
            Log.e("downloadFile", e.toString());
            // Removes a partly written file, so a failed download leaves nothing behind.
            file.delete();
            return null;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /** 用系统中能打开该类型文件的应用打开，没有可用应用时返回 false */
    public static boolean openFile(Context context, File file) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        // Needed when context is not an Activity, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            // Covers the case where no installed app handles the type.
            return false;
        }
    }

    public static String GetFileSize(long size) {
        return formatSize(size, new DecimalFormat("#.##"));
    }

    public static String GetFileSize1(long size) {
        return formatSize(size, new DecimalFormat("0.00"));
    }

    /**
     * Uses binary units. Example: 1023 gives "1023B"; 1536 gives "1.5KB" with "#.##" and "1.50KB"
     * with "0.00".
     */
    private static String formatSize(long size, DecimalFormat df) {
        if (size < 1024) return size + "B";
        if (size < 1048576) return df.format(size / 1024d) + "KB";
        if (size < 1073741824) return df.format(size / 1048576d) + "MB";
        return df.format(size / 1073741824d) + "GB";
    }
}
