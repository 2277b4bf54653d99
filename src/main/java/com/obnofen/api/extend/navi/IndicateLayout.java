/*
 * Builds and updates the turn-prompt panel over the map. The panel is a translucent background
 * holding a progress bar, a turn sign image, and two text lines for the next distance and the next
 * road name. createViews makes these views once. layoutViews detaches them and re-attaches them
 * into one of three arrangements, chosen by mIsLandScape and mIsShowCross, and it reruns whenever
 * the base class reports an orientation or cross-view change. The setters write new content only
 * when it differs from what is shown. The progress bar and sign image keep their last value in
 * their view tags, so a relayout can restore the bar's size.
 */
package com.obnofen.api.extend.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnofen.api.maps.Map;

/**
 * 顶部转向提示交互
 *
 */
class IndicateLayout extends MapLayout {
	
	/**
	 * These four views and mBkLayout survive every relayout; only the wrapper LinearLayouts and
	 * spacer TextViews are rebuilt each time.
	 */
	private TextView mNextDistView;
	private TextView mNextRoadView;
	private View mProgressView;
	private ImageView mSignView;
	//progress的父容器
	private RelativeLayout mBkLayout;
	
	
	/**
	 * The base constructor runs first so mParent and the orientation flag are set before init uses
	 * them; mIsShowCross starts false, so the first layout is never the cross-view one.
	 */
	public IndicateLayout(RelativeLayout parent, boolean isLandScape, Map map) {
		super(parent, isLandScape, map);
		init();
	}
	
	private void init() {
		createViews();
		layoutViews();
	}
	
	
	private void createViews() {
		Context context = mParent.getContext();
		
		mBkLayout = new RelativeLayout(context);
		// Default translucent background; setThemeColor overwrites it, and because layoutViews
		// reuses this same view the chosen colour survives relayouts.
		mBkLayout.setBackgroundColor(0xcc000000);
		
		mProgressView = new TextView(context);
		mProgressView.setBackgroundColor(0xcc1c7af7);
		
		mSignView = new ImageView(context);
		// Placeholder sign shown until setSign is first called; its tag stays null, so the first
		// setSign call always loads a new image.
		Drawable ardSign = Util.getAssetsDrawable(context, "obnofen_extend/icon/sou9.png");
		mSignView.setImageDrawable(ardSign);
		
		mNextDistView = new TextView(context);
		mNextDistView.setText("下一路段距离");
		mNextDistView.setTextColor(Color.WHITE);
		mNextDistView.getPaint().setFakeBoldText(true);
		//设置字体大小
		//注意setTextSize默认是sp(scaled pixel ),并非像素
		mNextDistView.setTextSize(24);
		
		mNextRoadView = new TextView(context);
		mNextRoadView.setText("下一路段名称");
		mNextRoadView.setTextColor(Color.WHITE);
		mNextRoadView.getPaint().setFakeBoldText(true);
		mNextRoadView.setTextSize(24);
	}
	
