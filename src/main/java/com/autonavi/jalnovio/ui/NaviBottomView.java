package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.navi.tools.NaviUtilTools;

/**
 * 导航底栏。平时显示剩余距离/时间和预计到达时间；路线未就绪时显示进度文字；
 * 浏览地图时显示“继续导航”，点击整条底栏回到导航。
 */
public class NaviBottomView extends LinearLayout {
    private static final long ROAD_SWITCH_SHOW_TIME = 3000;

    private final TextView mRemainedView;
    private final TextView mExpectedTimeView;
    private final TextView mProgressView;
    private final TextView mContinueBtn;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mExpectedTimeVisible = true;

    public NaviBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        mRemainedView = addText(context);
        mExpectedTimeView = addText(context);
        mProgressView = addText(context);
        mContinueBtn = addText(context);
        mContinueBtn.setText("继续导航");
        setProgressView(true, "");
        dayAndNightMode();
    }

    private TextView addText(Context context) {
        TextView tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(16, 24, 16, 24);
        addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return tv;
    }

    private void showState(View shown) {
        mRemainedView.setVisibility(shown == mRemainedView ? VISIBLE : GONE);
        mExpectedTimeView.setVisibility(shown == mRemainedView && mExpectedTimeVisible ? VISIBLE : GONE);
        mProgressView.setVisibility(shown == mProgressView ? VISIBLE : GONE);
        mContinueBtn.setVisibility(shown == mContinueBtn ? VISIBLE : GONE);
    }

    /**
     * @param routeReady 路线就绪时显示导航信息，否则显示 text
     */
    public void setProgressView(boolean routeReady, CharSequence text) {
        mHandler.removeCallbacksAndMessages(null);
        if (routeReady) {
            showState(mRemainedView);
        } else {
            mProgressView.setText(text);
            showState(mProgressView);
        }
    }

    /** 用户拖动地图后显示“继续导航” */
    public void setContinueNaviBtnShow() {
        mHandler.removeCallbacksAndMessages(null);
        showState(mContinueBtn);
    }

    /** “继续导航”是否正在显示 */
    public boolean isBtnShow() {
        return mContinueBtn.getVisibility() == VISIBLE;
    }

    public void setRemainedDistanceTime(String text) {
        mRemainedView.setText(text);
    }

    public void setExpectedTime(String text) {
        mExpectedTimeView.setText(text);
    }

    public void setExpectedTimeViewVisible(boolean visible) {
        mExpectedTimeVisible = visible;
        if (mRemainedView.getVisibility() == VISIBLE) {
            mExpectedTimeView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /** 切换主辅路后短暂提示当前道路 */
    public void showRoadSwitchView(String roadName) {
        if (TextUtils.isEmpty(roadName) || isBtnShow()) {
            return;
        }
        mProgressView.setText("已切换到" + roadName);
        showState(mProgressView);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showState(mRemainedView);
            }
        }, ROAD_SWITCH_SHOW_TIME);
    }

    /** 按日夜模式设置（0 自动、1 白天、2 夜间）切换配色 */
    public void dayAndNightMode() {
        int mode = AutoNaviSettingConfig.instance().dayAndNightModel();
        boolean night = mode == 2 || (mode == 0 && !NaviUtilTools.isDayTime());
        setBackgroundColor(night ? 0xFF2B2B2B : Color.WHITE);
        int textColor = night ? Color.WHITE : Color.BLACK;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(textColor);
        }
        mContinueBtn.setTextColor(0xFF1C7AF7);
    }
}
