/*
 * Reuses SchoolAdapter's letter-grouped list for cities, changing only the row title to each
 * city's department name.
 */
package com.hx.zsdx.adapter;

import android.content.Context;

import com.hx.zsdx.bean.CityInfo;

import java.util.List;

/** 城市列表，每组首行显示拼音首字母 */
public class CityAdapter extends SchoolAdapter<CityInfo> {

    public CityAdapter(Context context, List<CityInfo> list) {
        super(context, list);
    }

    @Override
    protected String title(CityInfo city) {
        return city.getDeptName();
    }
}
