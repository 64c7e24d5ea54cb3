/*
 * Hands the base list's pull-down and load-more events to an OnUpdataStateListener by wrapping it
 * in a com.hx.zsdx.view.OnRefreshListener; refreshState ends either state through onRefreshFinish.
 */
package com.hx.zsdx.utils;

import android.content.Context;

/** 消息列表：下拉刷新（setHeadRefreshShow 打开）交给 OnUpdataStateListener，refreshState 收起刷新头 */
public class RefreshListView extends com.hx.zsdx.view.RefreshListView {

    public interface OnUpdataStateListener {
        void onUpdataState();

        void onLoadMoreState();
    }

    /**
     * False by default, so until setHeadRefreshShow(true) is called a pull-down only hides the
     * refresh header and never reaches the listener.
     */
    private boolean headRefreshShow;

    public RefreshListView(Context context) {
        super(context);
    }

    public void setHeadRefreshShow(boolean show) {
        headRefreshShow = show;
    }

    /**
     * Replaces any listener set earlier through setOnRefreshListener; the listener must not be
     * null, because both callbacks call it without a check.
     */
    public void setOnUpdataStateListener(final OnUpdataStateListener listener) {
        setOnRefreshListener(new com.hx.zsdx.view.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (headRefreshShow) {
                    listener.onUpdataState();
                } else {
                    setRefreshViewGone();
                }
            }

            @Override
            public void onLoadMoring() {
                listener.onLoadMoreState();
            }
        });
    }

    public void refreshState() {
        onRefreshFinish();
    }
}
