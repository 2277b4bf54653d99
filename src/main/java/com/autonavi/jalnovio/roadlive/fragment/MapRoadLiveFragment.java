/*
 * Shows a map for road-live reports with zoom, locate, compass and scale controls, a photo button,
 * and a title-bar button leading to notices. initOverlays creates the location and road-live
 * overlays that initLayouts then passes into its layouts. Taking a photo runs through a forced
 * login, a camera permission check and TakePhotoHelper; the returned path is kept in a field until
 * onActivityResult opens RoadLiveShareFragment with it. On every resume a stored "newroadlive"
 * setting decides whether the title bar shows a red point.
 */
package com.autonavi.jalnovio.roadlive.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.RightImageBtnTitleBar;
import com.autonavi.jalnovio.ui.fragment.MapHandLayoutBaseFragment;
import com.autonavi.jalnovio.util.TakePhotoHelper;
import com.autonavi.minimap.map.LocationOverlay;
import com.autonavi.minimap.map.MapCompassLayout;
import com.autonavi.minimap.map.MapLocateLayout;
import com.autonavi.minimap.map.MapRoadLiveLayout;
import com.autonavi.minimap.map.MapScaleLayout;
import com.autonavi.minimap.map.MapZoomLayout;
import com.autonavi.minimap.map.RoadLiveOverlay;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapRoadLiveFragment extends MapHandLayoutBaseFragment implements View.OnClickListener,
                                                                            MineTitleBarLayout.OnBackClickListener,
                                                                            MineTitleBarLayout.OnRightBtnClickedListener {

    // 拍照权限的请求码
    private final static int REQUEST_CAMERA = 1;
    public static final String TAG_FRAGMENT = "MapRoadLiveFragment";
    private View mTakePhoto = null  ;  // 拍摄按钮
    public static MapRoadLiveFragment newInstance(){
        return new MapRoadLiveFragment();
    }
    private static final String SHAREDPREFERENCE_NUMBER = "usernumber";
    private static final String SHAREDPREFERENCE_TOKEN = "aoisdktoken";
    private RightImageBtnTitleBar mTitleBar = null ; // 标题栏
    /**
     * Created in initOverlays and handed to MapRoadLiveLayout, so it has to exist before
     * initLayouts runs.
     */
    private RoadLiveOverlay mRoadLiveOverlay ;
    private MapRoadLiveLayout mMapRoadLiveLayout ; // 拍摄显示的layout
    private MapZoomLayout mMapZoomLayout; // 地图放大缩小
    private MapLocateLayout mMapLocateLayout;    // 定位btn
    private LocationOverlay mLocationOverlay;    // 定位点
    private MapCompassLayout mMapCompassLayout; // 地图指南针
    private MapScaleLayout mMapScaleLayout;  // 地图比例尺

    /**
     * Set by takePhoto when the camera is launched and read in onActivityResult; left unchanged
     * when TakePhotoHelper throws, so it can still hold an earlier path.
     */
    private String mLastPicPath = null ;

    private boolean mNeedshowPoint = false;
    //记录提示传入的Roadid
    private String mNoticRoadid = "";

    @Override
    protected void initOverlays() {
        MapView mapView = getMapView();
        Map map = getAMap();
        // Both overlays are built here because initLayouts reads mLocationOverlay and
        // mRoadLiveOverlay; if layouts were built first those layouts would receive null overlays.
        mLocationOverlay = new LocationOverlay(getActivity(), mapView, map);
        mRoadLiveOverlay = new RoadLiveOverlay(getActivity(), mapView, map);
        // 注册覆盖物
        registerOverLay(mRoadLiveOverlay);
        // 注册定位点覆盖物
        registerOverLay(mLocationOverlay);
    }

    @Override
    protected void initLayouts() {

        MapView mapView = getMapView();
        Map map = getAMap();
        //地图放大缩小
        mMapZoomLayout = new MapZoomLayout(getActivity(), mapView, map, getRootView(), R.id.zoomview);
        //定位按钮
        mMapLocateLayout = new MapLocateLayout(getActivity(), mapView, map, getRootView(),
                R.id.gpslocation, R.id.poicardview, mLocationOverlay, false, false);
        //指南针
        mMapCompassLayout = new MapCompassLayout(getActivity(), mapView, map, getRootView(), R.id.compass);
        //比例尺
        mMapScaleLayout = new MapScaleLayout(getActivity(), mapView, map, getRootView(), R.id.scrollLine);
        //比例尺设置固定位置
        mMapScaleLayout.setDock(true, true);
        // Unlike the other layouts it is tied to the road-live overlay rather than to a view id in
        // the root layout.
        mMapRoadLiveLayout = new MapRoadLiveLayout(getActivity(), mapView, map, mRoadLiveOverlay);

        registerMapLayout(mMapRoadLiveLayout);
        registerMapLayout(mMapLocateLayout);
        registerMapLayout(mMapZoomLayout);
        registerMapLayout(mMapScaleLayout);
        registerMapLayout(mMapCompassLayout);

    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_maproadlive ;
    }

    @Override
    protected void initializeViewDone(View rootView, Bundle savedInstanceState) {
        super.initializeViewDone(rootView, savedInstanceState);
        initView(rootView);
    }

    @Override
    public void onGoBack() {
        goBack();
    }

    @Override
    public void onRightBtnClicked(View v) {
        // Notices are only reachable after login; a failed login does nothing and the user stays
        // on the map.
        LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                RoadLiveNoticFragment roadLiveNoticFragment = RoadLiveNoticFragment.newInstance();
                goFragment(roadLiveNoticFragment,"RoadLiveNoticFragment","RoadLiveNoticFragment");
            }

            @Override
            public void onLoginFailed() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_tkphoto:
                processTakePhoto();
                break;
        }
    }

    private void processTakePhoto(){
        LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
            @Override
            public void onLoginSuccess() {
                // A false result is treated as nothing left to request, so the photo is taken at
                // once; otherwise the flow continues in onRequestPermissionsResult under
                // REQUEST_CAMERA.
                if (!PermissionRequestor.requestMissingPermissions(MapRoadLiveFragment.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA)) {

                    takePhoto();
                }
            }

            @Override
            public void onLoginFailed() {

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            case REQUEST_CAMERA:
                // The photo is taken only if no entry in grantResults is a denial; a denied camera
                // permission ends the flow without a message.
                if (!PermissionChecker.hasDeniedResult(grantResults)){
                    takePhoto();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            case TakePhotoHelper.REQUEST_TAKE_PHOTO:
                // Any other result, such as the user leaving the camera without a picture, keeps
                // the map open and opens no share screen.
                if (resultCode == Activity.RESULT_OK){
                    RoadLiveShareFragment roadLiveShareFragment = RoadLiveShareFragment.newInstance(mLastPicPath);
                    goFragment(roadLiveShareFragment,"RoadLiveShareFragment","RoadLiveShareFragment");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void takePhoto(){
        try {
            // Launching the camera needs an attached activity, so a detached fragment skips it and
            // mLastPicPath is not touched.
            if (getActivity()!=null){
                mLastPicPath =TakePhotoHelper.getInstance().takePhoto(this);
            }
        } catch (IOException e) {
            // The camera is not launched through this path, and mLastPicPath keeps whatever value
            // it had before.
            Toast.makeText(getActivity(),R.string.rdlv_create_picfile_error,Toast.LENGTH_SHORT).show();
        }
    }

    private void initView(View rootView){
        mTakePhoto = rootView.findViewById(R.id.btn_tkphoto) ;
        mTakePhoto.setOnClickListener(this);
        mTitleBar = (RightImageBtnTitleBar) rootView.findViewById(R.id.titlebar);
        mTitleBar.setOnBackClickListener(this);
        mTitleBar.setImageBtnOnclickListenner(this);
        // Only the icon is set here; the red point on this button is toggled later by
        // updateTitleState.
        mTitleBar.setImageBtnSrc(R.drawable.btn_right_notic);
        initData();
    }

    private static final Logger logger = LoggerFactory.getLogger("MapRoadLiveFragment" + ".aoisdk");
    private void initData(){

    }

    private void updateTitleState(){
        // Reloads the stored road id on each call, so a value saved while another screen was in
        // front shows on return.
        getRoadliveUpdate();
         // Example: a stored "" hides the red point, while any non-empty road id shows it; the
         // null check also covers a null stored value.
         if (mNoticRoadid!=null&&!mNoticRoadid.equals("")){
             mTitleBar.setRedPointVisible(View.VISIBLE);
         }else {
             mTitleBar.setRedPointVisible(View.GONE);
         }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Running the check here rather than once in initView keeps the red point current whenever
        // the fragment becomes visible again.
        updateTitleState();
    }

    private void getRoadliveUpdate(){
            mNoticRoadid = AutoNaviSettingConfig.instance().getString("newroadlive" , "");
    }


}
