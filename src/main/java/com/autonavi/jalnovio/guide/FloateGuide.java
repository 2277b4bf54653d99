/*
 * Steps through a queue of floating guide overlays, centring each overlay's icon on its target
 * view inside an absolute layout. addView skips invalid items and targets that are already queued.
 * show displays the first item. Each click on the layout, real or faked by the five-second timer,
 * shows the next item until the queue ends; the click after that hides the layout. The click
 * handler, the timer and the pre-draw callback share curindex and curitem.
 */
package com.autonavi.jalnovio.guide;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.widget.AbsoluteLayout;

import com.autonavi.jalnovio.util.WindowHelper;
import com.autonavi.minimap.stackmanager.BaseActivity;

import java.util.ArrayList;

public class FloateGuide {
	ArrayList<GuidItem> guidList;
	OnClickListener mOnClickListener;
	AbsoluteLayout mLayout;
	Handler mHandler;
	BaseActivity mActivity;

	public FloateGuide(BaseActivity activity, AbsoluteLayout layout) {
		guidList = new ArrayList<GuidItem>();
		mActivity = activity;
		mLayout = layout;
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
					startTimer();
				} else {
					mLayout.setVisibility(View.GONE);
				}
			}
		};
		mLayout.setOnClickListener(mOnClickListener);
	}

	/**
	 * Index of the next item to show. It rises as soon as a step is scheduled, so 0 means nothing
	 * has been shown yet.
	 */
	private int curindex = 0;
	GuidItem curitem;

	public synchronized void show() {
		// Only the first call acts, because after the first step curindex is above 0.
		if (curindex == 0 && guidList.size() != 0) {
			showGuide();
			startTimer();
		}
	}

	private void showGuide() {
		curitem = guidList.get(curindex);
		final View guideView = curitem.guid;
		mLayout.removeAllViews();
		mLayout.addView(guideView);
		// Both stay invisible until the pre-draw callback has measured the target, so the overlay
		// never appears at a wrong spot.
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
						int [] locations = new int[2];
						curitem.dest.getLocationInWindow(locations);
						// The listener is removed before returning, so placement runs once per
						// step.
						curitem.dest.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						// Centres the icon on the target. With the target at window (100,300) and
						// 80x60 in size, a 40x40 icon at (10,20) in the overlay and a 50 px status
						// bar: top = 300+10-20-50 = 240 and left = 100+20-10 = 110. Negative
						// results are clamped to 0.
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

	public void startTimer() {
		if (mHandler != null) {
			mHandler.removeCallbacks(nextRunnable);
			mHandler.postDelayed(nextRunnable, 5000L);
		}
	}
}
