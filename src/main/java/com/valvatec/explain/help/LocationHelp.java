package com.valvatec.explain.help;

import android.location.Location;

/**
 * 保存导览使用的当前位置
 */
public class LocationHelp {
	private static final LocationHelp instance = new LocationHelp();
	private Location location;

	public static LocationHelp getInstant() {
		return instance;
	}

	public Location getLocation() {
		return location;
	}
}
