/*
 * Holds a latitude/longitude pair that can be stored in a Parcel. The two-argument constructor and
 * the setters clamp latitude to [-90, 90] and longitude to [-180, 180]. When written to a Parcel,
 * each value is preceded by a presence byte, which lets the parcel constructor restore nulls.
 */
package com.obnofen.api.fence;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 该类实现经纬度对象
 */
public class DPoint implements Parcelable {

	/**
	 * Boxed so that a point restored from a Parcel can hold null; a point made with the
	 * no-argument constructor starts at 0.0, 0.0.
	 */
	private Double mLat = 0.0;
	private Double mLon = 0.0;

	public DPoint(){
	}

	/**
	 * Out-of-range values are clamped rather than rejected; for example, (95, -200) is stored as
	 * (90, -180).
	 */
	public DPoint(double lat, double lon){
		if(lon > 180){
			lon = 180.0;
		}
		if(lon < -180){
			lon = -180.0;
		}
		if(lat > 90){
			lat = 90.0;
		}
		if(lat < -90){
			lat = -90.0;
		}
		mLat = lat;

		mLon = lon;
	}

	/**
	 * Reads latitude and then longitude, each as a flag byte followed by a double only when the
	 * flag is non-zero, in the same order writeToParcel uses.
	 */
	protected DPoint(Parcel in) {
		if (in.readByte() == 0) {
			mLat = null;
		} else {
			mLat = in.readDouble();
		}
		if (in.readByte() == 0) {
			mLon = null;
		} else {
			mLon = in.readDouble();
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Byte 0 marks null and is written without a double, so the reader must not consume one.
		if (mLat == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeDouble(mLat);
		}
		if (mLon == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeDouble(mLon);
		}
	}

	public static final Creator<DPoint> CREATOR = new Creator<DPoint>() {
		@Override
		public DPoint createFromParcel(Parcel in) {
			return new DPoint(in);
		}

		@Override
		public DPoint[] newArray(int size) {
			return new DPoint[size];
		}
	};

	public Double getLatitude() {
		return mLat;
	}

	/**
	 * The argument must be non-null, because the range comparison unboxes it.
	 */
	public DPoint setLatitude(Double latitude) {
		if(latitude > 90){
			latitude = 90.0;
		}
		if(latitude < -90){
			latitude = -90.0;
		}
		mLat = latitude;
		return this;
	}

	/**
	 * @return longitude value between -180 and 180 (inclusive)
	 */
	public Double getLongitude() {
		return mLon;
	}

	/**
	 * Set longitude value, clipped to [-180, 180].
	 *
	 * @param longitude if range is outside of [-180, 180] value will be clipped.
	 * @return this point, for chaining.
	 */
	public DPoint setLongitude(Double longitude) {
		if(longitude > 180){
			longitude = 180.0;
		}
		if(longitude < -180){
			longitude = -180.0;
		}
		mLon = longitude;
		return this;
	}
}
