/*
 * Declares a MotionEvent handler, a listener setter and a scaling-in-progress query.
 */
package com.hx.zsdx.phoneView.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    public boolean onTouchEvent(MotionEvent ev);

    public void setOnGestureListener(OnGestureListener listener);

    public boolean isScaling();
}
