package com.belratix.mandroid.thread;

import android.content.Context;

import com.belratix.mandroid.handle.CommuHandle;
import com.belratix.mandroid.itf.ThreadCallbackIterface;
import com.belratix.mandroid.pojo.CallbackResult;
import com.belratix.mandroid.tools.TLog;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Requests each URL in order and reports the totals to an optional callback.
 */
public class CommonHttpTouchThread implements Runnable {

	protected List<String> urls = new ArrayList<String>(1);
	protected ThreadCallbackIterface callback = null;
	protected Context ctx = null;
	protected Map<String, Object> dataToCallback = null;
	
	public CommonHttpTouchThread(Context ctx, String moreUrl)
	{
		try {
		this.ctx = ctx;
		// The string form holds one URL per line.
		String[] _moreUrl = moreUrl.split("\n");
		init(_moreUrl);
		} catch (Throwable e) {
			TLog.log(e.toString());
		}
	}
	

	
	public CommonHttpTouchThread(Context ctx, String moreUrl, ThreadCallbackIterface _callback)
	{
		try {
		this.ctx = ctx;
		String[] _moreUrl = moreUrl.split("\n");
		init(_moreUrl);
		this.callback = _callback;
		} catch (Throwable e) {
			TLog.log(e.toString());
		}
	}
	
	public CommonHttpTouchThread(Context ctx, String[] _moreUrl)
	{
		try {
		this.ctx = ctx;
		init(_moreUrl);
		} catch (Throwable e) {
			TLog.log(e.toString());
		}
	}
	
	public CommonHttpTouchThread(Context ctx, String[] _moreUrl, ThreadCallbackIterface _callback)
	{
		try {
		this.ctx = ctx;
		init(_moreUrl);
		this.callback = _callback;
		} catch (Throwable e) {
			TLog.log(e.toString());
		}
	}
	
	public boolean init(String[] _moreUrl)
	{
		if(_moreUrl == null)
			return false;
		for(String tmp : _moreUrl)
		{
			tmp = tmp.trim();
			if(isValidUrl(tmp))
			{
				urls.add(tmp);
			}
		}
		return true;
	}
	
	public boolean putDataToCallback(String key, Object value)
	{
		try {
			if(dataToCallback == null)
				dataToCallback = new ConcurrentHashMap<String, Object>();
			dataToCallback.put(key, value);
		} catch (Throwable e) {
			TLog.log(e.toString());
			return false;
		}
		return true;
	}
	
	protected static final int microseconds = 200;
	@Override
	public void run() {
		try {
			int size = urls.size();
			Iterator<String> iterator = urls.iterator();
			int success = 0, failed = 0;
			List<String> failedUrlList = new ArrayList<String>();
			while(iterator.hasNext())
			{
				String curUrl = iterator.next();
				boolean sendSuccess = false;
				try {
					if(isAllowSend())
					{
						if(CommuHandle.sendRequest(curUrl) != null)
							sendSuccess = true;
					}
					// Only a URL with a non-null response counts as a success; any other URL is
					// counted as failed and lands in failedUrlList.
					if(sendSuccess)
						success++;
					else
						failed++;
					// A 200 ms pause separates requests only when there is more than one URL.
					if(size > 1)
					{
						try {
							Thread.sleep(microseconds);
						} catch (Exception e) {
							TLog.logError("URL::::::" + curUrl, e);
						}
					}
				} catch (org.apache.http.conn.ConnectTimeoutException e) {
					TLog.logError("URL::::::" + curUrl, e);
					failed++;
				} catch (SocketTimeoutException e) {
					TLog.logError("URL::::::" + curUrl, e);
					failed++;
				} catch (Exception e) {
					TLog.logError("URL::::::" + curUrl, e);
					failed++;
				} finally {					
					// failedUrlList gets every URL without a non-null response, whether or not it
					// threw.
					if(!sendSuccess)
						failedUrlList.add(curUrl);
				}
			}
			
			String infoStr = "成功：" + success + "个请求，失败：" + failed + "个请求.";
			boolean allSuccess = true;
			
			if(callback != null)
			{
				try {
					// Status is 1 if any URL counted as a success, and 6 when none did, including
					// an empty URL list.
					allSuccess = (success == 0)? false : true;
					int status = allSuccess ? 1 : 6;
					CallbackResult result = new CallbackResult(status, infoStr, failedUrlList);
					if(dataToCallback != null)
					{
						for(String key : dataToCallback.keySet())
						{
							result.putExtra(key, dataToCallback.get(key));
						}
					}
					callback.onResult(result);
					TLog.log("CommonHttpTouchThread callback success.");
				} catch (Throwable e) {
					TLog.log(e.toString());
				}
					
			}
			TLog.log("CommonHttpTouchThread " + infoStr);
		} catch (Throwable e) {
			TLog.log(e.toString());
		}
	}
	
	protected  boolean isValidUrl(String url)
	{
		return (url.length()<10)?false:(url.startsWith("http://") || url.startsWith("https://"))?true:false;
	}
	
	protected boolean isAllowSend()
	{
		// Subclasses can override this to skip sending; a skipped URL counts as failed
		// and is listed as failed.
		return true;
	}
}
