/*
 * A navigation banner built by inflating navi_info_view into this FrameLayout. Setters write text,
 * a road sign icon and a progress bar width into the inflated views, each skipping a view the
 * layout lacks.
 */
package com.autonavi.jalnovio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;

/**
 * 导航条状图
 * 
 */
public class NaviInfoView extends FrameLayout {
    private ImageView mRoadSign;
    private TextView mNextRoadName;
    private TextView mNextRoadDis;
    private TextView mNextRoadDisUnit;
    private TextView mDisOrTime;
    // 进度根据距离变化view
    private TextView mSegBgTextView;
    // 当前道路名称
    private TextView mNowRoadName;

    /**
     * The only constructor takes attributes, the form used when inflating from XML.
     */
    public NaviInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView();
    }

    private void setupView() {
        LayoutInflater.from(getContext()).inflate(R.layout.navi_info_view,
                this, true);
        mRoadSign = (ImageView) findViewById(R.id.road_sign);
        mNextRoadName = (TextView) findViewById(R.id.next_road_name);
        mNextRoadDis = (TextView) findViewById(R.id.next_road_dis);
        mNextRoadDisUnit = (TextView) findViewById(R.id.next_road_dis_unit);
        mDisOrTime = (TextView) findViewById(R.id.dis_or_time);
        mSegBgTextView = (TextView) findViewById(R.id.seg_bg);
        mNowRoadName = (TextView) findViewById(R.id.now_road_name);
    }

    public void setRoadSign(int resid) {
        if (mRoadSign != null) {
            mRoadSign.setImageResource(resid);
        }
    }

    /**
     * 下一道路名称
     * 
     * @param roadName
     */
    public void setNextRoadName(CharSequence roadName) {
        if (mNextRoadName != null) {
            mNextRoadName.setText(roadName);
        }
    }

    /**
     * 到下一个路口
     * 
     * @param dis
     */
    public void setNextRoadDis(CharSequence dis) {
        if (mNextRoadDis != null) {
            mNextRoadDis.setText(dis);
        }
    }

    /**
     * 单位
     * 
     * @param unit
     */
    public void setNextRoadDisUnit(CharSequence unit) {
        if (mNextRoadDisUnit != null) {
            // The suffix "后" is added here, so getNextRoadDisUnit returns the unit with it
            // appended.
            mNextRoadDisUnit.setText(unit + "后");
        }
    }
    public String getNextRoadDisUnit(){
    	if(mNextRoadDisUnit!=null){
    		// Returns the displayed text; the empty string comes back only when the view is
    		// missing.
    		return mNextRoadDisUnit.getText().toString();
    	}
    	return "";
    }

    /**
     * 到全程剩余的道路距离或者剩余时间
     * 
     * @param disOrTime
     */
    public void setDisOrTime(CharSequence disOrTime) {
        if (mDisOrTime != null) {
            mDisOrTime.setText(disOrTime);
        }
    }
    public String getDisOrTimeStr(){
    	if(mDisOrTime != null){
    		return mDisOrTime.getText().toString();
    	}
    	return "";
    }

    /**
     * 道路比例
     * 
     * @param rate
     */
    public void setSegWidthRate(double rate) {
        if (mSegBgTextView != null) {
            // 最小也要把背景图片显示出来
            int minWidth = mSegBgTextView.getBackground().getMinimumWidth();
            ViewGroup.LayoutParams lp = mSegBgTextView.getLayoutParams();
            // The width is this view's width times rate, with no upper clamp; for example, width
            // 400 and rate 0.25 give 100, raised to the minimum if that is larger.
            int width = (int) (getWidth() * rate);
            lp.width = width < minWidth ? minWidth : width;
            // The height follows this view's current height, which is 0 before layout.
            lp.height = getHeight();
            mSegBgTextView.setLayoutParams(lp);
        }
    }

    /**
     * 当前的道路名称，全程剩余距离/时间的左边标题
     * 
     * @param txt
     */
    public void setNowRoadName(CharSequence txt) {
        if (mNowRoadName != null) {
            mNowRoadName.setText(txt);
        }
    }
}
