/*
 * Plain public-field holder pairing a config file timestamp with its version.
 */
package com.autonavi.jalnovio.config;

public class ServerConfigParams {
	/** 配置文件时间戳 **/
	public int mTimeStamp;
	/** 配置文件版本 **/
	public int mVersion;
}
