package com.autonavi.jalnovio.net.ap.builder;

import android.content.Context;

import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.obnofen.api.maps.model.LatLng;

/**
 * Subclasses gather request fields through setters, and build() creates a new requester from them.
 */
public abstract class BaseApRequesterBuilder<TRequester extends HttpTaskAp> {

	public Context mContext;

	public BaseApRequesterBuilder(Context context) {
		super();
		mContext = context;
	}

	public abstract TRequester build();

	/** A number kept as text; unset or blank gives 0. */
	protected static int toInt(String value) {
		return value == null || value.trim().length() == 0 ? 0 : Integer.parseInt(value.trim());
	}

	/** An mc kept as "longitude,latitude" or "longitude;latitude"; unset gives null. */
	protected static LatLng toLatLng(String mc) {
		if (mc == null) {
			return null;
		}
		String[] lngLat = mc.split("[,;]");
		return new LatLng(Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0]));
	}

}
