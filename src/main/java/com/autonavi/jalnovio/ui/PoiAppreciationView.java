/*
 * Shows a row of feature badges and an average-price label for one POI, and hides the whole row
 * when none of them applies. Construction inflates the layout into this view and caches each
 * badge. invalidataAppreciation then sets every badge from the POI's flags, counts how many are
 * shown, and uses that count to decide the row's own visibility.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.data.POI;

public class PoiAppreciationView extends LinearLayout {
	private View mGroupTip;
	private View mGuideTip;
	private View mFreeTip;
	private View mOrderTip;
	private View mTicketTip;
	private View mParkTip;
	private View mVideoTip;
	private TextView mPoiConsume;

	public PoiAppreciationView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	public PoiAppreciationView(Context context) {
		super(context);

		init(context, null);
	}

	/**
	 * Inflating with this as the root attaches the layout's children directly to this
	 * LinearLayout, so root is this view and each lookup below searches its children.
	 */
	private void init(Context context, AttributeSet attrs) {
		View root = LayoutInflater.from(context).inflate(
				R.layout.layout_appreciation, this);

		mGroupTip = root.findViewById(R.id.poi_appre_group);
		mGuideTip = root.findViewById(R.id.poi_appre_guide);
		mFreeTip = root.findViewById(R.id.poi_appre_free);
		mOrderTip = root.findViewById(R.id.poi_appre_order);
		mParkTip = root.findViewById(R.id.poi_appre_park);
		mTicketTip = root.findViewById(R.id.poi_appre_ticket);
		mVideoTip = root.findViewById(R.id.poi_appre_video);
		mPoiConsume = (TextView) root.findViewById(R.id.txt_poi_consume);
	}

	/**
	 * Each badge is set to VISIBLE or GONE in both branches, so a view reused for another POI
	 * keeps no badge from the previous one. The POI and its mViewPot must be non-null, and the
	 * string getters read here are dereferenced directly.
	 */
	public void invalidataAppreciation(POI poi) {
		int tip_count = 0;
		if (poi.isMeituanFlag() || poi.isTuanNewFlag()) {
			tip_count++;
			mGroupTip.setVisibility(View.VISIBLE);
		} else {
			mGroupTip.setVisibility(View.GONE);
		}

		if (poi.getAttEnd().equals("1")) {
			tip_count++;
			mFreeTip.setVisibility(View.VISIBLE);
		} else {
			mFreeTip.setVisibility(View.GONE);
		}

		if (poi.getReservation().equals("1")) {
			tip_count++;
			mOrderTip.setVisibility(View.VISIBLE);
		} else {
			mOrderTip.setVisibility(View.GONE);
		}

		if (poi.mViewPot.isShangMeng() || poi.mViewPot.isBookSupport()) {
			tip_count++;
			mTicketTip.setVisibility(View.VISIBLE);
		} else {
			mTicketTip.setVisibility(View.GONE);
		}

		if (poi.mViewPot.getIs51Guide().equals("1")
				|| poi.mViewPot.getIsTouchChina().equals("1")) {
			tip_count++;
			mGuideTip.setVisibility(View.VISIBLE);
		} else {
			mGuideTip.setVisibility(View.GONE);
		}

		if (poi.hasRuntimePark() && poi.getRuntimeParkTotal() > 0
				&& poi.getRuntimeParkLeftCount() > 0) {
			tip_count++;
			mParkTip.setVisibility(View.VISIBLE);
		} else {
			mParkTip.setVisibility(View.GONE);
		}

		if ("1".equals(poi.getLayerType().trim())) {
			tip_count++;
			mVideoTip.setVisibility(View.VISIBLE);
		} else {
			mVideoTip.setVisibility(View.GONE);
		}

		// A price of 30 gives the text 30元起 and counts as one tip, so a POI with only a price
		// still shows the row. A price of zero or below hides the label.
		int averagePrice = poi.mPriceaverage;
		if (averagePrice > 0) {
			tip_count++;
			mPoiConsume.setText(averagePrice + "元起");
			mPoiConsume.setVisibility(View.VISIBLE);
		} else {
			mPoiConsume.setVisibility(View.GONE);
		}

		// With a count of zero the row is GONE and takes no layout space.
		if (tip_count > 0) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

}
