package com.autonavi.jalnovio.login;

import java.io.IOException;

/**
 * GetKey Listener
 * 
 */
public interface IGetKeyListener {
	/**
	 * tell get key successed
	 * @param requestInfo
	 */
	public void onSuccessed(RequestInfo requestInfo);
	/**
	 * tell IOException
	 * @param exception
	 */
	public void onIOException(IOException exception);
	/**
	 * tell get key aborted
	 */
    public void onAborted();
	/**
	 * auto remove 
	 * @return
	 */
    public boolean isAutoRemove();
}
