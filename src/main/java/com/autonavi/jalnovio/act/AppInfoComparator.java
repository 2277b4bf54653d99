/*
 * Orders AppInfo objects by ascending update time, comparing the values from getUpdateTime.
 */
package com.autonavi.jalnovio.act;

import com.autonavi.jalnovio.net.msp.AppInfo;

import java.util.Comparator;

public class AppInfoComparator implements Comparator<AppInfo>{

	@Override
	public int compare(AppInfo obj1, AppInfo obj2) {
		return obj1.getUpdateTime().compareTo(obj2.getUpdateTime());
	}
}
