/*
 * Runs the zoom, refresh and locate controls during navigation. The zoom buttons move the map
 * camera one level and call setZoomUnlock on the overlay. After each camera move, zoom-in and
 * zoom-out are enabled only inside the map's min/max range. A touch down shows the hidden zoom
 * view, and the refresh button too unless in simulation mode; onRecoverCamera hides both again.
 * The locate button recenters through the overlay and, when hosted by NaviActivity, through the
 * activity. Every callback reads views that initView sets in onCreate.
 */
package com.autonavi.minimap.navi;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.ZoomView;
import com.autonavi.minimap.map.MapLayout;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.CameraPosition;

/**
 * 相机部分
 */
public class NaviCameraLayout extends MapLayout implements View.OnClickListener, ZoomView.OnZoomClickListener {
    private ZoomView mZoomView;
    private View mRefreshBtn;
    /**
     * A Handler built without a Looper is bound to the looper of the thread that constructs this
     * layout.
     */
    private AutoHider mAutoHider = new AutoHider();

    private NaviOverlay mNaviOverlay;
    private boolean mIsSimMode;

    class AutoHider extends Handler {
        private final static int MSG_HIDE = 0;
        private final static int MSG_SHOW = 1;
        /**
         * Delay in milliseconds before MSG_HIDE is delivered.
         */
        private final static int AUTO_HIDE_ELAPSE = 5000;

        private AutoHider() {

        }

        /**
         * Removing the pending hide first makes each call restart the 5000 ms window instead of
         * stacking delayed messages.
         */
        public void handle() {
            removeMessages(MSG_HIDE);
            sendEmptyMessage(MSG_SHOW);
            sendEmptyMessageDelayed(MSG_HIDE, AUTO_HIDE_ELAPSE);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW:
                    // In simulation mode the refresh button stays hidden; zoom and locate are
                    // shown in both modes.
                    if (!mIsSimMode) {
                        mRefreshBtn.setVisibility(View.VISIBLE);
                    }
                    mZoomView.setVisibility(View.VISIBLE);
                    mLocateView.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    private ImageButton mLocateView;

    public NaviCameraLayout(BaseActivity activity, MapView mapView, Map map, NaviOverlay naviOverlay, boolean isSimMode) {
        super(activity, mapView, map);
        mNaviOverlay = naviOverlay;
        mIsSimMode = isSimMode;
    }

    @Override
    public void setVisible(int visible) {

    }

    @Override
    public boolean isVisible() {
        // Visibility is judged by the zoom view alone.
        return mZoomView.getVisibility() == View.VISIBLE;
    }


    @Override
    public void onCreate() {
        initView();
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Acts only on ACTION_DOWN and only while the zoom view is hidden; the locate view is not
        // changed here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (mZoomView.getVisibility() != View.VISIBLE) {
                mZoomView.setVisibility(View.VISIBLE);
                if (!mIsSimMode) {
                    mRefreshBtn.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onMapLoadFailure() {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // A null position is ignored, so the button state stays as it was.
        if (null != position) {
            verifyZoomViewStatus(position.zoom);
        }
    }

    @Override
    public void onZoomIn() {
        mMap.moveCamera(CameraUpdateFactory.zoomIn());
        mNaviOverlay.setZoomUnlock();
    }

    @Override
    public void onZoomOut() {
        mMap.moveCamera(CameraUpdateFactory.zoomOut());
        mNaviOverlay.setZoomUnlock();
    }

    @Override
    public void onClick(View view) {
        // Only the locate button is registered with this listener; zoom clicks arrive through
        // OnZoomClickListener.
        if (view.equals(mLocateView)) {
            onLocate();
        }
    }

    private void initView() {
        mZoomView = (ZoomView) mActivity.findViewById(R.id.zoomview);
        mRefreshBtn = mActivity.findViewById(R.id.navi_refresh_btn);
        mZoomView.setOnZoomClickListener(this);
        // Sets the starting button state from the camera zoom at creation time.
        verifyZoomViewStatus(mMap.getCameraPosition().zoom);

        mLocateView = (ImageButton) mActivity.findViewById(R.id.gpslocation);
        mLocateView.setOnClickListener(this);
    }

    private void verifyZoomViewStatus(final float zoom) {
        // The update runs later through postUIThread, using the zoom captured as a final
        // parameter. With a max level of 20, zoom 20 gives 20 < 20 false, so zoom-in is disabled,
        // while zoom-out stays enabled whenever zoom is above the min level.
        postUIThread(new Runnable() {
            @Override
            public void run() {
                mZoomView.setZoomInEnable(zoom < mMap.getMaxZoomLevel());
                mZoomView.setZoomOutEnable(zoom > mMap.getMinZoomLevel());
            }
        });
    }

    private void onLocate() {
        // The stop flag is cleared before the overlay recenters.
        mNaviOverlay.setStopNavi(false);
        mNaviOverlay.restoreCenter();
        // The activity is recentered as well only when it is a NaviActivity; any other host gets
        // only the overlay recenter.
        if (null != mActivity && mActivity instanceof NaviActivity) ((NaviActivity) (mActivity)).restoreCenter();
    }

    /**
     * 恢复初态
     */
    public void onRecoverCamera() {
        // Only zoom and refresh are hidden; the locate button keeps its current visibility.
        mZoomView.setVisibility(View.GONE);
        mRefreshBtn.setVisibility(View.GONE);
    }


}
