/*
 * Swaps the horizontal sides of two RelativeLayout children by editing their layout rules.
 * rightLayout and centerLayout trade ALIGN_PARENT_LEFT/RIGHT and gravity, and centerLayout2 is
 * placed to the right of whichever view ends up on the left. The current side is read from
 * rightLayout's rules, and a request for the side already in effect returns with nothing changed.
 * A direction value other than the two constants flips the layout either way.
 */
package com.autonavi.jalnovio.ui.util;

import android.view.Gravity;
import android.widget.RelativeLayout;

/**
 * 将两个控件的显示样式由居中转换为左右相对布局有点麻烦，所以单独提取了一下
 * 其中有个隐含的布局要求，就是右侧控件需要在左侧控件右侧，中间的控件中间，
 * 且右侧通常放置两个控件，中间通常就一个控件就可以了
 */
public class RelativeDirectionChangeHelper {
    public static final int DIRECTION_RIGHT = 0;
    public static final int DIRECTION_LEFT = 1;

    public static void changeDirection(RelativeLayout centerLayout,
                                       RelativeLayout centerLayout2, RelativeLayout rightLayout, int direction) {
        // True means rightLayout currently lacks ALIGN_PARENT_RIGHT, so this call moves it to the
        // right.
        boolean isRightDirection;
        /** 获得当前的显示状态，是由左向右，还是左从右向 */
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rightLayout
                .getLayoutParams();

        int centerLayoutId = rightLayout.getId();
        // A zero entry in getRules() means the rule is not set.
        if (layoutParams.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT] == 0) {
            isRightDirection = true;
            if (direction == DIRECTION_LEFT) {
                return;
            }
            // centerLayout2 is anchored to the view that ends on the left: centerLayout when
            // moving right, rightLayout otherwise.
            centerLayoutId = centerLayout.getId();
        } else {
            isRightDirection = false;
            if (direction == DIRECTION_RIGHT) {
                return;
            }
        }
        // Trace for a move to the right: positionLeft is ALIGN_PARENT_RIGHT and positionRight is
        // ALIGN_PARENT_LEFT. rightLayout gains ALIGN_PARENT_RIGHT with RIGHT gravity, and
        // centerLayout gains ALIGN_PARENT_LEFT with LEFT gravity.
        int positionLeft = isRightDirection ? RelativeLayout.ALIGN_PARENT_RIGHT
                : RelativeLayout.ALIGN_PARENT_LEFT;
        int positionRight = isRightDirection ? RelativeLayout.ALIGN_PARENT_LEFT
                : RelativeLayout.ALIGN_PARENT_RIGHT;

        int leftGravity = isRightDirection ? Gravity.RIGHT : Gravity.LEFT;
        int rightGravity = isRightDirection ? Gravity.LEFT : Gravity.RIGHT;


        /** 为每种布局定义位置 */
        layoutParams.addRule(positionRight, 0);
        // The opposite rule is cleared first because a view holding both parent-left and
        // parent-right rules stretches across the parent.
        layoutParams.addRule(positionLeft);

        rightLayout.setGravity(leftGravity);
        // The params were edited in place, and setting them again requests a new layout so the
        // change shows.
        rightLayout.setLayoutParams(layoutParams);


        RelativeLayout.LayoutParams layoutParamsCenter = (RelativeLayout.LayoutParams) centerLayout
                .getLayoutParams();
        layoutParamsCenter.addRule(positionRight);
        layoutParamsCenter.addRule(positionLeft, 0);
        centerLayout.setGravity(rightGravity);
        centerLayout.setLayoutParams(layoutParamsCenter);


        RelativeLayout.LayoutParams layoutParamsCenter2 = (RelativeLayout.LayoutParams) centerLayout2
                .getLayoutParams();
        layoutParamsCenter2.addRule(RelativeLayout.RIGHT_OF, centerLayoutId);

        centerLayout2.setLayoutParams(layoutParamsCenter2);
    }
}
