/*
 * Keeps one VelocityTracker for the whole view. An ACTION_DOWN seen in onInterceptTouchEvent
 * stores the start X and clears the tracker. Later MOVE events from either callback are fed into
 * it. On ACTION_UP it stores the X distance and the X and Y speeds that the getters return.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

/**
 * Records where the last gesture started, plus how far and how fast it ended, from the events
 * passed to onInterceptTouchEvent and onTouchEvent.
 */
public class LastTouchDistanceRecycleView extends RecyclerView {
	/**
	 * Set only by ACTION_DOWN in onInterceptTouchEvent; it is the base for mLastDistanceX.
	 */
	float mLastX = 0f;
	float mLastDistanceX = 0f;
	// 最后一次触摸事件X方向的速度
	float mLastXVolecity = 0f;
	// 最后一次触摸事件Y方向的速度
	float mLastYVolecity = 0f;
	// 触摸事件下的速度追踪器
	VelocityTracker mVelocityTracker = VelocityTracker.obtain();

	public LastTouchDistanceRecycleView(Context context) {
		super(context);
	}

	public LastTouchDistanceRecycleView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public LastTouchDistanceRecycleView(Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public float getlastDistanceX() {
		return mLastDistanceX;
	}

	public float getLastXVolecity() {
		return mLastXVolecity;
	}

	public float getLastYVolecity() {
		return mLastYVolecity;
	}

	public VelocityTracker getVelocityTracker() {
		return mVelocityTracker;
	}

	public float getLastTouchX() {
		return mLastX;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		final int action = e.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mLastX = e.getX();
			// Clearing drops samples from the previous gesture, so the speed reflects only this
			// one.
			mVelocityTracker.clear();
			break;
		default:
			trackMoveAndUp(e);
			break;
		}
		return super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		trackMoveAndUp(e);
		return super.onTouchEvent(e);
	}

	private void trackMoveAndUp(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mVelocityTracker.addMovement(e);
			break;
		case MotionEvent.ACTION_UP:
			// Positive means the finger ended to the right of where it went down. For example,
			// down at 100 and up at 40 gives -60.
			mLastDistanceX = e.getX() - mLastX;
			mVelocityTracker.addMovement(e);
			// A unit of 1000 makes getXVelocity and getYVelocity report pixels per second.
			mVelocityTracker.computeCurrentVelocity(1000);
			mLastXVolecity = mVelocityTracker.getXVelocity();
			mLastYVolecity = mVelocityTracker.getYVelocity();
			break;
		}
	}
}
