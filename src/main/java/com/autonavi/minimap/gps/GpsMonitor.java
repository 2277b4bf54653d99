/*
 * Remembers the activity name from the last setResume call and returns true from isNeedStopGps
 * only for that same non-empty name while it is marked resumed, then marks it stopped, so a repeat
 * call returns false until the next resume.
 */
package com.autonavi.minimap.gps;

import android.text.TextUtils;

public class GpsMonitor {
	private String mActmName = "";
	
	private String mActivityFlg = "";
	
	private static final String ONRESUME = "onresume";
	private static final String ONPAUSE = "onpause";
	private static final String ONSTOP = "onstop";
	
	public void setResume(String actmName) {
		this.mActmName = actmName;
		this.mActivityFlg = ONRESUME;
	}

	private void setStop(String actmName) {
		this.mActmName = actmName;
		this.mActivityFlg = ONSTOP;
	}
	
	public boolean isNeedStopGps(String actmName) {
		boolean needStop = false;
		
		if(!TextUtils.isEmpty(actmName)) {
			if(mActivityFlg.equals(ONRESUME) &&
					mActmName.equals(actmName)) {
				needStop = true;
			}
			
			if(needStop) {
				setStop(actmName);
			}
		}
		
		return needStop;
	}
}
