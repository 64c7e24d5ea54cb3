/*
 * Lists image buckets for a picker. Each row shows the bucket's name, its count field and a cover
 * image. The cover is the first image in the bucket's list, loaded from local storage through the
 * shared ImageLoader instance. Rows are recycled through convertView, so every field of a reused
 * row is set again on each call.
 */
package com.hx.zsdx.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.zsdx.R;
import com.hx.zsdx.utils.ImageBucket;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.List;

/** 相册列表：封面、名称、张数 */
public class ImageBucketAdapter extends BaseAdapter {

    private Activity act;
    private List<ImageBucket> dataList;

    public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
        this.act = act;
        this.dataList = list;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = act.getLayoutInflater().inflate(R.layout.item_image_bucket, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        TextView name = (TextView) convertView.findViewById(R.id.name);
        TextView count = (TextView) convertView.findViewById(R.id.count);
        ImageBucket bucket = dataList.get(position);
        name.setText(bucket.bucketName);
        // The count field is shown as stored, not recomputed from imageList.
        count.setText(String.valueOf(bucket.count));
        // An empty bucket clears the cover explicitly; otherwise a recycled row would keep the
        // previous bucket's picture.
        if (bucket.imageList.isEmpty()) {
            image.setImageBitmap(null);
        } else {
            // The path is wrapped with the FILE scheme so the loader reads it from disk rather
            // than treating it as a web address.
            ImageLoader.getInstance().displayImage(
                    ImageDownloader.Scheme.FILE.wrap(bucket.imageList.get(0).imagePath), image);
        }
        return convertView;
    }
}
