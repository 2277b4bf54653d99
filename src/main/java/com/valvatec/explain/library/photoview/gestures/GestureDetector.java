/*
 * Takes MotionEvents in, reports scale and drag state, and delivers results to an
 * OnGestureListener.
 */
package com.valvatec.explain.library.photoview.gestures;

import android.view.MotionEvent;

/**
 * 检测根据{@link android.view.MotionEvent}事件.
 * 
 */
public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);
}
