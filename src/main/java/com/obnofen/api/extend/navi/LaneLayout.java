/*
 * Shows a row of lane arrow icons in a strip at the top of the map, placed clear of the
 * turn-prompt panel. createViews builds a full-width RelativeLayout holding a centred, initially
 * hidden LinearLayout. layoutViews adds the strip to mParent on its first call, and afterwards
 * only moves it by changing its margins when orientation or the cross view changes. setLane
 * rebuilds the icons from scratch on each call, choosing each image through getLanePath.
 */
package com.obnofen.api.extend.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.Map;
import com.obnofen.api.navi.model.MapLaneInfo;

/**
 * 车道信息交互接口
 *
 */
class LaneLayout extends MapLayout {
	/**
	 * mFullLayout is the full-width strip positioned by layoutViews. mBkLayout is the dark centred
	 * box that holds the icons and is visible only while lanes are present.
	 */
	private RelativeLayout mFullLayout;
	private LinearLayout mBkLayout;
	
	public LaneLayout(RelativeLayout parent, boolean isLandScape, Map map) {
		super(parent, isLandScape, map);
		init();
	}
	
	private void init() {
		createViews();
		layoutViews();
	}
	
	private void createViews() {
		Context context = mParent.getContext();
		mFullLayout = new RelativeLayout(context);
		mBkLayout = new LinearLayout(context);
		mBkLayout.setVisibility(View.GONE);
		mBkLayout.setOrientation(LinearLayout.HORIZONTAL);
		mBkLayout.setBackgroundColor(0xcc000000);
		mBkLayout.setPadding(Util.dipToPixel(context, 4), Util.dipToPixel(context, 4), 
				Util.dipToPixel(context, 4), Util.dipToPixel(context, 4));
		
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mFullLayout.addView(mBkLayout, rlp);
	}

	private void layoutViews() {
		
		
		Context context = mParent.getContext();
		//尚未加入父容器时,新建布局参数并加入
		RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) mFullLayout.getLayoutParams();
		// Null params mean the strip was never added to mParent. Later calls reuse the existing
		// params, keeping their top-alignment rule, and change only the margins.
		boolean isReAdd = (rlp == null);
		if(isReAdd){
			rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		}
		// Margins keep the strip clear of IndicateLayout's panel. In landscape it starts 240 dp or
		// 160 dp from the left, matching that panel's widths, and 5 dp from the top. In portrait
		// it starts 95 dp down, just below the 90 dp band.
		if(mIsLandScape){
			if(mIsShowCross){
				rlp.setMargins(Util.dipToPixel(context, 240), Util.dipToPixel(context, 5), 0, 0);
			}else{
				rlp.setMargins(Util.dipToPixel(context, 160), Util.dipToPixel(context, 5), 0, 0);
			}
		}else{
			rlp.setMargins(0, Util.dipToPixel(context, 95), 0, 0);
		}
		
