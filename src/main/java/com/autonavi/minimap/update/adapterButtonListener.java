package com.autonavi.minimap.update;

/**
 * Callback from a list button asking to download a named city.
 */
public interface adapterButtonListener {

	/**
	 * Trigger download with city name.
	 * @param str city name.
	 */
	public abstract void OnGetDownCity(String str);
}
