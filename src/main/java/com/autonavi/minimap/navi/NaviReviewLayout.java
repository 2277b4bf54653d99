/*
 * Toggles a whole-route review mode from two buttons, one shown in portrait and one in landscape.
 * Both buttons share one click listener and their selected state is always set together, so the
 * selected flag of either button tells whether review is on. Opening review hides the navigation
 * status layout, shows the title bar and puts the overlay into review mode, and closing undoes
 * each of these steps. The back key, the title bar's back button and onRecoverCamera all close
 * review. onCreate must run first, because it looks up the views that every other method uses.
 */
package com.autonavi.minimap.navi;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.minimap.map.MapLayout;
import com.autonavi.minimap.stackmanager.BaseActivity;

public class NaviReviewLayout extends MapLayout implements MineTitleBarLayout.OnBackClickListener {
    private NaviOverlay mNaviOverlay;
    private NaviStatusLayout mNaviStatusLayout;

    private View mReviewPortraitView;
    private View mReviewLandscapeView;
    private MineTitleBarLayout mReviewTitle;

    /**
     * Set by the constructor and by updateRouteReady; while it is false, a button click only shows
     * a tip and review cannot be opened.
     */
    private boolean mRouteReady;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(mReviewPortraitView) || v.equals(mReviewLandscapeView)) {
                if (mRouteReady) {
                    // Open and close select or clear both buttons together, so this test is true
                    // exactly when review is on.
                    if (!(mReviewPortraitView.isSelected() || mReviewLandscapeView.isSelected())) {
                        onOpenReview();
                    } else {
                        onCloseReview();
                    }
                } else {
                    // When the route is not ready the mode is left unchanged.
                    Toast.makeText(mActivity, R.string.navi_all_route_tip, Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    };

    public NaviReviewLayout(BaseActivity activity, MapView mapView, Map aMap,
            NaviOverlay naviOverlay, NaviStatusLayout naviStatusLayout, boolean routeReady) {
        super(activity, mapView, aMap);
        mNaviOverlay = naviOverlay;
        mNaviStatusLayout = naviStatusLayout;
        mRouteReady = routeReady;
    }

    /**
     * Button visibility follows orientation instead, so setVisible ignores its argument and
     * isVisible always reports true.
     */
    @Override
    public void setVisible(int visible) {

    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void onCreate() {
        initView();
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            loadPortraitSettings();
        } else {
            loadLandscapeSettings();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            loadPortraitSettings();
        } else {
            loadLandscapeSettings();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the portrait flag is checked, which is enough because both flags change together.
        // When review is off it returns false, so the back key goes to other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK && mReviewPortraitView.isSelected()) {
            onCloseReview();
            handled = true;
        }
        return handled;
    }

    public void updateRouteReady(boolean routeReady) {
        mRouteReady = routeReady;
    }

    public boolean isReview() {
        return mReviewPortraitView.isSelected();
    }

    /** 回到导航视角时退出全程回顾 */
    public void onRecoverCamera() {
        if (isReview()) {
            onCloseReview();
        }
    }

    /**
     * The views come from the activity's own layout, so the activity's content must already hold
     * these ids or the later calls will throw NullPointerException.
     */
    private void initView() {
        mReviewPortraitView = mActivity.findViewById(R.id.all_route_port_button);
        mReviewPortraitView.setOnClickListener(mOnClickListener);
        mReviewLandscapeView = mActivity.findViewById(R.id.all_route_land_button);
        mReviewLandscapeView.setOnClickListener(mOnClickListener);
        mReviewTitle = (MineTitleBarLayout) mActivity.findViewById(R.id.res_head);
        mReviewTitle.setOnBackClickListener(this);
    }

    /**
     * Hiding one button with GONE and showing the other means only one of them can be clicked at a
     * time.
     */
    private void loadPortraitSettings() {
        mReviewPortraitView.setVisibility(View.VISIBLE);
        mReviewLandscapeView.setVisibility(View.GONE);
    }

    private void loadLandscapeSettings() {
        mReviewPortraitView.setVisibility(View.GONE);
        mReviewLandscapeView.setVisibility(View.VISIBLE);
    }

    private void onOpenReview() {
        // Every step here is undone, in the same order, by onCloseReview.
        mNaviStatusLayout.setVisible(View.GONE);
        mReviewTitle.setVisibility(View.VISIBLE);
        mReviewPortraitView.setSelected(true);
        mReviewLandscapeView.setSelected(true);
        mNaviOverlay.setReviewMode(true);
    }

    /**
     * Public so callers can leave review directly; calling it while review is already off just
     * applies the closed state again.
     */
    public void onCloseReview() {
        mNaviStatusLayout.setVisible(View.VISIBLE);
        mReviewTitle.setVisibility(View.GONE);
        mReviewPortraitView.setSelected(false);
        mReviewLandscapeView.setSelected(false);
        mNaviOverlay.setReviewMode(false);
    }

    @Override
    public void onGoBack() {
        onCloseReview();
    }
}
