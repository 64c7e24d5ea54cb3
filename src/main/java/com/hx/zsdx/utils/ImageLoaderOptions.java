/*
 * Shared display settings for Universal-Image-Loader. Every set caches in memory and on disk and
 * decodes as RGB_565, two bytes per pixel. All sets except the splash-ad one show a fallback
 * drawable while loading, for empty URIs and on failure.
 */
package com.hx.zsdx.utils;

import android.graphics.Bitmap;

import com.hx.zsdx.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** Universal-Image-Loader 的显示参数 */
public class ImageLoaderOptions {
    /** 图片、轮播图、新闻配图 */
    public static final DisplayImageOptions options = build(R.drawable.newsdefaultpic);
    /**
     * These aliases read options during static initialization, so they must stay below its
     * declaration or they would be null.
     */
    public static final DisplayImageOptions options_viewpage = options;
    public static final DisplayImageOptions options_news = options;
    public static final DisplayImageOptions options_news_top = options;
    /** 头像 */
    public static final DisplayImageOptions options_header = build(R.drawable.face_default);
    /** 应用图标 */
    public static final DisplayImageOptions options_apk = build(R.drawable.ic_launcher);
    /** 启动广告图：不显示占位图 */
    public static final DisplayImageOptions options_gg = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

    private static DisplayImageOptions build(int defaultImg) {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImg)
                .showImageForEmptyUri(defaultImg)
                .showImageOnFail(defaultImg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
