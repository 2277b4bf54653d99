/*
 * Runs the on-screen controls of a navigation screen over the map. It links the menu, exit and
 * traffic buttons, the portrait bottom bar, the portrait and landscape feedback bars, and the
 * more-menu dialog to the MapNavi engine singleton and to settings stored in SharedPreferences.
 * onCreate builds the views and dialogs first, then reads stored settings and passes them to the
 * engine and the overlay. Each setting changed through the menu listener is written back to the
 * same keys and recorded in a shared upload bean. uploadNaviSetting later sends that bean for
 * billing-bound users. Dialogs are managed by the activity through two ids that onCreateDialog
 * maps to dialogs built in advance.
 */
package com.autonavi.minimap.navi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.autonavi.cmccmap.NaviFeedbackService;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.act.NaviSettingFragment;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.log.LogUpdateManager;
import com.autonavi.cmccmap.login.CMLoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.navisetting.UploadNaviSettingRequestBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.navisetting.UploadNaviSettingBean;
import com.autonavi.jalnovio.ui.NaviBottomView;
import com.autonavi.jalnovio.ui.NaviFeedbackBottomView;
import com.autonavi.jalnovio.ui.NaviMenuDialog;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.minimap.map.MapLayout;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.enums.BroadcastMode;

/**
 * 导航控制层
 * 
 * 
 */
