/*
 * A BaseDataCache whose storage key is "SHORTCUT_CACHE" and whose default value is an empty
 * string.
 */
package com.autonavi.minimap.shortcut.util;

import com.autonavi.minimap.datacache.BaseDataCache;

public class ShortCutCacher extends BaseDataCache {

	private ShortCutCacher() {}

	/**
	 * The constructor is private, so this factory is the only way to get an instance, and it
	 * returns a new one on each call.
	 */
	public static ShortCutCacher newInstance() 
	{
		return new ShortCutCacher();
	}
	
	@Override
	protected String getKey() {
		return "SHORTCUT_CACHE";
	}

	@Override
	protected String getDefValue() {
		return "";
	}

}
