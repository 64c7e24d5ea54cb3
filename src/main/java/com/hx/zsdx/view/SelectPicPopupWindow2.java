package com.hx.zsdx.view;

import android.app.Activity;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.hx.zsdx.R;

/**
 * 帖子的“更多”弹窗：收藏、分享、删除/举报。isOther为true（别人的帖子）时第三个按钮为举报；
 * inTopicList为false（收藏列表里）时第一个按钮为取消收藏。
 */
public class SelectPicPopupWindow2 extends SelectPicPopupWindow {

    public SelectPicPopupWindow2(Activity context, OnClickListener itemsOnClick, boolean isOther,
            boolean inTopicList) {
        super(context, R.layout.txsc_pop2, itemsOnClick, R.id.btn_take_photo2, R.id.btn_pick_photo2, R.id.mine_delete);
        ((TextView) getContentView().findViewById(R.id.mine_delete)).setText(isOther ? "举报" : "删除");
        ((TextView) getContentView().findViewById(R.id.btn_take_photo2)).setText(inTopicList ? "收藏" : "取消收藏");
    }
}