		if(isReAdd){
			mParent.addView(mFullLayout, rlp);
		}else{
			// Setting the params again requests a new layout, so the margin change takes effect.
			mFullLayout.setLayoutParams(rlp);
		}
	}
	
	/**
	 * 设置车道信息
	 * @param lanes 车道信息
	 */
	public void setLane(MapLaneInfo[] lanes) {
		//不返回车道时，传null。此时隐藏图层。
		if(lanes == null){
			mBkLayout.setVisibility(View.GONE);
			mBkLayout.removeAllViews();
		}else{
			// An empty array leaves the box visible with no icons, showing only its 4 dp padding
			// on the dark background.
			mBkLayout.setVisibility(View.VISIBLE);
			
			//移除已经存在的view
			mBkLayout.removeAllViews();
			//重新创建
			for(MapLaneInfo laneInfo: lanes){
				// One image per lane, in array order; duplicate entries produce duplicate icons.
				String drwPath = getLanePath(laneInfo);
				ImageView iv = new ImageView(mParent.getContext());
				Drawable drwPic = Util.getAssetsDrawable(mParent.getContext(), drwPath);
				iv.setImageDrawable(drwPic);
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				mBkLayout.addView(iv, llp);
			}
		}
	}
	
	/**
	 * backType selects the lane's arrow combination and selectType the direction to highlight,
	 * using the single-direction codes 0 ahead, 1 left, 3 right, 5 left U-turn and 8 right U-turn.
	 * A lighted icon is used only when selectType is one of that lane's arrows. For example,
	 * backType 2 with selectType 1 gives the ahead-and-left icon with left lit, while selectType 3
	 * gives the unlit one. Unknown backType values fall back to lane_error_icon.
	 */
	private String getLanePath(MapLaneInfo laneInfo){
		String pic;
		switch(laneInfo.backType){
		case 0://直
			pic = laneInfo.selectType == 0 ? "lane_ahead_lighted_icon" : "lane_ahead_icon";
			break;
		case 1://左
			pic = laneInfo.selectType == 1 ? "lane_left_lighted_icon" : "lane_left_icon";
			break;
		case 2://直和左
			pic = laneInfo.selectType == 0 ? "lane_ahead_and_left_lighted_ahead_icon" :
				laneInfo.selectType == 1 ? "lane_ahead_and_left_lighted_left_icon" :
					"lane_ahead_and_left_icon";
			break;
		case 3://右
			pic = laneInfo.selectType == 3 ? "lane_right_lighted_icon" : "lane_right_icon";
			break;
		case 4://直和右
			pic = laneInfo.selectType == 0 ? "lane_ahead_and_right_lighted_ahead_icon" :
				laneInfo.selectType == 3 ? "lane_ahead_and_right_lighted_right_icon" :
					"lane_ahead_and_right_icon";
			break;
		case 5://左U
			pic = laneInfo.selectType == 5 ? "lane_left_u_turn_lighted_icon" : "lane_left_u_turn_icon";
			break;
		case 6://左和右
			pic = laneInfo.selectType == 1 ? "lane_left_and_right_lighted_left_icon" :
				laneInfo.selectType == 3 ? "lane_left_and_right_lighted_right_icon" :
					"lane_left_and_right_icon";
			break;
		case 7://左和右和直
			pic = laneInfo.selectType == 0 ? "lane_ahead_and_left_and_right_lighted_ahead_icon":
				laneInfo.selectType == 1 ? "lane_ahead_and_left_and_right_lighted_left_icon":
					laneInfo.selectType == 3 ? "lane_ahead_and_left_and_right_lighted_right_icon":
						"lane_ahead_and_left_and_right_icon";
			break;
		case 8://右U
			pic = laneInfo.selectType == 8 ? "lane_right_u_turn_lighted_icon" : "lane_right_u_turn_icon";
			break;
		case 9://左U和直
			pic = laneInfo.selectType == 0 ? "lane_ahead_and_left_u_turn_lighted_ahead_icon":
				laneInfo.selectType == 5 ? "lane_ahead_and_left_u_turn_lighted_lut_icon":
					"lane_ahead_and_left_u_turn_icon";
			break;
		case 10://右U和直
			pic = laneInfo.selectType == 0 ? "lane_ahead_and_right_u_turn_lighted_ahead_icon":
				laneInfo.selectType == 8 ? "lane_ahead_and_right_u_turn_lighted_rut_icon":
					"lane_ahead_and_right_u_turn_icon";
			break;
		case 11://左U和左
			pic = laneInfo.selectType == 1 ? "lane_left_and_left_u_turn_lighted_left_icon":
				laneInfo.selectType == 5 ?"lane_left_and_left_u_turn_lighted_lut_icon" :
				"lane_left_and_left_u_turn_icon";
			break;
		case 12://右U和右
			pic = laneInfo.selectType == 3 ? "lane_right_and_right_u_turn_lighted_right_icon":
				laneInfo.selectType == 8 ? "lane_right_and_right_u_turn_lighted_rut_icon":
					"lane_right_and_right_u_turn_icon";
			break;
		case 13://左转入直进
			pic = laneInfo.selectType == 0 ? "lane_left_in_ahead_lighted_icon":
				"lane_left_in_ahead_icon";
			break;
		case 14://左转入左和左U
			pic = laneInfo.selectType == 1 ?"lane_left_in_left_and_left_u_turn_lighted_left_icon":
				laneInfo.selectType == 5 ? "lane_left_in_left_and_left_u_turn_lighted_lut_icon":
					"lane_left_in_left_and_left_u_turn_icon";
			break;
		default:
			pic = "lane_error_icon";
			break;
		}
		return "obnofen_extend/icon/"+pic+".png";
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The base call updates the orientation flag before the margins are recomputed.
		super.onConfigurationChanged(newConfig);
		layoutViews();
	}

	@Override
	public void onShowCross(boolean isShowCross) {
		super.onShowCross(isShowCross);
		layoutViews();
	}
	
}
