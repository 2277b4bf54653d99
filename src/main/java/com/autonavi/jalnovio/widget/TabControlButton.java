/*
 * Draws one tab whose text colour, image and background switch between a normal and an active
 * look. setTextColor and setImgResID only store values, which take effect on the next
 * setNormalMode or setActiveMode call; these mode calls also record mIsActive. Views are bound by
 * the nine-argument constructor or by init, while the attribute-set constructor binds none. So a
 * view built from XML needs init before any method that touches views. The new-item point follows
 * setTabPoint only when a mode method next runs.
 */
package com.autonavi.jalnovio.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

public class TabControlButton extends LinearLayout {
	LinearLayout mLayout;
	TextView mTxtView;
	ImageView mImgView;
	ImageView mImgDivider;
	ImageView mImgPoint;
	int mNormalBgResID;
	int mActiveBgResID;
	Context mContext;
	/**
	 * Read only by the mode methods, so setTabPoint changes nothing on screen until the next mode
	 * call.
	 */
	boolean mPointFlag;
	
	private boolean mIsActive = false;

	int mNormalImgResID;
	int mActiveImgResID;

	int mNormalColor;
	int mActiveColor;

	public TabControlButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This constructor binds the text, image and point views. The divider view is bound only in
	 * init.
	 */
	public TabControlButton(Context context, Activity act, String title,
			int normalColor, int ActiveColor, int normalImgResID,
			int activeImgResID, int normalBgResID, int activeBgResID) {
		super(context);
		mContext = context;
		setTextColor(normalColor, ActiveColor);
		setImgResID(normalImgResID, activeImgResID);
		mNormalBgResID = normalBgResID;
		mActiveBgResID = activeBgResID;

		// Inflated without a parent, so its layout params are set here; MATCH_PARENT width makes
		// it fill this button.
		mLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.tab_control_item, null);

		LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLayout.setLayoutParams(layout_params);

		addView(mLayout);
		setClickable(true);
		setFocusable(true);

		mTxtView = (TextView) mLayout.findViewById(R.id.tab_item_text);
		mImgView = (ImageView) mLayout.findViewById(R.id.tab_item_img);
		mImgPoint = (ImageView) mLayout.findViewById(R.id.tab_item_point);
		// Both image IDs zero means the tab has no icon, and the image view is removed from
		// layout.
		if (normalImgResID == 0 && activeImgResID == 0) {
			mImgView.setVisibility(View.GONE);
		}
		setText(title);
		setNormalMode();
	}

	/**
	 * Does the same setup as the full constructor and also binds the divider. Each call inflates
	 * and adds one more item layout, and the fields then refer to the newest one.
	 */
	public void init(Context context, String title, int normalColor,
			int ActiveColor, int normalImgResID, int activeImgResID,
			int normalBgResID, int activeBgResID) {
		mContext = context;
		setTextColor(normalColor, ActiveColor);
		setImgResID(normalImgResID, activeImgResID);
		mNormalBgResID = normalBgResID;
		mActiveBgResID = activeBgResID;

		mLayout = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.tab_control_item, null);

		LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mLayout.setLayoutParams(layout_params);

		addView(mLayout);
		setClickable(true);
		setFocusable(true);

		mTxtView = (TextView) mLayout.findViewById(R.id.tab_item_text);
		mImgView = (ImageView) mLayout.findViewById(R.id.tab_item_img);
		mImgDivider = (ImageView) mLayout.findViewById(R.id.tab_img_divider);
		mImgPoint = (ImageView) mLayout.findViewById(R.id.tab_item_point);
		if(normalImgResID == 0 && activeImgResID == 0) {
			mImgView.setVisibility(View.GONE);
		}
		setText(title);
		setNormalMode();
	}

	public void setTextColor(int normalColor, int ActiveColor) {
		mNormalColor = normalColor;
		mActiveColor = ActiveColor;
	}

	public void setText(String text) {
		mTxtView.setText(text);
	}

	public void setTextSize(float size) {
		mTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setImgResID(int normalImgResID, int activeImgResID) {
		mNormalImgResID = normalImgResID;
		mActiveImgResID = activeImgResID;
	}

	/**
	 * With the point flag set, the point is shown. Otherwise a visible point becomes INVISIBLE and
	 * keeps its space, while a GONE point stays GONE.
	 */
	public void setNormalMode() {
		mImgView.setImageResource(mNormalImgResID);
		mTxtView.setTextColor(mNormalColor);
		mLayout.setBackgroundResource(mNormalBgResID);
		mIsActive = false;
		if(mPointFlag){
			mImgPoint.setVisibility(View.VISIBLE);
		} else if (mImgPoint.getVisibility() == View.VISIBLE) {
			mImgPoint.setVisibility(View.INVISIBLE);
		}
	}

	public void setActiveMode() {
		mIsActive = true;
		mImgView.setImageResource(mActiveImgResID);
		mTxtView.setTextColor(mActiveColor);
		mLayout.setBackgroundResource(mActiveBgResID);
		// An active tab never shows the point. It becomes INVISIBLE when visible, and also when
		// the flag is set even if it was GONE.
		if(mPointFlag || mImgPoint.getVisibility() == View.VISIBLE){
			mImgPoint.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * GONE rather than INVISIBLE, so a hidden divider takes no space.
	 */
	public void setVerticalDividerVisible(boolean isVisible) {
		if (isVisible)
			mImgDivider.setVisibility(View.VISIBLE);
		else
			mImgDivider.setVisibility(View.GONE);
	}
	
	/**
	 * View.setBackground was added in API level 16; the annotation silences lint's check for that
	 * call.
	 */
	@SuppressLint("NewApi")
	public void setTabCtrlBackground(Drawable drawable){
		// Sets the background on the inner tab_control view, not on mLayout, whose background the
		// mode methods overwrite.
		mLayout.findViewById(R.id.tab_control).setBackground(drawable);
	}
	
	/**
	 * 设置是否显示新的提示
	 */
	public void setTabPoint(boolean isPoint){
		this.mPointFlag = isPoint;
	}

	OnClickListener mClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			setActiveMode();
		}
	};
	
	/**
	 * 获取当前tab是否被选中
	 */
	
	public boolean isActive() {
		// Reflects the last mode call; it is false until setActiveMode runs.
		return mIsActive;
	}
}
