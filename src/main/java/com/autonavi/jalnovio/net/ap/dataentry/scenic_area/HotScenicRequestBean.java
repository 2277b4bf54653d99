/*
 * Pairs a POI with the Future of the scenic-area request made for it, so the two can be kept
 * together while the request runs.
 */
package com.autonavi.jalnovio.net.ap.dataentry.scenic_area;

import com.autonavi.minimap.data.POI;

public class HotScenicRequestBean {
	POI poi = null;
	/**
	 * Starts as null until setTaskHandle is called, so callers must check for null before
	 * cancelling or querying the task.
	 */
	java.util.concurrent.Future<?> taskHandle = null;
	public POI getPoi() {
		return poi;
	}
	public void setPoi(POI poi) {
		this.poi = poi;
	}
	public java.util.concurrent.Future<?> getTaskHandle() {
		return taskHandle;
	}
	public void setTaskHandle(java.util.concurrent.Future<?> taskHandle) {
		this.taskHandle = taskHandle;
	}
	
	
}
