/*
 * Static fields shared across the process hold the picked image paths and flags. revitionImageSize
 * decodes a file at a power-of-two reduction.
 */
package com.hx.zsdx.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** 发布时已选图片的路径（全局共享） */
public class Bimp {

    public static int max = 0;
    /** true 时选图后进入发布页 */
    public static boolean act_bool = true;
    public static List<String> drr = new ArrayList<String>();

    /** 按 2 的倍数缩小，使宽高都不超过 1000 像素 */
    public static Bitmap revitionImageSize(String path) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels. outWidth stays
        // non-positive when the file cannot be decoded, hence the check below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("无法读取图片: " + path);
        }
        int sample = 1;
        // Doubles until both sides fit. Example: 3000x2000 goes 1, then 2 (1500 is still too
        // wide), then 4, and decodes at 750x500.
        while (options.outWidth / sample > 1000 || options.outHeight / sample > 1000) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("无法读取图片: " + path);
        }
        return bitmap;
    }
}
