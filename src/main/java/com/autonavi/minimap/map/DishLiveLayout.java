/*
 * Opens the live view by starting DishLiveActivity from the host activity with a bare intent that
 * carries no extras.
 */
package com.autonavi.minimap.map;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.autonavi.cmccmap.dish_live.activity.DishLiveActivity;

public class DishLiveLayout extends LiveLayout {

    public DishLiveLayout(FragmentActivity activity, View view) {
        super(activity, view);
    }

    @Override
    protected void onOpenLive(View view) {
        Intent intent = new Intent(mActivity, DishLiveActivity.class);
        mActivity.startActivity(intent);
    }

}
