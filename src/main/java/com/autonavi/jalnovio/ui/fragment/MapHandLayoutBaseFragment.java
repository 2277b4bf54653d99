/*
 * Adds hand-direction support on top of the map layout base. After the parent has built the
 * overlays and layouts, it finds a left, a middle and a right RelativeLayout in the view.
 * RelativeDirectionChangeHelper then rearranges them according to the current HandDirectionConfig
 * setting.
 */
package com.autonavi.jalnovio.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.HandDirectionConfig;
import com.autonavi.jalnovio.ui.util.RelativeDirectionChangeHelper;

public abstract class MapHandLayoutBaseFragment extends MapLayoutBaseFragment {

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        super.initializeView(view, savedInstanceState);

        RelativeLayout left = (RelativeLayout) view.findViewById(getLeftLayoutID());
        RelativeLayout mid = (RelativeLayout) view.findViewById(getMidLayoutID());
        RelativeLayout right = (RelativeLayout) view.findViewById(getRighttLayoutID());
        // All three groups are required. A layout missing any of them fails at once with
        // UnsupportedOperationException instead of being left half arranged.
        if (left == null || mid == null || right == null)
            throw new UnsupportedOperationException("this fragment's layout don't support the hand change");

        RelativeDirectionChangeHelper.changeDirection(left, mid, right, HandDirectionConfig
                .getInstance().getConfig());
    }

    protected int getLeftLayoutID() {
        return R.id.left_group;
    }

    protected int getMidLayoutID() {
        return R.id.mid_group;
    }

    protected int getRighttLayoutID() {
        return R.id.right_group;
    }
}
