/*
 * Callback contract taken by JniNative.GetMapEngineMsg. Each of the eight methods receives a
 * session and a timestamp, and most add an error code, an info value or a byte payload.
 */
package com.autonavi.common.jni;

public abstract interface NetWorkListener {
	public abstract void OnConnect(long session, long timestamp, int errorcode);

	public abstract void OnSend(long session, long timestamp, int errorcode);

	public abstract void OnRecv(long session, long timestamp, byte[] binaryData);

	public abstract void OnHead(long session, long timestamp, byte[] binaryData);

	public abstract void OnComp(long session, long timestamp);

	public abstract void OnBye(long session, long timestamp);

	public abstract void OnError(long session, long timestamp, int errorcode);

	public abstract void OnInfo(long session, long timestamp, int infoValue);
}
