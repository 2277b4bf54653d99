/*
 * Card shown on the map for one POI, with a name, an address and action buttons whose taps are
 * passed to a listener together with the stored POI. The caller sets the POI with setPoiObj and
 * the listener with setOnPoiInteractionListener. onClick hands mPoiObj, which may still be null,
 * to the listener method chosen by the tapped view's id. The chained setters toggle button
 * visibility and return this, and clearInfo empties the card so it can be reused.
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

public class PoiInMapSingleCardView extends LinearLayout implements
		View.OnClickListener {
	private TextView mTxtName = null;
	private TextView mTxtAddress = null;
	private View mBtnRoutePlan = null;
	private View mBtnNearby = null;

	private View mBtnFeedBack = null;
	private View mBtnPoiShare = null;
	private View mViewDetail = null;
	private View mBtnPoiPunction = null;

	private View mBtnNavi = null;

	/**
	 * POI passed to every listener callback. It is null until setPoiObj is called, and null again
	 * after clearInfo.
	 */
	private POI mPoiObj = null;
	OnPoiItemSinageInteractionListener mOnPoiInteractionListener = null;

	public PoiInMapSingleCardView(Context context) {
		super(context);
		init(context, null);
	}

	public PoiInMapSingleCardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	/**
	 * Inflating with this as root returns this view, so the final setOnClickListener makes a tap
	 * on the card itself a click that is routed through onClick, like the buttons.
	 */
	private void init(Context context, AttributeSet attrs) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_poi_card_inmap, this);
		mTxtName = (TextView) view.findViewById(R.id.txt_poi_name);
		mTxtAddress = (TextView) view.findViewById(R.id.txt_poi_address);
		mBtnNearby = view.findViewById(R.id.btn_nearby);
		mBtnFeedBack = view.findViewById(R.id.btn_feedback);

		mBtnRoutePlan = view.findViewById(R.id.poinavigetion);
		mViewDetail = view.findViewById(R.id.poi_detail);
		mBtnPoiShare = view.findViewById(R.id.poishare);
		mBtnPoiPunction = view.findViewById(R.id.btn_punction);

		mBtnNavi = view.findViewById(R.id.btn_navi);

		mBtnNearby.setOnClickListener(this);
		mBtnFeedBack.setOnClickListener(this);
		mBtnRoutePlan.setOnClickListener(this);
		mViewDetail.setOnClickListener(this);
		mBtnPoiShare.setOnClickListener(this);
		mBtnPoiPunction.setOnClickListener(this);

		mBtnNavi.setOnClickListener(this);

		view.setOnClickListener(this);
	}

	public void setFeedBackVisibity(int visibility) {
		mBtnFeedBack.setVisibility(visibility);
	}

	@Override
	public void onClick(View v) {
		if (this.mOnPoiInteractionListener == null) {
			return;
		}

		switch (v.getId()) {
		case R.id.btn_nearby:
			mOnPoiInteractionListener.onNearby(mPoiObj);
			break;

		case R.id.container:
			mOnPoiInteractionListener.onPoiClicked(mPoiObj);
			break;

		case R.id.poinavigetion:
			mOnPoiInteractionListener.onLines(mPoiObj);
			break;

		case R.id.btn_feedback:
			mOnPoiInteractionListener.onFeedBack(mPoiObj);
			break;
		case R.id.btn_navi:
			mOnPoiInteractionListener.onPoiNavi(mPoiObj);
			break;
		case R.id.poishare:
			mOnPoiInteractionListener.onPoiShare(mPoiObj);
			break;
		case R.id.btn_punction:
			mOnPoiInteractionListener.onPoiPunction(mPoiObj);
			break;
		case R.id.poi_detail:
			mOnPoiInteractionListener.onDetail(mPoiObj);
			break;
		}
	}

	public void setPoiName(CharSequence txt) {
		mTxtName.setText(txt);
	}

	public void setPoiAddress(CharSequence txt) {
		mTxtAddress.setText(txt);
	}

	public void setOnPoiInteractionListener(OnPoiItemSinageInteractionListener l) {
		this.mOnPoiInteractionListener = l;
	}

	public OnPoiItemSinageInteractionListener getOnPoiInteractionListener() {
		return mOnPoiInteractionListener;
	}

	public POI getPoiObj() {
		return mPoiObj;
	}

	public void setPoiObj(POI poi) {
		mPoiObj = poi;
	}

	/**
	 * Drops the listener and the POI as well as the text and tag, so taps on a cleared card are
	 * ignored until a new listener is set.
	 */
	public void clearInfo() {
		mTxtName.setText("");
		mTxtAddress.setText("");
		mOnPoiInteractionListener = null;
		mPoiObj = null;
		setTag(null);
	}

	/**
	 * Restores the default button set: nearby and route are visible, while share and the
	 * btn_punction button are hidden. It returns this so it can be chained with the setters below,
	 * for example resetUI().setShareVisble(true).
	 */
	public PoiInMapSingleCardView resetUI() {
		mBtnNearby.setVisibility(VISIBLE);
		mBtnRoutePlan.setVisibility(VISIBLE);
		mBtnPoiShare.setVisibility(GONE);
		mBtnPoiPunction.setVisibility(GONE);
		return this;
	}

	public PoiInMapSingleCardView setShareVisble(boolean status) {
		mBtnPoiShare.setVisibility(status ? VISIBLE : GONE);
		return this;
	}

	public PoiInMapSingleCardView setNearByVisble(boolean status) {
		mBtnNearby.setVisibility(status ? VISIBLE : GONE);
		return this;
	}

	public PoiInMapSingleCardView setRouteVisble(boolean status) {
		mBtnRoutePlan.setVisibility(status ? VISIBLE : GONE);
		return this;
	}

	public PoiInMapSingleCardView setPunctionVisiable(boolean status) {
		mBtnPoiPunction.setVisibility(status ? VISIBLE : GONE);
		return this;
	}

	public PoiInMapSingleCardView setNaviVisible(boolean status) {
		return this;
	}

	/**
	 * Empty implementation of every callback, so a caller can subclass it and override only the
	 * events it handles.
	 */
	public static class BaseOnPoiItemSinageInteractionListener implements
			OnPoiItemSinageInteractionListener {

		@Override
		public void onPoiClicked(POI poi) {

		}

		@Override
		public void onLines(POI poi) {

		}

		@Override
		public void onNearby(POI poi) {

		}

		@Override
		public void onFeedBack(POI poi) {

		}

		@Override
		public void onPoiNavi(POI poi) {

		}

		@Override
		public void onPoiShare(POI poi) {

		}

		@Override
		public void onDetail(POI poi) {

		}

		@Override
		public void onPoiPunction(POI poi) {

		}
	}

	public interface OnPoiItemSinageInteractionListener {
		public void onPoiClicked(POI poi);

		public void onLines(POI poi);

		public void onNearby(POI poi);

		public void onFeedBack(POI poi);

		public void onPoiNavi(POI poi);

		public void onPoiShare(POI poi);

		public void onPoiPunction(POI poi);

		public void onDetail(POI poi);

	}
}