	private void layoutViews() {
		// Android refuses to add a child that already has a parent, so everything is detached
		// first. Clearing each view's current parent also drops the wrapper layouts and spacers
		// built by the previous pass.
		mParent.removeView(mBkLayout);
		mBkLayout.removeAllViews();
		if(mProgressView.getParent() != null){
			((ViewGroup)mProgressView.getParent()).removeAllViews();
		}
		if(mSignView.getParent() != null){
			((ViewGroup)mSignView.getParent()).removeAllViews();
		}
		if(mNextDistView.getParent() != null){
			((ViewGroup)mNextDistView.getParent()).removeAllViews();
		}
		if(mNextRoadView.getParent() != null){
			((ViewGroup)mNextRoadView.getParent()).removeAllViews();
		}
		Context context = mParent.getContext();
		
		// Three arrangements: landscape with the cross view is a 240x90 dp horizontal strip at
		// top-left, landscape without it is a 160 dp column down the left edge, and portrait is a
		// full-width 90 dp band at the top.
		if(mIsLandScape) {
			if(mIsShowCross){
				//查看路口放大图
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(Util.dipToPixel(context, 240), Util.dipToPixel(context, 90));
				rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				mParent.addView(mBkLayout, rlp);	
				
				// The bar fills from the left in proportion to the stored progress, or is a
				// 10-pixel stub with no tag yet. getWidth reports the size from the last completed
				// layout pass, so a stored 0.5 on a panel last measured at 480 px gives 240 px.
				int progressWidth = 10;
				if(mProgressView.getTag() != null){
					float progress = (Float)mProgressView.getTag();
					progressWidth =(int) (progress * mBkLayout.getWidth());
				}
				rlp = new RelativeLayout.LayoutParams(progressWidth, ViewGroup.LayoutParams.MATCH_PARENT);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				mBkLayout.addView(mProgressView, rlp);
				
				// A row holding the sign image, then a text column that takes all remaining width
				// through weight 1.
				LinearLayout rootView = new LinearLayout(context);
				rootView.setOrientation(LinearLayout.HORIZONTAL);
				rootView.setGravity(Gravity.CENTER_VERTICAL);
				mBkLayout.addView(rootView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				llp.setMargins(Util.dipToPixel(context, 6), Util.dipToPixel(context, 6), Util.dipToPixel(context, 6), Util.dipToPixel(context, 6));
				rootView.addView(mSignView, llp);
				
				LinearLayout vLayoutContainer = new LinearLayout(context);
				vLayoutContainer.setOrientation(LinearLayout.VERTICAL);
				rootView.addView(vLayoutContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
				
				// Empty weight-1 TextViews act as equal spacers: the three of them share the
				// leftover height evenly, so the two text lines sit centred with equal gaps.
				vLayoutContainer.addView(new TextView(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
				
				vLayoutContainer.addView(mNextDistView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				
				vLayoutContainer.addView(new TextView(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
				vLayoutContainer.addView(mNextRoadView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				
				vLayoutContainer.addView(new TextView(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
				
			}else{
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(Util.dipToPixel(context, 160), ViewGroup.LayoutParams.MATCH_PARENT);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				mParent.addView(mBkLayout, rlp);
				
				// In the column layout the bar grows upward from the bottom, so progress scales
				// height instead of width; setProgress makes the same choice.
				int progressHeight = 10;
				if(mProgressView.getTag() != null){
					float progress = (Float)mProgressView.getTag();
					progressHeight = (int) (progress * mBkLayout.getHeight());
					
				}
				rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, progressHeight);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				mBkLayout.addView(mProgressView, rlp);
				
				// A vertical stack centred in the column: distance, then the sign with 30 dp above
				// and below, then the road name, framed by two weight-1 spacers.
				LinearLayout rootView = new LinearLayout(context);
				rootView.setOrientation(LinearLayout.VERTICAL);
				rootView.setGravity(Gravity.CENTER);
				mBkLayout.addView(rootView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				
				rootView.addView(new TextView(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
				rootView.addView(mNextDistView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				llp.setMargins(0, Util.dipToPixel(context, 30), 0, Util.dipToPixel(context, 30));
				rootView.addView(mSignView, llp);
				rootView.addView(mNextRoadView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				rootView.addView(new TextView(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
				
			}
			
		}else {
			// Same row arrangement as the landscape cross layout, but stretched across the full
			// width at the top.
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
					Util.dipToPixel(context, 90));
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mParent.addView(mBkLayout, rlp);
			
			int progressWidth = 10;
			if(mProgressView.getTag() != null){
				float progress = (Float)mProgressView.getTag();
				progressWidth = (int) (progress * mBkLayout.getWidth());
			}
			rlp = new RelativeLayout.LayoutParams(progressWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mBkLayout.addView(mProgressView, rlp);
			
			LinearLayout rootView = new LinearLayout(context);
			rootView.setOrientation(LinearLayout.HORIZONTAL);
			rootView.setGravity(Gravity.CENTER_VERTICAL);
			mBkLayout.addView(rootView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			llp.setMargins(Util.dipToPixel(context, 6), Util.dipToPixel(context, 6), Util.dipToPixel(context, 6), Util.dipToPixel(context, 6));
			rootView.addView(mSignView, llp);
			
			LinearLayout vLayoutContainer = new LinearLayout(context);
			vLayoutContainer.setOrientation(LinearLayout.VERTICAL);
			rootView.addView(vLayoutContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			
			vLayoutContainer.addView(new TextView(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			
			vLayoutContainer.addView(mNextDistView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			vLayoutContainer.addView(new TextView(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			vLayoutContainer.addView(mNextRoadView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			vLayoutContainer.addView(new TextView(context), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		
	}
	
	/**
	 * 
	 * Description : 设置主题颜色
	 * @param color
	 */
	public void setThemeColor(int color){
		// Only the background panel changes; the progress bar keeps its own colour.
		mBkLayout.setBackgroundColor(color);
	}
	
	/**
	 * 
	 * Description : 设置导航进度
	 * @param segRemain
	 * @param segLength
	 */
	public void setProgress(float segRemain, float segLength){
		// The fraction is (segRemain - segLength) / segRemain, clamped into 0..1. For example,
		// segRemain 400 and segLength 100 give 0.75, while segLength 500 gives -0.25, which clamps
		// to 0.
		float progress = (segRemain - segLength)/segRemain;
		if(progress < 0) progress = 0;
		if(progress > 1) progress = 1;
		// The last value lives in the view tag, which layoutViews also reads; an equal value skips
		// the layout request entirely.
		Float lastProgerss = (Float)mProgressView.getTag();
		if(lastProgerss == null || !lastProgerss.equals(progress)){
			mProgressView.setTag(progress);
			// Reuses the params created by layoutViews, so their alignment rules remain. The axis
			// test mirrors layoutViews: height for the landscape column, width otherwise.
			ViewGroup.LayoutParams lp = mProgressView.getLayoutParams();
			if(mIsLandScape && !mIsShowCross){
				lp.height = (int)(progress * mBkLayout.getHeight());
			}else{
				lp.width = (int)(progress * mBkLayout.getWidth());
			}
			mProgressView.setLayoutParams(lp);
		}
	}
	
	/**
	 * 
	 * Description : 设置导航标志图
	 * @param signType
	 */
	public void setSign(int signType){
		// The asset is read only when the sign type changes, and the type is kept in the tag for
		// the next comparison.
		Integer lastSign = (Integer)mSignView.getTag();
		if(lastSign == null || lastSign.intValue() != signType){
			String fileName = Util.formatNaviTurnIcon(signType);
			Drawable ard = Util.getAssetsDrawable(mParent.getContext(), "obnofen_extend/icon/" + fileName + ".png");
			mSignView.setImageDrawable(ard);
			mSignView.setTag(signType);
		}
	}
	
	/**
	 * 
	 * Description : 设置下一路段名称
	 * @param nextRoadName
	 */
	public void setNextRoad(String nextRoadName){
		// Comparing with the displayed text avoids re-setting identical text on every navigation
		// update.
		boolean isEqual = mNextRoadView.getText().toString().equals(nextRoadName);
		if(!isEqual){
			mNextRoadView.setText(nextRoadName);
		}
	}
	
	/**
	 * 
	 * Description : 设置下一路段距离
	 * @param nextDist
	 */
	public void setNextDist(int nextDist) {
		String nextDistStr;
		// From 1000 m up, the distance is shown in kilometres with one decimal, dropped when it is
		// zero. nextDist / 100 counts hundreds of metres, and rounding gives tenths of a
		// kilometre: 1250 gives 12.5, rounds to 13 and shows 1.3公里; 1960 gives 19.6, rounds to 20
		// and shows 2公里.
		if(nextDist >= 1000){
			float fKiloMeter = nextDist/ 100.f;
			int iKiloMeter = Math.round(fKiloMeter);
			if(iKiloMeter % 10 == 0){
				nextDistStr = (iKiloMeter / 10) + "公里";
			}else{
				float nv = (float)Math.round(fKiloMeter) / 10f;
				nextDistStr = nv + "公里";
			}
		}else{
			// Below 1000 the raw metre count is shown as is, including any negative value.
			nextDistStr = nextDist + "米";
		}
		
		boolean isEqual = mNextDistView.getText().toString().equals(nextDistStr);
		if(!isEqual){
			mNextDistView.setText(nextDistStr);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The base call updates mIsLandScape first; relayout must follow it or it would still use
		// the old orientation.
		super.onConfigurationChanged(newConfig);
		layoutViews();
	}

	@Override
	public void onShowCross(boolean isShowCross) {
		// The base call stores mIsShowCross before layoutViews reads it to pick the arrangement.
		super.onShowCross(isShowCross);
		layoutViews();
	}
}
