/*
 * One image folder built by AlbumHelper, where count grows together with imageList.
 */
package com.hx.zsdx.utils;

import java.util.ArrayList;
import java.util.List;

/** 相册（一个图片文件夹） */
public class ImageBucket {

    public int count;
    public String bucketName;
    public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
