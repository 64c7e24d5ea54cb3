package com.hx.zsdx.phoneView.gestures;

/** 
 * This interface definition a simple methods listener for gesture event.
 * 这个接口定义了一个简单的手势事件方法监听器
 */
public interface OnGestureListener {

    /**
     * Receives drag, fling and scale callbacks from a GestureDetector.
     */
    public void onDrag(float dx, float dy);

    public void onFling(float startX, float startY, float velocityX, float velocityY);

    public void onScale(float scaleFactor, float focusX, float focusY);
}
