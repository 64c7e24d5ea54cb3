/*
 * Shows client notification entries as rows of the clent_message_item layout. The title view gets
 * the entry's message and the body view gets its msgContent. The list passed in must be non-null
 * and is kept by reference, so the caller's later edits show on the next refresh.
 */
package com.hx.zsdx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hx.zsdx.R;
import com.hx.zsdx.bean.ClentMessageInfo;

import java.util.ArrayList;

/** 客户端通知/消息列表 */
public class MessageClentAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ClentMessageInfo> list;

    public MessageClentAdapter(Context context, ArrayList<ClentMessageInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.clent_message_item, parent, false);
        }
        // Both texts are set on every call, so a recycled row never keeps the previous entry's
        // message.
        ClentMessageInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.clent_title)).setText(info.getMessage());
        ((TextView) convertView.findViewById(R.id.clent_text)).setText(info.getMsgContent());
        return convertView;
    }
}
