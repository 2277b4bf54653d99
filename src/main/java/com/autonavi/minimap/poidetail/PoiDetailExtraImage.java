/*
 * Wraps a ScrollViewPager that shows a POI's image URLs, with a container for page indicator
 * points. initpoi loads the POI's image paths into the pager and reveals the view. Item clicks,
 * the current index and resume or pause calls pass straight through to the pager, so the pager
 * gets lifecycle calls only through onResume and onPause here.
 */
package com.autonavi.minimap.poidetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.data.POI;

public class PoiDetailExtraImage extends FrameLayout {

    private Context mContext;

    ScrollViewPager mViewPager;

    private POI mPoi;

    private LinearLayout mPoitipPoints;
    OnClickListener mclicklisenter;

    public PoiDetailExtraImage(Context context) {
        super(context);
        init(context);
    }

    public PoiDetailExtraImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PoiDetailExtraImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.poidetail_extrahpager, this);
        mViewPager = (ScrollViewPager) findViewById(R.id.horizontalPager);
        mPoitipPoints = (LinearLayout) findViewById(R.id.poitip_point);
    }

    /**
     * A null POI is ignored and leaves the previous images and visibility unchanged.
     */
    public void initpoi(POI poi) {
        if (poi != null) {
            mPoi = poi;
            String[] url = poi.getImgPaths();
            // Old indicator points are removed before the new URLs are set, so points from an
            // earlier POI do not remain.
            mPoitipPoints.removeAllViews();
            mViewPager.setUrls(url);
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Kept in a field and also installed on the pager to handle item clicks.
     */
    public void setClickListener(OnClickListener mclicklisenter) {
        this.mclicklisenter = mclicklisenter;
        mViewPager.setOnItemClickListener(mclicklisenter);
    }

    public int getCurItemIndex() {
        return mViewPager.getCurItemIndex();
    }

    public void onResume() {
        mViewPager.onResume();
    }

    public void onPause() {
        mViewPager.onPause();
    }

}
