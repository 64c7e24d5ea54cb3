/*
 * Generic list adapter for alphabetically grouped entries such as schools or cities. Each row
 * shows a title, and a letter header appears only on the first row with a matching sort letter.
 * Subclasses override title to choose the field shown. updateListView swaps in a new list, for
 * example a filtered one, and asks the list view to redraw. getPositionForSection can also serve a
 * side index that jumps to a letter.
 */
package com.hx.zsdx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hx.zsdx.R;
import com.hx.zsdx.bean.SchoolInfo;

import java.util.List;

/** 学校列表（城市列表同此），每组首行显示拼音首字母 */
public class SchoolAdapter<T extends SchoolInfo> extends BaseAdapter {

    private Context mContext;
    private List<T> list;

    public SchoolAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.list = list;
    }

    /**
     * Replaces the reference without copying, so the adapter shows exactly the list the caller
     * passes.
     */
    public void updateListView(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<T> getSortModels() {
        return list;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.choose_school_item, parent, false);
        }
        TextView catalog = (TextView) convertView.findViewById(R.id.choose_school_catalog);
        TextView title = (TextView) convertView.findViewById(R.id.choose_school_title);
        T item = list.get(position);
        String letter = item.getSortLetters();
        // 该字母第一次出现的行显示字母分组
        if (position == getPositionForSection(letter.charAt(0))) {
            catalog.setVisibility(View.VISIBLE);
            catalog.setText(letter);
        } else {
            catalog.setVisibility(View.GONE);
        }
        title.setText(title(item));
        return convertView;
    }

    /**
     * Default title is the school name; CityAdapter overrides this to show a department name
     * instead.
     */
    protected String title(T item) {
        return item.getSchooltName();
    }

    /** 首字母为 section 的第一行，没有时为 -1 */
    public int getPositionForSection(char section) {
        // Linear scan from the top, run once per getView call. Each sort letter string must be
        // non-empty, or charAt(0) throws. Items are compared after upper-casing.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }
}
