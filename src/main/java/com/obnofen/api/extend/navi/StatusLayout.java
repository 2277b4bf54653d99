/*
 * Builds a translucent bottom bar inside the parent RelativeLayout. During navigation it shows the
 * remaining distance and the remaining time; otherwise it shows a single tappable label that
 * reports through Listener.onContinue. The constructor creates the views once and then positions
 * them. layoutViews runs again on each configuration or cross-display change to recompute the
 * margins from the inherited landscape and cross flags. Callers push new values through
 * setTotalRemainedDist and setTotalRemainedTime, which format the text and touch the view only
 * when the text changes, and switch between the two modes with setContinue.
 */
package com.obnofen.api.extend.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnofen.api.maps.Map;

class StatusLayout extends MapLayout {

    /**
     * Receives the tap on the action label; it may be null, in which case taps do nothing.
     */
    private Listener mListener;

    private LinearLayout mBkLayout;
    private TextView mDistView;
    private TextView mTimeView;
    private TextView mActionView;

    public StatusLayout(RelativeLayout parent, boolean isLandScape, Map map, Listener listener) {
        super(parent, isLandScape, map);
        mListener = listener;
        init();
    }

    private void init() {
        createViews();
        layoutViews();
    }

    private void createViews() {
        Context context = mParent.getContext();

        mBkLayout = new LinearLayout(context);
        // Alpha 0xcc over black gives a mostly opaque dark background, which setThemeColor
        // overwrites.
        mBkLayout.setBackgroundColor(0xcc000000);
        mBkLayout.setOrientation(LinearLayout.HORIZONTAL);
        mBkLayout.setGravity(Gravity.CENTER);
        mBkLayout.setPadding(0, Util.dipToPixel(context, 10), 0, Util.dipToPixel(context, 10));

        mDistView = new TextView(context);
        mDistView.setGravity(Gravity.CENTER);
        mDistView.setText("剩余距离");
        mDistView.setTextColor(Color.WHITE);
        mDistView.getPaint().setFakeBoldText(true);
        mDistView.setTextSize(18);
        // Each of the three labels gets weight 1, so the visible ones split the bar width equally.
        mBkLayout.addView(mDistView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        mTimeView = new TextView(context);
        mTimeView.setGravity(Gravity.CENTER);
        mTimeView.setText("剩余时间");
        mTimeView.setTextColor(Color.WHITE);
        mTimeView.getPaint().setFakeBoldText(true);
        mTimeView.setTextSize(18);
        mBkLayout.addView(mTimeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        mActionView = new TextView(context);
        mActionView.setGravity(Gravity.CENTER);
        mActionView.setText("继续导航");
        mActionView.setTextColor(Color.WHITE);
        mActionView.getPaint().setFakeBoldText(true);
        mActionView.setTextSize(18);
        // Starts hidden so the bar opens in distance-and-time mode, and setContinue swaps the
        // visibility.
        mActionView.setVisibility(View.GONE);
        mBkLayout.addView(mActionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        mActionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mListener != null) {
                    mListener.onContinue();
                }
            }

        });
    }

    private void layoutViews() {
        Context context = mParent.getContext();

        // This is null only on the first call, before the bar is added to the parent. Later calls
        // reuse the same params object and only change its margins, so the bottom-alignment rule
        // is added once.
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) mBkLayout.getLayoutParams();
        boolean needAdd = params == null;
        if (needAdd) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }

        // Landscape shifts the bar right by 210dp, or by 290dp while a cross is shown, while
        // portrait keeps 50dp on each side; every case keeps 5dp off the bottom.
        if (mIsLandScape) {
            if (mIsShowCross) {
                params.setMargins(Util.dipToPixel(context, 290), 0, Util.dipToPixel(context, 50),
                        Util.dipToPixel(context, 5));
            } else {
                params.setMargins(Util.dipToPixel(context, 210), 0, Util.dipToPixel(context, 50),
                        Util.dipToPixel(context, 5));
            }
        } else {
            params.setMargins(Util.dipToPixel(context, 50), 0, Util.dipToPixel(context, 50),
                    Util.dipToPixel(context, 5));
        }

        if (needAdd) {
            mParent.addView(mBkLayout, params);
        } else {
            mBkLayout.setLayoutParams(params);
        }
    }

    public void setThemeColor(int color) {
        mBkLayout.setBackgroundColor(color);
    }

    /**
     * Values of 1000 or more are formatted as kilometres rounded to one decimal, and the decimal
     * is dropped when it is zero. Smaller values are shown unchanged with the metre suffix.
     */
    public void setTotalRemainedDist(int dist) {
        final String distText;
        if (dist >= 1000) {
            // dist / 100 counts tenths of a kilometre, so rounding it rounds to the nearest 0.1
            // km. For example, 12345 gives 123.45, rounds to 123 and prints 12.3, while 12960
            // rounds to 130 and prints 13.
            float distKm = dist / 100.0f;
            int distKmInt = Math.round(distKm);
            if (distKmInt % 10 == 0) {
                distText = (distKmInt / 10) + "公里";
            } else {
                distText = (Math.round(distKm) / 10.0f) + "公里";
            }
        } else {
            distText = dist + "米";
        }

        // Skipping setText for an identical string avoids redundant view updates when the value is
        // pushed often.
        if (!mDistView.getText().toString().equals(distText)) {
            mDistView.setText(distText);
        }
    }

    /**
     * Takes seconds and truncates them to whole minutes, then shows minutes below an hour and
     * hours plus minutes above it. For example, 3725 seconds is 62 minutes and prints 1时2分.
     */
    public void setTotalRemainedTime(int time) {
        int timeMin = time / 60;
        final String timeText;
        if (timeMin < 60) {
            // Anything under 60 seconds, including zero or negative input, is shown as one minute
            // rather than zero.
            if (timeMin <= 0) {
                timeText = "1分钟";
            } else {
                timeText = timeMin + "分钟";
            }
        } else {
            timeText = (timeMin / 60) + "时" + (timeMin % 60) + "分";
        }

        if (!mTimeView.getText().toString().equals(timeText)) {
            mTimeView.setText(timeText);
        }
    }

    /**
     * Passing true shows distance and time and hides the action label, while false shows only the
     * action label.
     */
    public void setContinue(boolean isNavi) {
        mDistView.setVisibility(isNavi ? View.VISIBLE : View.GONE);
        mTimeView.setVisibility(isNavi ? View.VISIBLE : View.GONE);
        mActionView.setVisibility(isNavi ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the margins after the base class has handled the change, because layoutViews
        // reads the inherited landscape flag.
        layoutViews();
    }

    @Override
    public void onShowCross(boolean isShow) {
        super.onShowCross(isShow);
        // The landscape margins depend on mIsShowCross, so the bar is repositioned each time the
        // cross view is shown or hidden.
        layoutViews();
    }


    /**
     * Callback for the tap on the action label shown in non-navigation mode.
     */
    public interface Listener {

        public void onContinue();

    }

}
