/*
 * Draws a scan viewfinder: a square centered in the view, with a side of five eighths of the
 * shorter dimension, and a dimmed area outside it. Inside the square it draws dots for the
 * candidate points that the decoder thread feeds in through addPossibleResultPoint. The point list
 * is shared by that thread and the UI thread, so both lock it.
 */
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;
import com.hx.zsdx.R;

import java.util.ArrayList;
import java.util.List;

/** 扫码取景框：框外半透明遮罩，框内画出解码器报告的可能的定位点 */
public final class AddFriendsViewfinderView extends View {

    private static final int MAX_RESULT_POINTS = 20;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> mPossibleResultPoints = new ArrayList<ResultPoint>();

    public AddFriendsViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 解码线程调用 */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (mPossibleResultPoints) {
            mPossibleResultPoints.add(point);
            // Only the newest 20 points are kept: adding the 21st removes the oldest one, at index
            // 0.
            if (mPossibleResultPoints.size() > MAX_RESULT_POINTS) {
                mPossibleResultPoints.remove(0);
            }
        }
        // postInvalidate is used because the caller is not the UI thread; it runs after the lock
        // is released.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a 480x800 view gives a size of 480*5/8 = 300, a left of 90 and a top of 250, so
        // the frame spans x 90 to 390 and y 250 to 550.
        int w = getWidth(), h = getHeight(), size = Math.min(w, h) * 5 / 8;
        int left = (w - size) / 2, top = (h - size) / 2;
        mPaint.setColor(0x60000000);
        // The four translucent rectangles cover the bands above, left of, right of and below the
        // frame. They do not overlap, so the dimming is even.
        canvas.drawRect(0, 0, w, top, mPaint);
        canvas.drawRect(0, top, left, top + size, mPaint);
        canvas.drawRect(left + size, top, w, top + size, mPaint);
        canvas.drawRect(0, top + size, w, h, mPaint);
        mPaint.setColor(getResources().getColor(R.color.possible_result_points));
        synchronized (mPossibleResultPoints) {
            for (ResultPoint p : mPossibleResultPoints) {
                // Each point is offset by the frame's top-left corner, so its coordinates are
                // taken as relative to the frame; it is drawn as a circle of radius 6.
                canvas.drawCircle(left + p.getX(), top + p.getY(), 6f, mPaint);
            }
        }
    }
}
