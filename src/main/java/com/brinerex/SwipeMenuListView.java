/*
 * Wraps the caller's adapter so every row is a SwipeLayout holding the caller's view plus a
 * right-hand menu, and turns horizontal drags on a row into a left slide that reveals it.
 * onInterceptTouchEvent records the touched row on ACTION_DOWN and closes any other open row.
 * startSwipe decides when a move becomes a swipe, and onTouchEvent drags the row and on release
 * snaps it fully open or closed. mOpenView is the one row left open, and getView clears it when
 * that row is recycled.
 */
package com.brinerex;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 每行左滑露出菜单的ListView。每行包在 SwipeLayout 里：右边是 SwipeMenuCreator 建的菜单，
 * 滑过菜单宽度一半松手就保持打开，否则收回；按别的行时已打开的行收回。
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        /** 返回false时菜单收回 */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    /**
     * Minimum horizontal travel, in pixels for this screen, before a move can count as a swipe.
     */
    private final int mTouchSlop;
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private SwipeLayout mTouchView, mOpenView;
    /**
     * mStartOffset is the touched row's offset at ACTION_DOWN, so dragging an already open row
     * continues from its open position instead of jumping to closed.
     */
    private int mTouchPosition, mStartOffset;
    private float mDownX, mDownY;
    private boolean mSwiping;

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    @Override
    public void setAdapter(final ListAdapter adapter) {
        // The wrapper forwards counts, ids, view types and enabled state unchanged, so only
        // getView differs from the caller's adapter.
        super.setAdapter(new BaseAdapter() {
            {
                // Relays the caller's change notifications to the wrapper; without it the list
                // would not refresh when the caller's adapter changes.
                adapter.registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onInvalidated() {
                        notifyDataSetInvalidated();
                    }
                });
            }

            public int getCount() {
                return adapter.getCount();
            }

            public Object getItem(int position) {
                return adapter.getItem(position);
            }

            public long getItemId(int position) {
                return adapter.getItemId(position);
            }

            @Override
            public int getViewTypeCount() {
                return adapter.getViewTypeCount();
            }

            @Override
            public int getItemViewType(int position) {
                return adapter.getItemViewType(position);
            }

            @Override
            public boolean isEnabled(int position) {
                return adapter.isEnabled(position);
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                // Every row this wrapper returns is a SwipeLayout, so a recycled convertView can
                // be cast directly; the creator runs only for a new row, so a recycled row keeps
                // the menu it was built with.
                SwipeLayout row = (SwipeLayout) convertView;
                if (row == null) {
                    SwipeMenu menu = new SwipeMenu();
                    if (mMenuCreator != null) {
                        mMenuCreator.create(menu);
                    }
                    row = new SwipeLayout(menu);
                }
                // Passing the previous content view lets the caller's adapter recycle it;
                // setContent only swaps children when a different view comes back.
                row.setContent(adapter.getView(position, row.mContent, parent));
                row.mPosition = position;
                // A recycled row now shows another position, so it must not stay recorded as open
                // and is reset to closed.
                if (row == mOpenView) {
                    mOpenView = null;
                }
                row.setOffset(0);
                return row;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Each gesture starts here: the row under the finger becomes mTouchView, and a different
        // open row is closed at once.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSwiping = false;
            mTouchPosition = pointToPosition((int) mDownX, (int) mDownY);
            // Between or below rows pointToPosition gives INVALID_POSITION, the index here goes
            // negative, getChildAt returns null, and mTouchView stays null so no swipe can start.
            View v = getChildAt(mTouchPosition - getFirstVisiblePosition());
            mTouchView = v instanceof SwipeLayout ? (SwipeLayout) v : null;
            if (mOpenView != null && mOpenView != mTouchView) {
                mOpenView.setOffset(0);
                mOpenView = null;
            }
            mStartOffset = mTouchView == null ? 0 : mTouchView.mOffset;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startSwipe(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_MOVE:
            if (startSwipe(ev)) {
                // The offset grows as the finger moves left: with mStartOffset 0, down at x 300
                // and now at x 180, the offset is 120, which setOffset clamps to the menu width.
                mTouchView.setOffset((int) (mStartOffset + mDownX - ev.getX()));
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mSwiping) {
                mSwiping = false;
                // Snaps at half the menu width: with a 200 px menu, releasing at 120 opens it
                // fully to 200, releasing at 100 closes it.
                boolean open = mTouchView.mOffset > mTouchView.mMenuWidth / 2;
                mTouchView.setOffset(open ? mTouchView.mMenuWidth : 0);
                mOpenView = open ? mTouchView : null;
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onSwipeEnd(mTouchPosition);
                }
                return true;
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    /** 横向移动超过阈值且明显大于纵向时开始滑动这一行，并取消列表自己的按下/点击 */
    private boolean startSwipe(MotionEvent ev) {
        if (mSwiping) {
            return true;
        }
        float dx = Math.abs(ev.getX() - mDownX), dy = Math.abs(ev.getY() - mDownY);
        // Needs at least touch-slop horizontal travel and twice the vertical travel: dx 20 with dy
        // 12 fails because 20 < 24, so mostly vertical drags stay list scrolls.
        if (mTouchView == null || mTouchView.mMenuWidth == 0 || dx < mTouchSlop || dx < dy * 2) {
            return false;
        }
        mSwiping = true;
        // Stops the parent, such as the pull-to-refresh container, from intercepting the rest of
        // this gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        if (mOnSwipeListener != null) {
            mOnSwipeListener.onSwipeStart(mTouchPosition);
        }
        // A synthetic ACTION_CANCEL to ListView's own handler clears its pressed state and any
        // pending click or long-press on the row being swiped.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    /** 一行：内容铺满宽度，菜单排在内容右边，mOffset 是向左滑开的距离 */
    private class SwipeLayout extends ViewGroup {
        private final SwipeMenu mMenu;
        private final LinearLayout mMenuView;
        View mContent;
        /**
         * mPosition is refreshed by getView on every bind, so menu clicks report the row's current
         * adapter position; mMenuWidth is fixed once in the constructor.
         */
        int mPosition, mOffset, mMenuWidth;

        SwipeLayout(SwipeMenu menu) {
            super(SwipeMenuListView.this.getContext());
            mMenu = menu;
            mMenuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.mItems.size(); i++) {
                SwipeMenuItem item = menu.mItems.get(i);
                TextView tv = new TextView(getContext());
                tv.setGravity(Gravity.CENTER);
                tv.setText(item.mTitle);
                tv.setTextSize(item.mTitleSize);
                tv.setTextColor(item.mTitleColor);
                tv.setBackground(item.mBackground);
                final int index = i;
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnMenuItemClickListener == null
                                || !mOnMenuItemClickListener.onMenuItemClick(mPosition, mMenu, index)) {
                            setOffset(0);
                            if (mOpenView == SwipeLayout.this) {
                                mOpenView = null;
                            }
                        }
                    }
                });
                // Each button gets its item's exact pixel width and the full row height, so the
                // menu's width equals the sum kept in mMenuWidth.
                mMenuView.addView(tv, new LinearLayout.LayoutParams(item.mWidth, LayoutParams.MATCH_PARENT));
                mMenuWidth += item.mWidth;
            }
            addView(mMenuView);
        }

        void setContent(View content) {
            if (content != mContent) {
                if (mContent != null) {
                    removeView(mContent);
                }
                mContent = content;
                // Content goes in at index 0, ahead of the menu, so the menu is drawn after it.
                addView(content, 0);
            }
        }

        void setOffset(int offset) {
            // Clamps to the menu range: with a 200 px menu, -30 becomes 0 and 250 becomes 200.
            // place lays children out directly, so dragging needs no new layout pass.
            mOffset = Math.max(0, Math.min(mMenuWidth, offset));
            place();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Content takes the row's full width spec, and its height follows its own layout
            // params, WRAP_CONTENT when it has none. The menu is then forced to mMenuWidth by that
            // height, so the row is exactly as tall as its content.
            LayoutParams lp = mContent.getLayoutParams();
            mContent.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0,
                    lp == null ? LayoutParams.WRAP_CONTENT : lp.height));
            int height = mContent.getMeasuredHeight();
            mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(mContent.getMeasuredWidth(), height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            place();
        }

        private void place() {
            int w = getMeasuredWidth(), h = getMeasuredHeight();
            // Both children shift left by mOffset: with width 720 and offset 200, content spans
            // -200..520 and the menu 520..720, flush with the right edge.
            mContent.layout(-mOffset, 0, w - mOffset, h);
            mMenuView.layout(w - mOffset, 0, w - mOffset + mMenuWidth, h);
        }
    }
}
