/*
 * Feeds parking POIs to the HorizontalAdapter base, one card per POI with a 1-based number and
 * name, a free-space count and a button. The count depends on shared singletons. A bind that
 * happens before the order status has been requested starts that request, and later binds show
 * left/total only when the user has an order and is logged in. Pressing a card's button hands that
 * POI to the listener given at construction.
 */
package com.autonavi.jalnovio.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.net.msp.RuntimeParkOrderStatus;
import com.autonavi.jalnovio.ui.HorizontalAdapter;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;

public class ParkingRouteShowAdapter extends HorizontalAdapter<ParkingRouteShowAdapter.ParkingRouteViewHolder> {

    private PoiList mParkPoiArr;
    private int mIndex;
    private POI mStartPoi;
    /**
     * Taken once at construction and checked on each bind that reaches the count branch.
     */
    private LoginManager mLoginManager = LoginManager.instance();
    /**
     * Shared by the whole adapter and overwritten by every holder that binds after the status is
     * requested, so it reflects the latest bind.
     */
    private boolean mIsOrder = false;
    private OnParkingReNaviListener mOnParkReNviListener;

    public interface OnParkingReNaviListener {
        void onParkReNavi(POI poi);
    }

    public ParkingRouteShowAdapter(PoiList parkPoiArr, int index, POI loc, OnParkingReNaviListener parkReNavi) {
        mParkPoiArr = parkPoiArr;
        mIndex = index;
        mStartPoi = loc;
        mOnParkReNviListener = parkReNavi;
    }


    public class ParkingRouteViewHolder extends RecyclerView.ViewHolder {

        private TextView txt_ParkingName;
        private TextView txt_ParkingNum;
        private Button btn_SetEnd;

        public void setParkData(POI poi, int index) {
            // index arrives 1-based, so position 0 with the name Lot shows as 1.Lot.
            txt_ParkingName.setText(index + "." + poi.mName);
            RuntimeParkOrderStatus runtimeParkOrderStatus = RuntimeParkOrderStatus.instance();
            // Until the status has been requested, this bind only starts the request and leaves
            // the count text as the inflated or recycled view had it.
            if (!runtimeParkOrderStatus.isRequested()) {
                runtimeParkOrderStatus.requestOrderStatus();
            } else {
                mIsOrder = runtimeParkOrderStatus.isOrdered();
                if (mIsOrder && mLoginManager.checkLogIn()) {
                    // For example, 12 spaces left out of 50 shows as 12/50.
                    String r = poi.getRuntimeParkLeftCount() + "/" + poi.getRuntimeParkTotal();
                    txt_ParkingNum.setText(r);
                } else {
                    txt_ParkingNum.setText("*");
                }
            }
        }

        public void setOnReNavi(View.OnClickListener listener) {
            btn_SetEnd.setOnClickListener(listener);
        }

        public ParkingRouteViewHolder(View view) {
            super(view);
            txt_ParkingName = (TextView) view.findViewById(R.id.park_name);
            txt_ParkingNum = (TextView) view.findViewById(R.id.park_restnumber);
            btn_SetEnd = (Button) view.findViewById(R.id.park_setting);
        }
    }

    @Override
    public int getRealItemCount() {
        // A null list counts as zero cards.
        return mParkPoiArr == null ? 0 : mParkPoiArr.size();
    }

    @Override
    public void onRealBindViewHolder(ParkingRouteViewHolder holder, final int position) {
        POI poi = mParkPoiArr.get(position);
        holder.setParkData(poi, position + 1);
        holder.setOnReNavi(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnParkReNviListener != null) {
                    // The POI is looked up again when the button is pressed, using the position
                    // captured at bind time, so the list must still hold that position.
                    mOnParkReNviListener.onParkReNavi(mParkPoiArr.get(position));
                }
            }
        });
    }

    @Override
    public HorizontalAdapter clearAllData() {
        return this;
    }

    @Override
    public ParkingRouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item layout's root layout params are not applied during
        // inflation.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.parking_endpoint_prompt_layout, null);
        return new ParkingRouteViewHolder(v);
    }
}
