/*
 * Puts the IXListViewListener interface over RefreshListView: refresh and load-more callbacks are
 * passed through, setPullLoadEnable maps to the no-more flag, and stopRefresh hides both progress
 * views.
 */
package com.hx.zsdx.view;

import android.content.Context;
import android.util.AttributeSet;

/** 带下拉头的列表（位置需减一），刷新和加载更多交给 RefreshListView */
public class XListView extends RefreshListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPullLoadEnable(boolean enable) {
        // Disabling sets the no-more flag, so later pulls only hide the footer, and enabling
        // clears it; in both cases the footer is hidden at once.
        stopLoadMore(!enable);
    }

    public void setXListViewListener(final IXListViewListener listener) {
        setOnRefreshListener(new com.hx.zsdx.view.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLoadMoring() {
                listener.onLoadMore();
            }
        });
    }

    public void stopRefresh() {
        onRefreshFinish();
    }
}
