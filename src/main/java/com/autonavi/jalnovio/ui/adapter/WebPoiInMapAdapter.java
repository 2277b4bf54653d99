/*
 * Shows an array of WebPOI entries as rows in a horizontal map list and sends taps on each row and
 * its buttons to one listener. For each row, the adapter converts the WebPOI into a fresh POI and
 * lets WebPoiVieweHolder fill in the name, distance, rating view and optional parking block from
 * it. The guide and road-video buttons are shown or hidden per row, and their listeners are set or
 * cleared. The mPois array and the mRuntimeParkOrder flag are shared by every bind and every
 * click. Both notifyPoiChange and setRuntimeParkOrder rebind all rows after changing them.
 */
package com.autonavi.jalnovio.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.locversion.data.WebPOI;
import com.autonavi.jalnovio.ui.HorizontalAdapter;
import com.autonavi.jalnovio.ui.PoiAppreciationView;
import com.autonavi.jalnovio.ui.interfaces.IPoiInteractionListener;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.util.POI2WebPOIParserHelper;
import com.autonavi.minimap.util.MapUtil;

public class WebPoiInMapAdapter extends HorizontalAdapter<WebPoiInMapAdapter.WebPoiVieweHolder> {

    /**
     * Adds nothing beyond IPoiInteractionListener typed to WebPOI; every callback in this adapter
     * passes the tapped position together with the whole current array.
     */
    public interface OnWebPoiInMapItemInteractionListener extends IPoiInteractionListener<WebPOI> {

    }

    private OnWebPoiInMapItemInteractionListener mPoiInterActListener = null;
    private WebPOI[] mPois = null;
    private boolean mRuntimeParkOrder = false;//实时车位气泡是否显示


    public WebPoiInMapAdapter(WebPOI[] pois, OnWebPoiInMapItemInteractionListener listener) {
        super();
        mPois = pois;
        mPoiInterActListener = listener;
    }


    /**
     * The array reference is stored, not copied, so later changes the caller makes to it show up
     * on the next bind.
     */
    public void notifyPoiChange(WebPOI[] newpois) {
        mPois = newpois;
        notifyDataSetChanged();
    }

    @Override
    public int getRealItemCount() {
        // A null array counts as zero items, which is the state clearAllData leaves behind.
        return mPois == null ? 0 : mPois.length;
    }

