/*
 * Shows the settings screen: a toggle backed by Lock2DSettingConfig, plus a column of
 * SettingItemView rows that each open another screen. initView binds the toggle, then adds the
 * navigation row and the bus setting row to the setting_view container, in that order. Other row
 * builders make rows for map info, history clearing and exit. The exit row goes through a
 * confirmation dialog and then sends MapActivity an intent carrying exit extras.
 */
package com.autonavi.jalnovio.act;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.config.Lock2DSettingConfig;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.fragment.BaseFragment;
import com.autonavi.minimap.MapActivity;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.UserAction;
import com.autonavi.minimap.busline.AlertSetFragment;

/**
 * Acts as the listener for its own toggle and for the title bar back button.
 */
public class TotalSettingFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,
        MineTitleBarLayout.OnBackClickListener {
    /**
     * 设置TAG
     */
    public static final String TAG_FRAGMENT = "TotalSettingFragment";
    /**
     * 标题栏
     */
    private MineTitleBarLayout mTitlebar;

    /**
     * 方向跟随开关
     */
    ToggleButton mBtnRotateToggle = null;

    /**
     * Plain factory; it takes no arguments and sets none.
     */
    public static TotalSettingFragment newInstalce() {
        TotalSettingFragment fragment = new TotalSettingFragment();
        return fragment;
    }

    @Override
    protected boolean isRecreateView() {
        return false;
    }

    @Override
    protected void initializeView(View currentView, Bundle savedInstanceState) {

        initView(currentView);

    }

    @Override
    public int getLayoutResource() {
        return R.layout.fragment_layout_total_setting;
    }

    @Override
    public void onGoBack() {
        // Title bar back presses are passed to BaseFragment.goBack.
        goBack();

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Saves each toggle change directly into the shared config.
        Lock2DSettingConfig.getInstance().setConfig(isChecked);
    }

    private void initView(View contentView) {
        //设置标题栏的各个命控件
        mTitlebar = (MineTitleBarLayout) contentView.findViewById(R.id.titlebar);
        mBtnRotateToggle = (ToggleButton) contentView.findViewById(R.id.btn_rotate);
        LinearLayout settingView = (LinearLayout) contentView.findViewById(R.id.setting_view);
        LinearLayout mapView = (LinearLayout) contentView.findViewById(R.id.map_view);
        //设置锁定状态
        mBtnRotateToggle.setChecked(Lock2DSettingConfig.getInstance().getConfig());
        mTitlebar.setOnBackClickListener(this);
        // The change listener is attached only after the saved state is loaded, so restoring that
        // state does not write it back to the config.
        mBtnRotateToggle.setOnCheckedChangeListener(this);
        // Rows appear in call order. The navigation row draws a divider; the bus row, being last,
        // does not.
        addNaviSettingView(settingView);
        addBusSettingView(settingView);
    }

    /**
     * Builds the navigation settings row. A tap records ACTION171 and opens NaviSettingFragment,
     * using its TAG_FRAGMENT for both tag arguments.
     */
    private void addNaviSettingView(LinearLayout content){
        SettingItemView mNaviSetting = new SettingItemView(getContext());
        mNaviSetting.setTopViewVisible(false);
        mNaviSetting.setItemDividerVisible(true);
        mNaviSetting.setTextTopText(R.string.navi_setting_title);
        mNaviSetting.setLeftImg(R.drawable.icon_navisetting);
        mNaviSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用户行为记录
                MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION171);

                goFragment(NaviSettingFragment.newInstance(),NaviSettingFragment.TAG_FRAGMENT,NaviSettingFragment.TAG_FRAGMENT);
            }
        });
        content.addView(mNaviSetting);

    }

    /**
     * Builds the bus alert row. A tap opens AlertSetFragment, with its class name as both tags.
     */
    private void addBusSettingView(LinearLayout content){
        SettingItemView mBusSetting = new SettingItemView(getContext());
        mBusSetting.setTopViewVisible(false);
        mBusSetting.setItemDividerVisible(false);
        mBusSetting.setTextTopText(R.string.setting_bus);
        mBusSetting.setLeftImg(R.drawable.smart_bus);
        mBusSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goFragment(AlertSetFragment.newIntance(), "AlertSetFragment", "AlertSetFragment");

            }
        });
        content.addView(mBusSetting);
    }

    /**
     * Builds a map info row whose tap opens the version update screen.
     */
    private void addMapInfoView(LinearLayout content){
        SettingItemView mMapInfo = new SettingItemView(getContext());
        mMapInfo.setTopViewVisible(false);
        mMapInfo.setItemDividerVisible(true);
        mMapInfo.setTextTopText(R.string.setting_mapinfo);
        mMapInfo.setLeftImg(R.drawable.icon_about_jalnovio);
        mMapInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                versionUpdate();
            }
        });
        content.addView(mMapInfo);
    }

    /**
     * Builds a history clearing row. A tap records ACTION190 and starts MemoryClearActivity as a
     * separate activity rather than a fragment.
     */
    private void addClearHistoryView(LinearLayout content){
        SettingItemView mClearHistory = new SettingItemView(getContext());
        mClearHistory.setTopViewVisible(false);
        mClearHistory.setItemDividerVisible(true);
        mClearHistory.setTextTopText(R.string.frg_navi_clearhistory);
        mClearHistory.setLeftImg(R.drawable.icon_clear_historyrecord);
        mClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 用户行为记录
                MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION190);

                Intent intent = new Intent(getActivity(), MemoryClearActivity.class);
                startActivity(intent);
            }
        });
        content.addView(mClearHistory);
    }

    /**
     * Builds an exit row with no divider. A tap asks for confirmation before leaving.
     */
    private void addExitMapView(LinearLayout content){
        SettingItemView mExitMap = new SettingItemView(getContext());
        mExitMap.setTopViewVisible(false);
        mExitMap.setItemDividerVisible(false);
        mExitMap.setTextTopText(R.string.menu_quit);
        mExitMap.setLeftImg(R.drawable.icon_exit_app);
        mExitMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitTip();
            }
        });
        content.addView(mExitMap);
    }

    /**
     * Cancel is given no listener. The sure button dismisses the dialog and then sends the exit
     * intent.
     */
    private void showExitTip() {

        CustomSimpleDialog dialog =
                CmccDialogBuilder.buildCommonDialog(getActivity(), R.string.caution, R.string.is_menu_quit_desc,
                        R.string.cancel, R.string.sure, null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        toActivityForExit();
                    }
                });
        dialog.setTitle(null);
        dialog.activeButton(DialogInterface.BUTTON_NEGATIVE);
        dialog.show();
    }


    /**
     * Opens VersionUpdateFragment with empty tags.
     */
    protected void versionUpdate() {
        goFragment(VersionUpdateFragment.newIntance(), "","");
    }

    /**
     * 页面跳转
     */
    private void toActivityForExit() {
        // CLEAR_TOP with SINGLE_TOP reuses a running MapActivity: activities above it are finished
        // and this intent goes to it, instead of a new instance being created. The toHome and exit
        // extras are left for MapActivity to read.
        Intent intent = new Intent(getActivity(), MapActivity.class);
        intent.putExtra("toHome", true);
        intent.putExtra("RegisterActivity", "RegisterActivity_Exit_App");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
}
