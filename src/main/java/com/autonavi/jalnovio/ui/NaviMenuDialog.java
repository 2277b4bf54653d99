/*
 * Shows a navigation settings menu whose widgets are read from, and written back to, a
 * NaviMenuDialogListener. The constructor inflates the layout and binds the views once. Each
 * show() first refreshes the visible rows and widget states from the listener, choosing a
 * simulation or a real-navigation set of rows, and then displays the dialog. User changes flow
 * back to the listener through the click and checked-change handlers. The mInitDataing flag keeps
 * the refresh itself from being reported as user changes. The orientation methods resize and
 * reposition the window after construction.
 */
package com.autonavi.jalnovio.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.UserAction;

public class NaviMenuDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    private static final String REAL_NAVI_TITLE = "导航菜单";
    private static final String SIM_NAVI_TITLE = "模拟导航菜单";
    /**
     * Acts as both the data source and the sink for every widget. When it is null, show() does
     * nothing and every handler ignores input.
     */
    private NaviMenuDialogListener mNaviMenuDialogListener;
    /**
     * True only while initData() writes values into the widgets. setChecked and check fire the
     * change listeners, so the handlers test this flag to avoid echoing the listener's own values
     * back to it.
     */
    private boolean mInitDataing = false;
    private Activity mActivity;

    private View mHud;
    private View mExit;
    private View mBack;
    private TextView mTitle;

    private View mCarHeadLayout;
    private CheckBox mCarHead;
    private View mRoadPlayLayout;
    private CheckBox mRoadPlay;
    private View mOpenTmcLayout;
    private CheckBox mOpenTmc;
    private View mSpeedLayout;
    private RadioGroup mSpeed;
    private View mNavictrlLayout;
    private CheckBox mNaviing;

    public NaviMenuDialog(Context context, NaviMenuDialogListener l) {
        super(context, R.style.NaviMenuDialog);
        // The context must be an Activity, or this cast throws. It is kept so
        // loadLandscapeSettings can read the display metrics.
        this.mActivity = (Activity) context;
        this.mNaviMenuDialogListener = l;
        // The layout is built once here, so views and listeners are bound before any show().
        initLayout();
    }

    @Override
    public void show() {
        if (mNaviMenuDialogListener == null) {
            return;
        }
        // Widget state is reloaded on every show, so values changed elsewhere while the menu was
        // hidden appear the next time it opens.
        initData();
        super.show();
    }

    private void initLayout() {
        this.setContentView(R.layout.navimenu);
        // The window fills the screen by default; the orientation methods below can later change
        // its size and gravity.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        mCarHeadLayout = this.findViewById(R.id.navimenu_carhead);
        mRoadPlayLayout = this.findViewById(R.id.navimenu_roadplay);
        mOpenTmcLayout = this.findViewById(R.id.navimenu_opentmc);
        mSpeedLayout = this.findViewById(R.id.navimenu_speed);
        mNavictrlLayout = this.findViewById(R.id.navimenu_navictrl);

        mHud = this.findViewById(R.id.navimenu_hud);
        mExit = this.findViewById(R.id.btn_exit);
        mBack = this.findViewById(R.id.btn_back);
        if (mHud != null) {
            mHud.setOnClickListener(this);
        }
        if (mExit != null) {
            mExit.setOnClickListener(this);
        }
        if (mBack != null) {
            mBack.setOnClickListener(this);
        }

        View tmpView;
        // Every lookup is checked for null and type. A layout that lacks a widget leaves its field
        // null, and the init and handler code then skips that widget.
        tmpView = this.findViewById(R.id.tv_navititle);
        if (tmpView != null && tmpView instanceof TextView) {
            mTitle = (TextView) tmpView;
        }

        tmpView = this.findViewById(R.id.cb_carhead);
        if (tmpView != null && tmpView instanceof CheckBox) {
            mCarHead = (CheckBox) tmpView;
            mCarHead.setOnCheckedChangeListener(this);
        }

        tmpView = this.findViewById(R.id.cb_roadplay);
        if (tmpView != null && tmpView instanceof CheckBox) {
            mRoadPlay = (CheckBox) tmpView;
            mRoadPlay.setOnCheckedChangeListener(this);
        }

        tmpView = this.findViewById(R.id.cb_opentmc);
        if (tmpView != null && tmpView instanceof CheckBox) {
            mOpenTmc = (CheckBox) tmpView;
            mOpenTmc.setOnCheckedChangeListener(this);
        }

        tmpView = this.findViewById(R.id.rg_speed);
        if (tmpView != null && tmpView instanceof RadioGroup) {
            mSpeed = (RadioGroup) tmpView;
            mSpeed.setOnCheckedChangeListener(this);
        }

        tmpView = this.findViewById(R.id.cb_navictrl);
        if (tmpView != null && tmpView instanceof CheckBox) {
            mNaviing = (CheckBox) tmpView;
            mNaviing.setOnCheckedChangeListener(this);
        }

        // A touch outside the window cancels the menu. This matters when the window does not cover
        // the screen, as after loadLandscapeSettings.
        this.setCanceledOnTouchOutside(true);
    }

    private synchronized void initData() {
        if (mNaviMenuDialogListener == null) return;
        mInitDataing = true;

        // Simulation shows the car head, speed and navigation-control rows. Real navigation shows
        // the car head, road play and TMC rows instead. Each branch logs its own user action id.
        if (mNaviMenuDialogListener.isSim()) {
            if (mTitle != null) {
                mTitle.setText(SIM_NAVI_TITLE);
            }
            setVisibility(mCarHeadLayout, View.VISIBLE);
            setVisibility(mRoadPlayLayout, View.GONE);
            setVisibility(mOpenTmcLayout, View.GONE);
            setVisibility(mSpeedLayout, View.VISIBLE);
            setVisibility(mNavictrlLayout, View.VISIBLE);

            initCarHead();
            initSpeed();
            initNavictr();

            MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION137);
        } else {
            if (mTitle != null) {
                mTitle.setText(REAL_NAVI_TITLE);
            }
            setVisibility(mCarHeadLayout, View.VISIBLE);
            setVisibility(mRoadPlayLayout, View.VISIBLE);
            setVisibility(mOpenTmcLayout, View.VISIBLE);
            setVisibility(mSpeedLayout, View.GONE);
            setVisibility(mNavictrlLayout, View.GONE);

            initCarHead();
            initRoadPlay();
            initOpenTmc();
            MapStatic.getUserAction().addItemById(UserAction.ActionId.ACTION153);
        }
        // Cleared only after all widgets are set, so no change callback fired during the refresh
        // reaches the listener.
        mInitDataing = false;
    }

    /**
     * 隐藏“更多设置”入口（模拟导航、步行导航时没有更多设置）
     */
    public void hideMoreBtn() {
        setVisibility(mExit, View.GONE);
    }

    /**
     * 横屏时菜单靠右，占半屏
     */
    public void loadLandscapeSettings() {
        getWindow().setGravity(Gravity.RIGHT);
        // The window width is half the display width in pixels, e.g. 1920 px gives 960, pinned to
        // the right edge at full height.
        getWindow().setLayout(mActivity.getResources().getDisplayMetrics().widthPixels / 2, LayoutParams.MATCH_PARENT);
    }

    /**
     * 竖屏时菜单铺满
     */
    public void loadPortraitSettings() {
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void setVisibility(View view, int visibility) {
        // Null views are skipped, and a visibility that is already set is not reassigned.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    private void initCarHead() {
        if (mCarHead != null) {
            mCarHead.setChecked(mNaviMenuDialogListener.getCarHead());
        }
    }

    private void initRoadPlay() {
        if (mRoadPlay != null) {
            mRoadPlay.setChecked(mNaviMenuDialogListener.getRoadPlay());
        }
    }

    private void initOpenTmc() {
        if (mOpenTmc != null) {
            mOpenTmc.setChecked(mNaviMenuDialogListener.getOpenTmc());
        }
    }

    private void initSpeed() {
        if (mSpeed != null) {
            // Listener speeds 0, 1 and 2 select low, mid and high; any other value falls back to
            // low.
            int speedId = R.id.speed_low;
            switch (mNaviMenuDialogListener.getSpeed()) {
                case 0:
                    speedId = R.id.speed_low;
                    break;
                case 1:
                    speedId = R.id.speed_mid;
                    break;
                case 2:
                    speedId = R.id.speed_high;
                    break;
            }
            mSpeed.check(speedId);
        }
    }

    private void initNavictr() {
        if (mNaviing != null) {
            // The checkbox shows the opposite of getNaviing(): checked means not navigating.
            // onCheckedChanged inverts it again, so the listener receives the navigating state.
            mNaviing.setChecked(!mNaviMenuDialogListener.getNaviing());
        }
    }

    @Override
    public void onClick(View v) {
        // Targets are compared by identity, and the checks are independent ifs. A field left null
        // by a missing view never matches the clicked view.
        if (mNaviMenuDialogListener == null) return;
        if (v == mHud) {
            mNaviMenuDialogListener.onHudClick();
        }
        if (v == mExit) {
            mNaviMenuDialogListener.onExitClick();
        }
        if (v == mBack) {
            mNaviMenuDialogListener.onBackClick();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id outside the three speed buttons, such as the -1 a cleared group reports, is sent
        // as speed 0.
        int speed = 0;
        if (!mInitDataing && mNaviMenuDialogListener != null) {
            switch (checkedId) {
                case R.id.speed_low:
                    speed = 0;
                    break;
                case R.id.speed_mid:
                    speed = 1;
                    break;
                case R.id.speed_high:
                    speed = 2;
                    break;
            }
            mNaviMenuDialogListener.onSpeedChange(speed);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (!mInitDataing && mNaviMenuDialogListener != null) {
            if (button == mCarHead) {
                mNaviMenuDialogListener.onCarHeadChange(isChecked);
            }
            if (button == mRoadPlay) {
                mNaviMenuDialogListener.onRoadPlayChange(isChecked);
            }
            if (button == mOpenTmc) {
                mNaviMenuDialogListener.onOpenTmcChange(isChecked);
            }
            if (button == mNaviing) {
                mNaviMenuDialogListener.onNaviingChange(!isChecked);
            }
        }
    }

    public interface NaviMenuDialogListener {
        void onHudClick();

        void onBackClick();

        void onExitClick();

        boolean isSim();

        boolean getNaviing();

        void onNaviingChange(boolean isChecked);

        int getSpeed();

        void onSpeedChange(int speed);

        boolean getCarHead();

        void onCarHeadChange(boolean isChecked);

        boolean getRoadPlay();

        void onRoadPlayChange(boolean isChecked);

        boolean getOpenTmc();

        void onOpenTmcChange(boolean isChecked);

        // 导航控制层实现的其余回调，对话框本身不触发
        boolean isWalkNavi();

        void onDayAndNightChange();

        void onMusicChange();

        void onNaviPeferenceChange();
    }
}
