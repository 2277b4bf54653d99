/*
 * Fetches the street list through getPaijiedaoStreet in the background and posts the reply, or a
 * negative error code, as msg.obj, with msg.what set to the value chosen at construction.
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
 * 派街道
 *
 */
public class StreetSearchTask extends AsyncTask<Void, Void, String> {
	private Handler mHandler;
	private boolean needLocate;
	/**
	 * Lets one handler serve several of these tasks, since each reply is tagged with the caller's
	 * code.
	 */
	private int what = 0;

	public StreetSearchTask(Handler handler, boolean needLocate, int what) {
		mHandler = handler;
		this.needLocate = needLocate;
		this.what = what;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = "";
		try {
			result = RequestManager.getPaijiedaoStreet();
		}catch (ConnectException e2) {
			e2.printStackTrace();
			result = "-1";
			return result;
		} catch (ConnectTimeoutException e3) {
			e3.printStackTrace();
			// Unlike ShangjinStreetTask, connect timeouts are reported separately as -2; this
			// catch must stay ahead of IOException, which it extends.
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
		msg.what = what;
		mHandler.sendMessage(msg);
		super.onPostExecute(result);
	}
}
