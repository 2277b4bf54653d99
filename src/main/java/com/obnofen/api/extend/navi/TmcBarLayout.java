/*
 * Shows a vertical traffic bar pinned to the left of the parent RelativeLayout: a top cap image, a
 * fixed-height body and a bottom cap, stacked in a LinearLayout. The body is a FrameLayout in
 * which the coloured bar image sits under an overlay image. setTmc replaces the coloured image
 * with one bitmap built from a list of traffic statuses, each drawn as a solid band whose height
 * is proportional to its length. layoutViews adds the column on the first call and afterwards only
 * updates its left margin when the orientation or the cross display changes.
 */
package com.obnofen.api.extend.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.Map;
import com.obnofen.api.navi.model.MapTrafficStatus;

import java.util.ArrayList;
import java.util.List;

class TmcBarLayout extends MapLayout {

    private LinearLayout mBkLayout;
    private ImageView mTmcView;

    public TmcBarLayout(RelativeLayout parent, boolean isLandScape, Map map) {
        super(parent, isLandScape, map);
        init();
    }

    private void init() {
        createViews();
        layoutViews();
    }

    private void createViews() {
        Context context = mParent.getContext();

        mBkLayout = new LinearLayout(context);
        mBkLayout.setOrientation(LinearLayout.VERTICAL);
        mBkLayout.setGravity(Gravity.CENTER);

        ImageView topView = new ImageView(context);
        topView.setImageDrawable(Util.getAssetsDrawable(context, "obnofen_extend/icon/tmc_top.png"));
        mBkLayout.addView(topView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout tmcBody = new FrameLayout(context);
        DisplayMetrics displauMetrics = context.getResources().getDisplayMetrics();
        // The body height is a quarter of the longer screen side, so it is the same in portrait
        // and landscape; on a 1080x1920 screen it is 480 pixels.
        int height = Math.max(displauMetrics.widthPixels, displauMetrics.heightPixels) / 4;
        mBkLayout.addView(tmcBody, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                height));

        mTmcView = new ImageView(context);
        mTmcView.setImageDrawable(Util.getAssetsDrawable(context, "obnofen_extend/icon/tmc_color.png"));
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // mTmcView is added first, so it is drawn beneath the overlay added next in the same
        // frame.
        tmcBody.addView(mTmcView, layoutParams);

        ImageView bottomBody = new ImageView(context);
        // Set as a background rather than an image so it stretches to the MATCH_PARENT height of
        // the frame.
        bottomBody.setBackground(Util.getAssetsDrawable(context, "obnofen_extend/icon/tmc_body.png"));
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        tmcBody.addView(bottomBody, layoutParams);

        ImageView bottomView = new ImageView(context);
        bottomView.setImageDrawable(Util.getAssetsDrawable(context, "obnofen_extend/icon/tmc_bottom.png"));
        mBkLayout.addView(bottomView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void layoutViews() {
        Context context = mParent.getContext();

        // This is null until the first call adds the column to the parent. Afterwards the same
        // params are reused, so the left-align rule is added only once.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mBkLayout.getLayoutParams();
        boolean needAdd = params == null;

        if (needAdd) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        // The left margin in landscape is 165dp, or 245dp while a cross is shown, and portrait
        // uses 5dp.
        if (mIsLandScape) {
            if (mIsShowCross) {
                params.setMargins(Util.dipToPixel(context, 245), 0, 0, 0);
            } else {
                params.setMargins(Util.dipToPixel(context, 165), 0, 0, 0);
            }
        } else {
            params.setMargins(Util.dipToPixel(context, 5), 0, 0, 0);
        }

        if (needAdd) {
            mParent.addView(mBkLayout, params);
        } else {
            mBkLayout.setLayoutParams(params);
        }
    }

    // Draws the traffic bar scaled to the current size of the view; does nothing before layout
    public void setTmc(List<MapTrafficStatus> tmcs) {
        if (tmcs == null || tmcs.isEmpty()) {
            return;
        }

        // The bar's size comes from the laid-out view, so the generated bitmap matches it pixel
        // for pixel.
        int tmcWidth = mTmcView.getWidth();
        int tmcHeight = mTmcView.getHeight();

        if (tmcWidth <= 0 || tmcHeight <= 0) {
            return;
        }

        // The sum of all lengths scales the band heights. If the sum is zero, the float division
        // below gives NaN, Math.round turns that into 0, and the band falls back to 1 pixel.
        int totalLength = 0;
        for (MapTrafficStatus tmc : tmcs) {
            totalLength += tmc.getLength();
        }

        int totalHeight = 0;
        List<Bitmap> bitmaps = new ArrayList<Bitmap>();
        // Walks the list backwards, so the last status becomes the top band and the first status
        // ends up at the bottom of the bar.
        for (int index = tmcs.size() - 1; index >= 0; index--) {
            MapTrafficStatus tmc = tmcs.get(index);
            int color = Util.convertTmcStatusToColor(tmc.getStatus());
            // For example, a 300-pixel view with lengths 500, 1000 and 1500 (total 3000) gives
            // bands of 50, 100 and 150 pixels, with the 150-pixel band at the top.
            int height = Math.round((tmcHeight * tmc.getLength()) / (float) totalLength);
            // Very short statuses still get a 1-pixel band, and because of rounding totalHeight
            // can differ slightly from the view height.
            if (height <= 0) {
                height = 1;
            }
            Bitmap bitmap = Bitmap.createBitmap(tmcWidth, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(color);
            bitmaps.add(bitmap);
            totalHeight += height;
        }

        int top = 0;
        // The composite uses the summed band heights rather than the view height, so no band is
        // cut off.
        Bitmap tmcBitmap = Bitmap.createBitmap(tmcWidth, totalHeight, Bitmap.Config.ARGB_8888);
        if (tmcBitmap != null) {
            Canvas tmcCanvas = new Canvas(tmcBitmap);
            for (Bitmap bitmap : bitmaps) {
                tmcCanvas.drawBitmap(bitmap, 0, top, null);
                // Each band is stacked directly below the previous one and recycled once copied,
                // since only the composite is kept.
                top += bitmap.getHeight();

                bitmap.recycle();
            }
        }

        mTmcView.setImageBitmap(tmcBitmap);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Repositions the column after the base class handles the change, because the margin
        // depends on the inherited landscape flag.
        layoutViews();
    }

    @Override
    public void onShowCross(boolean isShow) {
        super.onShowCross(isShow);
        // The landscape margin depends on mIsShowCross, so the column moves each time the cross
        // view is shown or hidden.
        layoutViews();
    }

}
