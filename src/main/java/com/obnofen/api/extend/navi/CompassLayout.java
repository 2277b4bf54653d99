/*
 * Map overlay with a compass icon at the parent's top-left that turns opposite to the map bearing.
 * When tapped, it animates the camera to the same target and zoom with both remaining position
 * values set to 0, then notifies a listener. render is driven by onMapLoaded and onCameraChange
 * and does nothing when the bearing has not changed. Placement runs again on a configuration
 * change and when the cross view is shown or hidden.
 */
package com.obnofen.api.extend.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.model.CameraPosition;

/**
 * Desc   :指南针布局
 */
class CompassLayout extends MapLayout {
    private ImageView mCompassView;
    /**
     * The last bearing applied; it starts at 0, so an initial bearing of 0 leaves the view's
     * default matrix in place.
     */
    private float mAngleSaved;
    private Listener mListener;

    public CompassLayout(RelativeLayout parent, boolean isLandScape, Map map, Listener l) {
        super(parent, isLandScape, map);
        init();
        // The click handler reads this field at click time, so assigning it after init still takes
        // effect.
        mListener = l;
    }

    private void init() {
        createViews();
        layoutViews();
    }

    private void createViews() {
        Context ctx = mParent.getContext();

        mCompassView = new ImageView(ctx);

        Drawable iconDrawable = Util.getAssetsDrawable(ctx, "obnofen_extend/icon/compass.png");
        mCompassView.setImageDrawable(iconDrawable);
        // The MATRIX scale type lets render rotate the icon through setImageMatrix.
        mCompassView.setScaleType(ImageView.ScaleType.MATRIX);
        mCompassView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CameraPosition cameraPosition = mMap.getCameraPosition();
                // With no camera position, only the listener is notified.
                if (cameraPosition != null) {
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(cameraPosition.target,
                            cameraPosition.zoom, 0, 0)));
                }
                if (mListener != null) {
                    mListener.onRestore();
                }
            }
        });
    }

    private void layoutViews() {
        Context ctx = mParent.getContext();

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mCompassView.getLayoutParams();
        // The first call creates params with top-left rules and attaches the view; later calls
        // edit those params and assign them again.
        boolean isNewAdded = (params == null);
        if (isNewAdded) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }

        // Landscape uses a top margin of 5 and a left margin of 245 with the cross or 165 without
        // it; portrait uses a left margin of 5 and a top margin of 95; all go through
        // Util.dipToPixel.
        if (mIsLandScape) {
            if (mIsShowCross) {
                params.setMargins(Util.dipToPixel(ctx, 245), Util.dipToPixel(ctx, 5), 0, 0);
            } else {
                params.setMargins(Util.dipToPixel(ctx, 165), Util.dipToPixel(ctx, 5), 0, 0);
            }
        } else {
            params.setMargins(Util.dipToPixel(ctx, 5), Util.dipToPixel(ctx, 95), 0, 0);
        }

        if (isNewAdded) {
            mParent.addView(mCompassView, params);
        } else {
            mCompassView.setLayoutParams(params);
        }
    }

    private void render(CameraPosition cameraPosition) {
        if (cameraPosition == null) {
            return;
        }

        float bearing = cameraPosition.bearing;
        // Exact float comparison, so any change in bearing, however small, renders again.
        if (bearing == mAngleSaved) {
            return;
        }
        mAngleSaved = bearing;

        Matrix matrix = new Matrix();
        // Rotates by minus the bearing about the drawable's centre; for example, a bearing of 30
        // on a 64 by 64 icon turns it -30 degrees about (32, 32). The integer halves round down,
        // so a width of 63 gives 31.
        matrix.postRotate(-bearing, mCompassView.getDrawable().getBounds().width() / 2,
                mCompassView.getDrawable().getBounds().height() / 2);
        mCompassView.setImageMatrix(matrix);
    }

    public void setBitmap(Bitmap bitmap) {
        // A null bitmap keeps the current icon; the last rotation matrix stays on the view either
        // way.
        if (bitmap == null) {
            return;
        }

        mCompassView.setImageBitmap(bitmap);
    }

    @Override
    public void onMapLoaded() {
        render(mMap.getCameraPosition());
    }

    @Override
    public void onCameraChange(CameraPosition changePosition) {
        render(changePosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        layoutViews();
    }

    @Override
    public void onShowCross(boolean isShow) {
        super.onShowCross(isShow);
        layoutViews();
    }

    public static interface Listener {
        void onRestore();
    }
}
