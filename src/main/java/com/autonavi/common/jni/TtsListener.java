/*
 * Callback taken by JniNative.InitTTS, receiving pcm byte arrays and text start and stop events.
 */
package com.autonavi.common.jni;

public abstract interface TtsListener {
	public abstract void OnRecv(byte[] pcm);
	public abstract void OnTextStart();
	public abstract void OnTextStop();
}
