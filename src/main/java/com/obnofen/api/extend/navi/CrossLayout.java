/*
 * Map overlay that shows a bitmap in a band of the parent and tells a listener each time its
 * visibility is set. In landscape the band is a left column 240 wide running from 90 below the top
 * to the bottom; in portrait it is a full-width strip 200 high, 90 below the top, with all values
 * passed through Util.dipToPixel. setBitmap shows the band for a bitmap and removes it for null.
 */
package com.obnofen.api.extend.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.Map;

/**
 * Desc   :十字布局
 */
class CrossLayout extends MapLayout {
    private ImageView mCrossView;
    /**
     * Must not be null, because setVisibility calls it without a check.
     */
    private Listener mListener;

    public CrossLayout(RelativeLayout parent, boolean isLandScape, Map map, Listener l) {
        super(parent, isLandScape, map);
        mListener = l;
        init();
    }

    private void init() {
        createViews();
        layoutViews();
    }

    private void createViews() {
        Context ctx = mParent.getContext();

        mCrossView = new ImageView(ctx);
        // FIT_XY stretches the bitmap to fill the band, ignoring its aspect ratio.
        mCrossView.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    private void layoutViews() {
        Context ctx = mParent.getContext();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mCrossView.getLayoutParams();
        boolean isNewAdded = (params == null);
        // Params are created only on the first placement and changed afterwards, which is why each
        // branch removes the rules the other branch adds.
        if (isNewAdded) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        if (mIsLandScape) {
            params.width = Util.dipToPixel(ctx, 240);
            params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Removing the top rule keeps the portrait top alignment from lingering after a
            // rotation to landscape.
            params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(0, Util.dipToPixel(ctx, 90), 0, 0);
        } else {
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            params.height = Util.dipToPixel(ctx, 200);
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.setMargins(0, Util.dipToPixel(ctx, 90), 0, 0);
        }

        if (isNewAdded) {
            mParent.addView(mCrossView, params);
        } else {
            mCrossView.setLayoutParams(params);
        }
    }

    public void setBitmap(Bitmap bitmap, int margin, int extend) {
        if (bitmap == null) {
            // A null bitmap hides the band with GONE, which frees its space, and clears the image;
            // the listener then receives onShow(false).
            setVisibility(View.GONE);
            mCrossView.setImageBitmap(null);
        } else {
            setVisibility(View.VISIBLE);
            mCrossView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void setVisibility(int v) {
        mCrossView.setVisibility(v);
        // Reports true only for VISIBLE; INVISIBLE and GONE both report false.
        mListener.onShow(v == View.VISIBLE);
    }

    @Override
    public int getVisibility() {
        return mCrossView.getVisibility();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutViews();
    }

    public static interface Listener {
        void onShow(boolean isShow);
    }
}
