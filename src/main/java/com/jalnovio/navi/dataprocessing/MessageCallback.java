/*
 * Callback that receives an integer message code with an optional payload.
 */
package com.jalnovio.navi.dataprocessing;

public interface MessageCallback {
	public void handleMessage(int msg, Object info);
}
