/*
 * Inflates a crossing panel holding a road name, a distance text and a progress bar, and makes
 * those three children invisible at creation and whenever the panel itself is hidden. getString
 * formats a distance in meters as a larger number followed by a smaller unit.
 */
package com.autonavi.navi.naviwidget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.util.ResUtil;

public class CrossNaviInfoView extends LinearLayout {

	private int mCrossRoadId = -1;
	private TextView mRoadNameView;
	private TextView mDistanceView;
	private ProgressBar mProgressBar;

	public CrossNaviInfoView(Context context) {
		super(context);
		setUpView();
	}

	public CrossNaviInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUpView();
	}

	private void setUpView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.cross_navi_info_layout, this, true);
		mRoadNameView = (TextView) findViewById(R.id.cross_road_name);
		mDistanceView = (TextView) findViewById(R.id.cross_distance_view);
		mProgressBar = (ProgressBar) findViewById(R.id.cross_progress_bar);
		defaltViewSetting();
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// The children stay invisible after the panel is shown again, until something makes them
		// visible.
		if (visibility == GONE || visibility == INVISIBLE) {
			defaltViewSetting();
		}
	}

	private SpannableStringBuilder getString(int distance) {

		SpannableStringBuilder spannable = new SpannableStringBuilder();
		// E.g. 350 becomes "350米": characters 0 to 3 get a 20 dip size and the unit at index 3
		// gets 14 dip.
		String dis = distance + "";

		int length = dis.length();
		spannable.append(dis);

		// The exclusive flags keep each size from spreading onto text appended at either edge of
		// its span.
		spannable.setSpan(new AbsoluteSizeSpan(ResUtil.dipToPixel(getContext(),
				20)), 0, length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 米
		String mi = "米";
		spannable.append(mi);
		spannable.setSpan(new AbsoluteSizeSpan(ResUtil.dipToPixel(getContext(),
				14)), length, length + mi.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannable;
	}

	private void defaltViewSetting() {

		mRoadNameView.setVisibility(INVISIBLE);
		mDistanceView.setVisibility(INVISIBLE);
		mProgressBar.setVisibility(INVISIBLE);

	}

}
