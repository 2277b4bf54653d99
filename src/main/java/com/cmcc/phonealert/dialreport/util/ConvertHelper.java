/*
 * Static helpers that decode bytes with a named charset, parse JSON text, and DES-encrypt a
 * string. The encryption key is built from the current year and month, so it changes with each
 * calendar month.
 */
package com.cmcc.phonealert.dialreport.util;

import com.cmcc.phonealert.dialreport.encryption.ErsDesForSdkTool;
import com.zenvivio.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 格式化转换辅助类
 * 
 */
public class ConvertHelper {
	

	public static final String bytesToString(byte[] bytes, String charset) throws UnsupportedEncodingException {
		return new String(bytes, charset);
	}
	
	public static final JSONObject parseJsonObject(String json) throws JSONException {
		return new JSONObject(json);
	}
	
	/**
	 * Builds the key as the four-digit year followed by a two-digit month. Calendar.MONTH counts
	 * from zero, hence the +1, and months below 10 get a leading zero, so March gives the year
	 * followed by "03".
	 */
	public static String currentYearMonth(){
		Calendar calendar =Calendar.getInstance();
		StringBuilder sb = new StringBuilder();
		int  year = calendar.get(Calendar.YEAR);
		int  month = calendar.get(Calendar.MONTH)+1;
		sb.append("");
		sb.append(year);
		if(month<10){
			sb.append("0"+month);
		}else{
			sb.append(month);
		}
		return sb.toString();
	}

	/**
	 * Input that StringUtils.isEmpty rejects and any exception from encryption both return "", so
	 * callers cannot tell a failure from empty input. The key is recomputed on every call, so text
	 * encrypted just before a month change uses the previous month's key.
	 */
	public static String encryptWithDes(String plain) {
		if(!StringUtils.isEmpty(plain)){
			ErsDesForSdkTool d  = new ErsDesForSdkTool(currentYearMonth());
			try {
				return d.encrypt(plain);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

}
