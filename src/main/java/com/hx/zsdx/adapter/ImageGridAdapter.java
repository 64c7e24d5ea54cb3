/*
 * Shows the images of one bucket in a grid, and tapping a picture selects or deselects it.
 * Selection state lives on each ImageItem as isSelected, and the adapter keeps selectTotal and the
 * map of chosen paths in step with it. The cap adds this adapter's picks to the entries already in
 * Bimp.drr; reaching it sends message 0 to the supplied handler instead of selecting. After every
 * toggle, the optional TextCallback receives the new selectTotal.
 */
package com.hx.zsdx.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hx.zsdx.R;
import com.hx.zsdx.utils.Bimp;
import com.hx.zsdx.utils.ImageItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 相册内图片，点击选中/取消；超出 max 张时向 handler 发 what=0 */
public class ImageGridAdapter extends BaseAdapter {

    /**
     * Receives the running number of images picked through this adapter after each toggle.
     */
    public interface TextCallback {
        void onListen(int count);
    }

    private Activity act;
    private List<ImageItem> dataList;
    private Handler mHandler;
    private int max;
    /**
     * Starts at 0 and changes only in the click handler, one step per toggle.
     */
    private int selectTotal = 0;
    private TextCallback textcallback;
    /** 已选图片的路径 */
    public Map<String, String> map = new LinkedHashMap<String, String>();

    public ImageGridAdapter(Activity act, List<ImageItem> list, Handler mHandler, int max) {
        this.act = act;
        this.dataList = list;
        this.mHandler = mHandler;
        this.max = max;
    }

    public void setTextCallback(TextCallback listener) {
        textcallback = listener;
    }

    @Override
    public int getCount() {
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
            convertView = act.getLayoutInflater().inflate(R.layout.item_image_grid, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.image);
        final ImageView selected = (ImageView) convertView.findViewById(R.id.isselected);
        final TextView text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
        final ImageItem item = dataList.get(position);
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(item.imagePath), image);
        // Recycled rows must be redrawn from the item's own flag; otherwise a check mark from the
        // previous item would show.
        showSelected(item, selected, text);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deselecting is always allowed. A new selection is refused once images already
                // chosen plus this adapter's picks reach max. For example, with 3 in Bimp.drr, 5
                // picked and max 8, the tap only sends message 0.
                if (!item.isSelected && Bimp.drr.size() + selectTotal >= max) {
                    mHandler.sendEmptyMessage(0);
                    return;
                }
                // The flag is flipped on the ImageItem itself, so the state survives row recycling
                // and is reapplied by showSelected in getView.
                item.isSelected = !item.isSelected;
                if (item.isSelected) {
                    selectTotal++;
                    // Keyed by path, so the map keeps selection order and holds each path once.
                    map.put(item.imagePath, item.imagePath);
                } else {
                    selectTotal--;
                    map.remove(item.imagePath);
                }
                showSelected(item, selected, text);
                if (textcallback != null) {
                    textcallback.onListen(selectTotal);
                }
            }
        });
        return convertView;
    }

    /**
     * Selected items show the check icon and a framed caption background; unselected ones clear
     * both, which matters when a row is reused.
     */
    private void showSelected(ImageItem item, ImageView selected, TextView text) {
        if (item.isSelected) {
            selected.setImageResource(R.drawable.icon_data_select);
            text.setBackgroundResource(R.drawable.bgd_relatly_line);
        } else {
            selected.setImageDrawable(null);
            text.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
