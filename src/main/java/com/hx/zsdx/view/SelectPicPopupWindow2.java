/*
 * Builds the three-button post layout through SelectPicPopupWindow's shared constructor, then sets
 * the third button's text according to whose post it is.
 */
package com.hx.zsdx.view;

import android.app.Activity;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.hx.zsdx.R;

/**
 * 帖子的“更多”弹窗：收藏、分享、删除/举报。isOther为true（别人的帖子）时第三个按钮为举报；
 * 第一个按钮在每个列表里都是收藏（收藏列表的适配器也调用shoucang），inTopicList不改变它。
 */
public class SelectPicPopupWindow2 extends SelectPicPopupWindow {

    public SelectPicPopupWindow2(Activity context, OnClickListener itemsOnClick, boolean isOther,
            boolean inTopicList) {
        // All three buttons go to the caller's listener, which has to tell them apart by view id.
        super(context, R.layout.txsc_pop2, itemsOnClick, R.id.btn_take_photo2, R.id.btn_pick_photo2, R.id.mine_delete);
        ((TextView) getContentView().findViewById(R.id.mine_delete)).setText(isOther ? "举报" : "删除");
    }
}
