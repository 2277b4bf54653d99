package com.autonavi.minimap.data.poiextras;

import java.io.Serializable;

/**
 * 路况视频信息；videosource为2时由设备播放器播放，否则打开roadVideoPath网页
 */
public class RoadVideo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String roadVideoPath = "";
	private String roadVideoFree = "";
	private String roadVideoVendor = "";
	private String roadVideoAvail = "";
	private String roadVideoImgUrl = "";
	private int videosource;
	private String deviceid = "";
	private String ip = "";
	private String port = "";
	private String username = "";
	private String password = "";

	public String getRoadVideoPath() {
		return roadVideoPath;
	}

	public String getRoadVideoFree() {
		return roadVideoFree;
	}

	public String getRoadVideoVendor() {
		return roadVideoVendor;
	}

	public String getRoadVideoAvail() {
		return roadVideoAvail;
	}

	public String getRoadVideoImgUrl() {
		return roadVideoImgUrl;
	}

	public int getVideosource() {
		return videosource;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public String getIp() {
		return ip;
	}

	public String getPort() {
		return port;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}
}
