/*
 * onInterceptTouchEvent only decides whether a drag belongs to this container, while onTouchEvent
 * scrolls and updates the pulled layout. Both go through startPull and share mLastY and mPulling.
 * Once a refresh or load starts, it blocks new pulls and scroll loading until the owner calls
 * onRefreshComplete. Subclasses supply the content view and the top and bottom readiness checks
 * that gate every pull.
 */
package com.brinerex;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hx.zsdx.R;

/**
 * 下拉刷新、上拉加载的容器：头部、可刷新的视图、尾部竖排，头尾用负的内边距藏在外面，
 * 拉动时整体滚动把它们露出来；拉过头部（尾部）高度再松手就开始刷新（加载）并回调监听。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Each callback fires once, from startRefreshing, when a refresh or load begins; the owner
     * ends either one with onRefreshComplete.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final LoadingLayout mHeader, mFooter;
    private final T mRefreshableView;
    /**
     * Minimum finger travel before a drag counts as a pull, so taps and small jitters still reach
     * the child view.
     */
    private final int mTouchSlop;
    private OnRefreshListener<T> mListener;
    /**
     * Pull-down refresh is on by default; pull-up load and scroll load stay off until enabled.
     */
    private boolean mPullRefreshEnabled = true, mPullLoadEnabled, mScrollLoadEnabled;
    /** 正在被拉出的头部或尾部，没在拉时为null */
    private LoadingLayout mPulling;
    /**
     * On DOWN it anchors the slop check; during a pull it advances on each MOVE, so a scroll uses
     * only the step since the previous event.
     */
    private float mLastY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeader = new LoadingLayout(context, true);
        mFooter = new LoadingLayout(context, false);
        // This runs inside the base constructor, before subclass fields are initialized, so an
        // override must not depend on its own instance state.
        mRefreshableView = createRefreshableView(context);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Height 0 with weight 1 lets the content fill whatever height the header and footer
        // leave.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Example: a 60px header gives top padding -60, so at scrollY 0 it is hidden and at
        // scrollY -60 it is fully shown.
        setPadding(0, -mHeader.getContentSize(), 0, -mFooter.getContentSize());
    }

    protected abstract T createRefreshableView(Context context);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullRefreshEnabled = enabled;
    }

    public void setPullLoadEnabled(boolean enabled) {
        mPullLoadEnabled = enabled;
    }

    /** 打开后滑到底部停下时自动加载更多 */
    public void setScrollLoadEnabled(boolean enabled) {
        mScrollLoadEnabled = enabled;
    }

    /**
     * Resets both layouts and scrolls back to 0. The header's step from REFRESHING to RESET also
     * stamps its update time.
     */
    public void onRefreshComplete() {
        mHeader.setState(ILoadingLayout.State.RESET);
        mFooter.setState(ILoadingLayout.State.RESET);
        scrollTo(0, 0);
    }

    /** 子类在列表滚动停止时调用 */
    void loadMoreOnScroll() {
        // Skipped while either layout refreshes, so a load-more cannot start during a pull-down
        // refresh or start twice.
        if (mScrollLoadEnabled && !isRefreshing() && isReadyForPullUp()) {
            startRefreshing(mFooter);
        }
    }

    private boolean isRefreshing() {
        return mHeader.getState() == ILoadingLayout.State.REFRESHING
                || mFooter.getState() == ILoadingLayout.State.REFRESHING;
    }

    private void startRefreshing(LoadingLayout layout) {
        layout.setState(ILoadingLayout.State.REFRESHING);
        // Scrolls by the full layout height to pin it in view: negative for the header, positive
        // for the footer.
        scrollTo(0, layout == mHeader ? -layout.getContentSize() : layout.getContentSize());
        if (mListener != null) {
            if (layout == mHeader) {
                mListener.onPullDownToRefresh(this);
            } else {
                mListener.onPullUpToRefresh(this);
            }
        }
    }

    private void startPull(float dy) {
        // Below the slop, or while a refresh runs, mPulling stays null and the gesture is not
        // claimed.
        if (Math.abs(dy) < mTouchSlop || isRefreshing()) {
            return;
        }
        // dy > 0 means the finger moved down. For example, dy 30 with a slop of 24 and the child
        // at its top selects the header.
        if (dy > 0 && mPullRefreshEnabled && isReadyForPullDown()) {
            mPulling = mHeader;
        } else if (dy < 0 && mPullLoadEnabled && isReadyForPullUp()) {
            mPulling = mFooter;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mLastY = ev.getY();
            mPulling = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPulling == null) {
            startPull(ev.getY() - mLastY);
        }
        // Returning true takes the rest of the gesture from the child and sends later events to
        // onTouchEvent.
        return mPulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = ev.getY();
            return true;
        case MotionEvent.ACTION_MOVE:
            if (mPulling == null) {
                // mLastY is left at the DOWN point here, so the first scroll step after a pull
                // starts also includes the slop distance.
                startPull(ev.getY() - mLastY);
                return true;
            }
            // 拉动距离减半，有阻力感
            int scroll = getScrollY() - (int) ((ev.getY() - mLastY) / 2);
            // Example: at scrollY -40 with the finger 20px lower, scroll becomes -50.
            mLastY = ev.getY();
            // Clamped at 0, so pushing a header pull back up only hides the header and never
            // reveals the footer, and the reverse holds for footer pulls.
            scrollTo(0, mPulling == mHeader ? Math.min(scroll, 0) : Math.max(scroll, 0));
            int size = mPulling.getContentSize();
            // Example: 45px of a 60px header gives 0.75, which turns the arrow 135 degrees.
            mPulling.onPull(Math.abs(getScrollY()) / (float) size);
            // The scroll must be strictly past the height: exactly 60 of 60px still reads
            // PULL_TO_REFRESH.
            mPulling.setState(Math.abs(getScrollY()) > size ? ILoadingLayout.State.RELEASE_TO_REFRESH
                    : ILoadingLayout.State.PULL_TO_REFRESH);
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // CANCEL counts like UP, so a gesture that is interrupted past the threshold still
            // starts a refresh.
            if (mPulling != null && mPulling.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                startRefreshing(mPulling);
            } else if (!isRefreshing()) {
                onRefreshComplete();
            }
            mPulling = null;
            return true;
        }
        return false;
    }

    /** 头部（pull_to_refresh_header2）或尾部（pull_to_load_footer）：箭头、进度条、提示文字和更新时间 */
    static class LoadingLayout extends FrameLayout implements ILoadingLayout {
        private final boolean mIsHeader;
        private final View mArrow, mProgress;
        private final TextView mHint, mTime;
        /**
         * Starts as NONE, so the constructor's RESET does not stamp a time, since stamping needs
         * REFRESHING first.
         */
        private State mState = State.NONE;
        private int mContentSize;

        LoadingLayout(Context context, boolean isHeader) {
            super(context);
            mIsHeader = isHeader;
            LayoutInflater.from(context).inflate(
                    isHeader ? R.layout.pull_to_refresh_header2 : R.layout.pull_to_load_footer, this);
            mArrow = findViewById(R.id.pull_to_refresh_header_arrow);
            mTime = (TextView) findViewById(R.id.pull_to_refresh_header_time);
            mProgress = findViewById(isHeader ? R.id.pull_to_refresh_header_progressbar
                    : R.id.pull_to_load_footer_progressbar);
            mHint = (TextView) findViewById(isHeader ? R.id.pull_to_refresh_header_hint_textview
                    : R.id.pull_to_load_footer_hint_textview);
            setState(State.RESET);
        }

        @Override
        public void setState(State state) {
            // Checked before mState is overwritten, so the time is set only when a refresh
            // finishes.
            if (mTime != null && mState == State.REFRESHING && state == State.RESET) {
                mTime.setText(DateFormat.format("MM-dd HH:mm", System.currentTimeMillis()));
            }
            mState = state;
            boolean busy = state == State.REFRESHING || state == State.LOADING;
            // INVISIBLE rather than GONE keeps the space in the layout, so the height stays the
            // same across states.
            mProgress.setVisibility(busy ? VISIBLE : INVISIBLE);
            if (mArrow != null) {
                mArrow.setVisibility(busy ? INVISIBLE : VISIBLE);
            }
            switch (state) {
            case RELEASE_TO_REFRESH:
                mHint.setText(mIsHeader ? R.string.pushmsg_center_pull_release_text : R.string.pull_to_refresh_footer_hint_ready);
                break;
            case REFRESHING:
            case LOADING:
                mHint.setText(mIsHeader ? R.string.pull_to_refresh_header_hint_loading : R.string.pushmsg_center_load_more_ongoing_text);
                break;
            case NO_MORE_DATA:
                mHint.setText(R.string.pushmsg_center_no_more_msg);
                break;
            default:
                mHint.setText(mIsHeader ? R.string.pushmsg_center_pull_down_text : R.string.pushmsg_center_pull_up_text);
            }
        }

        @Override
        public State getState() {
            return mState;
        }

        @Override
        public int getContentSize() {
            // Measured lazily because the outer constructor needs the height before any layout
            // pass; 0 as a spec means UNSPECIFIED, and the result is cached.
            if (mContentSize == 0) {
                measure(0, 0);
                mContentSize = getMeasuredHeight();
            }
            return mContentSize;
        }

        /** 箭头随拉动转向，拉满一个头部高度时朝上 */
        @Override
        public void onPull(float scale) {
            if (mArrow != null) {
                // Capped at 180 degrees, so a scale of 1.4 still gives 180.
                mArrow.setRotation(Math.min(scale, 1f) * 180);
            }
        }
    }
}
