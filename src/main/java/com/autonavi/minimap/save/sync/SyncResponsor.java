/*
 * Holds a sync response's result code and payload. parseHeader reads errorCode, falling back to
 * ERROR_INVALIDFLAG for a null object or a missing or non-integer field. parseData reads lasttime
 * and the data array from the nested data object. The provider also overwrites result_code through
 * setErrorDes on transport failures, so getResultDesc maps both server and network outcomes to
 * user-facing text.
 */
package com.autonavi.minimap.save.sync;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SyncResponsor {
	public SyncRequestor requestor_;
	public static final int LOGIN_FAILED = -2;
	public static final int NO_DATA_DOWNLOAD = -4;
	public static final int LOGIN_SUCESS = 0;
	public static final int PHONE_NET_CLOSE = -5;
	public static final int ERROR_INVALIDFLAG = 9999;
	public static final int SERVER_NET_ERROR = -6;
	public static final int SYNC_FAILED = -1;
	public int result_code;
	private String sync_last_time;
	private JSONArray json_array;
	
	public void parseHeader(JSONObject json) {
		try {
			if (null != json) {
				result_code = json.getInt("errorCode");
			} else {
				result_code = ERROR_INVALIDFLAG;
			}
			
		} catch (JSONException e) {
			result_code = ERROR_INVALIDFLAG;
		}
	}

	public String getResultDesc() {
		String des;
		// ERROR_INVALIDFLAG, SERVER_NET_ERROR and any unlisted code all yield the same generic
		// retry message.
		switch (result_code) {
		
		case LOGIN_FAILED:
			
			des = "登录失败,请重新登录";
			
			break;
		case LOGIN_SUCESS:
			des = "登录成功";
			break;
		case ERROR_INVALIDFLAG:
		case SERVER_NET_ERROR:
			des = "网络暂时无法连接，请稍后重试";
			break;
		case NO_DATA_DOWNLOAD:
			des = "没有要更新的数据";
			break;
		case PHONE_NET_CLOSE:
			des = "没有数据网络，请检查手机设置";
			break;
		case SYNC_FAILED:
			des = "发布失败";
			break;
		default:
			des = "网络暂时无法连接，请稍后重试"; 
			break;
		}
		return des;
	}
	
	public void setErrorDes(int errorflag) {
		result_code = errorflag;
	}

	public SyncRequestor getRequestor() {
		return requestor_;
	}

	public String getLastSyncTime() {
		return sync_last_time;
	}
	
	public JSONArray getSyncJSONArray() {
		return json_array;
	}
	
	/**
	 * A missing key stops parsing silently; lasttime is read first, so a missing array leaves
	 * sync_last_time set while json_array stays unchanged, which is null on a new instance.
	 */
	public void parseData(JSONObject json) {
		try {
			if (null != json) {
				JSONObject data = json.getJSONObject("data");
				if (null != data) {
					sync_last_time = data.getString("lasttime");
					
					json_array = data.getJSONArray("data");
				}
				
			}
		} catch (JSONException e) {
			
		}
	}
}
