/*
 * Fetches the street list through getShangjinStreet in the background and posts the raw reply, or
 * -1, -3 or -4 on failure, to the Handler as msg.obj.
 */
package com.melbevex.taojin.sdk.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.melbevex.taojin.sdk.request.RequestManager;

import java.io.IOException;
import java.net.ConnectException;

/**
 * 赏金巷子的所有街道
 *
 */
public class ShangjinStreetTask extends AsyncTask<Void, Void, String> {
	private Handler mHandler;
	private boolean needLocate;
	
	public ShangjinStreetTask(Handler handler, boolean needLocate) {
		mHandler = handler;
		this.needLocate = needLocate;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = "";
		try {
			result = RequestManager.getShangjinStreet();
		}catch (ConnectException e2) {
			e2.printStackTrace();
			// There is no separate -2 here, so a connect timeout from the Apache client, being an
			// IOException, is reported as -3.
			result = "-1";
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
