package com.belratix.mandroid.thread;

import android.content.Context;
import android.os.Looper;

import com.belratix.mandroid.Track;
import com.belratix.mandroid.handle.CommuHandle;
import com.belratix.mandroid.handle.ConfigHandle;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.TLog;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 更新在线配置
 */
public class CfgUpdateThread implements Runnable {

	private String appkey;
	private ConfigHandle configHandle;
	private Context context;
	public CfgUpdateThread(Context context, String appkey, ConfigHandle configHandle)
	{
		try {
		this.context = context;
		this.appkey = appkey;
		this.configHandle = configHandle;
		} catch (Throwable e) {
			TLog.log(e.toString());
		}
	}
	
	@Override
	public void run() {
		// success stays false unless at least one key arrives; the finally block then sets the
		// config source to "private".
		boolean success = false;
		try {
			// Looper.prepare throws if this thread already has a Looper, so each run needs a fresh
			// thread.
			Looper.prepare();
			String request = _getRequestString();
			String respstr = null;
			if(request!=null && !"".equals(request))
				respstr = CommuHandle.sendRequest(request);
			// An empty request, or a null or empty response, returns early with success still
			// false.
			if(respstr == null || "".equals(respstr))
			return ;
		
				JSONObject json = new JSONObject(respstr);
				Iterator iterator = json.keys();
				String key = null;
				Map<String, String> configMap = new ConcurrentHashMap<String, String>();
				while(iterator.hasNext())
				{
					key = iterator.next().toString();
					Object value = json.get(key);
					// Every key is written both to ConfigHandle and to the saved map; UDF_SWITCH
					// also updates Track's flag and value.
					if(value!=null || key.equals("UDF_SWITCH")) 
					{
						String strValue = value.toString().trim();
						if(key.equals("UDF_SWITCH")){
							Track.udfSwitchUpdated = true;
							Track.udfSwitch = strValue;
						}
						configHandle.putConfigValue(key, strValue);
						configMap.put(key,  strValue);
					}
				}
				if(configMap.size() > 0)
				{
					success = true;
					AndroidUtils.saveConfigMap(context, configMap);
					Object obj = configMap.get("SEND_MODE");
					Object max_space_mb_obj = configMap.get("OFFLINE_MAX_MB");
					if("0".equals(max_space_mb_obj)){
						configMap.remove("OFFLINE_MAX_MB");
					}
					String send_mode = (obj==null)? "" : obj.toString();
					TLog.log("load online config success. sendmode is:" + send_mode);
					String switchValue = configMap.get("INTERFACE_ONLINE_SWITCH");
					ConfigHandle.applyConfigString(switchValue);
				}

		 }
		catch (Throwable e) 
		{
			TLog.logError("CfgUpdateThread异常", e);
		} finally {
			if(!success)
			{
				configHandle.setConfigSource("private");
				TLog.log("load online config not normally");
			}
		}
	}
	
	protected String _getRequestString()
	{
		StringBuilder sb = null;
		try {
			String rootUrl = configHandle.getConfig("BEH_SEND_TARGET_ROOT");
			// The root is concatenated directly with "cfg.php?", so it has to end where the path
			// segment begins.
			rootUrl += "cfg.php?";
			sb = new StringBuilder(rootUrl);
			sb.append("at=");
			sb.append(appkey);
			sb.append("&uid=");
			sb.append(Track.getUserId());
			sb.append("&uuid=");
			sb.append(Track.getDeviceId());
		} catch (Throwable e) {
			TLog.logError("_getRequestString异常", e);
		}
		return sb.toString();
	}
	
	public static void main(String[] args) throws Exception {
		String d = "{'hello':world,'abc':'xyz'}";
		JSONObject json = new JSONObject(d);
		String hello = json.getString("hello");
		String abc = json.getString("abc");
		System.out.println(hello);
		System.out.println(abc);
	}
	
}
