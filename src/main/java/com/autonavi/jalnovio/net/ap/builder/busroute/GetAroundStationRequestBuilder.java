/*
 * Gathers the parameters of a nearby-station query as strings, and build converts them into a
 * GetAroundStationRequester, using toLatLng for the mc position and toInt for range, resData,
 * number and batch. Setters chain, the mc overloads all store through setMc(String), and the
 * fields stay set after build. The fields have package access, so classes in this package can also
 * read or change them without the setters.
 */
package com.autonavi.jalnovio.net.ap.builder.busroute;

import android.content.Context;
import android.location.Location;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.jalnovio.net.ap.requester.busroute.GetAroundStationRequester;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.util.VirtualEarthProjection;

public class GetAroundStationRequestBuilder extends
		BaseApRequesterBuilder<GetAroundStationRequester> {
	String mMc;
	String mRange;
	String mStationName;
	String mResData;
	String mCityCode;
	String mNumber;
	String mBatch;

	public GetAroundStationRequestBuilder(Context context) {
		super(context);
	}

	public GetAroundStationRequestBuilder setMc(String mMc) {
		this.mMc = mMc;
		return this;
	}

	/**
	 * Uses the same level-20 projection as the GeoPoint overload; the empty strings don't change
	 * the result, which is "x,y", and toLatLng reads cdPoint.x as the longitude.
	 */
	public GetAroundStationRequestBuilder setMc(int x, int y) {
		CDPoint cdPoint = VirtualEarthProjection.PixelsToLatLong(x, y, 20);
		mMc = cdPoint.x + "" + "," + cdPoint.y + "";
		return setMc(mMc);
	}

	public GetAroundStationRequestBuilder setMc(GeoPoint pt) {
		if (pt != null) {
			CDPoint cdPoint = VirtualEarthProjection.PixelsToLatLong(pt.x,
					pt.y, 20);
			mMc = cdPoint.x + "" + "," + cdPoint.y + "";
			return setMc(mMc);
		} else {
			return this;
		}
	}

	public GetAroundStationRequestBuilder setRange(String mRange) {
		this.mRange = mRange;
		return this;
	}

	public GetAroundStationRequestBuilder setStationName(String mStationName) {
		this.mStationName = mStationName;
		return this;
	}

	public GetAroundStationRequestBuilder setResData(String mResData) {
		this.mResData = mResData;
		return this;
	}

	public GetAroundStationRequestBuilder setCityCode(String mCityCode) {
		this.mCityCode = mCityCode;
		return this;
	}

	public GetAroundStationRequestBuilder setNumber(String mNumber) {
		this.mNumber = mNumber;
		return this;
	}

	public GetAroundStationRequestBuilder setBatch(String mBatch) {
		this.mBatch = mBatch;
		return this;
	}

	public GetAroundStationRequestBuilder setMc(Location location) {
		if (location != null) {
			mMc = location.getLongitude() + ";" + location.getLatitude() + "";
		}
		return setMc(mMc);
	}

	/**
	 * Only a non-null latest fix replaces mMc; without a GpsController instance or a fix, the
	 * earlier position is kept.
	 */
	public GetAroundStationRequestBuilder useLocation() {
		if (GpsController.instance() != null) {
			GeoPoint pt = GpsController.instance().getLatestLocation();
			if (pt != null) {
				setMc(pt);
			}
		}
		return this;
	}

	@Override
	public GetAroundStationRequester build() {

		// The argument order differs from the bus route builder, with the station name before the
		// position. Blank numbers become 0, and non-integer text throws NumberFormatException at
		// this point.
		return new GetAroundStationRequester(mContext, mStationName, toLatLng(mMc), toInt(mRange), toInt(mResData), mCityCode, toInt(mNumber), toInt(mBatch));
	}

}
