/*
 * Wraps ViewPager touch handling so that any exception thrown by the base class while handling or
 * intercepting a touch is caught, and the event is reported as not consumed.
 */
package com.hx.zsdx.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 处理图片和PagerView事件
 */
public class ImageScaleViewPager extends ViewPager {

	public ImageScaleViewPager(Context context) {
		this(context, null);
	}

	public ImageScaleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			return super.onTouchEvent(ev);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
			return false;
		}
	}
}
