/*
 * Callback taken by JniNative.AddTTSData; OnStart and CheckSkip return an int result.
 */
package com.autonavi.common.jni;

public abstract interface TtsDataListener {
	public abstract int OnStart();
	public abstract void OnFinish();
	public abstract int CheckSkip();
}
