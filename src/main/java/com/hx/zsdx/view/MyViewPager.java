/*
 * Adds no behaviour of its own; everything comes from ImageScaleViewPager through the XML
 * constructor.
 */
package com.hx.zsdx.view;

import android.content.Context;
import android.util.AttributeSet;

/** 首页轮播图的ViewPager */
public class MyViewPager extends ImageScaleViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