    @Override
    public void onRealBindViewHolder(final WebPoiVieweHolder holder, final int position) {
        // A new POI is filled on every bind so the holder can read everything through POI getters,
        // whatever the WebPOI layout.
        POI poi = new POI();
        final WebPOI webpoi = mPois[position];
        // A null entry returns before any view is touched, so a recycled holder keeps the text,
        // visibility and listeners of the row it last showed.
        if (webpoi == null) {
            return ;
        }
        POI2WebPOIParserHelper.webPOItoPOI(webpoi, poi);
        // Each click handler captures position but reads mPois only when tapped, so it passes
        // whatever array the adapter holds at that moment.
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
        // If either flag equals "1", the guide button is shown; otherwise it is hidden and its
        // listener cleared, so a recycled holder cannot fire a handler bound for an earlier row.
        if (poi.mViewPot.getIs51Guide().equals("1") ||
                poi.mViewPot.getIsTouchChina().equals("1")) {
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
        // Any value other than "0" enables the road video button, not only "1".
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
    public WebPoiVieweHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View itemView = mInflater.inflate(R.layout.poi_item_inmap_layout, null);
        WebPoiVieweHolder holder = new WebPoiVieweHolder(itemView);
        return holder;
    }

    /**
     * Caches its most-used child views once in the constructor; the name and distance text views
     * are instead looked up by id on each call through setTextViewText.
     */
    public static class WebPoiVieweHolder extends RecyclerView.ViewHolder {
        private View mPoiDistance;
        private PoiAppreciationView mAppreciationView;
        private View mPoinavigetion;
        private LinearLayout mBtnNearby;
        private View mRuntimeInfo;
        private TextView mRuntimeNum;
        private TextView mRuntimePrice;
        private TextView mRuntimeePriceUnit;
        private View mBtnRoadVedio;
        private View mBtnViewGuide;

        public WebPoiVieweHolder(View itemView) {
            super(itemView);
            mPoiDistance = itemView.findViewById(R.id.poiDisUnit);
            mAppreciationView = (PoiAppreciationView)itemView.findViewById(R.id.layout_appre);
            mPoinavigetion = itemView.findViewById(R.id.poinavigetion);
            mBtnNearby = (LinearLayout) itemView.findViewById(R.id.btn_nearby);
            mBtnRoadVedio = itemView.findViewById(R.id.btn_roadvedio);
            mBtnViewGuide = itemView.findViewById(R.id.btn_viewguide);
            mRuntimeInfo = itemView.findViewById(R.id.runtime_park_info);
            mRuntimeNum = (TextView)itemView.findViewById(R.id.runtime_park_num);
            mRuntimePrice = (TextView)itemView.findViewById(R.id.runtime_park_price);
            mRuntimeePriceUnit = (TextView)itemView.findViewById(R.id.runtime_park_price_unit);
        }

        public void invalidatePoiInformation(POI poi, int index, boolean runtimeParkOrder) {
            mAppreciationView.invalidataAppreciation(poi);
            int poiDistance = poi.getDistance();
            // -100 hides the distance group; any other value is passed to
            // MapUtil.getColorLengDesc, once for the number and once for the unit, which go into
            // poiDisNum and poiDisUnits.
            if (poiDistance == -100) {
                mPoiDistance.setVisibility(View.GONE);
            } else {
                mPoiDistance.setVisibility(View.VISIBLE);
                String num = MapUtil.getColorLengDesc(poiDistance).getmNUM();
                String unit = MapUtil.getColorLengDesc(poiDistance).getmUNIT();
                setPoiDistance(index, num);
                setPoiDistancetwo(index, unit);
            }

            // 处理实时车位信息
            if (poi.hasRuntimePark() && poi.getRuntimeParkLeftCount() >= 0 && runtimeParkOrder) {
                // Parking info replaces the rating view only when the POI has runtime data, a left
                // count of zero or more, and the adapter flag is on; for example, 12 left of 40
                // shows "12/40".
                mAppreciationView.setVisibility(View.GONE);
                mRuntimeInfo.setVisibility(View.VISIBLE);
                mRuntimeNum.setText(poi.getRuntimeParkLeftCount() + "/" + poi.getRuntimeParkTotal());
                String price = poi.getRuntimeParkPrice();
                // An empty or "0" price shows the free_fee string and blanks the unit, so no unit
                // text remains from an earlier row.
                if (price.equals("") || price.equals("0")) {
                    mRuntimePrice.setText(R.string.free_fee);
                    mRuntimeePriceUnit.setText("");
                } else {
                    mRuntimePrice.setText(poi.getRuntimeParkPrice());
                    mRuntimeePriceUnit.setText(poi.getRuntimeParkPriceUnit());
                }
            } else {
                mRuntimeInfo.setVisibility(View.GONE);
            }
        }

        public void setTextViewText(int id, String text) {
            TextView tv = (TextView) itemView.findViewById(id);
            tv.setText(text);
        }

        public void toggleViewVisible(int id, boolean visible) {
            View v = itemView.findViewById(id);
            // GONE rather than INVISIBLE, so a hidden view takes no space in the row layout.
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        public void setName(int index, String name) {
            // The name gets a one-based number, so position 0 with name "Cafe" shows "1.Cafe".
            setTextViewText(R.id.txt_poi_name, (index + 1) + "." + name);

        }

        public void nearbyClickListener(View.OnClickListener listener) {
            mBtnNearby.setOnClickListener(listener);
        }

        public void poinavigetionClickListener(View.OnClickListener listener) {
            mPoinavigetion.setOnClickListener(listener);
        }

        public void ennableViewGuide(View.OnClickListener listener) {
            mBtnViewGuide.setVisibility(View.VISIBLE);
            mBtnViewGuide.setOnClickListener(listener);
        }

        public void disableViewGuide() {
            mBtnViewGuide.setVisibility(View.GONE);
            mBtnViewGuide.setOnClickListener(null);
        }

        public void ennableRoadVedio(View.OnClickListener listener) {
            mBtnRoadVedio.setVisibility(View.VISIBLE);
            mBtnRoadVedio.setOnClickListener(listener);
        }

        public void disableRoadVedio() {
            mBtnRoadVedio.setVisibility(View.GONE);
            mBtnRoadVedio.setOnClickListener(null);
        }


        public void setPoiDistance(int index, String distance) {
            setTextViewText(R.id.poiDisNum, distance);
        }

        public void setPoiDistancetwo(int index, String distance) {
            setTextViewText(R.id.poiDisUnits, distance);
        }
    }

    @Override
    public HorizontalAdapter clearAllData() {
        // After this, getRealItemCount returns 0, but no change notification is sent here, so the
        // rows clear only once a refresh is triggered elsewhere; returning this allows chaining.
        mPois = null;
        return this;
    }

    /**
     * 设置是否显示实时车位气泡
     */
    public void setRuntimeParkOrder(boolean bShow) {
        // Every bind reads the flag, so this full rebind is what makes rows already on screen show
        // or hide the parking block.
        mRuntimeParkOrder = bShow;
        notifyDataSetChanged();
    }

}
