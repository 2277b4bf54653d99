package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.navi.tools.NaviUtilTools;

/**
 * 导航中按返回键后出现的底栏：退出导航、取消、查看本次的截屏反馈、设置。
 * 横屏时只有设置和退出两项常驻。
 */
public class NaviFeedbackBottomView extends LinearLayout implements View.OnClickListener {

    public interface OnFeedbackClickListener {
        void onQuitNaviClick();

        void onCancelClick();

        void onFinishFeedbackClick();

        void onSettingClick();
    }

    private final TextView mQuitBtn;
    private final TextView mCancelBtn;
    private final TextView mFeedbackBtn;
    private final TextView mSettingBtn;
    private OnFeedbackClickListener mListener;

    public NaviFeedbackBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mQuitBtn = addButton(context, "退出导航");
        mCancelBtn = addButton(context, "取消");
        mFeedbackBtn = addButton(context, "查看反馈");
        mSettingBtn = addButton(context, "设置");
        dayAndNightMode();
    }

    private TextView addButton(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(8, 24, 8, 24);
        tv.setOnClickListener(this);
        addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return tv;
    }

    public void setOnFeedbackClickListener(OnFeedbackClickListener listener) {
        mListener = listener;
    }

    /** 横屏底栏常驻，不需要“取消” */
    public void setLandMode(boolean landMode) {
        mCancelBtn.setVisibility(landMode ? GONE : VISIBLE);
    }

    /**
     * @param hasFeedback 本次导航有截屏反馈时才显示“查看反馈”
     */
    public void setVisibility(int visibility, boolean hasFeedback) {
        mFeedbackBtn.setVisibility(hasFeedback ? VISIBLE : GONE);
        setVisibility(visibility);
    }

    public void dayAndNightMode() {
        int mode = AutoNaviSettingConfig.instance().dayAndNightModel();
        boolean night = mode == 2 || (mode == 0 && !NaviUtilTools.isDayTime());
        setBackgroundColor(night ? 0xFF2B2B2B : Color.WHITE);
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(night ? Color.WHITE : Color.BLACK);
        }
    }

    @Override
    public void onClick(View v) {
        if (mListener == null) {
            return;
        }
        if (v == mQuitBtn) {
            mListener.onQuitNaviClick();
        } else if (v == mCancelBtn) {
            mListener.onCancelClick();
        } else if (v == mFeedbackBtn) {
            mListener.onFinishFeedbackClick();
        } else if (v == mSettingBtn) {
            mListener.onSettingClick();
        }
    }
}
