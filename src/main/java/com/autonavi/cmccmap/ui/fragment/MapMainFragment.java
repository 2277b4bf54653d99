package com.autonavi.cmccmap.ui.fragment;

import com.autonavi.jalnovio.ui.fragment.PoiDetailFragment;
import com.autonavi.jalnovio.ui.fragment.MapHandLayoutBaseFragment;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.obnofen.api.maps.CoordinateConverter;
import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.cityinfo.CityInfoQuery;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.config.Lock2DSettingConfig;
import com.autonavi.jalnovio.config.MapViewConfig;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.cmccmap.html.feedback.ServerConfigEntryHelper;
import com.obdetra.jalnovio.poi_detail.PoiWebFragment;
import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.cmccmap.login.CMTokenManager;
import com.autonavi.cmccmap.login.LogInStatus;
import com.autonavi.cmccmap.login.LoginListener;
import com.autonavi.cmccmap.menu_util.GetMenuBeanLocal;
import com.autonavi.cmccmap.menu_util.MenuItemAdapter;
import com.autonavi.cmccmap.menu_util.MenuTouchHelper;
import com.autonavi.cmccmap.menu_util.OnItemTouchCallbackListener;
import com.autonavi.cmccmap.menu_util.PreferencesUtil;
import com.autonavi.cmccmap.menu_util.TouchCallback;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.dataentry.feedback.ScreenShotHelper;
import com.autonavi.cmccmap.net.ap.dataentry.getmenu.GetMenuBean;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.requester.aboard_record.AboardRecordRequester;
import com.autonavi.cmccmap.net.ap.requester.getcitycode.GetCityinfoRequester;
import com.autonavi.cmccmap.net.ap.requester.getmenu.MapMainGetMoreMenuRequester;
import com.autonavi.cmccmap.net.msp.AboardOrderManager;
import com.autonavi.jalnovio.offlinenavi.OfflineDataIconHelper;
import com.autonavi.cmccmap.redenvelope.RedenvelopeLayout;
import com.autonavi.cmccmap.roadcamera.CMRoadCameraOverlay;
import com.autonavi.jalnovio.roadcamera.CMRoadCameraDataPrepareListener;
import com.autonavi.jalnovio.roadcamera.CMRoadCameraDataTool;
import com.zenvivio.broadcast.EyeData;
import com.zenvivio.db.CMRoadDataDB;
import com.zenvivio.entity.geo.EyeLocation;
import com.zenvivio.utils.ElectronicEyeList;
import com.autonavi.cmccmap.routeplan.views.GridMenuPop;
import com.autonavi.jalnovio.ui.LiveBoradView;
import com.autonavi.cmccmap.ui.ScrollPoiInMapSingleCardView;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.MapPageActivity;
import com.autonavi.minimap.data.BusPaths;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.fromto.BusFromToResultFragment;
import com.autonavi.minimap.map.ObnoFenRoadCameraPlayLayout;
import com.autonavi.minimap.map.DelicacyShowLayout;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.map.HotScenicLayout;
import com.autonavi.minimap.map.LocationOverlay;
import com.autonavi.minimap.map.MapClickPoiLayout;
import com.autonavi.minimap.map.MapClickPointOverlay;
import com.autonavi.minimap.map.MapCompassLayout;
import com.autonavi.minimap.map.MapHandChangeLayout;
import com.autonavi.minimap.map.MapInroomOverlay;
import com.autonavi.minimap.map.MapLayerLayout;
import com.autonavi.minimap.map.MapLocateLayout;
import com.autonavi.minimap.map.MapLongPressLayout;
import com.autonavi.minimap.map.MapLongPressPointOverlay;
import com.autonavi.minimap.map.MapMenuLayout;
import com.autonavi.minimap.map.MapScaleLayout;
import com.autonavi.minimap.map.MapSearchLayout;
import com.autonavi.minimap.map.MapThirdPointLayout;
import com.autonavi.minimap.map.MapZoomLayout;
import com.autonavi.minimap.map.OneKeyCallLayout;
import com.autonavi.minimap.map.PointOverlay;
import com.autonavi.minimap.map.RelationCareLayout;
import com.autonavi.minimap.map.SaveOverlay;
import com.autonavi.minimap.map.TaoJinEntranceLayout;
import com.autonavi.minimap.map.VoiceRouterMapLayout;
import com.autonavi.minimap.map.WebPOIOverlay;
import com.autonavi.navi.tools.NaviUtilTools;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.UiSettings;
import com.obnofen.api.maps.model.CameraPosition;
import com.obnofen.api.maps.model.Event;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Poi;
import com.obnofen.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 主地图页面，Mapfragment
 */
