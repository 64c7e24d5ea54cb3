/*
 * Turns touch events into an image matrix. onTouch feeds a platform GestureDetector for taps and
 * the inner ScaleDragDetector for pinch and drag, and their callbacks edit only mSuppMatrix. Each
 * edit ends in apply, which pushes the image back into view and sets base-then-supp as the
 * ImageView's matrix. Zoom is read from mSuppMatrix alone, and since no rotation is ever applied,
 * its MSCALE_X is the zoom relative to the fitted size.
 */
package com.hx.zsdx.phoneView;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.hx.zsdx.phoneView.gestures.GestureDetector;
import com.hx.zsdx.phoneView.gestures.OnGestureListener;

/**
 * 给ImageView加上缩放（1到3倍）、拖动、双击放大/还原和单击回调。
 * 图片先按 fitCenter 放进视图（基础矩阵），用户的缩放和拖动记在附加矩阵里。
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private static final float MIN_SCALE = 1f, MID_SCALE = 2f, MAX_SCALE = 3f;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final GestureDetector mScaleDragDetector;
    private final android.view.GestureDetector mTapDetector;
    private OnViewTapListener mViewTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        mScaleDragDetector = new ScaleDragDetector(imageView.getContext());
        mScaleDragDetector.setOnGestureListener(this);
        mTapDetector = new android.view.GestureDetector(imageView.getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (mViewTapListener != null) {
                            mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // At scale 1 or 1.5 it zooms to 2, and at 2 or more it returns to 1. From
                        // 2.5 the factor is 1 / 2.5 = 0.4, applied around the tap point.
                        float target = getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE;
                        float factor = target / getScale();
                        mSuppMatrix.postScale(factor, factor, e.getX(), e.getY());
                        apply();
                        return true;
                    }
                });
        update();
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    /** 返回当前显示矩阵的副本 */
    public Matrix getDisplayMatrix() {
        return new Matrix(mDrawMatrix);
    }

    /** 图片或视图尺寸变了：重新按 fitCenter 放置并清除用户的缩放 */
    public void update() {
        Drawable d = mImageView.getDrawable();
        mBaseMatrix.reset();
        // If there is no drawable, the drawable has no intrinsic size, or the view is unmeasured,
        // the base stays identity and the image draws at its own pixel size.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && mImageView.getWidth() > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, mImageView.getWidth(), mImageView.getHeight()), Matrix.ScaleToFit.CENTER);
        }
        mSuppMatrix.reset();
        apply();
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            // 先不让ViewPager抢走手势，拖到图片边缘时再交还
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The tap detector's result is ignored. The return comes from the scale-drag detector,
        // which is always true, so the view consumes every event.
        mTapDetector.onTouchEvent(ev);
        return mScaleDragDetector.onTouchEvent(ev);
    }

    @Override
    public void onDrag(float dx, float dy) {
        // During a pinch the focal point moves too, so skipping those drags keeps a pinch from
        // also panning the image.
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        mSuppMatrix.postTranslate(dx, dy);
        apply();
        RectF r = getDisplayRect();
        // The 1-pixel slack absorbs float rounding. At zoom 1, an image no wider than the view is
        // centred with left ≥ 0 and right ≤ width, so any horizontal drag hands the gesture to the
        // parent.
        if (r != null && mImageView.getParent() != null
                && (r.left >= -1 && dx > 0 || r.right <= mImageView.getWidth() + 1 && dx < 0)) {
            mImageView.getParent().requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        // 不做惯性滑动
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Clamps the resulting scale to 1..3. At scale 2.8, a factor of 1.2 becomes min(3 / 2.8,
        // 1.2) ≈ 1.071, landing on 3. At scale 1.1, a factor of 0.8 becomes 1 / 1.1 ≈ 0.909,
        // landing on 1.
        float factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, scaleFactor));
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        apply();
    }

    private float getScale() {
        float[] values = new float[9];
        mSuppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        RectF r = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        Matrix m = new Matrix(mBaseMatrix);
        m.postConcat(mSuppMatrix);
        m.mapRect(r);
        return r;
    }

    /** 图片比视图小时居中，比视图大时不留空边 */
    private void apply() {
        RectF r = getDisplayRect();
        if (r != null) {
            // mSuppMatrix is corrected before the draw matrix is composed, so the matrix set on
            // the view is already in bounds.
            mSuppMatrix.postTranslate(fit(r.left, r.right, mImageView.getWidth()),
                    fit(r.top, r.bottom, mImageView.getHeight()));
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }

    /**
     * Returns the shift along one axis. Content that fits is centred: 10..90 in 200 gives (200 -
     * 80) / 2 - 10 = 50, moving it to 60..140. Larger content loses any gap: -100..150 in 200 gets
     * 50, becoming -50..200.
     */
    private static float fit(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    /** 双指缩放交给 ScaleGestureDetector，拖动取各手指的中点，手指数变化时重新取起点 */
    private static class ScaleDragDetector implements GestureDetector {
        private final ScaleGestureDetector mScaleDetector;
        private final float mTouchSlop;
        private OnGestureListener mListener;
        private float mLastX, mLastY;
        private boolean mDragging;

        ScaleDragDetector(Context context) {
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    mListener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }

        @Override
        public boolean isScaling() {
            return mScaleDetector.isInProgress();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            mScaleDetector.onTouchEvent(ev);
            int action = ev.getActionMasked();
            // On POINTER_UP the lifting finger is still counted, so it is skipped to keep it out
            // of the midpoint. count stays at least 1, since that action needs two fingers.
            int skip = action == MotionEvent.ACTION_POINTER_UP ? ev.getActionIndex() : -1;
            float x = 0, y = 0;
            int count = 0;
            for (int i = 0; i < ev.getPointerCount(); i++) {
                if (i != skip) {
                    x += ev.getX(i);
                    y += ev.getY(i);
                    count++;
                }
            }
            x /= count;
            y /= count;
            switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDragging = false;
                // fall through
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastX, dy = y - mLastY;
                if (!mDragging) {
                    // mLastX and mLastY are not advanced until the slop is passed, so slop
                    // measures total travel from the down point. After that, each move reports
                    // only its own delta.
                    mDragging = Math.hypot(dx, dy) >= mTouchSlop;
                }
                if (mDragging) {
                    mListener.onDrag(dx, dy);
                    mLastX = x;
                    mLastY = y;
                }
                break;
            }
            return true;
        }
    }
}
