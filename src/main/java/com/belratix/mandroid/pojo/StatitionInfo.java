/*
 * Holds four private counters that each start at 0 and have no accessors.
 */
package com.belratix.mandroid.pojo;

public class StatitionInfo {
	private int totalCount = 0;
	private int normalCount = 0;
	private int remoteCount = 0;
	private int errorCount = 0;
}