public class MapMainFragment extends MapHandLayoutBaseFragment implements View.OnClickListener,
        ScreenShotHelper.OnScreenStateListener,
        ObnoFenRoadCameraPlayLayout.OnDianZiYanModListener,
        MapClickPoiLayout.OnMapClickInfoShowListenner, MapLayerLayout.CloseEventPopListener,
        MapLayerLayout.OnMapWebPoiInfoShowListener, MapLayerLayout.isShowTrafficeEventListener,
        MapLocateLayout.OnLocationShowListenner, MapLongPressLayout.OnMapLongPressInfoShowListener,
        MapMenuLayout.MenuHotAtivityListenner, MapThirdPointLayout
                .IThirdPointShowListener, BaseQuickAdapter.OnItemClickListener,
        Map.OnEventClickListener {

    private static final Logger logger = LoggerFactory
            .getLogger("MapMainFragment.aoisdk");
    public static final String TAG_FRAGMENT = "MapMainFragment";
    public static final String SWITCH_CITY = "switch_city";
    public static final String CENTER_POSITION = "center_position";
    /**
     * Must stay different from 17, which onActivityResult routes to the locate layout. Codes other
     * than these two go to voice input.
     */
    public static final int RQ_SCREEN_SHOT = 10;// 截屏反馈请求码
    public static final int REQUEST_READ_CONTACTS = 1;
    private MapMenuLayout mMapMenuLayout = null;
    private MapMainFragment.MainLeftMenuAdapter mMainLeftMenuAdapter;
    private RecyclerView mLeftMenuList;

    private boolean mIsSwitch;
    private static boolean mIsAjustMap = true;

    private ToggleButton mToggleTraffic;

    private MapZoomLayout mMapZoomLayout;

    private OneKeyCallLayout mOneKeyCallLayout = null;

    private MapSearchLayout mMapSearchLayout;

    private LocationOverlay mLocationOverlay;
    private SaveOverlay mSaveOverlay;
    private WebPOIOverlay mRuntimeParkOverlay;
    private RelationCareLayout mLoveMonitorLayout;
    private RedenvelopeLayout mRedenvelopeLayout;
    private MapInroomOverlay mInroomOverlay;
    private WebPOIOverlay mViewGuideOverlay;
    private MapLongPressPointOverlay mLongPressPointOverlay;
    private WebPOIOverlay mSichuanFoodOverlay;
    private CMRoadCameraOverlay mRoadCameraOverlay;
    private WebPOIOverlay mRoadVideoOverlay;
    private MapClickPointOverlay mMapClickOverlay;
    private PointOverlay mThirdPointOverlay;

    private MapHandChangeLayout mMapHandChangeLayout;
    private MapClickPoiLayout mMapClickPoiLayout;
    private MapLocateLayout mMapLocateLayout;
    private RelativeLayout container;
    private View mRightTopLayout;
    private View mFeedBack;

    private View btnCollect;
    List<View> mHideMenuViewList = new LinkedList<View>();

    private VoiceRouterMapLayout mVoiceRouterMapLayout;
    /**
     * A city change also resyncs the collect button with the saved-overlay setting.
     */
    private SwitchedCurrentCityHelp.Notifier mSwitchCityNotifier = new SwitchedCurrentCityHelp.Notifier() {

        @Override
        public void onCityChanged(City city, SwitchedCurrentCityHelp.SWITCH_FROM_CODE from) {
            processSwitchCity(city, from);
            prepareRoadCameras(city);
            if (btnCollect != null) {
                btnCollect.setActivated(AutoNaviSettingConfig.instance().getBoolean("isSaveOverLay", false));
            }
        }

        @Override
        public void onPositionChanged(String name, long x, long y, float zoom) {
        }
    };

    private MapLongPressLayout mMapLongPressLayout;
    private MapThirdPointLayout mThirdPointLayout;
    private MapLayerLayout mMapLayerLayout;
    private MapCompassLayout mMapCompassLayout;
    private MapScaleLayout mMapScaleLayout;
    private ScrollPoiInMapSingleCardView mCardView;
    private HotScenicLayout mMapHotScenicLayout;
    private int mRedenvelopeMode;
    private DelicacyShowLayout mDelicacyShowLayout;

    ScreenShotHelper mScreenShotHelper = null;

    /**
     * The one-key call button shows only where Map data covers the camera centre. Outside China
     * the right-top layout is swapped for the abroad one, which stays hidden while in full screen.
     */
    private AutoNaviSettingConfig.Notifier mInChinaNotifier = new AutoNaviSettingConfig.Notifier() {

        @Override
        public void onMapInChinaChanged() {
            View rightTop = getRootView().findViewById(R.id.right_top_layout);
            if (rightTop != null) {
                LatLng centerLatLng = getAMap().getCameraPosition().target;
                new CoordinateConverter(getContext());
                boolean isAutonaviData = CoordinateConverter.isMapDataAvailable(centerLatLng
                        .latitude, centerLatLng.longitude);
                mOneKeyCallLayout.setVisible(isAutonaviData ? View.VISIBLE : View.GONE);
                View abordRightTop = getRootView().findViewById(R.id.abord_right_top_layout);
                if (!AutoNaviSettingConfig.instance().mapInChina()) {//海外
                    if (rightTop.getVisibility() != View.GONE) {
                        rightTop.setVisibility(View.GONE);
                    }
                    if (abordRightTop.getVisibility() != View.VISIBLE && !isFullScreen) {
                        abordRightTop.setVisibility(View.VISIBLE);
                    }
                } else {//国内
                    if (rightTop.getVisibility() == View.GONE) {
                        rightTop.setVisibility(View.VISIBLE);
                    }
                    if (abordRightTop.getVisibility() != View.GONE) {
                        abordRightTop.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Fragments need a public no-argument constructor so the system can recreate them. The
     * factories below pass their data through the arguments bundle.
     */
    public MapMainFragment() {
    }

    public static MapMainFragment newInstance() {
        MapMainFragment fragment = new MapMainFragment();
        mIsAjustMap = true;
        return fragment;
    }

    public static MapMainFragment newSwitchCityInstance(City city) {
        MapMainFragment fragment = new MapMainFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(SWITCH_CITY, city);
        fragment.setArguments(bundle);
        // The flag is static so it can be cleared before the instance exists. initLayouts passes
        // it to MapLocateLayout. newInstance sets it back.
        mIsAjustMap = false;
        return fragment;
    }

    /**
     * 跳转到指定的定位点
     *
     * @param json
     * @return
     */
    public static MapMainFragment newGoToMapCenter(String json) {
        MapMainFragment fragment = new MapMainFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CENTER_POSITION, json);
        fragment.setArguments(bundle);
        // Cleared for the same reason as in newSwitchCityInstance; the camera is placed by
        // initData from the JSON.
        mIsAjustMap = false;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        addSwitchCityNotifier();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getMap may still be null here, which clearMap tolerates.
        clearMap();
        initBundle(getArguments());
        mScreenShotHelper = ScreenShotHelper.newInstance(getActivity(), this);
    }

    private void initBundle(Bundle bundle) {
        if (bundle != null) {
            mRedenvelopeMode = bundle.getInt("MapActivity.mapmode", 0);
        }
    }

    @Override
    protected void initializeView(View view, Bundle savedInstanceState) {
        // Runs first because it sets mCardView and mToggleTraffic, which initLayouts passes to the
        // layouts.
        initView(view);
        super.initializeView(view, savedInstanceState);
        // mSaveOverlay is created in initOverlays, so this must come after the super call.
        mCardView.setSaveOverlay(mSaveOverlay);
        initData(getArguments());
        // The saved menu fills the shortcut slots at once, before any server reply.
        localDataMenu = PreferencesUtil.getMenuList(getActivity(), "menu");
        boolean isSetMenu = localDataMenu != null && localDataMenu.size() > 0;
        if (isSetMenu) {
            setOutMenu(localDataMenu);
        }
    }

    /**
     * Shows the cover fully transparent, leaving a 60 dp strip on the left (120 px at density 2),
     * and slides the left menu into view by setting its margin to 0. A click on the cover reverses
     * this.
     */
    @Override
    public void onHotWordRequestStart() {
        final View view = getRootView().findViewById(R.id.cover_view);
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0);
        RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        relParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, this.getActivity()
                .getResources().getDisplayMetrics());
        view.setLayoutParams(relParams);
        RelativeLayout layout = (RelativeLayout) getActivity().findViewById(R.id.left_menu);
        ViewGroup.MarginLayoutParams marParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        marParams.leftMargin = 0;
        layout.setLayoutParams(marParams);
    }


    @Override
    public void onHotAtivityClick(List<GetMenuBean> menuList) {
        mMenuBeans = menuList;
        if (mMainLeftMenuAdapter == null) {
            mMainLeftMenuAdapter = new MapMainFragment.MainLeftMenuAdapter
                    (R.layout.left_menu_list_item, menuList);
            mLeftMenuList.setAdapter(mMainLeftMenuAdapter);
            mMainLeftMenuAdapter.setOnItemClickListener(this);
        } else {
            mMainLeftMenuAdapter.notifyDataSetChanged(menuList);
        }
    }

    class MainLeftMenuAdapter extends BaseQuickAdapter<GetMenuBean, BaseViewHolder> {
        public MainLeftMenuAdapter(int layoutResId, @Nullable List<GetMenuBean> data) {
            super(layoutResId, data);
            this.mData = data;
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, GetMenuBean getMenuBean) {
            baseViewHolder
                    .a(R.id.menu_name, getMenuBean.getHotword())
                    .a(R.id.menu_icon, stringtoBitmap(getMenuBean.getImagebase64()));
        }

        public void notifyDataSetChanged(List<GetMenuBean> menuList) {
            this.mData = menuList;
            notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        removeSwitchCityNotifier();
        // Registered views belong to the old layout, and initLayouts adds them again.
        mHideMenuViewList.clear();
        if (mMapLayerLayout != null) {
            mMapLayerLayout.clearDynamicInfo();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The menu, saved map state and 2D lock are restored before the China notifier is
        // registered. onStop removes the notifier.
        invalidateMenuVisible();
        loadMapState();
        process2DLockSetting();
        AutoNaviSettingConfig.instance().addNotifier(mInChinaNotifier);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        super.onCameraChangeFinish(cameraPosition);
        if (cameraPosition != null) {
            // With a tilt above 10 degrees, rotation is forced on whatever the 2D lock says. At 10
            // or below the lock setting is applied again.
            if (cameraPosition.tilt > 10f) {
                UiSettings settings = getAMap().getUiSettings();
                if (!settings.isRotateGesturesEnabled()) {
                    settings.setRotateGesturesEnabled(true);
                }
            } else {
                process2DLockSetting();
            }
        }
        if (cameraPosition == null) {
            return;
        }
        new CoordinateConverter(getContext());
        boolean isAutonaviData = CoordinateConverter.isMapDataAvailable(cameraPosition.target
                .latitude, cameraPosition.target.longitude);
        // The record is requested only at zoom above 5, where an order exists for the point and
        // Map data is not available there. The flag is set once and nothing in this class clears
        // it, so each fragment instance sends at most one request.
        if (cameraPosition.zoom > 5 && AboardOrderManager.instance().checkIsOrder(getActivity(),
                cameraPosition.target.latitude, cameraPosition.target.longitude) && !isAutonaviData
                && !isAboardRecordRequester) {
            isAboardRecordRequester = true;
            AboardRecordRequester.aboardRecordMapMove(getActivity(), cameraPosition.target
                    .latitude, cameraPosition.target.longitude);
        }
        // Outside Map coverage only the collect button is resynced. Inside it, the layer layout
        // re-applies the saved-point overlay from the same "isSaveOverLay" setting.
        if (!isAutonaviData) {
            if (btnCollect != null) {
                btnCollect.setActivated(AutoNaviSettingConfig.instance().getBoolean("isSaveOverLay", false));
            }
        } else {
            if (mMapLayerLayout != null) {
                mMapLayerLayout.reverseSaveOverlay(AutoNaviSettingConfig.instance().getBoolean("isSaveOverLay", false));
            }
        }

        // The menu keeps being fetched on every camera stop until a request completes, because
        // only onFinished writes "isFirst" false. After an error the next camera change tries
        // again.
        isFirstUpadate = PreferencesUtil.getBooleanPreferences(MapMainFragment.this.getActivity(), "isFirst", true);
        if (isFirstUpadate) {
            LatLng mLatLng = new LatLng(cameraPosition.target.latitude, cameraPosition.target.longitude);
            initMenuData(mLatLng, mLatLng);
        }
    }

    private GetCityinfoRequester cityListRequester;

    /**
     * Uses the last GPS fix, or the camera centre when there is none. Only the first
     * reverse-geocode result is queried for its city code.
     */
    private void requestCurrentMap() {
            Location location = null;
            if (GpsController.instance() != null) {
                location = GpsController.instance().getLastLocation();
                if (location == null) {
                    location = new Location("map");
                    location.setLatitude(getAMap().getCameraPosition().target.latitude);
                    location.setLongitude(getAMap().getCameraPosition().target.longitude);
                }
            } else {
                location = new Location("map");
                location.setLatitude(getAMap().getCameraPosition().target.latitude);
                location.setLongitude(getAMap().getCameraPosition().target.longitude);
            }
            cityListRequester = new GetCityinfoRequester(getActivity(), location);
            cityListRequester.request(new ApHandlerListener<Context, RGeoCodeResultBean>(getActivity()) {
                @Override
                public void onUIError(Exception ex, int category) {
                }

                @Override
                public void onUIStart() {

                }

                @Override
                public void onUIEnd() {

                }

                @Override
                public void onUIFinished(HttpResponseAp<RGeoCodeResultBean> response) {
                    RGeoCodeResultBean mInput = response.getInput();
                    if (mInput != null && mInput.getResult() != null && mInput.getResult().size() > 0) {
                        RGeoCodeBean rGeoCodeBean = mInput.getResult().get(0);
                        CityInfoQuery.getInstance().queryByCode(rGeoCodeBean.getCitycode());
                    }
                }
            });
    }


    @Override
    public void onResume() {
        super.onResume();

        checkMineState();
        // The red envelope button stays hidden while logged out.
        if (!CMLoginManager.instance().isLogin()) {
            mRedenvelopeLayout.setRedViewVisible(View.GONE);
        }

    }

    /**
     * Offline status 0 hides the download badge, 1 shows it as downloading, 2 as paused. Any other
     * value leaves the badge as it is.
     */
    private void checkMineState() {
        if (OfflineDataIconHelper.getCurrentOfflineDataStatus() == 0) {
            if (mMapSearchLayout != null) {
                mMapMenuLayout.setDownloadNoticAva(View.GONE);
            }


        } else if (OfflineDataIconHelper.getCurrentOfflineDataStatus() == 1) {
            if (mMapSearchLayout != null) {
                mMapMenuLayout.setDownloadImageView(R.drawable.offline_data_downloading);
                mMapMenuLayout.setDownloadNoticAva(View.VISIBLE);
            }

        } else if (OfflineDataIconHelper.getCurrentOfflineDataStatus() == 2) {
            if (mMapSearchLayout != null) {
                mMapMenuLayout.setDownloadImageView(R.drawable.offline_data_pause);
                mMapMenuLayout.setDownloadNoticAva(View.VISIBLE);
            }
        }

        // A non-empty "newnotic" value shows the message dot; an empty one hides it.
        String mesCode = AutoNaviSettingConfig.instance().getString("newnotic", "");
        if (!mesCode.equals("")) {
            mMapMenuLayout.setMessageNoticAva(View.VISIBLE);
        } else {
            mMapMenuLayout.setMessageNoticAva(View.GONE);
        }

    }

    /**
     * If the left menu is open it is folded through the cover's click handler, so it is closed
     * when the page comes back.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveMapState();

        if (getRootView().findViewById(R.id.cover_view).getVisibility() == View.VISIBLE) {
            onClick(getRootView().findViewById(R.id.cover_view));
        }
    }

    /**
     * Removes the notifier added in onStart and closes every popup and card, so none of them
     * outlives the visible page.
     */
    @Override
    public void onStop() {
        super.onStop();
        AutoNaviSettingConfig.instance().removeNotifier(mInChinaNotifier);
        if (mGridPopWindow != null) {
            if (mGridPopWindow.isShowing()) {
                mGridPopWindow.dismiss();
            }
        }
        if (mWaitDialog != null) {
            mWaitDialog.dismiss();
        }
        if (mMapClickPoiLayout != null) {
            mMapClickPoiLayout.hidePoiInfoWindow();
        }
        if (mMapLongPressLayout != null) {
            mMapLongPressLayout.hideLongPressInfo(true);
        }
        clearTrafficeEventMarker();
        if (trafficeEventPop != null) {
            trafficeEventPop.dismiss();
        }

    }

    /*授权返回*/
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 2 comes from voice input and code 1 from one-key call. The outcome is saved as the
        // string "true" or "false" in the "Permissions" preferences and committed synchronously.
        // Other codes go to the base class.
        switch (requestCode) {
            case 2:
                SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("Permissions", Context.MODE_PRIVATE);
                SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                if (!PermissionChecker.hasDeniedResult(grantResults)) {
                    mEditor.putString("RECORD_AUDIO", "false");
                    mVoiceRouterMapLayout.makeVoiceInput();
                } else {
                    mEditor.putString("RECORD_AUDIO", "true");
                }
                mEditor.commit();
                break;
            case OneKeyCallLayout.REQUEST_ONEKEY_CALL:
                SharedPreferences mSharedCall = getActivity().getSharedPreferences("Permissions", Context.MODE_PRIVATE);
                SharedPreferences.Editor mEditorCall = mSharedCall.edit();
                if (!PermissionChecker.hasDeniedResult(grantResults)) {
                    mEditorCall.putString("REQUEST_ONEKEY_CALL", "false");
                    mOneKeyCallLayout.goOneKey(false);
                } else {
                    mEditorCall.putString("REQUEST_ONEKEY_CALL", "true");
                    Toast.makeText(getActivity(), R.string.no_call_permission_tip, Toast.LENGTH_LONG).show();
                }
                mEditorCall.commit();
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void initData(Bundle bundle) {
        // A city in the arguments is handled like a manual choice, so the camera moves to it.
        if (bundle != null && bundle.containsKey(SWITCH_CITY)) {
            City city = (City) bundle.getSerializable(SWITCH_CITY);
            if (city != null) {
                processSwitchCity(city,
                        SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_MANUAL_CHOOSE);
            }
        }
        // Expects a JSON object whose "latitude" and "longitude" are read as strings and parsed,
        // e.g. {"latitude":"39.9","longitude":"116.4"}. The camera moves there at zoom 10. The
        // saved state uses these coordinates together with the camera's bearing and tilt.
        if (bundle != null && bundle.containsKey(CENTER_POSITION)) {
            String json = bundle.getString(CENTER_POSITION);
            try {
                JSONObject jsonObject = new JSONObject(json);
                double latitude = Double.parseDouble(jsonObject.getString("latitude"));
                double longitude = Double.parseDouble(jsonObject.getString("longitude"));
                final LatLng latLng = new LatLng(latitude, longitude);
                getAMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10f));

                mMapLocateLayout.removeLockStatus();
                CameraPosition cameraPosition = getAMap().getCameraPosition();
                if (cameraPosition == null) {
                    return;
                }
                saveMapStates(latLng.latitude,
                        latLng.longitude, 10f, cameraPosition.bearing, cameraPosition.tilt);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private GridMenuPop mGridPopWindow;

    private MenuTouchHelper menuTouchHelper;
    private RecyclerView mGridView;
    private MenuItemAdapter menuItemAdapter;
    private List<GetMenuBean> mMenuBeans;

    private View position_1;
    private ImageView position_1_image;
    private TextView position_1_text;
    private View position_2;
    private ImageView position_2_image;
    private TextView position_2_text;
    private View position_3;
    private ImageView position_3_image;
    private TextView position_3_text;

    private PopupWindow trafficeEventPop;
    private Marker trafficeEventMarker;
    RelativeLayout layout;


    private void initView(View v) {
        layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.popup_traffice_event, null);
        trafficeEventPop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int colorBlack = getActivity().getResources().getColor(R.color.traffice_event_popup);
        trafficeEventPop.setBackgroundDrawable(new ColorDrawable(colorBlack));

        trafficeEventPop.setAnimationStyle(R.style.mypopwindow_anim_style);


        container = (RelativeLayout) v.findViewById(R.id.container);

        mRightTopLayout = v.findViewById(R.id.right_top_layout);

        View mRightTopButton = v.findViewById(R.id.right_button_layout);
        mToggleTraffic = (ToggleButton) mRightTopButton.findViewById(R.id.toggle_traffic);
        position_1 = mRightTopButton.findViewById(R.id.position_1);
        position_2 = mRightTopButton.findViewById(R.id.position_2);
        position_3 = mRightTopButton.findViewById(R.id.position_3);
        position_1_image = (ImageView) mRightTopButton.findViewById(R.id.position_1_image);
        position_2_image = (ImageView) mRightTopButton.findViewById(R.id.position_2_image);
        position_3_image = (ImageView) mRightTopButton.findViewById(R.id.position_3_image);

        position_1_text = (TextView) mRightTopButton.findViewById(R.id.position_1_text);
        position_2_text = (TextView) mRightTopButton.findViewById(R.id.position_2_text);
        position_3_text = (TextView) mRightTopButton.findViewById(R.id.position_3_text);

        mFeedBack = mRightTopButton.findViewById(R.id.feedback);
        mFeedBack.setOnClickListener(this);

        btnCollect = v.findViewById(R.id.btn_collect);
        btnCollect.setOnClickListener(this);
        btnCollect.setActivated(AutoNaviSettingConfig.instance().getBoolean("isSaveOverLay", false));
        v.findViewById(R.id.btn_feedback).setOnClickListener(this);
        mCardView = (ScrollPoiInMapSingleCardView) v.findViewById(R.id.poicardview);
        // Same reset as the map_cover click below; keep the two in step.
        mCardView.setOnDetailBackClickCallback(new ScrollPoiInMapSingleCardView.OnDetailBackClickCallback() {
            @Override
            public void goBack() {
                mMapLayerLayout.hideInfoWindow();
                mMapClickPoiLayout.hidePoiInfoWindow();
                mMapLongPressLayout.hideLongPressInfo(true);
                mCardView.setShowMode(1);
                getAMap().setPointToCenter(0.5f,0.5f);
                toggleMenuView(true);
            }
        });
        mCardView.setAmap(getAMap());
        mCardView.setOnScrollBottomCallback(new ScrollPoiInMapSingleCardView.OnScrollBottomCallback() {

            @Override
            public void onShowMenu(boolean isShow) {

                toggleMenuView(isShow);
            }


        });

        v.findViewById(R.id.map_cover).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMapLayerLayout.hideInfoWindow();
                        mMapClickPoiLayout.hidePoiInfoWindow();
                        mMapLongPressLayout.hideLongPressInfo(true);
                        mCardView.setShowMode(1);
                        getAMap().setPointToCenter(0.5f,0.5f);
                        toggleMenuView(true);

                    }
                });

        getRootView().findViewById(R.id.cover_view).setOnClickListener(this);
        mLeftMenuList = (RecyclerView) getRootView().findViewById(R.id.left_menu_list);
        mLeftMenuList.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
        GetMenuBean mLeftMenuBean = (GetMenuBean) adapter.getItem(i);
        GetMenuBeanLocal mLeftMenuBeanLocal = new GetMenuBeanLocal(mLeftMenuBean);
        clickItemMenu(mLeftMenuBeanLocal);
    }

    @Override
    public void isShowTrafficeEvent(boolean isShow) {
        getAMap().setTrafficEventEnabled(isShow);
    }

    private void clearTrafficeEventMarker() {
        if (trafficeEventMarker != null) {
            trafficeEventMarker.remove();
            trafficeEventMarker = null;
        }
    }

    @Override
    public void closeEventPop() {
        clearTrafficeEventMarker();
        if (trafficeEventPop != null) {
            trafficeEventPop.dismiss();
        }

    }

    /**
     * Must run before initLayouts, which hands these overlays to the layouts. The text size rate
     * is applied before any overlay is created.
     */
    @Override
    protected void initOverlays() {
        MapView mapView = getMapView();
        Map map = getAMap();
        map.SetTextSizeZoomRate(AutoNaviSettingConfig.instance().getMapTextSize());
        mLocationOverlay = new LocationOverlay(getActivity(), mapView, map); // 定位小蓝点
        mInroomOverlay = new MapInroomOverlay(getActivity(), mapView, map);
        mSaveOverlay = new SaveOverlay(getActivity(), mapView, map);
        mRuntimeParkOverlay = new WebPOIOverlay(getActivity(), mapView, map);

        mMapClickOverlay = new MapClickPointOverlay(getActivity(), mapView, map); // 地图上点击的点
        mRoadVideoOverlay = new WebPOIOverlay(getActivity(), mapView, map); // 路况视频
        mViewGuideOverlay = new WebPOIOverlay(getActivity(), mapView, map); // 风景名胜
        mSichuanFoodOverlay = new WebPOIOverlay(getActivity(), mapView, map); // 川菜风情
        mRoadCameraOverlay = new CMRoadCameraOverlay(getActivity(), mapView, map); // 电子眼
        mLongPressPointOverlay = new MapLongPressPointOverlay(getActivity(), mapView, map);
        mThirdPointOverlay = new PointOverlay(getActivity(), mapView, map); // 第三方的点

        registerOverLay(mRoadVideoOverlay);
        registerOverLay(mViewGuideOverlay);
        registerOverLay(mSichuanFoodOverlay);
        registerOverLay(mInroomOverlay);
        registerOverLay(mLocationOverlay);
        registerOverLay(mSaveOverlay);
        registerOverLay(mRuntimeParkOverlay);
        registerOverLay(mMapClickOverlay);
        registerOverLay(mRoadCameraOverlay);
        registerOverLay(mLongPressPointOverlay);
        registerOverLay(mThirdPointOverlay);
        prepareRoadCameras(SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo());
    }

    /**
     * 电子眼: brings the camera database up to date, then shows the cameras of the city and of the
     * cities near it on the camera overlay. EyeData reads the same city files for the camera alerts.
     */
    private void prepareRoadCameras(final City city) {
        CMRoadCameraDataTool.instance().updateDB(new CMRoadCameraDataTool.DBUpdateListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
                CMRoadCameraDataTool tool = CMRoadCameraDataTool.instance();
                String nearby = CMRoadDataDB.getInstance().getNearbyCity(city.getCitycode());
                EyeData.getInstance().setDataDir(tool.getDataPath());
                EyeData.getInstance().setDataName(city.getCitycode());
                EyeData.getInstance().setDataSuffix(tool.getDataVersion());
                EyeData.getInstance().setExtraNames(nearby);
                tool.prepareRoadCameraData(city.getCitycode() + ";" + nearby, new CMRoadCameraDataPrepareListener() {
                    @Override
                    public void onPrepared(String[] cities) {
                        mRoadCameraOverlay.clearEyeLocation();
                        for (String file : cities) {
                            ElectronicEyeList eyes = EyeData.getInstance().loadEyeList(file);
                            for (int i = 0; eyes != null && i < eyes.data.length; i++) {
                                EyeLocation eye = new EyeLocation();
                                eye.setLat(eyes.data[i].lat);
                                eye.setLon(eyes.data[i].lon);
                                eye.setType(eyes.data[i].type);
                                eye.setSpeedLimits(eyes.data[i].speed);
                                mRoadCameraOverlay.addEyeLocation(eye);
                            }
                        }
                    }

                    @Override
                    public void onPreparedFailed(Exception exception) {
                    }
                }, null);
            }

            @Override
            public void onError(Exception e) {
            }
        }, null);
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        if (mMapLocateLayout.checkMarker(marker)) {
            mMapLocateLayout.showLocation();
        }
        // Saved-point markers open the POI card with the saved item's data.
        if (marker.getObject() instanceof SaveOverlay.Item) {
            SaveOverlay.Item item = (SaveOverlay.Item) marker.getObject();
            mMapClickPoiLayout.setPoi(item.toPoi());
        }
        return super.onMarkerClick(marker);
    }

    @Override
    public void onPOIClick(Poi poi) {
        super.onPOIClick(poi);
        clearTrafficeEventMarker();
        if (trafficeEventPop != null) {
            trafficeEventPop.dismiss();
        }
        mMapLayerLayout.hideInfoWindow();
        mMapLongPressLayout.hideLongPressInfo(true);
        mMapClickPoiLayout.setPoi(poi);
    }

    @Override
    public void onThirdShow(POI poi) {
        mMapClickPoiLayout.setPoi(poi);
        if (mMapLocateLayout != null) {
            mMapLocateLayout.setIsAjustMap(false);
        }

    }

    @Override
    public void onThirdShowDetail(POI poi) {
        //“查看详情” btn click
        goFragment(PoiDetailFragment.newInstance(poi.mName, poi), "PoiDetailFragment", "PoiDetailFragment");
    }

    @Override
    public void onBuslineSearch(POI startPoi, POI endPoi, BusPaths item) {
        BusFromToResultFragment mBusFromToResultFragment = BusFromToResultFragment.newInstance(item, startPoi, endPoi);
        goFragment(mBusFromToResultFragment,
                "BusFromToResultFragment",
                "BusFromToResultFragment");

    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        super.onMapLongClick(latLng);
        mMapLayerLayout.hideInfoWindow();
        mMapClickPoiLayout.hidePoiInfoWindow();
        mMapLongPressLayout.setPoint(latLng);
    }

    /**
     * A tap while the traffic-event popup is open only closes the popup. Full screen toggles only
     * when no info window, POI card or long-press card is showing, so the first tap closes those
     * and leaves full screen as it is.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        super.onMapClick(latLng);

        clearTrafficeEventMarker();
        if (trafficeEventPop != null && trafficeEventPop.isShowing()) {
            trafficeEventPop.dismiss();
            return;
        }
        if (!(mMapLayerLayout.isVisible() || mMapClickPoiLayout.isVisible() ||
                mMapLongPressLayout.isVisible())) {
            setFullScreen();
        }
        mMapLayerLayout.hideInfoWindow();
        mMapClickPoiLayout.hidePoiInfoWindow();
        mMapLongPressLayout.hideLongPressInfo(true);
        toggleMenuView(true);
    }

    /**
     * Flipped only when the fade ends, not when it starts. A second toggle during the 500 ms
     * animation still sees the old value and fades the same way again.
     */
    boolean isFullScreen;

    /**
     * Entering full screen fades the right-top buttons from 1 to 0 and hides them at the end.
     * Leaving makes them visible first so the fade-in can be seen, using the abroad layout when
     * the map is outside China.
     */
    public void setRightTopFullScreen() {
        ObjectAnimator anim;
        if (!isFullScreen) {
            anim = ObjectAnimator.ofFloat(mRightTopLayout, "alpha", 1f, 0f);
        } else {
            anim = ObjectAnimator.ofFloat(mRightTopLayout, "alpha", 0f, 1f);
            if (!AutoNaviSettingConfig.instance().mapInChina()){
                getRootView().findViewById(R.id.abord_right_top_layout).setVisibility(View.VISIBLE);
            }else{
                mRightTopLayout.setVisibility(View.VISIBLE);
            }
        }
        anim.setDuration(500);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isFullScreen) {
                    mRightTopLayout.setVisibility(View.GONE);
                    getRootView().findViewById(R.id.abord_right_top_layout).setVisibility(View.GONE);
                    // The more-menu popup is anchored to a button that is now hidden, so it is
                    // closed with it.
                    if (mGridPopWindow != null) {
                        if (mGridPopWindow.isShowing()) {
                            mGridPopWindow.dismiss();
                        }
                    }
                }
                isFullScreen = !isFullScreen;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        anim.start();
    }

    /**
     * Abroad, the right-top layout and the one-key call button are hidden at once instead of
     * waiting for the fade.
     */
    private void setFullScreen() {
        mMapSearchLayout.setFullScreen();
        mMapCompassLayout.setFullScreen();
        mOneKeyCallLayout.setFullScreen();
        mMapMenuLayout.setFullScreen();
        setRightTopFullScreen();
        if (!AutoNaviSettingConfig.instance().mapInChina()){
            mRightTopLayout.setVisibility(View.GONE);
            mOneKeyCallLayout.setVisible(View.GONE);
        }
    }

    /**
     * Only one info panel shows at a time. The bottom menu is hidden while the location panel
     * shows.
     */
    @Override
    public void onLocationShow(boolean isShow) {
        if (isShow) {
            if (mMapLayerLayout.isWebPoiInfoShow()) {
                mMapLayerLayout.hideInfoWindow();
            }

            if (mMapClickPoiLayout.isPoiOnMap()) {
                mMapClickPoiLayout.hidePoiInfoWindow();
            }

            if (mMapLongPressLayout.isLongPressInfoShow()) {
                mMapLongPressLayout.hideLongPressInfo(true);
            }
        }
        if (trafficeEventPop != null) {
            trafficeEventPop.dismiss();
        }
        clearTrafficeEventMarker();
        toggleMenuView(!isShow);

    }

    @Override
    public void onMapClickInfoShow(boolean isShow) {
        if (isShow) {
            mMapLayerLayout.hideInfoWindow();
        }

        toggleMenuView(!isShow);
    }

    /**
     * Opening a web POI closes the clicked POI, location and long-press panels, and hides the
     * bottom menu.
     */
    @Override
    public void onWebPoiInfoShow(boolean isShow) {

        if (isShow) {
            if (mMapClickPoiLayout.isPoiOnMap()) {
                mMapClickPoiLayout.hidePoiInfoWindow();
            }

            if (mMapLocateLayout.isLocationShow()) {
                mMapLocateLayout.hideLocation(false);
            }

            if (mMapLongPressLayout.isLongPressInfoShow()) {
                mMapLongPressLayout.hideLongPressInfo(true);
            }
        }
        toggleMenuView(!isShow);
    }

    @Override
    public void onDetailShow(POI poi) {
        if (mMapClickPoiLayout == null || mCardView == null) {
            return;
        }
        mMapClickPoiLayout.setPoi(poi);
        mCardView.onDetailShow(poi);
    }

    @Override
    public void onLongPressInfoShow(boolean isShow) {
        toggleMenuView(!isShow);
        mMapLayerLayout.hideInfoWindow();
    }

    /**
     * Back closes the first open panel in this order: clicked POI, location, long-press, web POI.
     * The event is consumed then. Only when nothing is open does it go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mMapClickPoiLayout.isPoiOnMap()) {
                mMapClickPoiLayout.hidePoiInfoWindow();
                invalidateMenuVisible();
                return true;
            }

            if (mMapLocateLayout.isLocationShow()) {
                mMapLocateLayout.hideLocation(false);
                invalidateMenuVisible();
                return true;
            }

            if (mMapLongPressLayout.isLongPressInfoShow()) {
                mMapLongPressLayout.hideLongPressInfo(true);
                invalidateMenuVisible();
                return true;
            }

            if (mMapLayerLayout.isWebPoiInfoShow()) {
                mMapLayerLayout.hideInfoWindow();
                invalidateMenuVisible();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The red envelope layout is enabled only when the arguments gave a non-zero map mode.
     */
    @Override
    protected void initLayouts() {
        MapView mapView = getMapView();
        Map map = getAMap();
        map.setOnEventClickListener(this);

        mVoiceRouterMapLayout = new VoiceRouterMapLayout(getActivity(), this);

        mMapSearchLayout = new MapSearchLayout(getActivity(), mapView, map,
                getRootView(), R.id.searchbox, mVoiceRouterMapLayout);

        mMapZoomLayout = new MapZoomLayout(getActivity(), mapView, map,
                getRootView(), R.id.zoomview);

        mMapLocateLayout = new MapLocateLayout(getActivity(), mapView, map,
                getRootView(), R.id.gpslocation, R.id.poicardview, mLocationOverlay, mIsAjustMap, true);
        mMapLocateLayout.setLocationShowListenner(this);
        mMapLocateLayout.setIsLocationOnce(true);


        mMapCompassLayout = new MapCompassLayout(getActivity(), mapView, map,
                getRootView(), R.id.compass);

        mMapScaleLayout = new MapScaleLayout(getActivity(), mapView, map,
                getRootView(), R.id.scrollLine);

        mOneKeyCallLayout = new OneKeyCallLayout(getActivity(), getRootView(), R.id.btn_OnekeyCall, R.id.onekeydrop, R.id.onekey_prompt);

        mMapMenuLayout = new MapMenuLayout(getActivity(), mapView, map,
                getRootView(), R.id.bottomview, R.id.menu_wrapper);
        mMapMenuLayout.setmMenuHotAtivityListenner(this);

        mMapClickPoiLayout = new MapClickPoiLayout(getActivity(), mapView, map, mMapClickOverlay, getRootView(), R.id.poicardview);
        mMapClickPoiLayout.setOnMapClickInfoShowListenner(this);

        mMapLongPressLayout = new MapLongPressLayout(getActivity(), getMapView(), getAMap(), mLongPressPointOverlay, getRootView(), R.id.poicardview);
        mMapLongPressLayout.setOnMapLongPressInfoShowListener(this);

        mMapHandChangeLayout = new MapHandChangeLayout(getActivity(),
                getMapView(), getAMap(), getRootView(), R.id.group_wrapper,
                R.id.left_group, R.id.mid_group, R.id.right_group, R.id.zoomview);

        mThirdPointLayout = new MapThirdPointLayout(getActivity(), getMapView(), getAMap(), mThirdPointOverlay);
        mThirdPointLayout.setThirdPointShowListener(this);

        mMapLayerLayout = new MapLayerLayout(getActivity(), mapView, map,
                getRootView(), (LiveBoradView) getRootView().findViewById(R.id.live_board),
                mToggleTraffic, R.id.container, R.id.btn_togglelayer,
                R.id.poilist, mSaveOverlay, mInroomOverlay,
                mRuntimeParkOverlay, mViewGuideOverlay,
                mSichuanFoodOverlay, mRoadVideoOverlay, true);
        mMapLayerLayout.setOnMapWebPoiInfoShowListener(this);
        mMapLayerLayout.setisShowTrafficeEventListener(this);
        mMapLayerLayout.setClosePopListener(this);
        mLoveMonitorLayout = new RelationCareLayout(getActivity(), getRootView().findViewById(R.id.btn_openlovemonitor));
        // 地图红包是否显示，由参数中的地图模式决定
        if (mRedenvelopeMode != 0) {
            mRedenvelopeLayout = new RedenvelopeLayout(getActivity(), getRootView().findViewById(R.id.btn_openredbag), true);
        } else {
            mRedenvelopeLayout = new RedenvelopeLayout(getActivity(), getRootView().findViewById(R.id.btn_openredbag), false);
        }

        mDelicacyShowLayout = new DelicacyShowLayout(getActivity(), mapView, map, getRootView(), R.id.delicacy_show_iv);
        // 淘金入口
        registerMapLayout(new TaoJinEntranceLayout(getActivity(), getRootView().findViewById(R.id.btn_opentaojin)));
        registerMapLayout(mLoveMonitorLayout);
        registerMapLayout(mRedenvelopeLayout);
        registerMapLayout(mMapHandChangeLayout);
        registerMapLayout(mMapZoomLayout); // 缩放，拖动
        registerMapLayout(mMapLocateLayout); // 定位到当前位置
        registerMapLayout(mMapLayerLayout); // 图层切换
        registerMapLayout(mMapCompassLayout); // 指南针
        registerMapLayout(mMapScaleLayout); // 比例尺
        registerMapLayout(mOneKeyCallLayout);// OneKeyCall
        registerMapLayout(mMapMenuLayout); // 更多
        registerMapLayout(mMapSearchLayout); // 搜索
        registerMapLayout(mMapClickPoiLayout); // 点击poi点
        registerMapLayout(mMapLongPressLayout); // 长按
        registerMapLayout(mThirdPointLayout); // 第三方点

        registerMapLayout(mDelicacyShowLayout); // 川菜风情

        registerHideMenuViews(getRootView().findViewById(R.id.poicardview));
        registerHideMenuViews(getRootView().findViewById(R.id.poilist));

    }

    @Override
    public int getLayoutResource() {
        return R.layout.frag_mapmain;
    }

    @Override
    public boolean isInterceptKeyEvent() {
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. The screenshot result is processed 1000 ms later. Code 17
        // belongs to the locate layout, and any other code is passed to voice input.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RQ_SCREEN_SHOT:// 截屏反馈 Code码
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mScreenShotHelper.handlerScreenBitmap(resultCode, data);
                        }
                    }, 1000);
                    break;
                case 17:
                    mMapLocateLayout.handlerScreenBitmap(resultCode, data);
                    break;
                default:
                    mVoiceRouterMapLayout.onActivityResult(requestCode, resultCode, data);
                    break;

            }

        }
    }

    @Override
    public void onGpsLocationSuc(boolean isSuc) {
        if (mMapLocateLayout != null) {
            mMapLocateLayout.setDianziyanIsOpen(isSuc);
        }

    }


    List<GetMenuBeanLocal> localDataMenu = new ArrayList<>();

    /**
     * Nothing is stored if the activity is gone or finishing. An empty reply clears the saved
     * menu, but the visible slots stay as they are.
     */
    private void initMenuData(LatLng mLatLng1, LatLng mLatLng2) {
        MapMainGetMoreMenuRequester aLeftMenuRequest = new MapMainGetMoreMenuRequester(getActivity(), mLatLng1, mLatLng2);
        aLeftMenuRequest.request(new HttpTaskAp.ApListener<List<GetMenuBean>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onError(Exception ex, int category) {
            }

            @Override
            public void onFinished(HttpResponseAp<List<GetMenuBean>> response) {
                if (MapMainFragment.this.getActivity() == null || MapMainFragment.this.getActivity().isFinishing()) {
                    return;
                }
                PreferencesUtil.setPreferences(MapMainFragment.this.getActivity(), "isFirst", false);
                if (response.getInput().size() > 0) {
                    List<GetMenuBeanLocal> httpList = new ArrayList<GetMenuBeanLocal>();
                    for (GetMenuBean menu : response.getInput()) {
                        httpList.add(new GetMenuBeanLocal((menu)));
                    }
                    // Merging happens only when a saved order exists; otherwise the server order
                    // is used.
                    if (localDataMenu != null && localDataMenu.size() != 0) {
                        httpList = isSetHttpList(httpList, localDataMenu);
                    }

                    PreferencesUtil.setMenu(MapMainFragment.this.getActivity(), httpList);
                    setOutMenu(httpList);
                } else {
                    PreferencesUtil.setMenu(MapMainFragment.this.getActivity(), null);
                }

            }
        });
    }

    /**
     * Returns null when the text is null, is not valid Base64, or does not decode to an image. The
     * exception is caught here.
     */
    public Bitmap stringtoBitmap(String string) {
        Bitmap bitmap = null;
        try {
            byte[] bitmapArray;
            bitmapArray = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
                    bitmapArray.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Fills at most three shortcut slots: one item shows slot 1, two show slots 1 and 2, three or
     * more show the first three. A null or empty list leaves the slots as they were.
     */
    private void setOutMenu(final List<GetMenuBeanLocal> menuOpen) {
        if (menuOpen != null) {
            if (menuOpen.size() > 0) {
                if (menuOpen.size() == 1) {
                    position_1.setVisibility(View.VISIBLE);
                    position_2.setVisibility(View.GONE);
                    position_3.setVisibility(View.GONE);
                    position_1_image.setImageBitmap(stringtoBitmap(menuOpen.get(0).getImagebase64new()));
                    position_1_text.setText(menuOpen.get(0).getHotword());
                } else if (menuOpen.size() == 2) {
                    position_1.setVisibility(View.VISIBLE);
                    position_2.setVisibility(View.VISIBLE);
                    position_3.setVisibility(View.GONE);
                    position_1_image.setImageBitmap(stringtoBitmap(menuOpen.get(0).getImagebase64new()));
                    position_2_image.setImageBitmap(stringtoBitmap(menuOpen.get(1).getImagebase64new()));

                    position_1_text.setText(menuOpen.get(0).getHotword());
                    position_2_text.setText(menuOpen.get(1).getHotword());
                } else {
                    position_1.setVisibility(View.VISIBLE);
                    position_2.setVisibility(View.VISIBLE);
                    position_3.setVisibility(View.VISIBLE);
                    position_1_image.setImageBitmap(stringtoBitmap(menuOpen.get(0).getImagebase64new()));
                    position_2_image.setImageBitmap(stringtoBitmap(menuOpen.get(1).getImagebase64new()));
                    position_3_image.setImageBitmap(stringtoBitmap(menuOpen.get(2).getImagebase64new()));
                    position_1_text.setText(menuOpen.get(0).getHotword());
                    position_2_text.setText(menuOpen.get(1).getHotword());
                    position_3_text.setText(menuOpen.get(2).getHotword());
                }
                // Listeners for all three slots are set even for a shorter list. Slots beyond the
                // list size are GONE, so get(1) and get(2) are only reached when the list is that
                // long. The list is captured by reference, so reordering it later changes what the
                // slots open.
                position_1.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        clickItemMenu(menuOpen.get(0));

                    }
                });

                position_2.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        clickItemMenu(menuOpen.get(1));

                    }
                });

                position_3.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        clickItemMenu(menuOpen.get(2));
                    }
                });
            }
        }
    }


    boolean isFirstUpadate = true;
    private boolean isAboardRecordRequester = false;

    /**
     * Merges the server menu with the order saved on the device. A local item counts as matched
     * when some server item has the same hotword and the same image version. Each match records
     * the local index, in server order. Example: server [A, B, C] and local [C, A] with equal
     * versions give indices [1, 0]. The result keeps local A and C first, then the unmatched
     * server items, so it is [A, C, B].
     */
    private List<GetMenuBeanLocal> isSetHttpList(List<GetMenuBeanLocal> httpList, List<GetMenuBeanLocal> localList) {
        List<Integer> intersection = new ArrayList<Integer>();
        for (int i = 0; i < httpList.size(); i++) {
            GetMenuBeanLocal hotwordNew = httpList.get(i);
            for (int j = 0; j < localList.size(); j++) {
                GetMenuBeanLocal hotwordOld = localList.get(j);
                if (hotwordNew.getHotword().equals(hotwordOld.getHotword())) {
                    if (hotwordNew.getImageversion().equals(hotwordOld.getImageversion())) {
                        intersection.add((j));
                    }
                }
            }

        }
        List<GetMenuBeanLocal> result = new ArrayList<GetMenuBeanLocal>();
        result.clear();
        if (intersection.size() > 0) {
            // Every server item matched a local one. If the local list is not longer, the local
            // list is kept, which preserves the user's drag order: server [A, B] and local [B, A]
            // give [B, A]. If the local list is longer, the server list is taken instead, which
            // drops local items the server no longer sends.
            if (intersection.size() == httpList.size()) {
                if (localList.size() > httpList.size()) {
                    result.addAll(httpList);
                } else {
                    result.addAll(localList);
                }
            } else {
                // Matched items come from the local list. Their server copies are removed here so
                // that appending the rest of httpList adds only items new to the device.
                for (int p : intersection) {
                    result.add(localList.get(p));
                    for (int q = 0; q < httpList.size(); q++) {
                        if (httpList.get(q).getHotword().equals(localList.get(p).getHotword())) {
                            httpList.remove(q);
                            q--;
                        }
                    }
                }
                result.addAll(httpList);
            }
        } else {
            // No local item matched, so the server list is used as it is.
            result.addAll(httpList);
        }
        return result;
    }

    /**
     * 点击更多菜单
     *
     * @param item
     */
    public void clickItemMenu(GetMenuBeanLocal item) {
        String title = item.getHotword();
        String url = item.getUrl();
        switch (item.getType()) {
            case "3":
                if ("亲情关爱".equals(title) && mLoveMonitorLayout != null) {
                    mLoveMonitorLayout.onClick(null);
                }
                // 地图红包
                if ("地图红包".equals(title) && mRedenvelopeLayout != null) {
                    mRedenvelopeLayout.onClick(null);
                }

                break;

            case "4":

                // Items with islogin "1" need a forced login and a token. The token goes into the
                // URL as the "sid" query parameter, or the "反馈" item starts screenshot feedback
                // instead. The break inside this branch stops it from also opening the URL without
                // a token.
                if ("1".equals(item.getIslogin())) {
                    // The dialog is built once and reused, and it cannot be cancelled by the user.
                    // Every outcome below dismisses it.
                    if (mWaitDialog == null) {
                        mWaitDialog = CmccWaitingDialogBuilder.buildWaitingDialog(
                                MapMainFragment.this.getActivity(), R.string.sns_loading_text,
                                false, null);
                        mWaitDialog.setCanceledOnTouchOutside(false);
                        mWaitDialog.setCancelable(false);
                    }
                    CMLoginManager.instance().forceLogin(new LoginListener() {
                        @Override
                        public void onLoginSuccess() {
                            String mPhone = CMLoginManager.instance().getMsisdn();
                            // The waiting dialog is shown only when a phone number is known,
                            // because the token is fetched for that number.
                            if (!TextUtils.isEmpty(mPhone) && mWaitDialog != null) {
                                mWaitDialog.show();
                            }
                            CMTokenManager.instance().autoFetch(mPhone, new CMTokenManager.CMTokenListener() {

                                @Override
                                public void onSuccess(String token) {
                                    if (mWaitDialog != null) {
                                        mWaitDialog.dismiss();
                                    }
                                    if ("反馈".equals(title)) {
                                        makeFeedBack();
                                    } else {
                                        PoiWebFragment mPoiWebFragment = PoiWebFragment.newInstanceWithTitleBar(Uri.parse(url)
                                                .buildUpon().appendQueryParameter("sid", token)
                                                .build().toString(), title, "yes"
                                        );
                                        goFragment(mPoiWebFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");

                                    }


                                }

                                @Override
                                public void onError(int errorCode, String message) {
                                    if (mWaitDialog != null) {
                                        mWaitDialog.dismiss();
                                    }
                                    Toast.makeText(MapMainFragment.this.getActivity(), message, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                        @Override
                        public void onLoginFailed(LogInStatus reason) {
                            if (mWaitDialog != null) {
                                mWaitDialog.dismiss();
                            }
                        }
                    });
                    break;
                }
                PoiWebFragment mPoiWebFragment = PoiWebFragment.newInstanceWithTitleBar(item.getUrl(), "", "no");
                goFragment(mPoiWebFragment, "PoiWebFragment.tag", "PoiWebFragment.tag");
                break;

            case "1":
                break;

            case "2":
                break;
            case "5":
                PoiWebFragment mPoiWebFragment1 = PoiWebFragment.newInstanceWithTitleBar(item.getUrl(), "", "no");
                goFragment(mPoiWebFragment1, "PoiWebFragment.tag", "PoiWebFragment.tag");
                break;

        }
    }


    /**
     * The list is reloaded from preferences, and the popup and grid are rebuilt on every open, so
     * no state carries over from the last one. The toast shows when nothing is saved.
     */
    private void showMoreWithPopWindow(View v) {
        localDataMenu = PreferencesUtil.getMenuList(MapMainFragment.this.getActivity(), "menu");
        if (localDataMenu == null || localDataMenu.size() == 0) {
            Toast.makeText(MapMainFragment.this.getActivity(), "当前无热门活动！", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mGridView != null) {
            mGridView = null;
        }
        if (mGridPopWindow != null) {
            if (mGridPopWindow.isShowing()) {
                mGridPopWindow.dismiss();
            }
            mGridPopWindow = null;
        }

        mGridPopWindow = new GridMenuPop(MapMainFragment.this.getActivity(), R.layout.pop_list_main);
        mGridView = mGridPopWindow.getAllItemGrid();
        mGridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        float dm = this.getResources().getDisplayMetrics().density;

        menuItemAdapter = new MenuItemAdapter(MapMainFragment.this.getActivity(), localDataMenu);
        mGridView.setAdapter(menuItemAdapter);

        menuTouchHelper = new MenuTouchHelper(new TouchCallback(new OnItemTouchCallbackListener() {
            @Override
            public boolean onMove(int srcPosition, int targetPosition) {
                // Out-of-range positions refuse the move, so the adapter and localDataMenu never
                // drift apart.
                if (srcPosition < 0 || srcPosition >= localDataMenu.size()
                        || targetPosition < 0 || targetPosition >= localDataMenu.size()) {
                    return false;
                }
                // Moves the item by swapping it with each neighbour in turn, so the list ends in
                // the same order notifyItemMoved shows. Example: moving 0 to 2 in [A, B, C] gives
                // [B, A, C] and then [B, C, A].
                if (srcPosition < targetPosition) {
                    for (int i = srcPosition; i < targetPosition; i++) {
                        Collections.swap(localDataMenu, i, i + 1);
                    }
                } else {
                    for (int i = srcPosition; i > targetPosition; i--) {
                        Collections.swap(localDataMenu, i, i - 1);
                    }
                }
                menuItemAdapter.notifyItemMoved(srcPosition, targetPosition);
                return true;
            }

            @Override
            public void onSwiped(int position) {

            }

            @Override
            public boolean clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                viewHolder.itemView.findViewById(R.id.beijing).setScaleX(1.0f);
                viewHolder.itemView.findViewById(R.id.beijing).setScaleY(1.0f);
                viewHolder.itemView.findViewById(R.id.beijing).setBackgroundResource(R.drawable.item_selected_no);
                viewHolder.itemView.setAlpha(1.0f);
                return true;
            }

            @Override
            public boolean onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.findViewById(R.id.beijing).setScaleX(1.1f);
                    viewHolder.itemView.findViewById(R.id.beijing).setScaleY(1.1f);
                    viewHolder.itemView.findViewById(R.id.beijing).setBackgroundResource(R.drawable.item_selected_po);
                    return true;
                }
                return false;
            }
        }));
        // Closing the popup is the one place a reordered localDataMenu is saved and pushed to the
        // three shortcut slots. Every way of dismissing it therefore commits the new order.
        mGridPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PreferencesUtil.setMenu(MapMainFragment.this.getActivity(), localDataMenu);
                setOutMenu(localDataMenu);
                getRootView().findViewById(R.id.cover_view).setVisibility(View.GONE);
            }
        });

        menuItemAdapter.setOnClickListener(new MenuItemAdapter.OnRecyclerViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (mGridPopWindow != null) {
                    if (mGridPopWindow.isShowing()) {
                        mGridPopWindow.dismiss();
                    }
                }
                // The popup is dismissed first, so the dismiss listener saves the current order
                // before the item opens.
                clickItemMenu(menuItemAdapter.getMenuList().get(position));

            }

            @Override
            public void onItemLongClick(View view, int position, MenuItemAdapter.ViewHolder viewHolder) {
                Vibrator vibrator = (Vibrator) getActivity().getSystemService(Activity.VIBRATOR_SERVICE);
                // A 70 ms vibration marks the start of a drag.
                vibrator.vibrate(70);
                menuTouchHelper.startDrag(viewHolder);
            }
        });


        menuTouchHelper.attachToRecyclerView(mGridView);
        // The popup and the cover only appear while the right-top buttons are visible, so nothing
        // opens in full screen or abroad. The x offset lines the popup's right edge up with the
        // feedback button, less 15 px. The y offset lifts it by 50 dp plus 200 px; at density 3
        // that is -(150 + 200) = -350 px.
        if (mRightTopLayout.getVisibility() == View.VISIBLE) {
            int offsetX = mGridPopWindow.getWidth() - mFeedBack.getWidth() - 15;
            mGridPopWindow.showAsDropDown(v, -offsetX, -((int) (dm * 50 + 200)));
            getRootView().findViewById(R.id.cover_view).setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onEventClick(Event event) {
    }

    /*显示弹窗按钮点击事件监听事件*/
    @Override
    public void onClick(View v) {

        int id = v.getId();
        // 收藏
        if (id == R.id.btn_collect) {
            View rightButton = getRootView().findViewById(R.id.btn_collect);
            rightButton.setActivated(!rightButton.isActivated());
            mMapLayerLayout.reverseSaveOverlay(rightButton.isActivated());
        } else if (id == R.id.btn_feedback) {
            makeFeedBack();
        } else if (id == R.id.feedback) {// 更多按钮
            showMoreWithPopWindow(v);
        } else if (id == R.id.cover_view) {//覆盖层，点击后收起左侧菜单
			// Undoes onHotWordRequestStart: the cover is hidden with its margin back at 0, and the
			// left menu is pushed 80 dp off screen (-160 px at density 2). Alpha goes back to 0.3.
			View coverView = getRootView().findViewById(R.id.cover_view);
            coverView.setVisibility(View.GONE);
            coverView.setAlpha(0.3f);
            RelativeLayout.LayoutParams relParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
            relParams.leftMargin = 0;
            coverView.setLayoutParams(relParams);
            RelativeLayout layout = (RelativeLayout) getRootView().findViewById(R.id.left_menu);
            ViewGroup.MarginLayoutParams marParams = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
            marParams.leftMargin = -((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, this.getContext()
                    .getResources().getDisplayMetrics()));
            layout.setLayoutParams(marParams);

        }
    }

    /**
     * 截屏反馈开始回调
     */
    @Override
    public void onShootStart() {
        Toast.makeText(getContext(), R.string.screenshoting, Toast.LENGTH_SHORT).show();
    }


    /**
     * 截屏反馈完成回调
     *
     * @param resultCode 结果码
     * @param bitmap     截屏bitmap
     * @param data       传给反馈入口的数据
     */
    @Override
    public void onShootEnd(int resultCode, Bitmap bitmap, String data) {
        ServerConfigEntryHelper.instance().enterMapEntry(this, data);
    }

    private CustomWaitingDialog mWaitDialog;
    /**
     * Feedback is refused while a login is in progress. The screenshot result returns through
     * onActivityResult with RQ_SCREEN_SHOT.
     */
    private void makeFeedBack() {
        if (LogInStatus.ING.equals(CMLoginManager.instance().getLoginStatus())) {
            Toast.makeText(getContext(), R.string.logining_waiting, Toast.LENGTH_SHORT).show();
            return;
        }
        mScreenShotHelper.startShot(RQ_SCREEN_SHOT);
    }


    private void clearMap() {
        Map map = getAMap();
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Callbacks can arrive before initLayouts creates the menu layout, so a null layout is
     * skipped.
     */
    private void toggleMenuView(boolean isVisible) {
        if (mMapMenuLayout != null) {
            mMapMenuLayout.setVisible(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The bottom menu is hidden while any registered view (the POI card or the POI list) is
     * visible.
     */
    private void invalidateMenuVisible() {
        boolean hasShow = false;
        for (View view : mHideMenuViewList) {
            if (view != null && view.getVisibility() == View.VISIBLE) {
                hasShow = true;
                break;
            }
        }
        toggleMenuView(!hasShow);
    }

    private void addSwitchCityNotifier() {
        SwitchedCurrentCityHelp.getInstance().addNotifier(mSwitchCityNotifier);
    }

    private void removeSwitchCityNotifier() {
        SwitchedCurrentCityHelp.getInstance().removeNotifier(mSwitchCityNotifier);
    }

    /**
     * A manual choice moves the camera to the city at zoom 10 and clears the location lock. A
     * search-position switch only saves the state and does not move the camera. Either way the
     * toast is skipped inside MapPageActivity. Other sources just fetch the menu again.
     */
    private void processSwitchCity(City city, SwitchedCurrentCityHelp.SWITCH_FROM_CODE from) {
        if (city != null) {
            if (SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_MANUAL_CHOOSE.equals(from)) {
                final LatLng latLng = new LatLng(city.getLatitude(), city.getLongitude());
                getAMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10f));
                mMapLocateLayout.removeLockStatus();
                if (!(getActivity() instanceof MapPageActivity)) {
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.switch_city_tip) + city.getCity()
                            , Toast.LENGTH_SHORT).show();
                }

                CameraPosition cameraPosition = getAMap().getCameraPosition();
                // With no camera position there is nothing to save, and the menu fetch below is
                // skipped too.
                if (cameraPosition == null) {
                    return;
                }
                saveMapStates(latLng.latitude,
                        latLng.longitude, 10f, cameraPosition.bearing, cameraPosition.tilt);
            } else if (SwitchedCurrentCityHelp.SWITCH_FROM_CODE.FROM_SERACH_POS.equals(from)) {
                CameraPosition cameraPosition = getAMap().getCameraPosition();
                if (cameraPosition == null) {
                    return;
                }
                if (!(getActivity() instanceof MapPageActivity)) {
                    Toast.makeText(getActivity(),
                            getActivity().getString(R.string.switch_city_tip) + city.getCity()
                            , Toast.LENGTH_SHORT).show();
                }
                saveMapStates(city.getLatitude(), city.getLongitude(), 10f, cameraPosition.bearing, cameraPosition.tilt);
            }
            // The menu request uses the city centre as both corners.
            LatLng mLatLng = new LatLng(city.getLatitude(), city.getLongitude());
            initMenuData(mLatLng, mLatLng);
        }
    }

    /**
     * The map state is stored in pixel coordinates, so the latitude and longitude are converted
     * first.
     */
    private void saveMapStates(double latitude, double longitude, float zoom, float rotate, float tilt) {
        GeoPoint point = NaviUtilTools.latLongToPixels(latitude, longitude);
        MapViewConfig.saveMapState(point.x, point.y, zoom, rotate, tilt);
    }

    @Override
    public void onMapLoadFailure() {

    }

    @Override
    public void onPolylineClick(Polyline polyline, LatLng latLng) {

    }

    /**
     * Views added here hide the bottom menu while they are visible. The list is cleared in
     * onDetach because initLayouts registers them again.
     */
    private void registerHideMenuViews(View view) {
        mHideMenuViewList.add(view);
    }

    /**
     * Rotation gestures are the inverse of the 2D lock. The setting is written only when it
     * differs.
     */
    private void process2DLockSetting() {
        boolean isOpened = Lock2DSettingConfig.getInstance().getConfig();
        UiSettings settings = getAMap().getUiSettings();
        if (settings.isRotateGesturesEnabled() == isOpened) {
            settings.setRotateGesturesEnabled(!isOpened);
        }
    }
}
