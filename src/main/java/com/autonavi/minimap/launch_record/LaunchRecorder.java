/*
 * Measures one launch duration in milliseconds through a single shared instance. startRecord
 * stamps the start once, and repeated calls are ignored until endRecord closes the measurement.
 * getLastLauchTime returns the last finished duration, or 0 before any has finished.
 */
package com.autonavi.minimap.launch_record;

public class LaunchRecorder {
	private static LaunchRecorder _instance = new LaunchRecorder();
	boolean isRecordStart = false;
	boolean isRecorded = false;
	long startTime = 0;	// 启动计时起点
	long endTime = 0;	// 启动计时终点
	long lauchTime = 0;	// 启动时长
	
	/** 获取单例对象 */
	public static LaunchRecorder getInstance()	{
		return _instance;
	}
	
	/** 开始记录启动耗时 */
	public void startRecord()	{
		if (!isRecordStart)	{
			isRecordStart = true;
			startTime = System.currentTimeMillis();
		}
	}
	
	/** 结束记录启动耗时 */
	public void endRecord()	{
		// Calling endRecord without a prior startRecord does nothing, so the previous duration is
		// kept.
		if (isRecordStart)	{
			endTime = System.currentTimeMillis();
			lauchTime = endTime - startTime;
			isRecordStart = false;
			isRecorded = true;
		}
	}
	
	/** 获取上一次的启动时长 */
	public long getLastLauchTime()	{
		if (isRecorded)	{
			return lauchTime;
		}
		return 0;
	}
}
