/*
 * Requests one page of POIs for a list of sections through getShangjinPoiByStreet and posts the
 * reply, or a negative error code, to the Handler as msg.obj.
 */
package com.melbevex.taojin.sdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.melbevex.taojin.sdk.bean.SectionVo;
import com.melbevex.taojin.sdk.request.RequestManager;

import java.io.IOException;
import java.net.ConnectException;
import java.util.List;

/**
 * 赏金巷子的所有POI
 *
 */
public class ShangjinPoiTask extends AsyncTask<List<SectionVo>, Void, String> {
	private Handler mHandler;
	private Context mContext;
	private String mRoadid;
	private String mPage;


	public ShangjinPoiTask(Handler handler, String page, Context context) {
		mHandler = handler;
		mPage = page;
		mContext = context;
	}

	@Override
	protected String doInBackground(List<SectionVo>... params) {
		String result = "";
		try {
			result = RequestManager.getShangjinPoiByStreet(params[0], mPage);
			// This runs after the request, so an empty section list still sends the request and
			// then throws here, turning the result into -4.
			mRoadid = params[0].get(0).getRoadId();
		}catch (ConnectException e2) {
			e2.printStackTrace();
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
