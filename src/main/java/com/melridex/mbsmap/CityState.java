package com.melridex.mbsmap;

/**
 * The city the indoor map currently works in.
 */
final class CityState {
	private static final CityState instance = new CityState();
	CityInfo cityInfo = new CityInfo();

	static CityState getInstance() {
		return instance;
	}
}
