/*
 * Collects the parameters of a nearby bus route query as strings, and build turns them into a
 * GetAroundBusRouteRequester, parsing the numeric fields with toInt and the mc position with
 * toLatLng. Every setter returns the builder, so calls chain. Every mc overload ends by storing
 * through setMc(String), so whichever position call runs last wins. Setters may run in any order
 * before build, and build keeps the stored values, so one builder can build more than once.
 */
package com.autonavi.jalnovio.net.ap.builder.busroute;

import android.content.Context;
import android.location.Location;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.jalnovio.net.ap.requester.busroute.GetAroundBusRouteRequester;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.util.VirtualEarthProjection;

public class GetAroundBusRouteRequestBuilder extends
		BaseApRequesterBuilder<GetAroundBusRouteRequester> {
    private String mMc;
    private String mRange;
    private String mBusName;
    private String mResData;
    private String mCityCode;
    private String mNumber;
    private String mBatch;
    private String mLineType;

    public GetAroundBusRouteRequestBuilder(Context context) {
        super(context);
    }

    public GetAroundBusRouteRequestBuilder setMc(String mc) {
        mMc = mc;
        return this;
    }

    /**
     * Projects the pixel coordinates at level 20 and stores them comma-separated; build reads the
     * first part as longitude and the second as latitude, so cdpoint.x ends up as the longitude.
     */
    public GetAroundBusRouteRequestBuilder setMc(int x, int y) {
        CDPoint cdpoint = VirtualEarthProjection.PixelsToLatLong(x, y, 20);
        mMc = cdpoint.x + "," + cdpoint.y;
        return setMc(mMc);
    }

    /**
     * A null point leaves mMc as it was instead of clearing it.
     */
    public GetAroundBusRouteRequestBuilder setMc(GeoPoint point) {
        if (point != null) {
            CDPoint cdpoint = VirtualEarthProjection.PixelsToLatLong(point.x,
                    point.y, 20);
            mMc = cdpoint.x + "," + cdpoint.y;
            return setMc(mMc);
        }
        return this;
    }

    public GetAroundBusRouteRequestBuilder setRange(String range) {
        mRange = range;
        return this;
    }

    public GetAroundBusRouteRequestBuilder setBusName(String busName) {
        mBusName = busName;
        return this;
    }

    public GetAroundBusRouteRequestBuilder setResData(String resData) {
        mResData = resData;
        return this;
    }

    public GetAroundBusRouteRequestBuilder setCityCode(String cityCode) {
        mCityCode = cityCode;
        return this;
    }

    public GetAroundBusRouteRequestBuilder setNumber(String number) {
        mNumber = number;
        return this;
    }

    public GetAroundBusRouteRequestBuilder setBatch(String batch) {
        mBatch = batch;
        return this;
    }

    public GetAroundBusRouteRequestBuilder setLineType(String lineType) {
        mLineType = lineType;
        return this;
    }

    /**
     * Example: longitude 116.4 and latitude 39.9 give "116.4;39.9", which toLatLng splits on ';'
     * into LatLng(39.9, 116.4); a null location just stores the current mMc again, so nothing
     * changes.
     */
    public GetAroundBusRouteRequestBuilder setMc(Location location) {
        if (location != null) {
            mMc = location.getLongitude() + ";" + location.getLatitude()
                    + "";
        }
        return setMc(mMc);
    }

    /**
     * Without a GpsController instance or a latest fix, mMc is left alone, so a position set by an
     * earlier setMc call still stands.
     */
    public GetAroundBusRouteRequestBuilder useLocation() {
        if (GpsController.instance() != null) {
            GeoPoint pt = GpsController.instance().getLatestLocation();
            if (pt != null) {
                setMc(pt);
            }
        }
        return this;
    }

    @Override
    public GetAroundBusRouteRequester build() {
        // Unset or blank numeric fields become 0, but text that isn't an integer makes toInt throw
        // NumberFormatException here rather than in the setter; an unset mc passes a null LatLng.
        return new GetAroundBusRouteRequester(mContext, toLatLng(mMc), toInt(mRange), mBusName,
                toInt(mResData), mCityCode, toInt(mNumber), toInt(mBatch), toInt(mLineType));
    }

}
