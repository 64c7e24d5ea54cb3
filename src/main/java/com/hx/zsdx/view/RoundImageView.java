/*
 * Circular image with up to two concentric ring borders drawn over the clipped picture. The
 * constructor reads thickness and colours and shrinks the parent's clip circle through mInset so
 * that the rings sit outside the image. onDraw paints the outer ring first and the inner ring just
 * inside it.
 */
package com.hx.zsdx.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.hx.zsdx.R;

/** 圆形头像，可带内外两圈边框（属性 border_thickness、border_inside_color、border_outside_color） */
public class RoundImageView extends ZQImageViewRoundOval {

    private final int mThickness;
    private final int mInsideColor;
    private final int mOutsideColor;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
        mThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
        mInsideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
        mOutsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
        a.recycle();
        // A colour of 0 means no ring, so the clip shrinks by one thickness per ring, e.g.
        // thickness 4 with both colours set gives an inset of 8.
        mInset = ((mInsideColor != 0 ? 1 : 0) + (mOutsideColor != 0 ? 1 : 0)) * mThickness;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mThickness);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // A stroke is centred on its radius, so half a thickness is taken off to keep the outer
        // ring inside the view.
        float r = Math.min(cx, cy) - mThickness / 2f;
        if (mOutsideColor != 0) {
            mPaint.setColor(mOutsideColor);
            canvas.drawCircle(cx, cy, r, mPaint);
            // Moves the inner ring in by one full thickness so that it touches the outer ring
            // without overlapping it.
            r -= mThickness;
        }
        if (mInsideColor != 0) {
            mPaint.setColor(mInsideColor);
            canvas.drawCircle(cx, cy, r, mPaint);
        }
    }
}
