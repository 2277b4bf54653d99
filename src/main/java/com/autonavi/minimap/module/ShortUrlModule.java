/*
 * Sends a URL with a direction flag to the Ass data provider and shows a progress bar while the
 * request runs. startRequest reads the flag and URL set beforehand. The callbacks remove the bar
 * and post message 1001 with the response or 1002 with an error text. A call made while an earlier
 * request is still running and not canceled only shows the bar again and sends nothing new.
 */
package com.autonavi.minimap.module;

import android.content.Context;
import android.os.Message;

import com.autonavi.minimap.protocol.MNAssDataProvider;
import com.autonavi.minimap.protocol.MNNetDataCallBack;
import com.autonavi.minimap.protocol.Requestor;
import com.autonavi.minimap.protocol.Responsor;
import com.autonavi.minimap.protocol.ass.AssShortURLRequestor;
import com.autonavi.minimap.protocol.ass.AssShortURLResponsor;

public class ShortUrlModule extends BaseModule implements MNNetDataCallBack{

	/**
	 * Defaults to true and is passed unchanged to the requestor on each startRequest.
	 */
	private boolean longToShort = true;
	/**
	 * Stays null until setParamUrl is called; the value is read when startRequest runs.
	 */
	private String paramUrl;
	public ShortUrlModule(Context context) {
		super(context);
	}
	
	/**
	 * Leaves the progress bar as it is and posts nothing.
	 */
	@Override
	public void onNetCanceled(Requestor requestor) {
		
	}

	@Override
	public void onNetDataError(Requestor requestor, Responsor responsor) {
		destroyProgressBar();
		String description = null;
		if (responsor != null){
			description = responsor.getErrorDesc();
		}
		else{
			description = getErrorMessage();
		}
		
		// Message 1002 carries the error text as its object.
		Message msg = mHandler.obtainMessage(1002, description);
		mHandler.sendMessage(msg);
	}

	@Override
	public void onNetDataFinished(Requestor requestor) {
		destroyProgressBar();
	}

	@Override
	public void onNetDataReceived(Requestor requestor, Responsor responsor) {
		destroyProgressBar();
		// A null responsor is reported as 1002 with the text "data parse error".
		if (responsor != null){
			// Cast relies on the provider returning the AssShortURLResponsor that startRequest
			// set.
			AssShortURLResponsor shortUrlResponsor = (AssShortURLResponsor) responsor;
			Message msg = mHandler.obtainMessage(1001);
			msg.obj = shortUrlResponsor;
			mHandler.sendMessage(msg);
		}
		else{
			Message msg = mHandler.obtainMessage(1002, "数据解析错误");
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void onNetProcess(Requestor requestor, Responsor responsor, int arg2,
			int arg3) {
		
	}
	
	public void startRequest() {
		// Guards against a duplicate request while one is active; an earlier request that is
		// canceled or no longer running is replaced below.
		if (netDataProvider != null && netDataProvider.isRunning()
				&& !netDataProvider.isCanceled()) {
			createProgressBar();
			return;
		}

		// Clears any leftover bar so the one created before start is the only one shown.
		destroyProgressBar();
		AssShortURLRequestor requestor = new AssShortURLRequestor();
		requestor.setLongToShortFlag(longToShort);
		requestor.setParamUrl(paramUrl);
		
		AssShortURLResponsor responsor = new AssShortURLResponsor();
		netDataProvider = new MNAssDataProvider(mContext);
		netDataProvider.setRequestor(requestor);
		netDataProvider.setResponseor(responsor);
		netDataProvider.setNetDataCallBack(this);
		createProgressBar();
		netDataProvider.start();
	}
	
	public void setLongToShortFlag(boolean longToShort)
	{
		this.longToShort = longToShort;
	}
	
	public void setParamUrl(String url)
	{
		this.paramUrl = url;
	}
}
