/*
 * Singleton stopwatch for quality metrics. setStartQualityTime records a start time and clears a
 * done flag for one measured type, and getQualityTime returns the elapsed milliseconds as a string
 * and sets that flag again. Only the GPS, POI, route and download types keep timers; other codes
 * are accepted and ignored, so for them getQualityTime returns the raw current time. The download
 * timer also produces speed samples, which getQualityMapDownSpeed averages and then clears.
 */
package com.autonavi.jalnovio.util;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class QualityHelp {
	/**定位**/
	public static final int QUALITY_TYPE_GPS = 0;
	/**POI**/
	public static final int QUALITY_TYPE_POI = 1;
	/**route**/
	public static final int QUALITY_TYPE_ROUTE = 2;
	/**download**/
	public static final int QUALITY_TYPE_DOWN = 3;
	/**APP启动**/
	public static final int QUALITY_TYPE_APPLAUNCH = 4;
	/**一键**/
	public static final int QUALITY_TYPE_ONEKEY = 6;
	/**导航**/
	public static final int QUALITY_TYPE_NAVI = 7;
	/**start**/
	public static final String QUALITY_START = "0";
	/**end**/
	public static final String QUALITY_SUCCESS = "1";

	/**
	 * Set eagerly and never reassigned in this class, so instance() always returns this object.
	 */
	private static QualityHelp instance = new QualityHelp();
	
	private long gpsStartTime = 0;
	private long poiStartTime = 0;
	private long routeStartTime = 0;
	private long downStartTime = 0;
	
	/**
	 * A true flag means no measurement is pending; a start sets it false and getQualityTime sets
	 * it true again.
	 */
	private boolean gpsStartDone = true;
	private boolean poiStartDone = true;
	private boolean routeStartDone = true;
	private boolean downStartDone = true;
	/**
	 * Download speed samples in size units per millisecond, added by setQualityDownMapPauseTime
	 * and emptied by getQualityMapDownSpeed.
	 */
	private  java.util.ArrayList<Double> mOffLineMapDownTimeArray = new java.util.ArrayList<Double> ();
	
	private long  downMapStartSize = 0 ;
	/**
	 * Averages are formatted with two decimals, e.g. 1.5 becomes "1.50".
	 */
	private DecimalFormat df= new DecimalFormat("#0.00");
	
	private QualityHelp(){
		
	}
	
	public static  QualityHelp instance() {
		if(instance == null)
			instance = new QualityHelp();
		return instance;
	}
	
	/**
	 * Stores the size already present when timing starts, so later samples count only what was
	 * added since.
	 */
	public void setDownLoadStartQualityTime(long downStartSize){
		downMapStartSize = downStartSize;
		setStartQualityTime(QUALITY_TYPE_DOWN);
	
	}
	
	public void  setStartQualityTime (int type){
		long startTime = getSystemTime();
		switch(type){
			case QUALITY_TYPE_GPS:
				gpsStartTime = startTime ;
				gpsStartDone = false;
				break;
			case QUALITY_TYPE_POI:
				poiStartTime = startTime ;
				poiStartDone = false;
				break;
			case QUALITY_TYPE_ROUTE:
				routeStartTime = startTime;
				routeStartDone = false;
				break;
			case QUALITY_TYPE_DOWN:
				downStartTime = startTime ;
				downStartDone = false;
				break;
			default :
				break ;
		}
	}
	
	/**
	 * 返回自开始标记以来的耗时，并将该类型标记为结束
     * @param type
     * @return
     */
	public String getQualityTime(int type){
		long endTime = getSystemTime();
		switch(type){
			case QUALITY_TYPE_GPS:
				// abs makes the result independent of order. If no start was marked (still 0, or
				// cleared by cancelMarkerTime), the result is the whole current epoch time in
				// milliseconds.
				endTime = Math.abs(gpsStartTime - endTime);
				gpsStartDone = true;
				break;
			case QUALITY_TYPE_POI:
				endTime = Math.abs(poiStartTime - endTime);
				poiStartDone = true;
				break;
			case QUALITY_TYPE_ROUTE:
				endTime = Math.abs(routeStartTime - endTime);
				routeStartDone = true;
				break;
			case QUALITY_TYPE_DOWN:
				endTime = Math.abs(downStartTime - endTime);
				downStartDone = true;
				break;
			default:
				break;
		}
		return String.valueOf(endTime);
	}
	
	/**
	 * 清除开始时间标记
	 */
	public void cancelMarkerTime(int type){
		// Only the start time is reset; the done flag keeps its value, so a cancelled measurement
		// still reports not done.
		switch(type){
			case QUALITY_TYPE_GPS:
				gpsStartTime = 0;
			break;
			case QUALITY_TYPE_POI:
				poiStartTime = 0;
			break;
			case QUALITY_TYPE_ROUTE:
				routeStartTime = 0;
			break;
			case QUALITY_TYPE_DOWN:
				downStartTime = 0;
			break;
			default:
				break;
		}
	}
	
	/**
	 * Call after setDownLoadStartQualityTime. Adds one speed sample: bytes since the start size
	 * divided by elapsed ms. Elapsed time must be at least 1 ms, since division by zero
	 * gives an infinite or NaN speed.
	 */
	public void setQualityDownMapPauseTime(long   downMapEndSize) {
		String downMapEndTime = getQualityTime(QUALITY_TYPE_DOWN);
		// The parameter is reused for the size delta. abs counts a smaller end size as progress
		// too: start 5000 and end 3000 give 2000.
		downMapEndSize = Math.abs(downMapEndSize - downMapStartSize);
		// Long.valueOf parses the elapsed-time string that getQualityTime produced just above.
		Double downloadSpeed = getDownLoadSpeed(Long.valueOf(downMapEndTime),downMapEndSize);
		saveDownloadSpeed(downloadSpeed);
	}
	
	public String getQualityMapDownSpeed(){
		double speed = 0;
		for (int i = 0; i < mOffLineMapDownTimeArray.size(); i++) {
			speed = speed +  mOffLineMapDownTimeArray.get(i);
		}
		// E.g. samples 1.5 and 2.5 average to 2.0 and format as "2.00". The samples are cleared
		// afterwards, so each call reports only the downloads since the previous call.
		speed =  speed / mOffLineMapDownTimeArray.size();
		String result = String.valueOf(df.format(speed)) ;
		mOffLineMapDownTimeArray.clear();
		return result;
	}

	
	private  Double getDownLoadSpeed(Long downLoadTime,Long downLoadSize){
		// Division is done in floating point, so 1500 bytes in 1000 ms gives 1.5.
		Double downLoadSpeed =  (double) downLoadSize / downLoadTime;
		return downLoadSpeed;
	}
	
	private void saveDownloadSpeed(Double downloadSpeed){
		mOffLineMapDownTimeArray.add(downloadSpeed);
	}
	
	private long getSystemTime(){
		return System.currentTimeMillis();
	}
	
	public boolean isGpsStartDone(){
		return gpsStartDone;
	}
	
	public boolean isPoiStartDone(){
		return poiStartDone;
	}
	
	public boolean isRouteStartDone(){
		return routeStartDone;
	}
	
	public boolean isDownStartDone(){
		return downStartDone;
	}
}
