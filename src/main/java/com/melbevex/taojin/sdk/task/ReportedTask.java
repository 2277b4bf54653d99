/*
 * Loads the report history from the server, parses it into PoiUpRecord items and sorts them by
 * their natural order. The result is posted with arg1 = 1 and the list in msg.obj, or with arg1 =
 * 0 and no object when nothing was loaded.
 */
package com.melbevex.taojin.sdk.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.melbevex.taojin.sdk.bean.PoiUpRecord;
import com.melbevex.taojin.sdk.bean.SectionVo;
import com.melbevex.taojin.sdk.request.GsonParse;
import com.melbevex.taojin.sdk.request.RequestManager;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Collections;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * 上报记录
 * 
 */
public class ReportedTask extends
		AsyncTask<List<SectionVo>, Void, List<PoiUpRecord>> {
	private Handler mHandler;

	public ReportedTask(Handler handler) {
		mHandler = handler;
	}

	@Override
	protected List<PoiUpRecord> doInBackground(List<SectionVo>... params) {
		String result = "";
		List<PoiUpRecord> list = null;
		try {
			result = RequestManager.reported();
			// An empty reply skips parsing and leaves list null, which the handler sees as arg1 =
			// 0.
			if (!result.equalsIgnoreCase("")) {
				list = GsonParse.reported(result);
				// The ordering comes from PoiUpRecord's own compareTo; if the parser returned
				// null, the sort throws, the exception is caught and null is still returned.
				Collections.sort(list);
			}
		} catch (ConnectException e2) {
			e2.printStackTrace();
		} catch (ConnectTimeoutException e3) {
			e3.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	@Override
	protected void onPostExecute(List<PoiUpRecord> result) {
		Message msg = mHandler.obtainMessage();

		// Every failure path returns null, so arg1 alone tells the handler whether obj holds
		// records.
		if (result != null) {
			msg.arg1 = 1;
			msg.obj = result;
		} else {
			msg.arg1 = 0;
		}

		mHandler.sendMessage(msg);
		super.onPostExecute(result);
	}

}
