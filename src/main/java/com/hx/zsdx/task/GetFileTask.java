/*
 * Downloads a file in the background and then shows it in an ImageView on the UI thread.
 * doInBackground passes the first parameter to FileUtil.downloadFile, and onPostExecute receives
 * the local path it returns. Paths with an image extension are decoded, with rounded corners when
 * a size is given, and fall back to the default bitmap if decoding yields nothing. Other files
 * show the default bitmap. When clickable is set, both decoded images and other files get a
 * listener that opens the file, or shows a dialog with its path if no app can open it.
 */
package com.hx.zsdx.task;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.hx.zsdx.utils.FileUtil;
import com.hx.zsdx.utils.ImageUtils;

import java.io.File;

public class GetFileTask extends AsyncTask<String, Void, String> {
    private Context context;
    private ImageView photoViews;
    private Bitmap d_bitmap;
    /**
     * w and h are used only when both differ from -1; then decoding goes through
     * ImageUtils.createRoundCorner with a corner value of 6. Otherwise the file is decoded at its
     * own size.
     */
    private int w = -1;
    private int h = -1;
    private boolean clickable = true;

    public GetFileTask(Context context, ImageView photoViews, Bitmap d_bitmap, int w, int h, boolean clickable) {
        this.context = context;
        this.photoViews = photoViews;
        this.d_bitmap = d_bitmap;
        this.w = w;
        this.h = h;
        this.clickable = clickable;
    }

    @Override
    protected void onPostExecute(String result) {
        // A null or empty path shows only the default bitmap, with no click listener.
        if (!TextUtils.isEmpty(result)) {
            // The extension includes the dot and is taken from the last '.'; "/x/a.b.png" gives
            // ".png". The check is case-sensitive, so ".JPG" goes to the non-image branch.
            String temp = result.substring(result.lastIndexOf('.'));
            if (temp.equals(".jpg") || temp.equals(".jpeg") || temp.equals(".png") || temp.equals(".gif") || temp.equals(".bmp")) {
                Bitmap bDrawable = null;
                if (w != -1 && h != -1) {
                    bDrawable = ImageUtils.createRoundCorner(result, w, h, 6);
                } else {
                    try {
                        // decodeFile can return null; any exception is swallowed, which also
                        // leaves bDrawable null.
                        bDrawable = BitmapFactory.decodeFile(result);
                    } catch (Exception e) {

                    }

                }
                if (bDrawable != null) {
                    photoViews.setImageBitmap(bDrawable);
                    if (clickable)
                        photoViews.setOnClickListener(new FileViewListen(result));
                } else {
                    // A failed decode attaches no click listener and leaves the view unchanged
                    // when there is no default bitmap.
                    if (d_bitmap != null) {
                        photoViews.setImageBitmap(d_bitmap);
                    }
                }
            } else {
                // A non-image file shows the default bitmap but can still be opened by tapping it.
                photoViews.setImageBitmap(d_bitmap);
                if (clickable)
                    photoViews.setOnClickListener(new FileViewListen(result));
            }
        } else {
            photoViews.setImageBitmap(d_bitmap);
        }

    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first parameter is used; the returned string is the local path that
        // onPostExecute inspects.
        return FileUtil.downloadFile(params[0]);
    }

    private class FileViewListen implements View.OnClickListener {
        String fileString;

        public FileViewListen(String fileString) {
            this.fileString = fileString;
        }

        public void onClick(View v) {
            // openFile returning false leads to a dialog that tells the user where the file was
            // stored.
            boolean result = FileUtil.openFile(context, new File(fileString));
            if (!result) {
                String infoString = "手机未安装相应文件查看软件, 请安装后再打开。\n文件存放路径:"
                        + fileString;
                showDialog(infoString);
            }
        }
    }

    public void showDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // The dialog cannot be cancelled with back; only the positive button dismisses it.
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        final int id) {

                        dialog.dismiss();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }


}
