package com.autonavi.jalnovio.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.HorizontalAdapter;
import com.autonavi.jalnovio.ui.interfaces.IPoiInteractionListener;
import com.autonavi.minimap.data.POI;

/**
 * 地图上横向滑动的 POI 卡片，每个 POI 一项；与 WebPoiInMapAdapter 使用同样的卡片。
 */
public class PoiInMapAdapter extends HorizontalAdapter<WebPoiInMapAdapter.WebPoiVieweHolder> {

    public interface OnPoiInMapItemInteractionListener extends IPoiInteractionListener<POI> {

    }

    private OnPoiInMapItemInteractionListener mPoiInterActListener = null;
    private POI[] mPois = null;
    private boolean mRuntimeParkOrder = false;//实时车位气泡是否显示

    public PoiInMapAdapter(POI[] pois, OnPoiInMapItemInteractionListener listener) {
        super();
        mPois = pois;
        mPoiInterActListener = listener;
    }

    public void notifyPoiChange(POI[] newpois) {
        mPois = newpois;
        notifyDataSetChanged();
    }

    @Override
    public int getRealItemCount() {
        return mPois == null ? 0 : mPois.length;
    }

    @Override
    public void onRealBindViewHolder(final WebPoiInMapAdapter.WebPoiVieweHolder holder, final int position) {
        final POI poi = mPois[position];
        if (poi == null) {
            return;
        }
        holder.itemView.findViewById(R.id.poi_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoiInterActListener != null) {
                    mPoiInterActListener.onPoiClicked(position, mPois);
                }
            }
        });
        holder.setName(position, poi.getmName());
        holder.invalidatePoiInformation(poi, position, mRuntimeParkOrder);
        holder.poinavigetionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoiInterActListener != null) {
                    mPoiInterActListener.onLines(position, mPois);
                }
            }
        });
        holder.nearbyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPoiInterActListener != null) {
                    mPoiInterActListener.onNearby(position, mPois);
                }
            }
        });
        if (poi.mViewPot.getIs51Guide().equals("1") || poi.mViewPot.getIsTouchChina().equals("1")) {
            holder.ennableViewGuide(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPoiInterActListener != null) {
                        mPoiInterActListener.onPoiViewGuide(position, mPois);
                    }
                }
            });
        } else {
            holder.disableViewGuide();
        }
        if (!poi.getRoadVideo().getRoadVideoAvail().equals("0")) {
            holder.ennableRoadVedio(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPoiInterActListener != null) {
                        mPoiInterActListener.onPoiRoadVedio(position, mPois);
                    }
                }
            });
        } else {
            holder.disableRoadVedio();
        }
    }

    @Override
    public WebPoiInMapAdapter.WebPoiVieweHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_item_inmap_layout, null);
        return new WebPoiInMapAdapter.WebPoiVieweHolder(itemView);
    }

    @Override
    public HorizontalAdapter clearAllData() {
        mPois = null;
        return this;
    }

    /**
     * 设置是否显示实时车位气泡
     */
    public void setRuntimeParkOrder(boolean bShow) {
        mRuntimeParkOrder = bShow;
        notifyDataSetChanged();
    }
}
