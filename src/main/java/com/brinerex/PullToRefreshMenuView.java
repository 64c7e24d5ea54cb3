/*
 * Supplies a SwipeMenuListView as the content of the pull-to-refresh base class and answers its
 * two edge checks: whether the list sits at its very top for pull-down and at its very bottom for
 * pull-up. When a scroll comes to rest, loadMoreOnScroll is called.
 */
package com.brinerex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/** 可下拉刷新、上拉加载的左滑菜单列表 */
public class PullToRefreshMenuView extends PullToRefreshBase<SwipeMenuListView> {

    public PullToRefreshMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context) {
        SwipeMenuListView listView = new SwipeMenuListView(context, null);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    loadMoreOnScroll();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        return listView;
    }

    @Override
    protected boolean isReadyForPullDown() {
        SwipeMenuListView lv = getRefreshableView();
        // Read as empty list OR (first position visible AND its top not above the list's top
        // edge). A first row at top -5 is partly scrolled off, so pull-down is not allowed yet.
        return lv.getChildCount() == 0 || lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= 0;
    }

    @Override
    protected boolean isReadyForPullUp() {
        SwipeMenuListView lv = getRefreshableView();
        int n = lv.getChildCount();
        // The last adapter position must be on screen with its bottom inside the list's height. An
        // empty list counts as ready for both directions.
        return n == 0 || lv.getLastVisiblePosition() == lv.getCount() - 1
                && lv.getChildAt(n - 1).getBottom() <= lv.getHeight();
    }
}
