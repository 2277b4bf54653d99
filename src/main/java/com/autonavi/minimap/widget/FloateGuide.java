/*
 * Shows a queue of guide overlays one at a time inside an AbsoluteLayout, placing each so that a
 * marked child of the overlay sits centred over its target view. addView fills the queue. show
 * starts the first step. Each later step comes from a tap on the layout, or from nextRunnable
 * simulating that tap 5000 ms after a step appears. curindex and curitem are shared between
 * showGuide and its pre-draw listener. Once every step has been shown, the next click hides the
 * layout.
 */
package com.autonavi.minimap.widget;

import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;

import com.autonavi.jalnovio.util.WindowHelper;
import com.autonavi.minimap.stackmanager.BaseActivity;

import java.util.ArrayList;

/**
 * 
 * 浮层引导
 */
public class FloateGuide {

	/**
	 * Steps in display order; at most one entry per target view.
	 */
	ArrayList<GuidItem> guidList = new ArrayList<GuidItem>();
	GuidItem curitem;
	/**
	 * Index of the next step to show; showGuide increments it, so it runs one ahead of curitem.
	 */
	private int curindex = 0;
	AbsoluteLayout mLayout;
	BaseActivity mActivity;
	
	Handler mHandler; 

	public FloateGuide(BaseActivity context, AbsoluteLayout guideLayout) {
		mActivity = context;
		mLayout = guideLayout;
		mHandler = new Handler(); 
		initOnClick();
	}

	public void addView(View dest, View guid, int guidid) {
		// Rejects the step when the anchor id is 0 or cannot be found inside the overlay, because
		// onPreDraw needs that child to position it.
		if (guid == null || dest == null || guidid==0 || guid.findViewById(guidid)==null) {
			return;
		}
		for (GuidItem tmp : guidList) {
			if (tmp.dest.equals(dest)) {
				return;
			}
		}
		GuidItem gutem = new GuidItem();
		gutem.dest = dest;
		gutem.guid = guid;
		gutem.guidid = guidid;
		guidList.add(gutem);
	}

	public void initOnClick() {

		mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Past the last step, a click hides the overlay instead of advancing.
				if (curindex < guidList.size()) {
					showGuide();
					startTimer();
				} else {
					mLayout.setVisibility(View.GONE);
				}
			}
		};
		mLayout.setOnClickListener(mOnClickListener);
	}

	View.OnClickListener mOnClickListener;

	public synchronized void show() {
		// Starts only from a fresh queue that has items, so repeated calls after the first step do
		// nothing.
		if (curindex==0 && 0 != guidList.size()) {
			showGuide();
			startTimer();
		}
		
	}

	private Runnable nextRunnable = new Runnable() {

		@Override
		public void run() {
			if(mLayout != null){
				mLayout.performClick();
			}
			
		}
	};
	private void showGuide() {

		curitem = guidList.get(curindex);

		final View guideView = curitem.guid;

		// Only one overlay is attached at a time.
		mLayout.removeAllViews();
		mLayout.addView(guideView);

		// Hidden until the pre-draw pass has computed a position, so it never flashes at the old
		// spot.
		guideView.setVisibility(View.INVISIBLE);
		mLayout.setVisibility(View.INVISIBLE);

		curitem.dest.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						
						int statusBarHeight = WindowHelper.getStatusBarHeight(mActivity);
						
						View emptyview = guideView.findViewById(curitem.guidid);
						int destHeight = curitem.dest.getMeasuredHeight();
						int destWidth = curitem.dest.getMeasuredWidth();
						int viewHeight = emptyview.getMeasuredHeight();
						int viewWidth = emptyview.getMeasuredWidth();

						int[] tmp = new int[2];
						curitem.dest.getLocationInWindow(tmp);

						curitem.dest.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						// Centres the anchor child on the target, in coordinates relative to the
						// layout below the status bar. Example: target at window (100,300) sized
						// 80x40, anchor 40x20 at (10,5), status bar 50: left = 100+20-10 = 110,
						// top = 300+10-5-50 = 255.
						int top = tmp[1] + (destHeight - viewHeight) / 2
								- emptyview.getTop()-statusBarHeight;
						int left = tmp[0] + (destWidth-viewWidth)/2
								- emptyview.getLeft();

						// Negative offsets are clamped to the layout's top-left edge.
						if(left <0) left = 0;
						if(top < 0) top =0;
						AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								AbsoluteLayout.LayoutParams.WRAP_CONTENT,
								left, top);
						guideView.setLayoutParams(params);

						guideView.setVisibility(View.VISIBLE);
						mLayout.setVisibility(View.VISIBLE);
						// Returning false cancels this draw pass.
						return false;
					}
				});

		curindex++;

	}
	
	public void startTimer() {
		if(mHandler != null ){
			// Clears any pending auto-advance so that a manual tap restarts the 5000 ms countdown.
			mHandler.removeCallbacks(nextRunnable);
			mHandler.postDelayed(nextRunnable, 5000);
		}
	}
}
