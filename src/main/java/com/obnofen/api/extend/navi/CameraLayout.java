/*
 * Map overlay that shows an animated camera icon with a distance label under it, pinned to the
 * parent's top-right corner. The constructor builds the views and places them, setDistance shows
 * or hides them and updates the label, and a configuration change places them again. Once the
 * container is attached, placement reuses its layout params and changes only the top margin for
 * the orientation.
 */
package com.obnofen.api.extend.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnofen.api.maps.Map;

/**
 * Desc   :摄像头的布局
 */
class CameraLayout extends MapLayout {

    /**
     * Vertical container holding the icon above the label; it is the only view added to the
     * parent.
     */
    private LinearLayout mBkLayout;
    private ImageView mCameraImageView;
    private TextView mCameraTextView;

    public CameraLayout(RelativeLayout parent, boolean isLandScape, Map map) {
        super(parent, isLandScape, map);
        init();
    }

    private void init() {
        createViews();
        layoutViews();
    }

    private void createViews() {
        Context ctx = mParent.getContext();

        mBkLayout = new LinearLayout(ctx);
        mBkLayout.setOrientation(LinearLayout.VERTICAL);
        mBkLayout.setGravity(Gravity.END);

        mCameraImageView = new ImageView(ctx);
        // Two frames of 300 ms each, so the icon switches every 300 ms and a full cycle takes 600
        // ms.
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.addFrame(Util.getAssetsDrawable(ctx, "obnofen_extend/icon/camera_1.png"), 300);
        animationDrawable.addFrame(Util.getAssetsDrawable(ctx, "obnofen_extend/icon/camera_2.png"), 300);
        animationDrawable.start();
        mCameraImageView.setImageDrawable(animationDrawable);
        mBkLayout.addView(mCameraImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mCameraTextView = new TextView(ctx);
        mCameraTextView.setTextColor(Color.BLACK);
        mCameraTextView.setTextSize(18);
        // Initial label, shown until setDistance replaces or hides it.
        mCameraTextView.setText("500m");
        mBkLayout.addView(mCameraTextView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    private void layoutViews() {
        Context ctx = mParent.getContext();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mBkLayout.getLayoutParams();
        // The params are null until the container is attached, so the first call creates them with
        // corner rules and adds the view. Later calls edit the same params and assign them again,
        // so the new margins cause a layout pass.
        boolean isNewAdded = (params == null);
        if (isNewAdded) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        // Both values go through Util.dipToPixel: 45 from the top in landscape and 135 in
        // portrait, with 5 from the right in both.
        if (mIsLandScape) {
            params.setMargins(0, Util.dipToPixel(ctx, 45), Util.dipToPixel(ctx, 5), 0);
        } else {
            params.setMargins(0, Util.dipToPixel(ctx, 135), Util.dipToPixel(ctx, 5), 0);
        }

        if (isNewAdded) {
            mParent.addView(mBkLayout, params);
        } else {
            mBkLayout.setLayoutParams(params);
        }
    }

    /**
     * 设置距离前面摄像头的距离
     * @param dis
     */
    public void setDistance(int dis) {
        // Zero or a negative value hides the icon and the label; they keep their space because
        // INVISIBLE is used, not GONE.
        if (dis <= 0) {
            mCameraImageView.setVisibility(View.INVISIBLE);
            mCameraTextView.setVisibility(View.INVISIBLE);
        } else {
            mCameraImageView.setVisibility(View.VISIBLE);

            // For example, dis 320 gives the label 320米.
            mCameraTextView.setText(String.format("%d米", dis));
            mCameraTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs placement again using mIsLandScape as it stands after the base class has handled
        // the change.
        layoutViews();
    }
}
