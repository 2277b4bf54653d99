package com.belratix.mandroid.pojo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallbackResult {
	/**
	 * Always marks the result finished. The given status and result are stored; with status 6
	 * (nothing sent) the result still lists the failed URLs for a retry.
	 */
	public CallbackResult(int status, String message, Object result) {
		super();
		this.message = message;
		this.status=status;
		this.result =result;
		this.finished=1;
	}
	private int status = 1;
	private Object result=null;
	private int finished=0;
	private String message = "";

	/**
	 * A ConcurrentHashMap rejects null keys and values, so putExtra with null throws.
	 */
	private Map<String, Object> extras = new ConcurrentHashMap<String, Object>();

	public void putExtra(String key, Object val) {
		extras.put(key, val);
	}

	public int getStatus() {
		return status;
	}

	public Object getResult() {
		return result;
	}
	

	public int getFinished() {
		return finished;
	}

	public String getMessage() {
		return message;
	}

}
