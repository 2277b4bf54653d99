/*
 * Shows a place's name and address and keeps the four values given to setAddress, two of which
 * callers read back through the getters.
 */
package com.melbevex.taojin.sdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbevex.streetgold.sdk.R;

public class ErrorLocationFragment extends Fragment {

    private TextView mNameTextView;
    private TextView mAddressTextView;
    private String mPoiId;
    private String mPoiName;
    private String mPoiAddress;
    private String mRoadId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.errorlocation_layout, container, false);
        mNameTextView = (TextView) view.findViewById(R.id.id_name);
        mAddressTextView = (TextView) view.findViewById(R.id.id_address);
        return view;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * Must be called after onCreateView, since it writes to the text views created there. All four
     * values are stored as given, but a null or empty name or address leaves that view's current
     * text unchanged.
     */
    public void setAddress(String poiid,String name,String address,String roadid){
        this.mPoiId = poiid;
        this.mPoiName = name;
        this.mPoiAddress = address;
        this.mRoadId = roadid;
        if (name != null && !name.equalsIgnoreCase("")) {
            mNameTextView.setText(name);
        }
        if (address != null && !address.equalsIgnoreCase("")) {
           mAddressTextView.setText(address);
        }
    }

    /**
     * Both getters return null until setAddress has been called.
     */
    public String getmPoiId() {
        return mPoiId;
    }

    public String getmRoadId() {
        return mRoadId;
    }
   
}
