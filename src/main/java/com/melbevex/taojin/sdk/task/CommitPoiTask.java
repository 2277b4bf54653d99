/*
 * Sends one PreReportVo without retries, as a POI report when bzType is "2" and as a correction
 * otherwise, and passes the raw server reply or a negative error code to the Handler as msg.obj.
 */
package com.melbevex.taojin.sdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.melbevex.taojin.sdk.bean.PreReportVo;
import com.melbevex.taojin.sdk.request.RequestManager;

import java.io.IOException;
import java.net.ConnectException;

public class CommitPoiTask extends AsyncTask<PreReportVo, Integer, String> {
	private Handler mHandler;
	private Context mContext;

	public CommitPoiTask(Context context, Handler hadler) {
		mHandler = hadler;
		mContext = context;
	}

	@Override
	protected String doInBackground(PreReportVo... params) {
		String result = "";
		try {
			// Any bzType other than "2", including unexpected values, takes the correction
			// request.
			if (params[0].getBzType().equalsIgnoreCase("2")) {
				// poi上报
				result = RequestManager.requestPOIShangbao(params[0]);
			} else {
				// poi纠错
				result = RequestManager.requestPOIJiucuo(params[0]);
			}

		} catch (ConnectException e2) {
			e2.printStackTrace();
			// -1 marks a refused connection, -3 another I/O failure and -4 any other exception;
			// the handler receives these in place of a reply.
			result = "-1";
		} catch (IOException e) {
			e.printStackTrace();
			result = "-3";
		} catch (Exception e) {
			e.printStackTrace();
			result = "-4";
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
