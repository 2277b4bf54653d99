/*
 * Queues floating guide overlays as a step-by-step tour and centres each overlay's icon on its
 * target view inside an absolute layout. addView rejects invalid items and targets that are
 * already queued. show displays the first item, and the click listener built here shows the next
 * one while any remain, but it never hides the layout. Once an overlay is placed, the layout
 * consumes all touches unless getTouchEvent is overridden to return true. show does not start the
 * timer: startTimer must be called separately, and it fakes a click on the layout after five
 * seconds.
 */
package com.autonavi.jalnovio.guide;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.AbsoluteLayout;

import com.autonavi.jalnovio.util.WindowHelper;
import com.autonavi.minimap.stackmanager.BaseActivity;

import java.util.ArrayList;

public class FloateNewSingleGuide {
	ArrayList<GuidItem> guidList;
	OnClickListener mOnClickListener;
	AbsoluteLayout mLayout;
	Handler mHandler;
	BaseActivity mActivity;

	public FloateNewSingleGuide(BaseActivity activity, AbsoluteLayout layout) {
		guidList = new ArrayList<GuidItem>();
		this.mActivity = activity;
		this.mLayout = layout;
		mHandler = new Handler();
		initOnClick();
	}

	public void addView(View dest, View guid, int guidid) {
		if (guid == null || dest == null || guidid == 0
				|| guid.findViewById(guidid) == null) {
			return;
		}
		for (GuidItem item : guidList) {
			if (item.dest.equals(dest)) {
				return;
			}
		}
		GuidItem item = new GuidItem();
		item.dest = dest;
		item.guid = guid;
		item.guidid = guidid;
		guidList.add(item);
	}

	public void initOnClick() {
		mOnClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (curindex < guidList.size()) {
					showGuide();
				}
			}
		};
	}

	/**
	 * Public index of the next item to show; show only acts while it is still 0.
	 */
	public int curindex = 0;
	GuidItem curitem;

	public synchronized void show() {
		if (curindex == 0 && guidList.size() != 0) {
			showGuide();
		}
	};

	/**
	 * Hook for subclasses: returning true leaves the layout without the touch-consuming listener.
	 */
	protected boolean getTouchEvent() {
		return false;
	};

	public void showGuide() {
		curitem = guidList.get(curindex);
		final View guideView = curitem.guid;
		mLayout.removeAllViews();
		mLayout.addView(guideView);
		guideView.setVisibility(View.INVISIBLE);
		mLayout.setVisibility(View.INVISIBLE);
		curitem.dest.getViewTreeObserver().addOnPreDrawListener(
				new OnPreDrawListener() {

					@Override
					public boolean onPreDraw() {
						int statusHeight = WindowHelper
								.getStatusBarHeight(mActivity);
						View icon = guideView.findViewById(curitem.guidid);
						int R = curitem.dest.getMeasuredHeight();
						int V = curitem.dest.getMeasuredWidth();
						int Y = icon.getMeasuredHeight();
						int X = icon.getMeasuredWidth();
						int[] locations = new int[2];
						curitem.dest.getLocationInWindow(locations);
						curitem.dest.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						// Aligns the icon's centre with the target's. A 60 px high target at
						// window y 300, a 40 px icon at y 20 in the overlay and a 50 px status bar
						// give 300+10-20-50 = 240.
						int margintop = locations[1] + (R - Y) / 2
								- icon.getTop() - statusHeight;
						int marginleft = locations[0] + (V - X) / 2
								- icon.getLeft();
						if (marginleft < 0) {
							marginleft = 0;
						}
						if (margintop < 0) {
							margintop = 0;
						}
						AbsoluteLayout.LayoutParams absLayoutParams = new AbsoluteLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT,
								marginleft,
								margintop);
						guideView.setLayoutParams(absLayoutParams);
						guideView.setVisibility(View.VISIBLE);
						mLayout.setVisibility(View.VISIBLE);
						if (!getTouchEvent()) {
							// swallow touches so the views under the guide stay untouched
							mLayout.setOnTouchListener(new OnTouchListener() {

								@Override
								public boolean onTouch(View v, MotionEvent event) {

									return true;
								}
							});
						}
						// Returning false skips this frame's draw. The listener is already
						// removed, so placement happens only once per item.
						return false;
					}
				});
		curindex++;
	}

	private Runnable nextRunnable = new Runnable() {

		@Override
		public void run() {
			if (mLayout != null)
				mLayout.performClick();
		}
	};

	/**
	 * Restarts the countdown: any pending fake click is dropped before a new one is posted.
	 */
	public void startTimer() {
		if (mHandler != null) {
			mHandler.removeCallbacks(nextRunnable);
			mHandler.postDelayed(nextRunnable, 5000L);
		}
	}
}
