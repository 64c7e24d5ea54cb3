// Stand-in for Chris Banes' Android-PullToRefresh com.handmark.pulltorefresh.library.PullToRefreshBase (an Android library project,
// not on Maven Central): a layout around a scrollable view that calls the listener when the view is dragged past its start or end.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permits(Mode direction) {
            return this == BOTH || this == direction;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /** How far (in dp) the view must be dragged beyond its start or end to refresh. */
    private static final int PULL_DISTANCE_DP = 60;

    private final T mRefreshableView;
    private Mode mMode = Mode.PULL_FROM_START;
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private float mDownY;
    private boolean mReadyForStartAtDown;
    private boolean mReadyForEndAtDown;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    /** The direction of the pull that started the current (or last) refresh. */
    public final Mode getCurrentMode() {
        return mCurrentMode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
    }

    // dispatchTouchEvent sees the whole gesture even after the list has claimed it.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mReadyForStartAtDown = isReadyForPullStart();
                mReadyForEndAtDown = isReadyForPullEnd();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = ev.getY() - mDownY;
                float distance = PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
                if (pulled > distance && mReadyForStartAtDown && isReadyForPullStart()) {
                    refresh(Mode.PULL_FROM_START);
                } else if (-pulled > distance && mReadyForEndAtDown && isReadyForPullEnd()) {
                    refresh(Mode.PULL_FROM_END);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void refresh(Mode direction) {
        if (mRefreshing || !mMode.permits(direction)) {
            return;
        }
        mRefreshing = true;
        mCurrentMode = direction;
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }
}
