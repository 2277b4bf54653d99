/*
 * Callbacks for road-camera visibility, selection state and closing.
 */
package com.autonavi.minimap.map;

public interface ObnoFenRoadCameraStatusListenner {

	void setRoadCameraVisibility(int i);
	
	int getRoadCameraVisibility();

    void setRoadCameraSelected(boolean b);

    boolean isRoadCameraSelected();

    void onCloseRaodCamera();

}
