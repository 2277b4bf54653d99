/*
 * Sends the amount given at construction and the phone number from Constants to
 * RequestManager.getMoney in the background, then posts the raw reply to the Handler as msg.obj
 * with arg1 = 3.
 */
package com.melbevex.taojin.sdk.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.melbevex.taojin.sdk.request.RequestManager;
import com.melbevex.taojin.sdk.utils.Constants;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class DuihuanTask extends AsyncTask<String, String, String> {
	private Handler mHandler;
	private String money;

	public DuihuanTask(Handler hadler, String money) {
		mHandler = hadler;
		this.money = money;
	}

	@Override
	protected String doInBackground(String... params) {
		// A caught exception leaves this empty, so the handler receives "" rather than null.
		String t = "";
		try {
			t = RequestManager.getMoney(this.money, Constants.getTELENUMBER());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return t;
	}

	@Override
	protected void onPostExecute(String moneyStr) {
		Message msg = mHandler.obtainMessage();
		msg.arg1 = 3;
		msg.obj = moneyStr;
		mHandler.sendMessage(msg);
		super.onPostExecute(moneyStr);
	}

}
