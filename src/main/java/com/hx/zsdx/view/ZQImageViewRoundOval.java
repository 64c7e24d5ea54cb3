/*
 * Clips the ImageView's normal drawing to a path that is rebuilt in every onDraw from the current
 * size, type and radius, so setType and setRoundRadius only store a value and invalidate.
 * Subclasses can set mInset to shrink the circle.
 */
package com.hx.zsdx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 把图片裁成圆形（type 0）或圆角矩形（type 1） */
public class ZQImageViewRoundOval extends ImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private int mType = TYPE_CIRCLE;
    /**
     * Corner radius in pixels, used only for TYPE_ROUND.
     */
    private int mRoundRadius = 10;
    /** 圆形半径向内缩进的像素，留给边框 */
    float mInset;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public ZQImageViewRoundOval(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        mType = type;
        invalidate();
    }

    public void setRoundRadius(int roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        mPath.reset();
        // Any type other than TYPE_CIRCLE falls through to the rounded rectangle.
        if (mType == TYPE_CIRCLE) {
            // The radius is half the shorter side minus the inset, e.g. a 100×80 view with inset 8
            // gets radius 32, centred at (50, 40).
            mPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - mInset, Path.Direction.CW);
        } else {
            mRect.set(0, 0, w, h);
            mPath.addRoundRect(mRect, mRoundRadius, mRoundRadius, Path.Direction.CW);
        }
        // Saving before the clip and restoring after it stops the clip from affecting later
        // drawing on the same canvas, such as a subclass's rings.
        canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
