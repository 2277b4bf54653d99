package com.autonavi.jalnovio.login;

import java.io.IOException;

/**
* GetSessionId Listener
* 
*/
public interface IGetSessionIdListener {
	/**
	 * tell session id
	 * @param requestInfo
	 */
	public void onSuccessed(RequestInfo requestInfo);
	/**
	 * tell I/O exception
	 * @param exception
	 */
	public void onIOException(IOException exception);	
	/**
	 * tell aborted
	 */
	public void onAborted();	
	/**
	 * auto remove flag
	 * @return
	 */
	public boolean isAutoRemove();
}
