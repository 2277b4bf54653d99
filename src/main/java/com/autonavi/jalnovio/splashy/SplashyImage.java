package com.autonavi.jalnovio.splashy;

import com.autonavi.baselib.db.anno.DbField;
import com.autonavi.baselib.db.anno.DbTable;

/**
 * 闪屏图片：MSP下发的id、地址和有效时段，以及本地的可用、下载状态
 */
@DbTable(name = "SplashyImage")
public class SplashyImage {

	@DbField(isDbKey = true, isDbGenerate = false, name = "SplashID")
	private String mSplashID;
	@DbField(name = "SplashURL")
	private String mSplashURL;
	@DbField(name = "StartTime")
	private Long mStartTime;
	@DbField(name = "EndTime")
	private Long mEndTime;
	@DbField(name = "AvailableState")
	private Integer mAvailableState;
	@DbField(name = "DownloadState")
	private Integer mDownloadState;

	public String getSplashID() {
		return mSplashID;
	}

	public void setSplashID(String splashID) {
		this.mSplashID = splashID;
	}

	public String getSplashURL() {
		return mSplashURL;
	}

	public void setSplashURL(String splashURL) {
		this.mSplashURL = splashURL;
	}

	public Long getStartTime() {
		return mStartTime;
	}

	public void setStartTime(Long startTime) {
		this.mStartTime = startTime;
	}

	public Long getEndTime() {
		return mEndTime;
	}

	public void setEndTime(Long endTime) {
		this.mEndTime = endTime;
	}

	public Integer getAvailableState() {
		return mAvailableState;
	}

	public void setAvailableState(Integer availableState) {
		this.mAvailableState = availableState;
	}

	public Integer getDownloadState() {
		return mDownloadState;
	}

	public void setDownloadState(Integer downloadState) {
		this.mDownloadState = downloadState;
	}

	@Override
	public String toString() {
		return "SplashyImage[" + mSplashID + ", " + mSplashURL + ", " + mStartTime + "-" + mEndTime
				+ ", available=" + mAvailableState + ", download=" + mDownloadState + "]";
	}
}
