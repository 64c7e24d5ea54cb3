/*
 * EditText whose right compound-drawable slot holds a clear icon. Both focus changes and text
 * changes recompute the icon's visibility through setClearIconVisible. A touch released over the
 * icon's area empties the text.
 */
package com.hx.zsdx.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.hx.zsdx.R;

/** 有焦点且有内容时右侧显示清除图标，点击图标清空输入 */
public class ClearEditText extends EditText {

    private Drawable mClearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Index 2 is the right drawable; a drawableRight from XML is reused, and otherwise the
        // built-in cancel icon is used.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.emotionstore_progresscancelbtn);
        }
        int w = mClearDrawable.getIntrinsicWidth(), h = mClearDrawable.getIntrinsicHeight();
        int size = (int) getTextSize();
        // setCompoundDrawables draws nothing without bounds; a drawable with no intrinsic size
        // falls back to a square the size of the text in pixels.
        mClearDrawable.setBounds(0, 0, w > 0 ? w : size, h > 0 ? h : size);
        setClearIconVisible(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The icon lies between the plain right padding and the total right padding, which adds
        // the drawable and its gap; the clear only happens while the icon is shown.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
        }
        // The event still reaches EditText so that cursor and focus handling keep working.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setClearIconVisible(focused && length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // 父类构造时也会调用，那时图标还没有取到
        if (mClearDrawable != null) {
            setClearIconVisible(hasFocus() && text.length() > 0);
        }
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        // Keeps the other three drawables and swaps only the right one.
        setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
    }
}
