/*
 * Forwards file helpers to FileUtil and adds the total size of a file or directory tree.
 */
package com.hx.zsdx.utils;

import java.io.File;

/** 与 FileUtil 相同的文件操作，另加目录总大小 */
public class FileAccess {
    public static boolean MakeDir(String path) { return FileUtil.MakeDir(path); }
    public static boolean isExist(String path) { return FileUtil.isExist(path); }
    public static void deleteFiles(String path) { FileUtil.deleteFiles(path); }
    public static void DeleteFile(String path) { FileUtil.DeleteFile(path); }
    public static String GetFileSize(long size) { return FileUtil.GetFileSize(size); }

    /** 文件或目录（含子目录）的总字节数 */
    public static long GetPathLength(String path) {
        return length(new File(path));
    }

    /**
     * listFiles is null for a plain file or a missing path, which gives that file's length (0 when
     * missing). For a directory only the files inside count, so an empty directory gives 0.
     */
    private static long length(File file) {
        File[] children = file.listFiles();
        if (children == null) return file.length();
        long sum = 0;
        for (File f : children) sum += length(f);
        return sum;
    }
}
