/*
 * Mutable latitude/longitude pair in degrees, used by the internal map model. It converts to and
 * from the public LatLng, can be written to a Parcel, and is compared by exact value.
 * meterToGeoUnit turns a length in metres into degrees of latitude or longitude at a given point,
 * using an ellipsoid-corrected distance.
 */
package com.obnofen.internal.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obnofen.api.maps.model.LatLng;

public class KLatLng implements Parcelable,Cloneable {
	public double longitude;
	public double latitude;

	public KLatLng() {
		this.longitude = 0d;
		this.latitude = 0d;
	}

	public KLatLng(final double latitude, final double longitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	/**
	 * Both copy constructors dereference geo, so it must be non-null.
	 */
	public KLatLng(final KLatLng geo) {
		this.longitude = geo.longitude;
		this.latitude = geo.latitude;
	}

	public KLatLng(final LatLng geo) {
		this.longitude = geo.longitude;
		this.latitude = geo.latitude;
	}

	public int describeContents() {
		return 0;
	}

	public void setLongitude(final double longitude) {
		this.longitude = longitude;
	}

	public void setLatitude(final double latitude) {
		this.latitude = latitude;
	}

	/**
	 * Builds a new instance directly instead of calling Object.clone.
	 */
	public KLatLng clone() {
		return new KLatLng(latitude, longitude);
	}

	@Override
	public boolean equals(Object other) {
		if (other == null)
		{
			return false;
		}
		if (other instanceof KLatLng == false) {
			return false;
		}
		KLatLng geopoint = (KLatLng) other;

		// Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
		if (Double.compare(longitude, geopoint.longitude) == 0	&& Double.compare(latitude, geopoint.latitude) == 0) {
			return true;
		}
		return false;
	}

	public int hashCode() {
		return 0;
	}

	/**
	 * Orders by longitude, then latitude; e.g. (lat 1, lng 5) against (lat 2, lng 3) returns 1.
	 * Passing a non-KLatLng throws ClassCastException.
	 */
	public int compareTo(final Object another){
		final KLatLng compare = (KLatLng) another;
		if (equals(compare)) {
			return 0;
		}
		if (longitude < compare.longitude) {
			return -1;
		}
		else if (longitude == compare.longitude) {
			if (latitude < compare.latitude) {
				return -1;
			}
			return 1;
		}

		return 1;
	}

	/**
	 * Writes latitude and then longitude; anything reading the Parcel must read them in that
	 * order.
	 */
	public void writeToParcel(final Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}

	/**
	 * Divides the metres by the length of one degree at the point: a latitude step when isLogitude
	 * is false, a longitude step when true. E.g. if that degree measures 111,000 m, 1000 m gives
	 * about 0.009.
	 */
	public static double meterToGeoUnit(final KLatLng point,double meters, boolean isLogitude) {

		if (isLogitude == false) {
			return meters / calculateSphericalDistance(point, new KLatLng(
					point.latitude + 1, point.longitude));

		} else {
			return meters
					/ calculateSphericalDistance(point, new KLatLng(
							point.latitude, point.longitude + 1));
		}
	}

	private static double toRadian(double value) {
		return value * 0.01745329252;
	}

	private static double calculateSphericalDistance(KLatLng p1, KLatLng p2) {
		// Shortcut only for the same instance; equal but distinct points still go through the
		// formula.
		if (p1 == p2) {
			return 0;
		}
		
		final double ECCENTRICITY = 0.0033528106647474805;
		// Negating the longitudes has no effect on the result, since diff_lon is used only through
		// squared sines and cosines.
		double lon1 = toRadian(-p1.longitude);
		double lat1 = toRadian(p1.latitude);
		double lon2 = toRadian(-p2.longitude);
		double lat2 = toRadian(p2.latitude);

		double lat = (lat1 + lat2) * 0.5;
		double diff_lat = (lat1 - lat2) * 0.5;
		double diff_lon = (lon1 - lon2) * 0.5;

		double sin_diff_lat = Math.sin(diff_lat);
		double cos_diff_lon = Math.cos(diff_lon);
		double cos_lat = Math.cos(lat);
		double sin_diff_lon = Math.sin(diff_lon);
		double sin_lat = Math.sin(lat);
		double cos_diff_lat = Math.cos(diff_lat);

		// h1 and h2 are the squared sine and cosine of half the central angle, so theta is half
		// that angle and theta * 2 * radius is the spherical arc.
		double h1 = sin_diff_lat * sin_diff_lat * cos_diff_lon * cos_diff_lon + cos_lat
				* cos_lat * sin_diff_lon * sin_diff_lon;

		double h2 = cos_diff_lat * cos_diff_lat * cos_diff_lon * cos_diff_lon + sin_lat
				* sin_lat * sin_diff_lon * sin_diff_lon;
		double theta = Math.atan2(Math.sqrt(h1), Math.sqrt(h2));
		double RTF = Math.sqrt(h1 * h2) / theta * 3;
		double BY2F = 2 * h2;
		
		// Wf1 and Wf2 scale the spherical arc by (1 + Wf1 - Wf2), a correction that uses
		// ECCENTRICITY and the mean latitude.
		double W_1 = (RTF - 1) / BY2F;
		double Wf1 = W_1 * ECCENTRICITY * sin_lat * sin_lat * cos_diff_lat
				* cos_diff_lat;
		double BY2H = 2 * h1;
		double W_2 = (RTF + 1) / BY2H;
		double Wf2 = W_2 * ECCENTRICITY * cos_lat * cos_lat * sin_diff_lat
				* sin_diff_lat;

		// earth radius 6378.137 km, in meters
		return  theta * 2 * 6378.137 * 1000 * (Wf1 + 1 - Wf2);
	}

	public LatLng toLatLng() {

		return new LatLng(this.latitude, this.longitude);
	}
	public boolean isValidLatlon()
	{
		return false;
	}
}
