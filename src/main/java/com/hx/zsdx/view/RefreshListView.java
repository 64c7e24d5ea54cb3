/*
 * Turns MainMarketListView's single onRefresh(boolean) callback into the two-method
 * OnRefreshListener: false means pull-down refresh and true means load more. The mNoMore flag set
 * by stopLoadMore blocks load-more requests until it is cleared.
 */
package com.hx.zsdx.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 学习、市场、评论板块的列表：位置0是下拉刷新的头部，最后一项是加载更多的尾部。
 * 拉动的判断和两个进度条都来自 MainMarketListView。
 */
public class RefreshListView extends MainMarketListView {

    private com.hx.zsdx.view.OnRefreshListener mListener;
    /**
     * Starts false, so load more is allowed until stopLoadMore(true) is called.
     */
    private boolean mNoMore;

    public RefreshListView(Context context) {
        super(context);
        initRefresh();
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRefresh();
    }

    private void initRefresh() {
        setneedRefresh();
        // Registered with the parent's own listener type; the public overload below only stores
        // the caller's listener, so the two calls do not replace each other.
        setOnRefreshListener(new MainMarketListView.OnRefreshListener() {
            @Override
            public void onRefresh(boolean needLoadMore) {
                if (!needLoadMore) {
                    // Requires setOnRefreshListener to have been called first, because mListener
                    // is read without a null check.
                    mListener.onRefresh();
                } else if (mNoMore) {
                    // 没有更多数据时不再请求下一页
                    setLoadViewGone();
                } else {
                    mListener.onLoadMoring();
                }
            }
        });
    }

    public void setOnRefreshListener(com.hx.zsdx.view.OnRefreshListener listener) {
        mListener = listener;
    }

    /** noMore为true时上拉不再加载，为false时（刷新了第一页）重新允许加载更多 */
    public void stopLoadMore(boolean noMore) {
        mNoMore = noMore;
        setLoadViewGone();
    }

    /**
     * Hides both progress views and leaves mNoMore unchanged.
     */
    public void onRefreshFinish() {
        setRefreshViewGone();
        setLoadViewGone();
    }
}
