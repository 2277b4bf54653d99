/*
 * Static native entry points, bound to a native library, for connections and sessions addressed by
 * long handles, TTS with Java listener callbacks, HTTP setup, and helpers over a byte buffer or
 * file path. No state is held in Java, and every call goes straight to native code.
 */
package com.autonavi.common.jni;

import android.content.Context;

public class JniNative {
	public static native void GetMapEngineMsg(NetWorkListener lis);

	public static native long getConn();
	public static native int send(long connp, byte[] buf, int size);
	public static native int recv(long connp, byte[] buf, int size);
	public static native int connect(long connp, String name, String ip, int dataSize, int connTimes);
	public static native int close(long connp);

	public static native int CancelTask(long session);
	public static native int AsynConn(byte[] head, int head_len, long handle, byte[] url, int url_len, int times);
	public static native int AsynSendData(long handle, byte[] data);

	public static native String init(Context context);

	public static native int InitTTS(String szPath, TtsListener callback);
	public static native int AddTTSData(String szTTS, TtsDataListener callback);
	public static native void GetTtsMsg();
	public static native int DestroyTTS();
	public static native int TtsSetParam(int key, int setValue);

	public static native int InitHttp();
	public static native void UninitHttp();
	public static native String getBufCid(byte[] b);
	public static native String getFileCid(String filePath);
	public static native int[] ChinaEncrypt(int head, int length);

	static {
		// Runs once when the class is initialized, so the library is bound before any native
		// method here can be called. If loading fails, class initialization fails and none of
		// these methods can be used.
		System.loadLibrary("common");
	}
}
