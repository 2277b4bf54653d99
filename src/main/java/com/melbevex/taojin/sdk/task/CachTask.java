/*
 * Fetches a response string in the background through RequestManager.getCach, parses it into a
 * MyMoney on the UI thread with GsonParse.getMyMoney, and posts that object to the caller's
 * Handler as msg.obj with arg1 = 1.
 */
package com.melbevex.taojin.sdk.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.melbevex.taojin.sdk.bean.MyMoney;
import com.melbevex.taojin.sdk.request.GsonParse;
import com.melbevex.taojin.sdk.request.RequestManager;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class CachTask extends AsyncTask<String, String, String> {
	private Handler mHandler;

	public CachTask(Handler hadler) {
		mHandler = hadler;
	}

	@Override
	protected String doInBackground(String... params) {
		// Starts empty so that a caught exception still returns a string, which means getMyMoney
		// is then handed "".
		String cach = "";
		try {
			cach = RequestManager.getCach();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return cach;
	}

	@Override
	protected void onPostExecute(String result) {
		MyMoney my = GsonParse.getMyMoney(result);
		Message msg = mHandler.obtainMessage();
		// arg1 is 1 here, 2 in RankTask and 3 in DuihuanTask, so one handler receiving from these
		// tasks can tell their results apart.
		msg.arg1 = 1;
		msg.obj = my;
		mHandler.sendMessage(msg);
		super.onPostExecute(result);
	}

}
