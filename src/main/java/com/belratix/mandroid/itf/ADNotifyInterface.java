/*
 * Callback contract that reports an ad identifier with an integer status.
 */
package com.belratix.mandroid.itf;

public interface ADNotifyInterface {
	void notifyAdStatus(String adId,int status);
}
