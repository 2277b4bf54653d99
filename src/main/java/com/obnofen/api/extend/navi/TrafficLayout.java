/*
 * Puts a toggle button in the top-right corner of the parent RelativeLayout that switches the
 * map's traffic layer on and off. The button's selected state drives both its icon, through a
 * StateListDrawable, and the value passed to Map.setTrafficEnabled. onMapLoaded copies the map's
 * current setting back into that state. setBitmap lets callers replace both icons, and layoutViews
 * adjusts the top margin when the orientation changes.
 */
package com.obnofen.api.extend.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.Map;

class TrafficLayout extends MapLayout {

    private ImageView mTmcView;

    public TrafficLayout(RelativeLayout parent, boolean isLandScape, Map map) {
        super(parent, isLandScape, map);
        init();
    }

    private void init() {
        createViews();
        layoutViews();
    }

    private void createViews() {
        Context context = mParent.getContext();

        mTmcView = new ImageView(context);
        StateListDrawable drawable = new StateListDrawable();
        // The unselected icon uses the negated state_selected attribute, so it matches only while
        // the view is not selected.
        drawable.addState(new int[]{-android.R.attr.state_selected},
                Util.getAssetsDrawable(context, "obnofen_extend/icon/traffic.png"));
        drawable.addState(new int[]{android.R.attr.state_selected},
                Util.getAssetsDrawable(context, "obnofen_extend/icon/traffic_selected.png"));
        mTmcView.setImageDrawable(drawable);

        mTmcView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The view's own selected flag holds the toggle state, so each tap flips the icon
                // and the map setting together.
                boolean selected = !mTmcView.isSelected();
                mTmcView.setSelected(selected);

                mMap.setTrafficEnabled(selected);
            }

        });
    }

    private void layoutViews() {
        Context context = mParent.getContext();

        // This is null until the first call adds the button; later calls reuse the params and only
        // change the margins.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTmcView.getLayoutParams();
        boolean needAdd = params == null;

        if (needAdd) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        // The top margin is 5dp in landscape and 95dp in portrait, and the right margin is 5dp in
        // both.
        if (mIsLandScape) {
            params.setMargins(0, Util.dipToPixel(context, 5), Util.dipToPixel(context, 5), 0);
        } else {
            params.setMargins(0, Util.dipToPixel(context, 95), Util.dipToPixel(context, 5), 0);
        }

        if (needAdd) {
            mParent.addView(mTmcView, params);
        } else {
            mTmcView.setLayoutParams(params);
        }
    }

    /**
     * The call is ignored unless both bitmaps are given, so it never replaces just one of the two
     * icons.
     */
    public void setBitmap(Bitmap bitmap, Bitmap bitmapSelected) {
        if (bitmap == null || bitmapSelected == null) {
            return;
        }

        Context context = mParent.getContext();

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // A Resources built on the current display metrics gives the BitmapDrawables the screen
        // density rather than the default density.
        Resources resources = new Resources(context.getAssets(), displayMetrics, null);

        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_selected}, new BitmapDrawable(resources,
                bitmap));
        drawable.addState(new int[]{android.R.attr.state_selected}, new BitmapDrawable(resources,
                bitmapSelected));
        mTmcView.setImageDrawable(drawable);
    }

    @Override
    public void onMapLoaded() {
        // Syncs the button with the map's traffic setting once the map has loaded.
        mTmcView.setSelected(mMap.isTrafficEnabled());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutViews();
    }

}
