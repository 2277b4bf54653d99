/*
 * Builds a station-by-name lookup request from string parameters, with no position involved. When
 * no city code was set, build takes it from the switched city, then converts lineType, resData,
 * number and batch with toInt and passes them, with a fixed false, to GetStationByNameRequester.
 */
package com.autonavi.jalnovio.net.ap.builder.busroute;

import android.content.Context;

import com.autonavi.jalnovio.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.global.bean.CenterCity;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.jalnovio.net.ap.requester.busroute.GetStationByNameRequester;
import com.obdetra.jalnovio.utils.StringUtils;

public class GetStationByNameRequestBuilder  extends BaseApRequesterBuilder<GetStationByNameRequester>{
    String mStationName;
    String mResData;
    String mCityCode;
    String mNumber;
    String mLineType;
    String mBatch;
    public GetStationByNameRequestBuilder(Context context) {
        super(context);
    }
    public GetStationByNameRequestBuilder setStationName(String mStationName) {
        this.mStationName = mStationName;
        return this;
    }
    public GetStationByNameRequestBuilder setResData(String mResData) {
        this.mResData = mResData;
        return this;
    }
    public GetStationByNameRequestBuilder setCityCode(String mCityCode) {
        this.mCityCode = mCityCode;
        return this;
    }
    public GetStationByNameRequestBuilder setNumber(String mNumber) {
        this.mNumber = mNumber;
        return this;
    }
    public GetStationByNameRequestBuilder setLineType(String mLineType) {
        this.mLineType = mLineType;
        return this;
    }
    public GetStationByNameRequestBuilder setBatch(String mBatch) {
        this.mBatch = mBatch;
        return this;
    }
    /**
     * Called directly, this overwrites any city code already set, even with null if the switched
     * city has none; when getSwitchCityInfo returns null, the current code stays.
     */
    public GetStationByNameRequestBuilder useSwitchCityCode(){
		CenterCity cCity = SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
		if(cCity != null ) {
			setCityCode(cCity.getCityCode());
		}
		return this;
	}
    @Override
    public GetStationByNameRequester build() {
        // fall back to the switched city when no city code was given
        if(StringUtils.isBlank(mCityCode)) {
            // The fallback is stored in mCityCode, so later builds reuse it; with no switched
            // city, the code stays blank and is passed on as it is.
            useSwitchCityCode();
        }
        // Example: a lineType of " 2 " is trimmed to 2, and an unset batch becomes 0.
        return new GetStationByNameRequester(mContext,mStationName,toInt(mLineType),false,toInt(mResData),mCityCode,toInt(mNumber),toInt(mBatch));
    }

}
