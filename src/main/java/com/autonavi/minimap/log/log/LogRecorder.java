package com.autonavi.minimap.log.log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;

/**
 * 用户操作日志记录器：每条日志以一行json追加到应用files目录下的日志文件
 */
public class LogRecorder {

	private static final String TAG = "LogRecorder";

	private static final String LOG_FILE = "action_log.txt";

	private static final LogRecorder sInstance = new LogRecorder();

	private Context mContext;

	private LogRecorder() {
	}

	public static LogRecorder getInstance() {
		return sInstance;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * setContext之前的日志不记录
	 */
	public synchronized void addLog(LogBody body) {
		if (mContext == null || body == null) {
			return;
		}
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(mContext.getFilesDir(), LOG_FILE), true);
			writer.write(body.toJson(System.currentTimeMillis()).toString());
			writer.write('\n');
		} catch (IOException e) {
			Log.e(TAG, "addLog", e);
		} catch (JSONException e) {
			Log.e(TAG, "addLog", e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
