/*
 * A map compass button whose image turns opposite to the camera bearing, so it tracks the map's
 * north. Tapping it animates the camera back to bearing 0 and tilt 0, keeping target and zoom.
 * setMap must be called before the view is invalidated or tapped, and setBitmap must supply the
 * image before any rotation happens. The view owns the bitmap it is given, and destory releases
 * it.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.model.CameraPosition;

/**
 * 方向罗盘层
 */
public class CompassView extends FrameLayout {

    private ImageView mView;

    private Bitmap mBitmap;

    private Map mMap;

    /**
     * A null camera position makes the tap do nothing.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CameraPosition cameraPosition = mMap.getCameraPosition();
            if (cameraPosition != null) {
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                        cameraPosition.target, cameraPosition.zoom, 0.0f, 0.0f)));
            }
        }
    };

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setMap(Map map) {
        mMap = map;
    }

    public void destory() {
        if (mView != null) {
            // The image is detached before recycling, so the view never draws a recycled bitmap.
            mView.setImageBitmap(null);
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    private void init(Context context) {
        mView = new ImageView(context);
        // MATRIX scale type is needed for the matrix set in invalidate to take effect.
        mView.setScaleType(ImageView.ScaleType.MATRIX);
        mView.setOnClickListener(mOnClickListener);
        addView(mView);
    }

    public void setBitmap(Bitmap bitmap) {
        // The previous bitmap is recycled, so callers must not use it after passing a new one.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        mBitmap = bitmap;
        mView.setImageBitmap(mBitmap);

        final int w = bitmap.getWidth();
        final int h = bitmap.getHeight();
        // The view is made square on the larger side, so a 40x60 bitmap gives a 60x60 view.
        final int d = (w > h ? w : h);
        mView.getLayoutParams().width = d;
        mView.getLayoutParams().height = d;

        requestLayout();
    }

    /**
     * Last bearing and tilt applied; the matrix is rebuilt only when either changes.
     */
    private float mAngleSaved;
    private float mTiltSaved;

    @Override
    public void invalidate() {
        // Overrides invalidate without calling super. The redraw comes from setImageMatrix, and
        // mMap must already be set.
        CameraPosition cameraPosition = mMap.getCameraPosition();
        if (cameraPosition != null) {
            float bearing = cameraPosition.bearing;
            float tilt = cameraPosition.tilt;

            if (bearing != mAngleSaved || tilt != mTiltSaved) {
                mAngleSaved = bearing;
                mTiltSaved = tilt;

                Matrix matrix = new Matrix();
                // The image is rotated by minus the bearing around the drawable's centre: a
                // bearing of 30 turns it -30 degrees.
                matrix.postRotate(-bearing, mView.getDrawable().getBounds().width() / 2, mView.getDrawable().getBounds().height() / 2);
                mView.setImageMatrix(matrix);
            }
        }
    }
}
