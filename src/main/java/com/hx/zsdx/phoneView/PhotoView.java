/*
 * Wires an ImageView to a PhotoViewAttacher created in the constructor. It forwards the tap
 * listener and reruns the attacher's fitting whenever the drawable or the view size changes.
 */
package com.hx.zsdx.phoneView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** 可双指缩放、拖动、双击放大的图片，手势由 PhotoViewAttacher 处理 */
public class PhotoView extends ImageView {

    private final PhotoViewAttacher mAttacher;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttacher = new PhotoViewAttacher(this);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // 父类构造时可能已设置图片，那时 attacher 还没有创建
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size changes the fit-center placement, so update recomputes it, which also drops
        // any zoom or pan the user had.
        mAttacher.update();
    }
}
