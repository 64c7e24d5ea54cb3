package com.hx.zsdx;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/** 把相册、文件选择器、拍照返回的 Uri 转成本地文件路径 */
public class HtmlUtils {

    /** 4.4 以上：兼容 DocumentProvider 返回的 Uri */
    public static String getPath(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // Document ids take the form type:rest, e.g. primary:DCIM/a.jpg or image:42.
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Only split[1] is used, so primary:DCIM/a.jpg maps to DCIM/a.jpg under the
                // external storage directory; an id with no colon yields that directory with a
                // trailing slash.
                return Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "");
            } else if ("com.android.providers.downloads.documents".equals(authority)) {
                // A raw: id already holds a path, so its first four characters are cut off.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                try {
                    Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                    return getDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    return null;
                }
            } else if ("com.android.providers.media.documents".equals(authority)) {
                // image:42 selects the image collection and queries _id=42; any type other than
                // video or audio falls back to images.
                Uri contentUri = "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        : "audio".equals(split[0]) ? MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                return getDataColumn(context, contentUri, "_id=?", new String[] { split[1] });
            }
            return null;
        }
        return getPhotoPath(context, uri);
    }

    /** content:// 查媒体库的 _data 列，file:// 直接取路径 */
    public static String getPhotoPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return getDataColumn(context, uri, null, null);
    }

    /** 拍照返回：相机给出 Uri 时按 Uri 取，否则是拍照前指定的文件 */
    public static String getPhotoPath(Context context, Intent data, String cameraFile) {
        if (data != null && data.getData() != null) {
            return getPhotoPath(context, data.getData());
        }
        // With no Uri in the result, the photo is taken to be the file named before capture,
        // inside CirclesFragment.FILE_SAVEDIR.
        return CirclesFragment.FILE_SAVEDIR + "/" + cameraFile;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
                    selection, args, null);
            // Returns the _data column of the first matching row. No row, a null cursor or a query
            // exception gives null, and the cursor is closed in every case.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
