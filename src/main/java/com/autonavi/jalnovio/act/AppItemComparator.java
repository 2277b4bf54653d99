/*
 * Sorts list rows held as maps by the AppInfo stored under the key "appinfo", in ascending update
 * time. A row with no AppInfo, or with a null time, sorts after a row that has one, and two such
 * rows compare equal.
 */
package com.autonavi.jalnovio.act;

import com.autonavi.jalnovio.net.msp.AppInfo;

import java.util.Comparator;
import java.util.HashMap;

public class AppItemComparator implements Comparator<HashMap<String, Object>>{

	@Override
	public int compare(HashMap<String, Object> obj1, HashMap<String, Object> obj2) {
		int order = 1;
		AppInfo appinfo1 = (AppInfo)obj1.get("appinfo");
		AppInfo appinfo2 = (AppInfo)obj2.get("appinfo");
		if(appinfo1 != null && appinfo2 != null){
			Long time1 = appinfo1.getUpdateTime();
			Long time2 = appinfo2.getUpdateTime();
			if(time1 != null && time2 != null){
				order = time1.compareTo(time2);
			}else{
				// For example, time1 null and time2 set gives 1 - 0 = 1, so the first row goes
				// later.
				order = (time1 == null ? 1 : 0) - (time2 == null ? 1 : 0);
			}
		}else{
			order = (appinfo1 == null ? 1 : 0) - (appinfo2 == null ? 1 : 0);
		}
		
		return order;
	}

}
