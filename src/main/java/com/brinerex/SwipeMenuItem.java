/*
 * Plain holder for one menu button's look; SwipeLayout copies these fields onto a TextView when it
 * builds a row.
 */
package com.brinerex;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** 菜单里的一个按钮：背景、宽度（像素）、标题、字号（sp）和颜色 */
public class SwipeMenuItem {

    Drawable mBackground;
    /**
     * Pixels; summed into the row's menu width, and a row whose items sum to 0 never starts a
     * swipe.
     */
    int mWidth;
    String mTitle;
    int mTitleSize;
    int mTitleColor;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        mBackground = background;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setTitleSize(int titleSize) {
        mTitleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        mTitleColor = titleColor;
    }
}
