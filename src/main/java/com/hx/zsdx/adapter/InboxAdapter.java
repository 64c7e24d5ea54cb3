/*
 * Binds a list of InboxModel messages to rows of the home_item layout. The row's theme, school,
 * time and content text views receive the model's title, sender, time and content. The list is
 * held by reference, so the caller's changes to it appear once the list view is refreshed. Rows
 * are recycled through convertView.
 */
package com.hx.zsdx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hx.zsdx.R;
import com.hx.zsdx.bean.InboxModel;

import java.util.List;

/** 收件箱列表：主题、发送学校、时间、内容 */
public class InboxAdapter extends BaseAdapter {

    private Context mContext;
    private List<InboxModel> list;

    public InboxAdapter(Context context, List<InboxModel> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Requires a non-null list, since its size is read directly.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_item, parent, false);
        }
        // Row views are looked up on each call rather than cached, and every text is overwritten,
        // so reused rows show no stale data.
        InboxModel model = list.get(position);
        ((TextView) convertView.findViewById(R.id.home_item_theme)).setText(model.getTitle());
        ((TextView) convertView.findViewById(R.id.home_item_school)).setText(model.getSender());
        ((TextView) convertView.findViewById(R.id.home_item_time)).setText(model.getTime());
        ((TextView) convertView.findViewById(R.id.home_item_content)).setText(model.getContent());
        return convertView;
    }
}
