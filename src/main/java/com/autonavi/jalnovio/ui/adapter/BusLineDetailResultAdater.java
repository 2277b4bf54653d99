package com.autonavi.jalnovio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.HorizontalAdapter;
import com.autonavi.minimap.data.Bus;
import com.autonavi.minimap.data.POI;

/**
 * 公交线路详情：线路上每个站一张卡片，位置即站序号。卡片可查周边、路线规划，点击卡片回调站点。
 */
public class BusLineDetailResultAdater extends HorizontalAdapter<WebPoiInMapAdapter.WebPoiVieweHolder> {

    public interface OnBusLineStationListener {
        void onBusStation(String result, POI poi);

        void onBusNearby(POI poi);

        void onBusNavietion(POI poi);
    }

    private Bus mBus;
    private OnBusLineStationListener mListener;

    public BusLineDetailResultAdater(Bus bus, OnBusLineStationListener listener) {
        super();
        mBus = bus;
        mListener = listener;
    }

    @Override
    public int getRealItemCount() {
        return mBus == null || mBus.stations == null ? 0 : mBus.stations.length;
    }

    /** 第 index 个站点作为 POI */
    private POI stationPoi(int index) {
        POI poi = new POI();
        poi.setmName(mBus.stations[index], false);
        poi.setPoint(mBus.stationX[index], mBus.stationY[index]);
        poi.setmCityCode(mBus.cityCode);
        return poi;
    }

    @Override
    public void onRealBindViewHolder(WebPoiInMapAdapter.WebPoiVieweHolder holder, final int position) {
        final POI poi = stationPoi(position);
        holder.setName(position, poi.getmName());
        holder.toggleViewVisible(R.id.poiDisUnit, false);
        holder.toggleViewVisible(R.id.layout_appre, false);
        holder.toggleViewVisible(R.id.runtime_park_info, false);
        holder.disableViewGuide();
        holder.disableRoadVedio();
        holder.itemView.findViewById(R.id.poi_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBusStation(poi.getmName(), poi);
                }
            }
        });
        holder.nearbyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBusNearby(poi);
                }
            }
        });
        holder.poinavigetionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBusNavietion(poi);
                }
            }
        });
    }

    @Override
    public WebPoiInMapAdapter.WebPoiVieweHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_item_inmap_layout, null);
        return new WebPoiInMapAdapter.WebPoiVieweHolder(itemView);
    }

    @Override
    public HorizontalAdapter clearAllData() {
        mBus = null;
        return this;
    }
}
