/*
 * Common state for network workers, each running one request on its own thread. run() calls the
 * subclass's process(), which reads requestor, response, baseURL and netDataCallBack, so all of
 * these must be set before startNetRequestor(). mCanceled is volatile so that cancel() from
 * another thread is seen by the read loops. NotifyError turns a status into a Responsor error and
 * reports it.
 */
package com.autonavi.minimap.protocol;

import android.content.Context;

import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.net.NetworkParam;

public abstract class MNBaseDataProvider extends Thread {
	protected MNNetDataCallBack netDataCallBack;
	protected String baseURL;
	protected volatile boolean mCanceled = false;
	protected Requestor requestor;
	protected Responsor response;
	protected boolean isRunning;
	protected Context mContext;
	protected NetworkParam networkParam;
	private boolean needDiv = false;

	public boolean isNeedDiv() {
		return needDiv;
	}

	public void setNeedDiv(boolean needDiv) {
		this.needDiv = needDiv;
	}

	public boolean isRunning() {
		return isRunning;
	}

	public boolean isCanceled() {
		return mCanceled;
	}

	/**
	 * Reports onNetCanceled only once; later calls do nothing. The callback must already be set.
	 */
	public void cancel() {
		if (!mCanceled) {
			mCanceled = true;
			netDataCallBack.onNetCanceled(requestor);
		}
	}

	public void startNetRequestor() {
		this.start();
	}

	public MNBaseDataProvider(Context context) {
		mContext = context;
		networkParam = new NetworkParam(mContext);
	}

	public void setNetDataCallBack(MNNetDataCallBack netDataCb) {
		netDataCallBack = netDataCb;
	}

	public abstract void setResponseor(Responsor rs);

	public abstract void setRequestor(Requestor req);

	public abstract void process();

	@Override
	public void run() {
		process();
	}

	/**
	 * 设置base URL
	 * 
	 * @param url
	 */
	public void setBaseUrl(String url) {
		if (url != null && url.length() > 0)
			baseURL = url;
	}

	/**
	 * 通过错误信息来设置errortype
	 * 
	 * @param netstatus
	 */
	public void NotifyError(int netstatus) {
		// Example: 404 falls to the last branch and gives ERROR_INVALIDFLAG. 0, used for I/O
		// errors without an errno, instead checks whether a data network exists.
		if (netstatus >= 500) { // 500以上的错误都是服务器端错误，归结到服务器错误
			response.setError(Responsor.ERROR_SERVER_NET, null);
		} else if (netstatus <= 0) {
			int apntype = MapStatic.getAPNType();
			if (-1 == apntype) {
				response.setError(Responsor.ERROR_PHONENET, null);
			} else {
				response.setError(Responsor.ERROR_SERVER_NET, null);
			}
		} else {
			response.setError(Responsor.ERROR_INVALIDFLAG, null);
		}
		netDataCallBack.onNetDataError(requestor, response);
	}

}
