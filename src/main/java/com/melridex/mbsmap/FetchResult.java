/*
 * Holds the outcome of one HTTP fetch (response code, a STATUS_* value, cookie text and a server
 * stamp); copyFrom copies all four fields.
 */
package com.melridex.mbsmap;

public final class FetchResult {
	public int httpCode;
	public int status;
	public static int STATUS_OK = 1;
	public static int STATUS_ERROR = 2;
	public static int STATUS_PENDING = 3;
	public String cookie;
    public int serverStamp;
	
	public final void copyFrom(FetchResult result){
		httpCode = result.httpCode;
		status = result.status;
		serverStamp = result.serverStamp;
		cookie = result.cookie;
	}
}
