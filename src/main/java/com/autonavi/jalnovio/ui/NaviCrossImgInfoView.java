package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.navi.laneinfo.LaneInfoView;
import com.obnofen.api.navi.model.MapLaneInfo;
import com.obnofen.api.navi.model.NaviInfo;

/**
 * 路口大图面板：导航信息条下方显示路口放大图，大图上叠加车道线和车速/限速。
 */
public class NaviCrossImgInfoView extends NaviInfoView {
    private final ImageView mCrossImg;
    private final LaneInfoView mLaneInfoView;
    private final TextView mSpeedView;

    public NaviCrossImgInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        mCrossImg = new ImageView(context);
        mCrossImg.setScaleType(ImageView.ScaleType.FIT_XY);
        mLaneInfoView = new LaneInfoView(context);
        mLaneInfoView.setVisibility(View.GONE);
        mSpeedView = new TextView(context);
        panel.addView(mCrossImg, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        panel.addView(mLaneInfoView);
        panel.addView(mSpeedView);
        ((ViewGroup) getChildAt(0)).addView(panel);
    }

    /**
     * @param height 大图按屏幕宽度缩放后的高度
     */
    public void setCrossImg(Bitmap bitmap, int height) {
        mCrossImg.setImageBitmap(bitmap);
        mCrossImg.getLayoutParams().height = height;
        mCrossImg.requestLayout();
    }

    public void showLaneInfo(MapLaneInfo[] lanes) {
        mLaneInfoView.removeAllViews();
        for (MapLaneInfo lane : lanes) {
            mLaneInfoView.addItemView(lane.backType, lane.selectType);
        }
        mLaneInfoView.setVisibility(View.VISIBLE);
    }

    public void hideLaneInfo() {
        mLaneInfoView.setVisibility(View.GONE);
    }

    /**
     * 当前车速；有电子眼限速时一并显示限速，超速时标红
     */
    public void setSpeed(NaviInfo naviInfo, int speed) {
        if (naviInfo != null && naviInfo.getCameraCoord() != null && naviInfo.getCameraType() == 0) {
            mSpeedView.setText(speed + "km/h  限速" + naviInfo.getLimitSpeed());
            mSpeedView.setTextColor(naviInfo.getLimitSpeed() < speed ? 0xFFFF0000 : 0xFF000000);
        } else {
            mSpeedView.setText(speed + "km/h");
            mSpeedView.setTextColor(0xFF000000);
        }
    }
}
