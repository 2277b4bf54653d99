package com.autonavi.jalnovio.login;

import java.io.IOException;

/**
 * GetToken Listener
 * 
 */
public interface IGetTokenListener {
	/**
	 * tell token
	 * @param token
	 */
	public void onSuccessed(String token);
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
	 * tell whether registration is forced
	 */
	public boolean isForceRegister();
	/**
	 * auto remove flag
	 * @return
	 */
	public boolean isAutoRemove();
}
