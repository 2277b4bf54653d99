/*
 * Submits the string in params[0] through requestOpinionCommit in the background and forwards the
 * reply, or a negative error code, to the Handler as msg.obj.
 */
package com.melbevex.taojin.sdk.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.melbevex.taojin.sdk.request.RequestManager;

import java.io.IOException;
import java.net.ConnectException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 日志提交
 */
public class LogCommitTask extends AsyncTask<String, Void, String> {
	private Handler mHandler;

	public LogCommitTask(Handler handler) {
		mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		try {
			// execute needs at least one argument; with none, params[0] throws and the catch-all
			// reports -4.
			result = RequestManager.requestOpinionCommit(params[0]);
		} catch (ConnectException e2) {
			e2.printStackTrace();
			result = "-1";
			return result;
		} catch (ConnectTimeoutException e3) {
			e3.printStackTrace();
			result = "-2";
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			result = "-3";
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			result = "-4";
			return result;
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		Message msg = mHandler.obtainMessage();
		msg.obj = result;
		mHandler.sendMessage(msg);
		super.onPostExecute(result);
	}

}
