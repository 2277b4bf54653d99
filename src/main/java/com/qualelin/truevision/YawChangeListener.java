/*
 * Declares a single callback carrying the new yaw as a float.
 */
package com.qualelin.truevision;

/**
 * 街景点方向改变监听
 * 
 */
public interface YawChangeListener {
	public void onYawChanged(float yaw);
}
