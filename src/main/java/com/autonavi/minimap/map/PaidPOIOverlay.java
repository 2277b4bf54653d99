/*
 * Extends WebPOIOverlay with one paid flag, which callers can read, set directly or change through
 * notifyPaidChanged.
 */
package com.autonavi.minimap.map;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.autonavi.minimap.stackmanager.BaseActivity;

public class PaidPOIOverlay extends WebPOIOverlay {
    /**
     * Java sets this to false until one of the setters runs.
     */
    private boolean isPaid;
    public boolean isPaid(){
        return isPaid;
    }
    public void setIsPaid(boolean isPaid){
        this.isPaid = isPaid;
    }
    public PaidPOIOverlay(BaseActivity mContext, MapView mapView, Map aMap) {
           super(mContext, mapView, aMap);
    }
    /**
     * This stores the flag through setIsPaid and does nothing else.
     */
    public void notifyPaidChanged(boolean isPaid) {
        setIsPaid(isPaid);
    }
}
