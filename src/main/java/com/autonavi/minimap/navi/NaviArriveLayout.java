/*
 * Shows the end-of-trip screen: onOpenArriveView hides the navigation controls, fills
 * NaviArriveView with the trip figures, shows the cover view and switches the overlay to its
 * arrival state. Leaving goes through exit(), reached from the back image or from the back key
 * while the cover is showing. exit() removes the arrival overlay, returns to MapPageActivity and
 * finishes this activity. Clicks on the feedback button of NaviArriveView come back here through
 * OnFeedbackClickListener and are passed to NaviActivity. onCreate must run before onKeyDown or
 * exit, because both use mCoverView, which initView sets without a null check.
 */
package com.autonavi.minimap.navi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.autonavi.cmccmap.NaviFeedbackService;
import com.autonavi.jalnovio.R;
import com.autonavi.minimap.MapPageActivity;
import com.autonavi.minimap.map.MapLayout;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.navi.naviwidget.NaviStatusBar;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;

/**
 * 到达目的地
 */
public class NaviArriveLayout extends MapLayout implements NaviArriveView.OnFeedbackClickListener {
    private View mReviewLandscapeView;
    private View mReviewPortraitView;
    private View mFeedBackLandscapeView;
    private View mFeedBackPortraitView;
    private View mTrafficLandscapeView;
    private View mTrafficPortraitView;
    private ImageView backImg;
    private View mSpeedView;
    private View mCoverView;
    private NaviArriveView mArriveView;
    private NaviOverlay mNaviOverlay;
    private NaviStatusLayout mNaviStatusLayout;
    private boolean mRouteReady;
    private View mRoadChangeView;
    private NaviStatusBar mNaviStatusBar;

    public NaviArriveLayout(BaseActivity activity, MapView mapView, Map map, NaviOverlay naviOverlay,
                            NaviStatusLayout naviStatusLayout, boolean routeReady) {
        super(activity, mapView, map);
        mNaviOverlay = naviOverlay;
        mNaviStatusLayout = naviStatusLayout;
        mRouteReady = routeReady;
    }


    @Override
    public boolean isVisible() {
        // Always reports visible, and setVisible below does nothing, so no caller can change this
        // answer.
        return true;
    }


