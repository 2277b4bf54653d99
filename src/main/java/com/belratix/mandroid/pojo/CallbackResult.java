package com.belratix.mandroid.pojo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallbackResult {
	/**
	 * Always marks the result finished. The given status is stored, and status 6 drops the
	 * result.
	 */
	public CallbackResult(int status, String message, Object result) {
		super();
		this.message = message;
		// 状态6时不保留结果
		if(status==6){
			this.status=6;
			this.result=null;
		}else{
			this.status=status;
			this.result =result;
		}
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
