/*
 * AsyncTask that sends one object to the short-URL request in the background and reports to a
 * listener on the UI thread. The listener gets onGetStart before the request. Once the task
 * finishes or is cancelled, it gets onGetEnd, followed by one of onCodeGet, onGetError or
 * onGetCancle.
 */
package com.autonavi.jalnovio.util;

import android.content.Context;
import android.os.AsyncTask;

import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.builder.commen.GetShortURLRequesterBuilder;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;

public class ShortEncodeTask extends AsyncTask<Object, Void, String> {

	public interface OnCodeGetListenner{
		void onGetStart();
		void onCodeGet(String code);//成功时回调
		void onGetEnd();
		void onGetCancle();
		void onGetError();
	}
	/**
	 * May be null; every callback checks it first.
	 */
	OnCodeGetListenner mRoadUrlGetListenner = null;
	private Context mContext;
	
	
	public ShortEncodeTask(Context context, OnCodeGetListenner listenner){
		mContext = context;
		mRoadUrlGetListenner = listenner;
		
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mRoadUrlGetListenner != null) {
			mRoadUrlGetListenner.onGetStart();
		}
	}

	@Override
	protected String doInBackground(Object... arg0) {
		GetShortURLRequesterBuilder requesterBuilder = new GetShortURLRequesterBuilder(mContext);
		try {
			// Only the first argument is sent, as JSON; execute must be given at least one
			// argument, or the indexing throws.
			HttpResponseAp<String> response = requesterBuilder.setDataForJson(arg0[0]).build().request();
			if (response != null) {
				
				// The response body is returned as it is. An IOException or a null response
				// returns null, which onPostExecute reports through onGetError.
				String longURL = response.getInput();
				return longURL;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (mRoadUrlGetListenner != null) {
			mRoadUrlGetListenner.onGetEnd();
			mRoadUrlGetListenner.onGetCancle();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mRoadUrlGetListenner != null) {
			mRoadUrlGetListenner.onGetEnd();
		}
		if (isCancelled()) {
			if (mRoadUrlGetListenner != null) {
				mRoadUrlGetListenner.onGetCancle();
			}
		}else if(StringUtils.isBlank(result)){
			if (mRoadUrlGetListenner != null) {
				mRoadUrlGetListenner.onGetError();
			}
		}else {
			if (mRoadUrlGetListenner != null) {
				mRoadUrlGetListenner.onCodeGet(result);
			}
		}
	}
}