public class NaviControlLayout extends MapLayout implements
		NaviFeedbackBottomView.OnFeedbackClickListener {

    /** 底部条 **/
    private NaviBottomView mBottomView;
    /** 底部反馈条 **/
    private NaviFeedbackBottomView mFeedbackBottomView;
    /**
     * Feedback bar for landscape, switched to land mode in initView. loadLandscapeSettings shows
     * it and loadPortraitSettings hides it.
     */
    private NaviFeedbackBottomView mLandBottomView;
    /** 退出按钮 **/
    private View mExitView;
    /** 更多按钮 **/
    private View mMenuView;
    /** 路况View **/
    private View mTrafficView;
    /**
     * Traffic button for landscape. The traffic listener keeps its selected state equal to
     * mTrafficView's.
     */
    private View mTrafficLandscapeView;

    /** 导航叠加层 **/
    private NaviOverlay mNaviOverlay;
    /** 导航hud弹层 **/
    private NaviHudLayout mNaviHudLayout;

    /** 更多菜单对话框 **/
    private NaviMenuDialog mMenuDialog;

    /**
     * Simulated navigation picks the exit prompt text, hides the menu's more button and skips
     * day/night updates of the feedback bars.
     */
    private boolean mIsSimMode;
    /**
     * Walk navigation turns the menu button into a sound toggle and fixes the emulator speed at 5.
     * It also forces portrait settings on every configuration change.
     */
    private boolean mIsWalkNavi;

    /** 导航方向 **/
    private boolean mIsCarHead = true;
    /** 是否播放路况 **/
    private boolean mIsPlayTraffic;
    /** 是否拥堵时重新规划路线 **/
    private boolean mIsOpenTmc;
    /** 步行导航是否播报语音 **/
    private boolean mWalkPlaySound = true;

    /** 模拟速度 **/
    private int mSimSpeedMode;
    /** 导航是否暂停 **/
    private boolean mIsNaviing;
    /**
     * Built in initView. onCreateDialog returns it for DIALOG_EXITHINT.
     */
    private CustomSimpleDialog mExitDialog;
    /**
     * Ids passed to the activity's showDialog and removeDialog. onCreateDialog maps them back to
     * the dialogs built in advance.
     */
    private static final int DIALOG_NAVIMENU = 0x1001;
    private static final int DIALOG_EXITHINT = 0x1002;

    /**
     * Only stores its arguments; views are not looked up until onCreate. The bean is created here
     * so that menu callbacks can mark changes before any upload.
     */
    public NaviControlLayout(BaseActivity activity, MapView mapView, Map map,
            NaviOverlay naviOverlay, NaviHudLayout hudLayout,
            boolean isSimMode, boolean isWalkNavi) {
        super(activity, mapView, map);
        mNaviOverlay = naviOverlay;
        mNaviHudLayout = hudLayout;
        mIsSimMode = isSimMode;
        mIsWalkNavi = isWalkNavi;
        bean = new UploadNaviSettingBean();
    }

    public boolean getWalkPlaySound() {
        return mWalkPlaySound;
    }

    /**
     * Reports visible in every case, whatever the menu dialog state.
     */
    @Override
    public boolean isVisible() {
        return true;
    }

    /**
     * Any value other than VISIBLE removes the managed dialog. The next showDialog then asks
     * onCreateDialog again, which hands back the same mMenuDialog object.
     */
    @Override
    public void setVisible(int visibility) {
        if (visibility == View.VISIBLE) {
            mActivity.showDialog(DIALOG_NAVIMENU);
        } else {
            mActivity.removeDialog(DIALOG_NAVIMENU); // 销毁对话框
        }

    }

    /**
     * Views and both dialogs are created first. Then the stored settings are applied to the
     * overlay and the engine.
     */
    @Override
    public void onCreate() {
        initView();
        initData();
    }

    /**
     * Returns the dialogs built in initView rather than new ones, so it yields null if called
     * before onCreate. Unknown ids also give null.
     */
    @Override
    public Dialog onCreateDialog(int id) {
        switch (id) {
        case DIALOG_NAVIMENU:
            return mMenuDialog;
        case DIALOG_EXITHINT:
            return mExitDialog;
        }
        return null;
    }

    /**
     * The back key is consumed in both orientations and never leaves the screen directly, except
     * in finder mode. In portrait it swaps the bottom bar for the feedback bar. In landscape it
     * shows the land feedback bar. Every other key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 导航过程中按返回键
            if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (((NaviActivity) mActivity).mIsFinder) {
                    ((NaviActivity) mActivity).exit(true);
                } else {
                    // The second argument is true only when the feedback service has at least one
                    // stored record.
                    mFeedbackBottomView.setVisibility(View.VISIBLE, NaviFeedbackService.newInstance().loadAll().size() > 0);
                    mBottomView.setVisibility(View.GONE);
                }
            } else {
                mLandBottomView.setVisibility(View.VISIBLE, NaviFeedbackService.newInstance().loadAll().size() > 0);
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void onMapLoadFailure() {

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Asks for confirmation through the exit dialog rather than exiting at once.
     */
    public void stopNavi() {
        onExitNavi();
    }

    public boolean isPlayTraffic() {
        return mIsPlayTraffic;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        SharedPreferences setting = mActivity.getSharedPreferences("SharedPreferences",
                Context.MODE_PRIVATE);
        // 读取方向设置
        mIsCarHead = setting.getBoolean("NaviMapMode", true);
        // The overlay's north mode is the inverse of car-head mode, so the default true gives
        // north mode false.
        mNaviOverlay.setNorthMode(!mIsCarHead);
        // 读取路况播报设置
        mIsPlayTraffic = setting.getBoolean("RoadStatusPlay", true);
        // isOpenTmc3_1默认为false
        mIsOpenTmc = setting.getBoolean("isOpenTmc3_1", false);
        MapNavi.getInstance(mActivity).setReCalculateRouteForTrafficJam(mIsOpenTmc);

        // 读取模拟导航速度
        mSimSpeedMode = setting.getInt("emulatorSpeedIndex", 0);
        // Walk navigation ignores the stored index and uses 5. The index is still kept so that the
        // menu's getSpeed reports it.
        if (mIsWalkNavi) {
            MapNavi.getInstance(mActivity).setEmulatorNaviSpeed(5);
        } else {
            MapNavi.getInstance(mActivity).setEmulatorNaviSpeed(NaviHelper.formatSimSpeed(mSimSpeedMode));
        }
        
        //是否简洁播报
        MapNavi.getInstance(mActivity).setBroadcastMode(AutoNaviSettingConfig.instance().isBroadcastModeCONCISE() ? BroadcastMode.CONCISE : BroadcastMode.DETAIL);
    }

    /**
     * Looks views up in the activity's layout, so the content view must already be set. In walk
     * mode the menu button shows sound-toggle art and starts selected, matching mWalkPlaySound
     * being true.
     */
    private void initView() {
        // 查询views
        mMenuView = mActivity.findViewById(R.id.navi_menu);
        if (mIsWalkNavi) {
            mMenuView.setBackgroundResource(R.drawable.navi_walk_sound_selector);
            mMenuView.setSelected(true);
        }
        mMenuView.setOnClickListener(mOnClickListener);
        mExitView = mActivity.findViewById(R.id.navi_exit);
        mBottomView = (NaviBottomView) mActivity.findViewById(R.id.bottom_view);
        mFeedbackBottomView = (NaviFeedbackBottomView) mActivity.findViewById(R.id.feedback_bottom_view);
        mFeedbackBottomView.setLandMode(false);
        mLandBottomView = (NaviFeedbackBottomView) mActivity.findViewById(R.id.land_bottom_layout);
        mLandBottomView.setLandMode(true);
        // Starts with the plain bottom bar showing and the portrait feedback bar hidden.
        mBottomView.setVisibility(View.VISIBLE);
        mFeedbackBottomView.setVisibility(View.GONE);
        mExitView.setOnClickListener(mExitTextOnClickListener);
        mFeedbackBottomView.setOnFeedbackClickListener(this);
        mLandBottomView.setOnFeedbackClickListener(this);
        mTrafficView = mActivity.findViewById(R.id.btn_traffic);
        mTrafficView.setOnClickListener(mTrafficViewOnClickListener);
        // Both traffic buttons start from the same stored traffic state.
        mTrafficView.setSelected(AutoNaviSettingConfig.instance().getTrafficState());
        
        mTrafficLandscapeView = mActivity.findViewById(R.id.btn_traffic_land);
        mTrafficLandscapeView.setOnClickListener(mTrafficViewOnClickListener);
        mTrafficLandscapeView.setSelected(AutoNaviSettingConfig.instance().getTrafficState());

        // 创建菜单对话框
        mMenuDialog = new NaviMenuDialog(mActivity, mMenuDialogListener);
        // The more button is hidden in simulated or walk navigation.
        if (mIsSimMode || mIsWalkNavi) {
            mMenuDialog.hideMoreBtn();
        }

        // 加载设置
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            loadPortraitSettings();
        } else {
            loadLandscapeSettings();
        }

        // 创建退出对话框
        mExitDialog = CmccDialogBuilder.buildCommonDialog(mActivity,
                R.string.caution,
                mIsSimMode ? R.string.exit_sim_navigation_prompt : R.string.exit_navigation_prompt,
                R.string.cancel, R.string.sure,
                null,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        doExitNavi();
                    }
                }
        );
    }

    private void onExitNavi() {
        mActivity.showDialog(DIALOG_EXITHINT);
    }

    /**
     * Exits the activity with no confirmation. It is reached from the exit dialog and from the
     * feedback bar's quit button.
     */
    private void doExitNavi() {
        ((NaviActivity) mActivity).exit(true);
    }

    /**
     * Flips car-head mode through the menu listener, so the preference, the bean and the overlay
     * all change together.
     */
    public void onNorthModeChange() {
        mMenuDialogListener.onCarHeadChange(!mIsCarHead);
    }

    /**
     * Only refreshes the feedback flag of a bar that is already visible; it never shows a hidden
     * bar.
     */
    public void notifyBottomView() {
        if (mFeedbackBottomView.getVisibility() == View.VISIBLE) {
            mFeedbackBottomView.setVisibility(View.VISIBLE, NaviFeedbackService.newInstance().loadAll().size() > 0);
        }
    }

    /** 设置对话框回调 **/
    private NaviMenuDialog.NaviMenuDialogListener mMenuDialogListener = new NaviMenuDialog.NaviMenuDialogListener() {

        @Override
        public boolean getCarHead() {
            return mIsCarHead;
        }

        @Override
        public void onCarHeadChange(boolean isCarHead) {
            mIsCarHead = isCarHead;

            // 写入设置
            SharedPreferences setting = mActivity.getSharedPreferences("SharedPreferences",
                    Context.MODE_PRIVATE);
            // commit writes synchronously, so the value is stored before the overlay changes.
            setting.edit().putBoolean("NaviMapMode", mIsCarHead).commit();

            // 赋值
            bean.setCarFront(bool2Str(isCarHead));
            bean.setChange(true);
            mNaviOverlay.setNorthMode(!mIsCarHead);
        }

        @Override
        public boolean getRoadPlay() {
            return mIsPlayTraffic;
        }

        @Override
        public void onRoadPlayChange(boolean isPlay) {
            mIsPlayTraffic = isPlay;

            // 写入设置
            SharedPreferences setting = mActivity.getSharedPreferences("SharedPreferences",
                    Context.MODE_PRIVATE);
            setting.edit().putBoolean("RoadStatusPlay", mIsPlayTraffic).commit();

            // 赋值
            bean.setTrafficInfo(bool2Str(isPlay));
            bean.setChange(true);
        }

        @Override
        public boolean getOpenTmc() {
            return mIsOpenTmc;
        }

        @Override
        public void onOpenTmcChange(boolean isOpenTmc) {
            mIsOpenTmc = isOpenTmc;

            // 写入设置
            SharedPreferences setting = mActivity.getSharedPreferences("SharedPreferences",
                    Context.MODE_PRIVATE);
            setting.edit().putBoolean("isOpenTmc3_1", mIsOpenTmc).commit();

            // 赋值
            bean.setTrafficJam(bool2Str(isOpenTmc));
            bean.setChange(true);
            // 拥堵时重新规划路线
            MapNavi.getInstance(mActivity).setReCalculateRouteForTrafficJam(mIsOpenTmc);
        }

        @Override
        public int getSpeed() {
            return mSimSpeedMode;
        }

        @Override
        public void onSpeedChange(int index) {
            mSimSpeedMode = index;

            // 写入设置
            SharedPreferences setting = mActivity.getSharedPreferences("SharedPreferences",
                    Context.MODE_PRIVATE);
            setting.edit().putInt("emulatorSpeedIndex", mSimSpeedMode).commit();

            // 赋值
            bean.setSpeedInfo(index + "");
            bean.setChange(true);
            // 设置模拟速度
            MapNavi.getInstance(mActivity).setEmulatorNaviSpeed(NaviHelper.formatSimSpeed(mSimSpeedMode));
        }

        @Override
        public boolean getNaviing() {
            return mIsNaviing;
        }

        // True pauses the engine and false resumes it. No preference or bean update happens here.
        @Override
        public void onNaviingChange(boolean isNaviing) {
            mIsNaviing = isNaviing;
            if (mIsNaviing) {
                MapNavi.getInstance(mActivity).pauseNavi();
            } else {
                MapNavi.getInstance(mActivity).resumeNavi();
            }
        }

        // Closes the menu, shows the HUD layer and then sends any pending setting changes.
        @Override
        public void onHudClick() {
            mActivity.removeDialog(DIALOG_NAVIMENU);
            mNaviHudLayout.setVisible(View.VISIBLE);
            uploadNaviSetting();
        }

        // Does not exit. It closes the menu and adds the settings fragment into navi_more_view on
        // the back stack, so the back key pops it.
        @Override
        public void onExitClick() {
            mActivity.removeDialog(DIALOG_NAVIMENU);
            FragmentManager manager = mActivity.getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.navi_more_view, NaviSettingFragment.newInstance());
            ft.addToBackStack(null);
            ft.commit();
        }

        // Uploads pending changes before removing the menu dialog.
        @Override
        public void onBackClick() {
            uploadNaviSetting();
            mActivity.removeDialog(DIALOG_NAVIMENU);
        }

        @Override
        public boolean isSim() {
            return mIsSimMode;
        }

        @Override
        public boolean isWalkNavi() {
            return mIsWalkNavi;
        }

        @Override
        public void onDayAndNightChange() {
            ((NaviActivity) mActivity).onNaviMoreSettingBack();
        }

        @Override
        public void onMusicChange() {
            ((NaviActivity) mActivity).onNaviMoreSettingBack();
        }

        // A route preference change asks the activity to re-plan the route and pushes a status
        // message about the re-planning.
        @Override
        public void onNaviPeferenceChange() {
            ((NaviActivity) mActivity).onRefreshNavi();
            ((NaviActivity) mActivity).
                pushNaviInfo("正在重新规划路线");
        }
    };

    /** 设置按钮点击事件 **/
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        // In walk mode any click toggles voice playback, stops the player when switching off and
        // shows a toast. Otherwise only a click on mMenuView opens the menu.
        public void onClick(View v) {
            if (mIsWalkNavi) {
                mWalkPlaySound = !mWalkPlaySound;
                // Flipping the selection separately stays in step with mWalkPlaySound because both
                // start true.
                mMenuView.setSelected(!mMenuView.isSelected());
                NaviActivity naviActivity = (NaviActivity)mActivity;
                if (mWalkPlaySound) {
                    Toast.makeText(getActivity(),
                            "语音播报已开启", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    naviActivity.stopNaviPlayer();
                    Toast.makeText(getActivity(),
                            "语音播报已关闭", Toast.LENGTH_SHORT)
                            .show();
                }
                return;
            }

            if (v.equals(mMenuView)) {
                mActivity.showDialog(DIALOG_NAVIMENU);
            }
        }
    };

    /** 退出listener **/
    private View.OnClickListener mExitTextOnClickListener = new View.OnClickListener() {

        // Does not exit. It swaps the bottom bar for the feedback bar, whose quit button then
        // calls onQuitNaviClick.
        @Override
        public void onClick(View v) {
            if (v.equals(mExitView)) {
                mFeedbackBottomView.setVisibility(View.VISIBLE, NaviFeedbackService.newInstance().loadAll().size() > 0);
                mBottomView.setVisibility(View.GONE);
            }
        }
    };

    /** 路况listener **/
    private View.OnClickListener mTrafficViewOnClickListener = new View.OnClickListener() {

        // The new state is the inverse of the clicked button's state, and both buttons get it.
        // After that, v.isSelected() returns the new state, so the map, the stored config and the
        // log all see the new value. The log is sent only when traffic is turned on.
        @Override
        public void onClick(View v) {
            if (v.equals(mTrafficView) || v.equals(mTrafficLandscapeView)) {
                boolean selected = !v.isSelected();
                mTrafficView.setSelected(selected);
                mTrafficLandscapeView.setSelected(selected);
                mMap.setTrafficEnabled(v.isSelected());

                // 写入设置
                AutoNaviSettingConfig.instance().setTrafficState(v.isSelected());

                // 开启路况时上报日志
                if (v.isSelected()) {
                    new LogUpdateManager(getActivity()).sendTmcQuery();
                }
            }
        }
    };

    @Override
    public void onQuitNaviClick() {
        // Exits straight away, without the exit dialog.
        doExitNavi();
    }

    /**
     * Reverses the feedback-bar swap and resets the bottom bar's progress view. The instanceof
     * check guards the cast before the map center is restored.
     */
    @Override
    public void onCancelClick() {
        mFeedbackBottomView.setVisibility(View.GONE);
        mBottomView.setVisibility(View.VISIBLE);
        mBottomView.setProgressView(true, "");
        if (mActivity != null && mActivity instanceof NaviActivity) {
            ((NaviActivity)mActivity).restoreCenter();
        }
    }

    @Override
    public void onFinishFeedbackClick() {
        ((NaviActivity) mActivity).goFeedbackList();
    }

    /**
     * Same walk-mode sound toggle as the menu button click; otherwise opens the menu dialog.
     */
    @Override
    public void onSettingClick() {
        if (mIsWalkNavi) {
            mWalkPlaySound = !mWalkPlaySound;
            mMenuView.setSelected(!mMenuView.isSelected());
            NaviActivity naviActivity = (NaviActivity)mActivity;
            
            if (mWalkPlaySound) {
                Toast.makeText(getActivity(),
                        "语音播报已开启", Toast.LENGTH_SHORT)
                        .show();
            } else {
                naviActivity.stopNaviPlayer();
                Toast.makeText(getActivity(),
                        "语音播报已关闭", Toast.LENGTH_SHORT)
                        .show();
            }
            return;
        }
        mActivity.showDialog(DIALOG_NAVIMENU);
    }

    /** 日夜间 **/
    public void onDayAndNightChange() {
        // In simulated navigation the feedback bars keep their current day/night look.
        if (!mIsSimMode) {
            mFeedbackBottomView.dayAndNightMode();
            mLandBottomView.dayAndNightMode();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Walk navigation always takes the portrait branch, so the land bar stays hidden even in
        // landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT
                || mIsWalkNavi) {
            loadPortraitSettings();
        } else {
            loadLandscapeSettings();
        }
    }

    /**
     * 横屏
     */
    private void loadLandscapeSettings() {
        // mMenuDialog is null until initView creates it, so a call before onCreate only touches
        // the land bar.
        if (mMenuDialog != null) {
            mMenuDialog.loadLandscapeSettings();
        }
        mLandBottomView.setVisibility(View.VISIBLE);
    }

    /**
     * 竖屏
     */
    private void loadPortraitSettings() {
        if (mMenuDialog != null) {
            mMenuDialog.loadPortraitSettings();
        }
        mLandBottomView.setVisibility(View.GONE);
    }

    @Override
    public void onTouch(MotionEvent event) {
        super.onTouch(event);
    }

    /**
     * Encodes flags for the bean: true gives "1" and false gives "0".
     */
    private String bool2Str(boolean b) {
        return b ? "1" : "0";
    }

    /**
     * Holds pending setting values. Each menu setter sets its change flag, and uploadNaviSetting
     * clears it.
     */
    private UploadNaviSettingBean bean;

    /**
     * Sends only when the login bind type is billing and something has changed. The request uses a
     * base listener, and the flag is cleared as soon as the request is issued, without waiting for
     * its result.
     */
    private void uploadNaviSetting() {
        final RequestInfo info = CMLoginManager.instance().getRequestInfo();
        if (info.getBindType() == RequestInfo.BindType.billing && bean.isChange()) {
            UploadNaviSettingRequestBuilder builder = new UploadNaviSettingRequestBuilder(getActivity());
            builder.setBean(bean);
            builder.build().request(new HttpTaskAp.BaseApListener());
            bean.setChange(false);
        }
    }
}
