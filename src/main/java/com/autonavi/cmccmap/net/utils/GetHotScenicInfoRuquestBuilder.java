/*
 * Fluent builder that collects a POI id and two scenic-display flags and passes them, with the
 * Context, to a GetHotScenicInfoRequester. Setters return this so calls can chain. build runs with
 * a null id if neither setPoiID nor usePoi was called, and both flags default to false.
 */
package com.autonavi.cmccmap.net.utils;

import android.content.Context;

import com.autonavi.cmccmap.net.ap.requester.scenic_area.GetHotScenicInfoRequester;
import com.autonavi.minimap.data.POI;

public class GetHotScenicInfoRuquestBuilder {
    private String mPoiID;
    private boolean mScenicareashow =false;
    private boolean mScenicpointshow =false;


    private Context mContext = null;
    
    public GetHotScenicInfoRuquestBuilder(Context context) {
        this.mContext = context;
    }
    /**
     * @return
     * @see GetHotScenicInfoRuquestBuilder#mPoiID
     */
    public String getPoiID() {
        return mPoiID;
    }

    /**
     * @param mPoiID
     * @see GetHotScenicInfoRuquestBuilder#mPoiID
     */
    public GetHotScenicInfoRuquestBuilder setPoiID(String mPoiID) {
        this.mPoiID = mPoiID;
        return this;
    }
	public boolean isScenicareashow() {
		return mScenicareashow;
	}
	public GetHotScenicInfoRuquestBuilder setScenicareashow(boolean mScenicareashow) {
		this.mScenicareashow = mScenicareashow;
		return this;
	}
	public boolean isScenicpointshow() {
		return mScenicpointshow;
	}
	public GetHotScenicInfoRuquestBuilder setScenicpointshow(boolean mScenicpointshow) {
		this.mScenicpointshow = mScenicpointshow;
		return this;
	}
    /**
     * Copies only the POI's id; poi must not be null.
     */
    public GetHotScenicInfoRuquestBuilder usePoi(POI poi){
        this.setPoiID(poi.getmId());
        return this;
    }
    public GetHotScenicInfoRequester build(){
        // Each call creates a new requester from the current field values, so the builder can be
        // reused.
        return new GetHotScenicInfoRequester(this.mContext,mPoiID,mScenicareashow,mScenicpointshow);
    }

	
}
