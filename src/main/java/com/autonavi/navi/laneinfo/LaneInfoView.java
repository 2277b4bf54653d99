/*
 * Builds a row of lane icons for navigation guidance. Each addItemView call appends one ImageView
 * and restyles the previous edge lane's background, so the row reads as a left edge, middle lanes
 * and a right edge. It picks each lane's arrow image from a direction code and a highlight code.
 * getDrawableByStyle maps that pair to a drawable, lighting only the arrow that matches the
 * highlight code and otherwise falling back to the plain icon in mLaneIcon. The addView override
 * rejects children that are not ImageViews, which keeps the ImageView casts in addItemView valid.
 */
package com.autonavi.navi.laneinfo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.autonavi.jalnovio.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LaneInfoView extends LinearLayout {
	private static final String LOG_TAG = "LaneInfoView";
	private static final Logger logger = LoggerFactory
			.getLogger(LOG_TAG);
	/**
	 * 车道类型资源ID
	 */
	private final int[] mLaneIcon = { R.drawable.navi_lane_ahead_icon,
			R.drawable.navi_lane_left_icon,
			R.drawable.navi_lane_ahead_and_left_icon,
			R.drawable.navi_lane_right_icon,
			R.drawable.navi_lane_ahead_and_right_icon,
			R.drawable.navi_lane_left_u_turn_icon,
			R.drawable.navi_lane_left_and_right_icon,
			R.drawable.navi_lane_ahead_and_left_and_right_icon,
			R.drawable.navi_lane_right_u_turn_icon,
			R.drawable.navi_lane_ahead_and_left_u_turn_icon,
			R.drawable.navi_lane_ahead_and_right_u_turn_icon,
			R.drawable.navi_lane_left_and_left_u_turn_icon,
			R.drawable.navi_lane_right_and_right_u_turn_icon,
			R.drawable.navi_lane_left_in_ahead_icon,
			R.drawable.navi_lane_left_in_left_and_left_u_turn_icon };

	public LaneInfoView(Context context) {
		super(context);
	}

	public LaneInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Appends one lane at the right end of the row; direction is the lane's arrow set and style
	 * the arrow to highlight, and both are resolved by getDrawableByStyle. Backgrounds are
	 * adjusted so only the outer lanes get edge shapes: after three calls the row is left, middle,
	 * right, while a single lane keeps the middle background.
	 */
	public void addItemView(int direction, int style) {
		logger.debug(direction + "," + style);
		ImageView view = new ImageView(getContext());
		final int childCount = getChildCount();
		if (childCount == 0) {
			// 第一个
			view.setBackgroundResource(R.drawable.navi_lane_middle_bg);
		} else if (childCount == 1) {
			// 第二个
			((ImageView) getChildAt(0))
					.setBackgroundResource(R.drawable.navi_lane_left_bg);
			// With two lanes the first becomes the left edge and the new one the right edge.
			view.setBackgroundResource(R.drawable.navi_lane_right_bg);
		} else {
			((ImageView) getChildAt(childCount - 1))
					.setBackgroundResource(R.drawable.navi_lane_middle_bg);
			// From the third lane on, the old right edge turns into a middle lane and the new view
			// takes over the right edge.
			view.setBackgroundResource(R.drawable.navi_lane_right_bg);
		}
		view.setImageResource(getDrawableByStyle(direction, style));
		// A weight of 1.0 gives every lane an equal share of the spare space along the layout's
		// orientation.
		addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1.0f));
	}

	/*
	 * 这里限制View只能添加ImageView或其子类对象
	 */
	@Override
	public void addView(View child, int index,
			ViewGroup.LayoutParams params) {
		// addView(view, params) in addItemView reaches this three-argument form through ViewGroup,
		// so any child that is not an ImageView is logged and dropped without being added.
		if (!(child instanceof ImageView)) {
			logger.error(
					"child view must be ImageView or its child");
			return;
		}
		super.addView(child, index, params);
	}

	/**
	 * Returns the drawable for a lane whose arrow set is given by direction, an index into
	 * mLaneIcon from 0 to 14. style names the arrow to light, using the single-arrow codes: 0
	 * ahead, 1 left, 3 right, 5 left U-turn, 8 right U-turn. For direction 7 and style 3 the
	 * result is the ahead-left-right icon with the right arrow lit. For direction 2 and style 3 no
	 * arrow of that lane matches, so the plain mLaneIcon[2] is used.
	 */
	private int getDrawableByStyle(int direction, int style) {
		int drawableID = 0;
		switch (direction) {
		case 0:
			// Single-arrow lanes light up only when style equals their own direction code.
			if (direction == style) {
				drawableID = R.drawable.navi_lane_ahead_lighted_icon;
			} else {
				drawableID = mLaneIcon[direction];
			}
			break;
		case 1: // 左
			if (direction == style) {
				drawableID = R.drawable.navi_lane_left_lighted_icon;
			} else {
				drawableID = mLaneIcon[direction];
			}
			break;
		case 2: // 左前
			// Combined lanes compare style against each of their own arrows; any other value gives
			// the unlit table icon.
			switch (style) {
			case 0: // 前
				drawableID = R.drawable.navi_lane_ahead_and_left_lighted_ahead_icon;
				break;
			case 1: // 左
				drawableID = R.drawable.navi_lane_ahead_and_left_lighted_left_icon;
				break;
			default: // 不高亮
				drawableID = mLaneIcon[direction];
				break;
			}
			break;
		case 3:// 右
			if (direction == style) {
				drawableID = R.drawable.navi_lane_right_lighted_icon;
			} else {
				drawableID = mLaneIcon[direction];
			}
			break;
		case 4: // 前右
			switch (style) {
			case 0: // 前
				drawableID = R.drawable.navi_lane_ahead_and_right_lighted_ahead_icon;
				break;
			case 3: // 右
				drawableID = R.drawable.navi_lane_ahead_and_right_lighted_right_icon;
				break;
			default: // 不高亮
				drawableID = mLaneIcon[direction];
				break;
			}
			break;
		case 5:// 左转调头
			if (direction == style) {
				drawableID = R.drawable.navi_lane_left_u_turn_lighted_icon;
			} else {
				drawableID = mLaneIcon[direction];
			}
			break;
		case 6: // 左右
			switch (style) {
			case 1: // 左
				drawableID = R.drawable.navi_lane_left_and_right_lighted_left_icon;
				break;
			case 3: // 右
				drawableID = R.drawable.navi_lane_left_and_right_lighted_right_icon;
				break;
			default: // 不高亮
				drawableID = mLaneIcon[direction];
				break;
			}
			break;
		case 7: // 前左右
			switch (style) {
			case 0: // 前
				drawableID = R.drawable.navi_lane_ahead_and_left_and_right_lighted_ahead_icon;
				break;
			case 1: // 左
				drawableID = R.drawable.navi_lane_ahead_and_left_and_right_lighted_left_icon;
				break;
			case 3: // 右
				drawableID = R.drawable.navi_lane_ahead_and_left_and_right_lighted_right_icon;
				break;
			default: // 不高亮
				drawableID = mLaneIcon[direction];
				break;
			}
			break;
		case 8: // 右转调头
			if (direction == style) {
				drawableID = R.drawable.navi_lane_right_u_turn_lighted_icon;
			} else {
				drawableID = mLaneIcon[direction];
			}
			break;
		case 9: // 前左转调头
			switch (style) {
			case 0: // 前
				drawableID = R.drawable.navi_lane_ahead_and_left_u_turn_lighted_ahead_icon;
				break;
			case 5: // 左转调头
				drawableID = R.drawable.navi_lane_ahead_and_left_u_turn_lighted_lut_icon;
				break;
			default:
				drawableID = mLaneIcon[direction];
				break;
			}
			break;
		case 10:// 前右转调头
			switch (style) {
			case 0: // 前
				drawableID = R.drawable.navi_lane_ahead_and_right_u_turn_lighted_ahead_icon;
				break;
			case 8: // 右转调头
				drawableID = R.drawable.navi_lane_ahead_and_right_u_turn_lighted_rut_icon;
				break;
			default:
				drawableID = mLaneIcon[direction];
				break;
			}
			break;
		case 11: // 左左调头
			switch (style) {
			case 1: // 左
				drawableID = R.drawable.navi_lane_left_and_left_u_turn_lighted_left_icon;
				break;
			case 5: // 左转调头
				drawableID = R.drawable.navi_lane_left_and_left_u_turn_lighted_lut_icon;
				break;
			default: // 不高亮
				drawableID = mLaneIcon[direction];
				break;
			}
			break;
		case 12: // 右右调头
			switch (style) {
			case 3: // 右
				drawableID = R.drawable.navi_lane_right_and_right_u_turn_lighted_right_icon;
				break;
			case 8: // 右转调头
				drawableID = R.drawable.navi_lane_right_and_right_u_turn_lighted_rut_icon;
				break;
			default: // 不高亮
				drawableID = mLaneIcon[direction];
				break;
			}
			break;
		// Guide lanes have only two cases: style 15 takes the table entry, and every other style
		// takes the fixed drawable set in the else branch.
		case 13: // 前导向车道
			// 导向车道只有low和highlight两种情况
			if (style == 15) {
				// lowLight
				drawableID = mLaneIcon[direction];
			} else {
				drawableID = R.drawable.navi_lane_left_in_ahead_icon;
			}
			break;
		case 14: // 左左调头导向车道
			switch (style) {
			case 1: // 左
				drawableID = R.drawable.navi_lane_left_in_left_and_left_u_turn_lighted_left_icon;
				break;
			case 5: // 左转调头
				drawableID = R.drawable.navi_lane_left_in_left_and_left_u_turn_lighted_lut_icon;
				break;
			default: // 不高亮
				drawableID = mLaneIcon[direction];
				break;
			}
			break;
		// A direction outside 0 to 14 leaves drawableID at 0, which is what gets returned.
		default:
			break;
		}
		return drawableID;
	}
}
