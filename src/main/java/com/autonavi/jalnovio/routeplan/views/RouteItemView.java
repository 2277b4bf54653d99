/*
 * Renders one route option from a MapNaviPath as a row: inflate once at construction, then
 * updatePath fills text and active toggles highlighting. init must run before any other method,
 * because every public method reads the child views it looks up. updatePath turns the path's
 * strategy code, total time, total length and traffic-light count into labels. active switches the
 * activated state, bold text and traffic icon together. setDividerVisible only touches the right
 * divider, leaving the row's own content unchanged.
 */
package com.autonavi.jalnovio.routeplan.views;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.route.RouteHelper;
import com.obnofen.api.navi.model.MapNaviPath;

import java.text.DecimalFormat;

public class RouteItemView extends RelativeLayout {
    View mView;
    TextView mTxtTime;
    TextView mTxtDistance;
    TextView mTxtTag;
    TextView mTraffic;
    ImageView mTrafficImg;

    private View mDivider;

    /**
     * Keeps at most two decimals and drops trailing zeros, so 1234 m shows as "1.23" and 2000 m as
     * "2".
     */
    DecimalFormat mFormat = new DecimalFormat("#.##");

    public RouteItemView(Context context) {
        super(context);
        init(context, null);
    }

    public RouteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RouteItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RouteItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as root attaches the layout to this view and returns this view, so
        // mView ends up being the row itself.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_route_item, this);
        mTxtTag = (TextView) contentView.findViewById(R.id.txt_tag);
        mTxtTime = (TextView) contentView.findViewById(R.id.txt_time);
        mTxtDistance = (TextView) contentView.findViewById(R.id.txt_distance);
        mTraffic = (TextView) contentView.findViewById(R.id.traffics);
        mTrafficImg = (ImageView) contentView.findViewById(R.id.traffic_img);
        mDivider = contentView.findViewById(R.id.right_divider);
        mView = contentView;
    }

    public void updatePath(MapNaviPath path, int position) {
        mTxtTag.setText(processLabel(path.getStrategy()));

        // When the formatted time contains "小时", every "钟" is removed to shorten the text.
        // Otherwise the formatted string is used as is. formatTime is called up to three times
        // with the same value.
        String time = RouteHelper.formatTime(path.getAllTime()).contains("小时")
                ? RouteHelper.formatTime(path.getAllTime()).replace("钟", "")
                : RouteHelper.formatTime(path.getAllTime());

        mTxtTime.setText(getResources().getString(R.string.navi_time, time));

        int len = path.getAllLength();


        // Lengths under 1000 are shown as whole meters, for example 850 gives the meter string
        // with 850. Otherwise the length is divided by 1000 as a float and formatted, for example
        // 2500 gives "2.5".
        if (len < 1000) {
            mTxtDistance.setText(getResources().getString(
                    R.string.navi_distance_metter, len));
        } else {
            mTxtDistance.setText(getResources().getString(
                    R.string.navi_distance_mill,
                    mFormat.format(((float) len) / 1000f)));
        }

        // A zero or negative count hides both the number and its icon with GONE, so they take no
        // space in the layout.
        if (path.getTrafficLightCount() > 0) {
            mTraffic.setVisibility(View.VISIBLE);
            mTrafficImg.setVisibility(View.VISIBLE);
            mTraffic.setText(path.getTrafficLightCount() + "");
        } else {
            mTraffic.setVisibility(View.GONE);
            mTrafficImg.setVisibility(View.GONE);

        }


    }

    /**
     * Sets the same state on the row, tag, time and distance. Text goes bold when b is true and
     * back to the default face when false. mTraffic gets only the typeface change.
     */
    public void active(boolean b) {
        mView.setActivated(b);
        mTxtTag.setActivated(b);
        mTxtTime.setActivated(b);
        mTxtDistance.setActivated(b);

        mTxtTag.setTypeface(b ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mTxtTime.setTypeface(b ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mTxtDistance.setTypeface(b ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        mTraffic.setTypeface(b ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);

        if (b) {
            mTrafficImg.setImageResource(R.drawable.route_traffic_p);
        } else {
            mTrafficImg.setImageResource(R.drawable.route_traffic);
        }

    }

    public void setDividerVisible(int visibility) {
        mDivider.setVisibility(visibility);
    }

    /**
     * Maps known strategy codes to fixed labels, for example 30 gives "红绿灯最少". Any code not
     * listed, such as 5, keeps the default "备选方案".
     */
    private String processLabel(int strategyCode) {
        String strategy = "备选方案";
        switch (strategyCode) {
            case 1:
                strategy = "推荐";
                break;
            case 10:
                strategy = "时间最少";
                break;
            case 20:
                strategy = "距离最短";
                break;
            case 30:
                strategy = "红绿灯最少";
                break;
            case 40:
                strategy = "高速较多";
                break;
            case 50:
                strategy = "免费";
                break;
            case 60:
                strategy = "收费最少";
                break;
            case 71:
                strategy = "备选方案二";
                break;
            case 72:
                strategy = "备选方案三";
                break;
        }
        return strategy;
    }

}
