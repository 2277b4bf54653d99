/*
 * Shows a single floating guide overlay and centres its icon on a target view inside an absolute
 * layout, keeping it there while the target moves. setGuideView must be called before show,
 * because show reads the stored item straight away. show attaches a global-layout listener that
 * re-places the overlay whenever the target's window position changes, and it posts a click on the
 * layout after five seconds. Any click on the layout, real or posted, notifies the optional
 * GuideClickListener, cancels pending posts, detaches the layout listener and hides the layout.
 */
package com.autonavi.jalnovio.guide;

import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AbsoluteLayout;

import com.autonavi.jalnovio.util.WindowHelper;
import com.autonavi.minimap.stackmanager.BaseActivity;

import java.util.ArrayList;

public class FloateSingleGuide {
	ArrayList<GuidItem> guidList;
	OnClickListener mOnClickListener;
	AbsoluteLayout mLayout;
	Handler mHandler;
	BaseActivity mActivity;
	GuidItem mCurItem;
	ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;
	GuideClickListener mGuidClickListener;
	OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mGuidClickListener != null) {
				mGuidClickListener.onClickListener();
			}
			// Drops the pending five-second click, so a manual dismissal is not followed by a
			// second, posted one.
			mHandler.removeCallbacksAndMessages(null);
			removeSingleMoveItem();
			mLayout.setVisibility(View.GONE);
		}
	};
	/**
	 * Target position from the last placement, compared on each layout pass so unchanged passes
	 * can be skipped.
	 */
	int[] mLocationfrist;
	/**
	 * Number of placements since the last show; 0 forces the first layout pass to place the
	 * overlay.
	 */
	int mGLayoutCount = 0;

	public FloateSingleGuide(BaseActivity activity, AbsoluteLayout layout) {
		guidList = new ArrayList<GuidItem>();
		mActivity = activity;
		mLayout = layout;
		mLayout.setOnClickListener(mClickListener);
		mHandler = new Handler();
	}

	public void setGuideView(View dest, View guid, int guidid) {

		mCurItem = new GuidItem();
		mCurItem.dest = dest;
		mCurItem.guid = guid;
		mCurItem.guidid = guidid;
	}

	public void show() {
		final View guideView = mCurItem.guid;
		mLayout.removeAllViews();
		mLayout.addView(guideView);
		guideView.setVisibility(View.INVISIBLE);
		mLayout.setVisibility(View.INVISIBLE);
		mGLayoutCount = 0;
		// Detaches from the current target the listener that an earlier show registered, so
		// repeated shows on one target do not stack listeners.
		if (mCurItem != null && mCurItem.dest != null
				&& mGlobalLayoutListener != null) {
			mCurItem.dest.getViewTreeObserver().removeGlobalOnLayoutListener(mGlobalLayoutListener);
		}
		// Each call posts its own dismissal; earlier ones are cancelled here.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mLayout != null)
					mLayout.performClick();
			}
		}, 5000L);

		mGlobalLayoutListener = new OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout(){
				int statusHeight = WindowHelper.getStatusBarHeight(mActivity);
				View icon = mCurItem.guid.findViewById(mCurItem.guidid);

				int R = mCurItem.dest.getMeasuredHeight();
				int V = mCurItem.dest.getMeasuredWidth();
				int Y = icon.getMeasuredHeight();
				int X = icon.getMeasuredWidth();
				int[] locations = new int[2];
				mCurItem.dest.getLocationInWindow(locations);
			
				// On the first pass there is no earlier position, so the fresh one is stored and
				// the check below lets the pass through.
				if (mGLayoutCount == 0) {
					mLocationfrist = locations;
				}
				// only reposition when the target has moved since the last layout
				if (mLocationfrist[0] == locations[0]
						&& locations[1] == mLocationfrist[1]
						&& mGLayoutCount > 0) {
					return;
				}
				// For example, passes at (100,300), (100,300) and (100,320) place, skip, then
				// place again. The second pass is skipped because it matches the stored position
				// and the count is above 0.
				mGLayoutCount++;
				mLocationfrist = locations;
				// Uses the same centring as the queued guides; negative margins clamp to 0, so the
				// overlay never starts above or left of the layout origin.
				int margintop = locations[1] + (R - Y) / 2 - icon.getTop()
						- statusHeight;
				int left = icon.getLeft();
				int marginleft = locations[0] + (V - X) / 2 - left; 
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
				mCurItem.guid.setLayoutParams(absLayoutParams);
				mCurItem.guid.setVisibility(View.VISIBLE);
				mLayout.setVisibility(View.VISIBLE);
			}
		};
		mCurItem.dest.getViewTreeObserver().addOnGlobalLayoutListener(mGlobalLayoutListener);
	}
	
	private void removeSingleMoveItem() {
		if (mCurItem != null && mCurItem.dest != null
				&& mGlobalLayoutListener != null) {
			mCurItem.dest.getViewTreeObserver().removeGlobalOnLayoutListener(
					mGlobalLayoutListener);
		}
	}
	public void setGuidClickListener(GuideClickListener guidClickListener) {
		this.mGuidClickListener = guidClickListener;
	}

	public interface GuideClickListener {
		public void onClickListener();
	}
}
