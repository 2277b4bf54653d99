/*
 * Fetches a ranking string through getPaiming in the background, parses it into a RankVo on the UI
 * thread, and posts it as msg.obj with arg1 = 2.
 */
package com.melbevex.taojin.sdk.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.melbevex.taojin.sdk.bean.RankVo;
import com.melbevex.taojin.sdk.request.GsonParse;
import com.melbevex.taojin.sdk.request.RequestManager;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class RankTask extends AsyncTask<String, String, String> {
	private Handler mHandler;

	public RankTask(Handler handler) {
		mHandler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		// On a caught exception the empty string is what GsonParse.getRank receives.
		String rank = "";
		try {
			rank = RequestManager.getPaiming();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return rank;
	}

	@Override
	protected void onPostExecute(String result) {
		RankVo rankvo = GsonParse.getRank(result);
		Message msg = mHandler.obtainMessage();
		msg.arg1 = 2;
		msg.obj = rankvo;
		mHandler.sendMessage(msg);
		super.onPostExecute(result);
	}

}
