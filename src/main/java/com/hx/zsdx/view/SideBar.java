/*
 * Vertical index bar for A to Z plus #. onDraw splits the height evenly among the 27 labels and
 * highlights the chosen one. dispatchTouchEvent maps the touch y to a label index, tints the bar
 * while it is pressed, and on each change of index notifies the listener and updates the optional
 * dialog TextView. Releasing or cancelling clears the choice and hides the dialog.
 */
package com.hx.zsdx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/** 右侧字母索引条：按住或滑过字母时回调该字母，并在中间的提示框里显示它 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    /**
     * This order decides both the drawing order and the index computed from the touch position.
     */
    public static final String[] b = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

    private OnTouchingLetterChangedListener mListener;
    /**
     * -1 means nothing is chosen, so the first touch always counts as a change.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // 12sp converted to pixels, so the labels follow the user's font scale.
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float singleHeight = getHeight() / (float) b.length;
        for (int i = 0; i < b.length; i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#3399ff") : Color.rgb(33, 65, 98));
            // Each label is centred horizontally, with its baseline a quarter slot above the
            // slot's bottom, e.g. a 540 px bar has 20 px slots and 'A' is drawn at y 15.
            canvas.drawText(b[i], (getWidth() - mPaint.measureText(b[i])) / 2, singleHeight * (i + 1) - singleHeight / 4, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Fraction of the height times the label count, e.g. y 270 in a 540 px bar gives 13, which
        // is "N"; a touch past the bottom gives 27 or more, which the range check below ignores.
        int c = (int) (event.getY() / getHeight() * b.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            mChoose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else {
            setBackgroundColor(0x40000000);
            // Fires only when the index changes, so sliding within one letter's slot does not
            // repeat the callback.
            if (c != mChoose && c >= 0 && c < b.length) {
                if (mListener != null) {
                    mListener.onTouchingLetterChanged(b[c]);
                }
                if (mTextDialog != null) {
                    mTextDialog.setText(b[c]);
                    mTextDialog.setVisibility(View.VISIBLE);
                }
                mChoose = c;
            }
        }
        invalidate();
        // Consuming every event, ACTION_DOWN included, keeps the rest of the gesture coming to
        // this view.
        return true;
    }
}
