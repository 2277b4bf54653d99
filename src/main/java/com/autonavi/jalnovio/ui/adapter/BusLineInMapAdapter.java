package com.autonavi.jalnovio.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.HorizontalAdapter;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.busPath;
import com.autonavi.minimap.data.busPathSection;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图上的公交换乘方案卡片，每个方案一张。卡片显示线路、说明和当前线路的实时到站，
 * 可进入方案详情或分段查看。
 */
public class BusLineInMapAdapter extends HorizontalAdapter<BusLineInMapAdapter.BusRouteViewHolder> {

    public interface OnBusRouteInterActListener {
        void onBusRouteDetail(POI fromPoi, POI toPoi, busPath[] busPaths, int openIndex, String[] types,
                String[] from2tos, String[] names, String costStr, int busMethod);

        void onBusRouteSegment(POI fromPoi, POI toPoi, busPath[] busPaths, int openIndex, String[] busTypes,
                String[] from2tos, String[] names, List<String> items);
    }

    private POI mFromPoi;
    private POI mToPoi;
    private busPath[] mBusPaths;
    /** 方案类型（数字字符串），如建议/少步行/少换乘 */
    private String[] mSugType;
    /** 卡片上的线路文字 */
    private String[] mShowText;
    /** 线路全称 */
    private String[] mBusNames;
    /** 方案说明 */
    private String[] mDetailText;
    /** 首段线路的简称，实时到站文字用 */
    private String[] mBusShowName;
    /** 首段线路还有几站到达出发站，null 表示没有实时信息 */
    private String[] mBusRealTime;
    /** 当前卡片的线路全称 */
    private String mStationBusName;
    private OnBusRouteInterActListener mListener;

    public BusLineInMapAdapter(POI fromPoi, POI toPoi, busPath[] busPaths, int openIndex, String[] sugType,
            String[] showText, String[] busNames, String[] detailText, OnBusRouteInterActListener listener,
            Activity activity, String[] busShowName, String[] busRealTime) {
        super();
        mFromPoi = fromPoi;
        mToPoi = toPoi;
        mBusPaths = busPaths;
        mSugType = sugType;
        mShowText = showText;
        mBusNames = busNames;
        mDetailText = detailText;
        mListener = listener;
        mBusShowName = busShowName;
        mBusRealTime = busRealTime;
        mStationBusName = busNames != null && openIndex >= 0 && openIndex < busNames.length ? busNames[openIndex] : null;
    }

    /** 切换到的卡片对应的线路，只有它显示实时到站 */
    public void notifyStationData(String busName) {
        mStationBusName = busName;
        notifyDataSetChanged();
    }

    public void notifyRealData(String[] busRealTime) {
        mBusRealTime = busRealTime;
    }

    @Override
    public int getRealItemCount() {
        return mBusPaths == null ? 0 : mBusPaths.length;
    }

    /** 实时到站文字，无实时信息时为空串 */
    private String realTimeText(int position) {
        if (mBusRealTime == null || mBusRealTime[position] == null || mBusNames == null
                || !mBusNames[position].equals(mStationBusName)) {
            return "";
        }
        String name = mBusShowName != null ? mBusShowName[position] + " " : "";
        return "0".equals(mBusRealTime[position]) ? name + "即将 到达出发车站"
                : name + "还有" + mBusRealTime[position] + "站 到达出发车站";
    }

    /** 分段说明：出发、每段的步行和乘车、到达 */
    private List<String> segmentItems(busPath path) {
        List<String> items = new ArrayList<String>();
        items.add("从" + mFromPoi.getmName() + "出发");
        for (int i = 0; i < path.mSectionNum; i++) {
            busPathSection section = path.mPathSections[i];
            if (section.mWalkLength != null && !section.mWalkLength.equals("")) {
                items.add("步行" + section.mWalkLength + "米 约" + Integer.parseInt(section.mWalkTime) / 60
                        + "分钟到达" + section.mStartName);
            }
            items.add(section.mStartName + "上车<乘坐" + section.mSectionName + "经过" + section.mStationNum + "站>"
                    + section.mEndName + "下车");
        }
        items.add("到达" + mToPoi.getmName());
        return items;
    }

    @Override
    public void onRealBindViewHolder(BusRouteViewHolder holder, final int position) {
        holder.mTextLine.setText(mShowText != null ? mShowText[position] : "");
        holder.mTextDesc.setText(mDetailText != null ? mDetailText[position] : "");
        final String realTime = realTimeText(position);
        final String[] busRealTime = mBusRealTime;
        holder.mTextRealTime.setText(realTime);
        holder.mTextRealTime.setVisibility(realTime.length() > 0 ? View.VISIBLE : View.GONE);
        holder.mDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    int stations = realTime.length() > 0 ? Integer.parseInt(busRealTime[position]) : 0;
                    mListener.onBusRouteDetail(mFromPoi, mToPoi, mBusPaths, position, mShowText, mDetailText,
                            mSugType, realTime, stations);
                }
            }
        });
        holder.mSegment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBusRouteSegment(mFromPoi, mToPoi, mBusPaths, position, mShowText, mDetailText,
                            mSugType, segmentItems(mBusPaths[position]));
                }
            }
        });
    }

    @Override
    public BusRouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.car_route_inmap_item_layout, null);
        return new BusRouteViewHolder(itemView);
    }

    @Override
    public HorizontalAdapter clearAllData() {
        mBusPaths = null;
        return this;
    }

    public static class BusRouteViewHolder extends RecyclerView.ViewHolder {
        private TextView mTextLine;
        private TextView mTextDesc;
        private TextView mTextRealTime;
        private View mDetailLayout;
        private View mSegment;

        public BusRouteViewHolder(View itemView) {
            super(itemView);
            mTextLine = (TextView) itemView.findViewById(R.id.txt_car_route_fromname);
            mTextDesc = (TextView) itemView.findViewById(R.id.txt_car_route_desc);
            mTextRealTime = (TextView) itemView.findViewById(R.id.txt_car_route_desc_tan);
            mDetailLayout = itemView.findViewById(R.id.layout_carroute_detail);
            mSegment = itemView.findViewById(R.id.layout_segprev);
            itemView.findViewById(R.id.txt_car_route_toname).setVisibility(View.GONE);
            itemView.findViewById(R.id.btn_navi).setVisibility(View.GONE);
        }
    }
}
