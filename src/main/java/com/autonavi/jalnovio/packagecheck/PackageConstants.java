/*
 * Holds the Android package names of two messaging apps as shared string constants.
 */
package com.autonavi.jalnovio.packagecheck;

public class PackageConstants {
	/** 微信包名 */
	public static final String PACKAGE_NAME_WECHAT = "com.tencent.mm";
	/** qq包名 */
	public static final String PACKAGE_NAME_QQ = "com.tencent.mobileqq";
}
