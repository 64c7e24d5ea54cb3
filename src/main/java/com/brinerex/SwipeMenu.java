/*
 * Holds the ordered buttons of one row's menu; SwipeLayout reads mItems directly to build one
 * TextView per item.
 */
package com.brinerex;

import java.util.ArrayList;
import java.util.List;

/** 一行左滑后露出的菜单，由 SwipeMenuCreator 填入菜单项 */
public class SwipeMenu {

    final List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        mItems.add(item);
    }
}
