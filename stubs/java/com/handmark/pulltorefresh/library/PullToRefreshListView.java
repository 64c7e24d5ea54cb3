// Stand-in for Chris Banes' Android-PullToRefresh com.handmark.pulltorefresh.library.PullToRefreshListView (not on Maven Central).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * No header or footer loading view is added to the list here, unlike the library's list, which
 * shows its loading layouts while a refresh runs.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new ListView(context, attrs);
        lv.setId(android.R.id.list);
        return lv;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListView lv = getRefreshableView();
        Adapter adapter = lv.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View first = lv.getChildAt(0);
        return lv.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= lv.getPaddingTop());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListView lv = getRefreshableView();
        Adapter adapter = lv.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        View last = lv.getChildAt(lv.getChildCount() - 1);
        return lv.getLastVisiblePosition() >= adapter.getCount() - 1
                && (last == null || last.getBottom() <= lv.getHeight() - lv.getPaddingBottom());
    }
}
