/*
 * Serializable holder for a map view's scale level, camera tilt and rotation angle, each a float
 * read and written through a plain getter and setter.
 */
package com.autonavi.jalnovio.map;

import java.io.Serializable;

public class ObnoFenState implements Serializable {
	/**
	 * A fixed serial ID keeps previously serialized states readable while it stays unchanged.
	 */
	private static final long serialVersionUID = 7645108259975542313L;
	private float mMapZoom;// 地图比例尺级别
	private float mMapCameraDegree;// 地图倾斜角度
	private float mMapAngle;// 地图旋转角度

	public float getMapZoom() {
		return mMapZoom;
	}

	public void setMapZoom(float mMapZoom) {
		this.mMapZoom = mMapZoom;
	}

	public float getMapCameraDegree() {
		return mMapCameraDegree;
	}

	public void setMapCameraDegree(float mMapCameraDegree) {
		this.mMapCameraDegree = mMapCameraDegree;
	}

	public float getMapAngle() {
		return mMapAngle;
	}

	public void setMapAngle(float mMapAngle) {
		this.mMapAngle = mMapAngle;
	}

}
