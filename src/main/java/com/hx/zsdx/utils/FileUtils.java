/*
 * Empties the ZSDX2/formats folder on external storage through FileUtil.DeleteFile, keeping the
 * folder itself.
 */
package com.hx.zsdx.utils;

import android.os.Environment;

/** 发新鲜事时的图片临时目录 */
public class FileUtils {
    private static final String SDPATH = Environment.getExternalStorageDirectory().getPath() + "/ZSDX2/formats";

    /** 清空临时目录（选中的原图与拍照文件不在其中，发送时仍可读取） */
    public static void deleteDir() {
        FileUtil.DeleteFile(SDPATH);
    }
}
