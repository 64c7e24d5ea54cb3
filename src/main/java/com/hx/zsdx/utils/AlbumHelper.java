/*
 * Reads images from the external media store and groups them by bucket into ImageBucket objects.
 * The result is cached in a process-wide singleton. Callers must call init once with a Context so
 * the ContentResolver exists, and only then call getImagesBucketList. Later calls reuse the cached
 * map unless refresh is true.
 */
package com.hx.zsdx.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 从媒体库读取图片，按文件夹分组 */
public class AlbumHelper {

    private static AlbumHelper instance;
    private ContentResolver cr;
    private final Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
    /**
     * Set after every build, even when the query gave no cursor, so an empty result is also reused
     * until a refresh.
     */
    private boolean hasBuilt = false;

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    /**
     * Keeps the first resolver; later calls with other contexts change nothing.
     */
    public void init(Context context) {
        if (cr == null) {
            cr = context.getContentResolver();
        }
    }

    /** refresh 为 false 时用上次读到的结果 */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuilt) {
            buildImagesBucketList();
        }
        // A new list on each call, but the ImageBucket objects inside are the cached ones, so
        // changes made to them show up in later calls.
        return new ArrayList<ImageBucket>(bucketList.values());
    }

    private void buildImagesBucketList() {
        bucketList.clear();
        String[] columns = {Media.BUCKET_ID, Media.BUCKET_DISPLAY_NAME, Media.DATA};
        // Rows come newest first, and a bucket enters the LinkedHashMap on its first row. So
        // bucket order follows each folder's newest image, and images inside a bucket are also
        // newest first. Example: rows A(new), B, A give buckets A then B, with A holding two
        // items.
        Cursor cur = cr.query(Media.EXTERNAL_CONTENT_URI, columns, null, null, Media.DATE_MODIFIED + " DESC");
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    String bucketId = cur.getString(cur.getColumnIndexOrThrow(Media.BUCKET_ID));
                    ImageBucket bucket = bucketList.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucket.bucketName = cur.getString(cur.getColumnIndexOrThrow(Media.BUCKET_DISPLAY_NAME));
                        bucketList.put(bucketId, bucket);
                    }
                    ImageItem item = new ImageItem();
                    item.imagePath = cur.getString(cur.getColumnIndexOrThrow(Media.DATA));
                    bucket.imageList.add(item);
                    // count stays equal to imageList.size() because both change together here.
                    bucket.count++;
                }
            } finally {
                cur.close();
            }
        }
        hasBuilt = true;
    }
}
