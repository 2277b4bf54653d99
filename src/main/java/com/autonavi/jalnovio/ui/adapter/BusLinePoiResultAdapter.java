/*
 * Shows one card for a bus line: its title, terminal stations, first and last bus times, total
 * length and, once a real-time reply arrives, how many stops away the next bus is from the station
 * nearest the user. The constructor measures the distance and bearing from the latest GPS fix to
 * every station and records the nearest one on the Bus object. While no reply has been stored,
 * binding the card fires a real-time request for that station. A successful reply fills stNumber
 * and stationName and rebinds, which shows the count and stops further requests.
 */
package com.autonavi.jalnovio.ui.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.builder.realtime_bus.BusSearchRealTimeRequestBuilder;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.jalnovio.ui.HorizontalAdapter;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.busline.BuslineDetailFragment;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.util.AngleUtil;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公交搜索详情页面的adapter
 */
public class BusLinePoiResultAdapter extends HorizontalAdapter<BusLinePoiResultAdapter.BusLinePoiResultViewHolder> {

    /**
     * The bus line of this adapter; getMin also writes into it.
     */
    private Bus mbus;

    private FragmentActivity mActivity;

    /**
     * Static, so its value is shared by every instance of the adapter; it only picks the slide
     * direction in translateAnimation.
     */
    private static boolean mIsSwitch = false;
    BusSearchRealTimeRequestBuilder builder;

    /**
     * Stop count and station name from the last successful real-time reply; both stay null until
     * then, which keeps each bind requesting.
     */
    private String stNumber = null;
    private String stationName = null;

    public BusLinePoiResultAdapter(Bus bus, FragmentActivity activity) {
        super();
        this.mbus = bus;
        this.mActivity = activity;
        // Runs before any bind so the distance arrays and the nearest station are ready for the
        // real-time request.
        processDistanceAndDegree(bus);
    }

    @Override
    public int getRealItemCount() {
        // The adapter always shows a single card for its one line.
        return 1;
    }

    /**
     * Pads to two digits for clock display: 5 gives "05" and 30 stays "30".
     */
    private static String getMinute(int min) {
        String str = min + "";
        if (min < 10)
            str = "0" + str;
        return str;
    }

    /**
     * Returns the name of the station at the first smallest distance and stores its index on the
     * bus; ties keep the earlier index, so {300, 120, 120} gives index 1. nums must be non-empty
     * and index-aligned with mbus.stations.
     */
    public String getMin(int[] nums) {
        int min = 0;
        for (int i = 0; i < nums.length; i++) {
            if (nums[i] < nums[min]) {
                min = i;
            }
        }

        mbus.setDistanceMinIndex(min);

        return mbus.stations[min].toString();
    }

