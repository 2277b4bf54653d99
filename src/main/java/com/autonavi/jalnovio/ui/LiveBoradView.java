/*
 * Slides its mid_panel content horizontally through the HorizontalStretchView base. The overrides
 * supply the view to move, a closed starting state, the toleft mode and an offset from
 * lvbrd_radius. The stretch and shrink hooks spin the open button and set its icon and the live
 * buttons' alpha. A click on the open button toggles the panel, and the road and dish buttons call
 * OnLiveOpenListener. The visibility setters keep the separator shown only while both live buttons
 * are visible.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.autonavi.jalnovio.R;

/*
 *	直播视图板
 */
public class LiveBoradView extends HorizontalStretchView implements View.OnClickListener {
	/**
	 * While open the button shows the close icon; while closed it shows the selector icon.
	 */
	private static final int LIVE_BUTTON_CLOSE_RESOURCE = R.drawable.icon_btn_live_close;
	private static final int LIVE_BUTTON_OPEN_RESOURCE = R.drawable.selector_btn_live;
	private static final STRETCH_STATE INIT_STRETCH_STATE = STRETCH_STATE.close;

	View mContentView = null;
	View mLiveWrapper = null;
	ImageView mBtnOpenLive = null;

	View mLvbrdSep = null;
	View mOpenRoadLive = null;
	View mOpenDishLive = null;

	public interface OnLiveOpenListener {
		/**
		 * 当道路直播被启动时被触发
		 */
		public void onOpenRoadLive();

		/**
		 * 当美食直播被启动时被触发
		 */
		public void onOpenDishLive();
	}

	private OnLiveOpenListener mLiveOpenListener = null;

	public LiveBoradView(Context context) {
		super(context);
		init(context, null);
	}

	public LiveBoradView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public LiveBoradView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public LiveBoradView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs);
	}

	@Override
	protected View getStretchView() {
		return mContentView;
	}

	@Override
	protected STRETCH_STATE OnGetInitialState() {
		return INIT_STRETCH_STATE;
	}

	@Override
	protected STRETCH_MODE getStretchMode() {
		return STRETCH_MODE.toleft;
	}

	@Override
	protected float getStretchOffset() {
		// This part of the content stays in view when closed. With a 300 px content width and a 40
		// px offset, onLayout moves the content right by 260 px.
		return getContext().getResources().getDimension(R.dimen.lvbrd_radius);
	}

	@Override
	protected void OnStretchStart() {
		super.OnStretchStart();
		// The button spins counter-clockwise when opening and clockwise when closing, over the
		// stretch duration.
		scrollView(mBtnOpenLive, false);
		mBtnOpenLive.setImageResource(LiveBoradView.LIVE_BUTTON_CLOSE_RESOURCE);
		// The live buttons appear as soon as opening starts, but OnShrinkEnd hides them only after
		// closing ends, so they stay visible while the panel slides shut.
		mLiveWrapper.setAlpha(1.0f);
	}

	@Override
	protected void OnShrinkStart() {
		super.OnShrinkStart();
		scrollView(mBtnOpenLive, true);
	}

	@Override
	protected void OnShrinkEnd() {
		super.OnShrinkEnd();
		mBtnOpenLive.setImageResource(LiveBoradView.LIVE_BUTTON_OPEN_RESOURCE);
		mLiveWrapper.setAlpha(0f);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_roadlive:// 道路直播
			if (mLiveOpenListener != null) {
				mLiveOpenListener.onOpenRoadLive();
			}
			break;
		case R.id.btn_dishlive:// 美食直播
			if (mLiveOpenListener != null) {
				mLiveOpenListener.onOpenDishLive();
			}
			break;
		case R.id.btn_openlive:
			toggleStretchView();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Icon and alpha are set again from the current state on every layout, and a layout while
		// closed puts the content back at the closed offset.
		STRETCH_STATE state = getStretchState();
		if (STRETCH_STATE.open.equals(state)) {
			mBtnOpenLive.setImageResource(LiveBoradView.LIVE_BUTTON_CLOSE_RESOURCE);
			mLiveWrapper.setAlpha(1.0F);
		} else {
			mBtnOpenLive.setImageResource(LiveBoradView.LIVE_BUTTON_OPEN_RESOURCE);
			mLiveWrapper.setAlpha(0f);

			// 当关闭的时候，需要强制向右移动
			View contentView = getStretchView();
			float offsetToRight = contentView.getMeasuredWidth() - getStretchOffset();
			contentView.setTranslationX(offsetToRight);
		}
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// With a non-null root, this form attaches the layout to this view, so the lookups below
		// search its children.
		View view = inflater.inflate(R.layout.view_liveboard, this);
		mContentView = view.findViewById(R.id.mid_panel);
		mBtnOpenLive = (ImageView) view.findViewById(R.id.btn_openlive);
		mOpenRoadLive = view.findViewById(R.id.btn_roadlive);
		mOpenDishLive = view.findViewById(R.id.btn_dishlive);
		mLiveWrapper = view.findViewById(R.id.live_wrapper);
		mLvbrdSep = view.findViewById(R.id.lvbrd_sep);

		mBtnOpenLive.setOnClickListener(this);
		mOpenDishLive.setOnClickListener(this);
		mOpenRoadLive.setOnClickListener(this);
	}

	private void scrollView(View view, boolean clockWise) {
		int duration = getStretchDuration();
		// A full turn of plus or minus 360 degrees around the view's centre; fill-after keeps the
		// end state, which matches the start.
		float offset = clockWise ? 360 : (0 - 360);
		RotateAnimation animation = new RotateAnimation(0.0f, offset, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setFillAfter(true);
		animation.setDuration(duration);
		animation.setInterpolator(mDefaultInterpolator);
		view.startAnimation(animation);
	}

	public void setLiveOpenListener(OnLiveOpenListener mLiveOpenListener) {
		this.mLiveOpenListener = mLiveOpenListener;
	}

	/**
	 * 设置 是否显示路况直播
	 */
	public void setRoadLiveVisible(boolean visible) {
		mOpenRoadLive.setVisibility(visible ? View.VISIBLE : View.GONE);
		invalidateSepView();
	}

	/**
	 * 设置 是否显示美食直播
	 */
	public void setDishLiveVisible(boolean visible) {
		mOpenDishLive.setVisibility(visible ? View.VISIBLE : View.GONE);
		invalidateSepView();
	}

	private void invalidateSepView() {
		// The separator only makes sense between two buttons, so it shows only when both are
		// visible.
		if (mOpenRoadLive.getVisibility() == View.VISIBLE && mOpenDishLive.getVisibility() == View.VISIBLE) {
			mLvbrdSep.setVisibility(View.VISIBLE);
		} else {
			mLvbrdSep.setVisibility(View.GONE);
		}
	}
}