    @Override
    public void onCreate() {
        initView();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the arrival cover is shown; returning false otherwise leaves
        // the key to other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK && mCoverView.getVisibility() == View.VISIBLE) {
            exit();
            return true;
        }
        return false;
    }

    private void initView() {
        mReviewPortraitView = mActivity.findViewById(R.id.all_route_port_button);
        mReviewLandscapeView = mActivity.findViewById(R.id.all_route_land_button);
        mFeedBackLandscapeView = mActivity.findViewById(R.id.btn_feedback_land);
        mFeedBackPortraitView = mActivity.findViewById(R.id.btn_feedback);
        mTrafficLandscapeView = mActivity.findViewById(R.id.btn_traffic_land);
        mTrafficPortraitView = mActivity.findViewById(R.id.btn_traffic);
        backImg = (ImageView) mActivity.findViewById(R.id.arrive_back);
        mSpeedView = mActivity.findViewById(R.id.speed_view);
        mCoverView = mActivity.findViewById(R.id.arrive_cover);
        mArriveView = (NaviArriveView) mActivity.findViewById(R.id.arrive_view);

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });

        mCoverView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // feedbackview内有按钮，直接返回true不处理，防止事件穿透
                return true;
            }
        });
        mRoadChangeView = mActivity.findViewById(R.id.main_road_view);
        mNaviStatusBar = (NaviStatusBar) mActivity.findViewById(R.id.status_bar);

        // Registers this layout as the only receiver of the arrive view's feedback clicks; a later
        // registration would replace it.
        mArriveView.setOnFeedbackClickListener(this);
    }

    /**
     * The four values are already-formatted strings and go to the text views unchanged;
     * averageSpeed is shown by setSpeed.
     */
    public void onOpenArriveView(String distance, String time, String averageSpeed, String maxSpeed) {
        // 隐藏导航相关消息
        mNaviStatusLayout.setVisible(View.GONE);
        // findViewById returns null when the current layout has no such id, so each cached view is
        // checked before it is hidden.
        if (mFeedBackLandscapeView != null) {
            mFeedBackLandscapeView.setVisibility(View.GONE);
        }
        if (mFeedBackPortraitView != null) {
            mFeedBackPortraitView.setVisibility(View.GONE);
        }
        if (mReviewLandscapeView != null) {
            mReviewLandscapeView.setVisibility(View.GONE);
        }
        if (mReviewPortraitView != null) {
            mReviewPortraitView.setVisibility(View.GONE);
        }
        if (mTrafficLandscapeView != null) {
            mTrafficLandscapeView.setVisibility(View.GONE);
        }
        if (mTrafficPortraitView != null) {
            mTrafficPortraitView.setVisibility(View.GONE);
        }
        if (mSpeedView != null) {
            mSpeedView.setVisibility(View.GONE);
        }
        if (mRoadChangeView != null) {
            mRoadChangeView.setVisibility(View.GONE);
        }
        if (mCoverView != null) {
            mCoverView.setVisibility(View.VISIBLE);
        }
        if (mArriveView != null) {
            mArriveView.setDistance(distance);
            mArriveView.setMaxSpeed(maxSpeed);
            mArriveView.setSpeed(averageSpeed);
            mArriveView.setTime(time);
            // The feedback button is shown only when the feedback service holds at least one
            // stored record; loadAll is queried again on every open.
            mArriveView.setFeedbackVisible(NaviFeedbackService.newInstance().loadAll().size() > 0 ? View.VISIBLE :
                    View.GONE);
        }

        // These four views are looked up now rather than cached in initView, and each may be null.
        View zoomview = mActivity.findViewById(R.id.zoomview);
        View compass = mActivity.findViewById(R.id.compass);
        View statusBar = mActivity.findViewById(R.id.status_bar);
        View tmcBar = mActivity.findViewById(R.id.view_tmcBar);
        if (zoomview != null) {
            zoomview.setVisibility(View.GONE);
        }
        if (compass != null) {
            compass.setVisibility(View.GONE);
        }
        if (statusBar != null) {
            statusBar.setVisibility(View.GONE);
        }
        if (tmcBar != null) {
            tmcBar.setVisibility(View.GONE);
        }
        // statusBar above and mNaviStatusBar are both found by R.id.status_bar, so when they are
        // the same view this later call wins: it ends visible with a black background at alpha
        // 0x3f of 0xff, about 25%.
        if (mNaviStatusBar != null) {
            mNaviStatusBar.setVisibility(View.VISIBLE);
            mNaviStatusBar.setBackgroundColor(Color.argb(0x3f, 0, 0, 0));
        }

        // The overlay switches to arrival mode only after every view change above.
        mNaviOverlay.setArriveOverlay();
    }

    /**
     * Hiding the cover first means onKeyDown stops consuming back once the screen is closing.
     */
    private void exit() {
        mCoverView.setVisibility(View.GONE);
        mNaviOverlay.removeArriveOverlay();

        // 回到置顶的MapActivity,如果MapActivity异常退出了，会接着启动
        Intent intent = new Intent(mActivity, MapPageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("MapActivity.mapmode", 10);
        // CLEAR_TOP removes any activities above an existing MapPageActivity instead of stacking a
        // new one on top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    @Override
    public void setVisible(int visible) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMapLoadFailure() {

    }

    /**
     * The cast assumes the hosting activity is a NaviActivity; any other host throws
     * ClassCastException here.
     */
    @Override
    public void onFeedbackClick() {
        ((NaviActivity) mActivity).goFeedbackList();
    }
}