    @Override
    public void onRealBindViewHolder(BusLinePoiResultViewHolder holder, final int index) {
        if (mbus != null) {
            String name = mbus.name;
            // Walks back from the first "--" to the opening bracket, ASCII or full-width, that
            // encloses the terminals. It counts closing brackets met on the way so that a bracket
            // group inside the start name is skipped. For "1路(火车站--机场)" the walk stops at index 2,
            // giving title "1路" and terminals "火车站--机场".
            int i = name.indexOf("--");
            int m = 0;
            while (i > 0) {
                char c = name.charAt(i);
                if (c == '（' || c == '(') {
                    if (m == 0)
                        break;
                    else
                        m--;
                } else if (c == ')' || c == '）') {
                    m++;
                }
                i--;
            }
            // With no "--", indexOf gives -1, so the title becomes empty and the substring below
            // starts at index 1.
            if (i < 0)
                i = 0;
            String title;
            String start_end;
            String start, end;
            title = name.substring(0, i);
            // Drops the opening bracket and the name's last character, which is taken as the
            // closing bracket.
            start_end = name.substring(i + 1, name.length() - 1);

            holder.setmBustitle(title);

            // Limit 2 keeps any further "--" inside the end name; with no separator the end is
            // empty.
            String[] I = start_end.split("--", 2);
            start = I[0];
            end = I.length > 1 ? I[1] : "";

            holder.setmBusStartAndEndSide(start, end);

            int starttime;
            int endtime;
            StringBuilder busshowview = new StringBuilder();
            // Times are stored as HHMM integers: 530 shows as 5:30 and 2305 as 23:05. Both must be
            // positive or the time row is left untouched.
            if (mbus.start_time > 0 && mbus.end_time > 0) {
                starttime = mbus.start_time;
                endtime = mbus.end_time;
                busshowview.append("首末车时间 ").append(starttime / 100).append(":")
                        .append(getMinute(starttime % 100)).append(" - ").append(endtime / 100).append(":")
                        .append(getMinute(endtime % 100));
                holder.setmBusStartAndEndtime(starttime / 100 + ":" + getMinute(starttime % 100), endtime / 100 + ":"
                                + getMinute(endtime % 100));
            }

            if (stNumber == null && mbus.distance.length > 0 && mbus.distance != null) {
                // Until a reply fills stNumber and stationName, each bind sends a request for the
                // station nearest the user; that reply triggers another bind.
                try {
                    onRealTime(mbus.cityCode, mbus.name, mbus.getDistanceMin());
                } catch (IOException e) {
                }
            }

            String busnamedecribetion = "";
            if (mbus.length > 0) {
                // Integer division then plus one: 12500 metres gives 13 km, and an exact 3000
                // gives 4.
                busnamedecribetion = "全程" + (mbus.length / 1000 + 1) + "公里";
            }

            holder.setBusDescribtion(busnamedecribetion);

            // Only hides the icon; nothing here makes it visible again.
            if (!mbus.isSupportRuntime()) {
                holder.mBusruntimview.setVisibility(View.GONE);
            }
            // Opens the line detail in the activity's container on the back stack, so Back returns
            // to this card.
            holder.onBusFragmentClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mActivity.getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, BuslineDetailFragment.newInstance(mbus), "BuslineDetailFragment")
                            .addToBackStack("BuslineDetailFragment").commit();
                }
            });

            if (stNumber != null && stationName != null) {
                holder.mBustext.setVisibility(View.VISIBLE);
                holder.mBusstationmin.setVisibility(View.VISIBLE);
                holder.mBusdisnum.setVisibility(View.VISIBLE);
                // Zero stops means the bus is arriving: the whole four-character text is coloured,
                // and the return skips the count branch.
                if (stNumber.equals("0")) {
                    holder.mBusjudgment.setVisibility(View.GONE);
                    SpannableString sp = new SpannableString("即将到站");
                    sp.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.navi_start)),
                            0, 4,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.mBusstationmin.setText(stationName);
                    holder.mBusdisnum.setText(sp);
                    return;

                } else {
                    holder.mBusjudgment.setVisibility(View.VISIBLE);
                    // A reply of "3" shows "3站" fully coloured, with the judgment view shown.
                    String string = "" + stNumber + "站";
                    SpannableString sp = new SpannableString(string);
                    sp.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.navi_start)), 0,
                            string.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.mBusstationmin.setText(stationName);
                    holder.mBusdisnum.setText(sp);
                }
            }
        }

    }

    /**
     * Slides the text sideways over 500 ms. When mIsSwitch is set it moves out from its place by
     * width; otherwise it moves in from width to its place. fillAfter keeps it at the end
     * position.
     */
    private void translateAnimation(TextView textView, float width) {
        TranslateAnimation mAnimation;
        if (mIsSwitch) {
            mAnimation = new TranslateAnimation(0, width, 0, 0);
        } else {
            mAnimation = new TranslateAnimation(width, 0, 0, 0);
        }
        mAnimation.setDuration(500);
        mAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimation.setFillAfter(true);
        mAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        textView.startAnimation(mAnimation);
    }

    @Override
    public BusLinePoiResultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the RecyclerView does not supply layout parameters for the
        // root.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bus_poi_realtime_item_layout,
                null);
        return new BusLinePoiResultViewHolder(itemView);

    }

    @Override
    public HorizontalAdapter clearAllData() {
        // The null check in onRealBindViewHolder then skips binding.
        mbus = null;
        return this;
    }

    /**
     * Caches the card's views once, so binds only set text, visibility and listeners.
     */
    public static class BusLinePoiResultViewHolder extends RecyclerView.ViewHolder {
        private TextView mBustitle;
        private TextView mBusStartTime;
        private TextView mBusEndTime;
        private TextView mBusStartSite;
        private TextView mBusEndSite;
        private TextView mBusdescribtion;
        private View mLayout_BusFragment;
        private ImageView mBusSwitchStation;
        private ImageView mBusruntimview;
        private TextView mBusstationmin;
        private TextView mBusjudgment;
        private TextView mBusdisnum;
        private TextView mBustext;

        public BusLinePoiResultViewHolder(View itemView) {
            super(itemView);
            mBustitle = (TextView) itemView.findViewById(R.id.bus_realtime_title);
            mBusStartTime = (TextView) itemView.findViewById(R.id.bus_realtime_starttime);
            mBusEndTime = (TextView) itemView.findViewById(R.id.bus_realtime_endtime);
            mBusStartSite = (TextView) itemView.findViewById(R.id.bus_realtime_start);
            mBusEndSite = (TextView) itemView.findViewById(R.id.bus_realtime_end);
            mBusdescribtion = (TextView) itemView.findViewById(R.id.bus_realtime_describtion);
            mLayout_BusFragment = itemView.findViewById(R.id.bus_busroute_detail);
            mBusSwitchStation = (ImageView) itemView.findViewById(R.id.bus_imageswitch);
            mBusruntimview = (ImageView) itemView.findViewById(R.id.busruntimview);
            mBusstationmin = (TextView) itemView.findViewById(R.id.bus_realtime_stationmin);
            mBusjudgment = (TextView) itemView.findViewById(R.id.bus_realtime_also);
            mBusdisnum = (TextView) itemView.findViewById(R.id.bus_realtime_num);
            mBustext = (TextView) itemView.findViewById(R.id.bus_realtime_text);
        }

        /**
         * Looks the view up by id on each call; the id must belong to this item layout.
         */
        public void toggleViewVisiable(int id, boolean isVisiTable) {
            View view = itemView.findViewById(id);
            view.setVisibility(isVisiTable ? View.VISIBLE : View.GONE);
        }

        public void setmBustitle(String title) {
            mBustitle.setText(title);
        }

        public void setmBusStartAndEndtime(String Starttime, String endtime) {
            mBusStartTime.setText(Starttime);
            mBusEndTime.setText(endtime);
        }

        public void setmBusStartAndEndSide(String startside, String endside) {
            mBusStartSite.setText(startside);
            mBusEndSite.setText(endside);
        }

        public void setBusDescribtion(String busdescribetion) {
            mBusdescribtion.setText(busdescribetion);
        }

        public void onBusFragmentClickListener(View.OnClickListener bvc) {
            mLayout_BusFragment.setOnClickListener(bvc);
        }

        public void switchStationListener(View.OnClickListener bvc) {
            mBusSwitchStation.setOnClickListener(bvc);
        }

    }

    /**
     * Asks the real-time service about the given line at the given station, with tran number "1".
     * The builder field is replaced on each call.
     */
    private void onRealTime(String cityCode, String lineName, String firstStation) throws IOException {
        builder = new BusSearchRealTimeRequestBuilder(mActivity);
        builder.setCityCode(cityCode).setSectionName(lineName)
                .setStartName(firstStation).setTranNumber("1")
                .build()
                .request(new ApHandlerListener<Context, JSONArray>(mActivity) {
            @Override
            public void onUIStart() {
            }

            @Override
            public void onUIFinished(HttpResponseAp<JSONArray> response) {
                // Only the first object of the reply is read. A RspCode other than "0", a null
                // body or a JSON error leaves both fields null, so the next bind sends the request
                // again; errors are ignored.
                JSONArray jsonBusRealTimeArray = response.getInput();
                if (jsonBusRealTimeArray != null) {
                    JSONObject realTimeObj = null;
                    try {
                        realTimeObj = jsonBusRealTimeArray.getJSONObject(0);
                        String rspCode = realTimeObj.getString("RspCode");
                        if (rspCode.equals("0")) {
                            stNumber = realTimeObj.getString("StNumber");
                            stationName = realTimeObj.getString("StationName");
                            // Rebinds the card so the stop count appears.
                            BusLinePoiResultAdapter.this.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {

                    }
                }
            }

            @Override
            public void onUIError(Exception e, int resultCode) {

            }

            @Override
            public void onUIEnd() {

            }
        });
    }

    /**
     * 计算距离和角度
     * 
     * @param pois
     */
    public void processDistanceAndDegree(Bus

    pois) {
        // pois supplies the array sizes while coordinates are read from mbus; the constructor
        // passes the same object. Both arrays are allocated even without a fix, in which case they
        // stay zero and no nearest station is recorded.
        GeoPoint geo = GpsController.instance().getLatestLocation();
        mbus.distance = new int[pois.stations.length];
        mbus.degree = new float[pois.stations.length];

        if (geo != null) {
            for (int i = 0; i < pois.stations.length; i++) {
                // Distance and bearing from the fix to each station, index-aligned with stations,
                // stationX and stationY.
                mbus.distance[i] = AngleUtil.calcDist(geo.x, geo.y, mbus.stationX[i], mbus.stationY[i]);
                mbus.degree[i] = (float) AngleUtil
                        .getAngleDegree(geo.x, geo.y, mbus.stationX[i], mbus.stationY[i]);
            }
            if (mbus.distance.length > 0 && mbus.distance != null) {
                String distanceStation = getMin(mbus.distance);
                mbus.setDistanceMin(distanceStation);
            }
        }
    }

}
