/*
 * Base for parsed replies. Providers fill resultCode and resultDesc through setError or
 * parseHeader and call parseData only when resultCode is 0, which means success. getErrorDesc maps
 * codes to user-facing messages. mRequestor links a reply to its request where a provider sets it.
 */
package com.autonavi.minimap.protocol;

import com.autonavi.minimap.util.Convert;

import java.io.Serializable;

public abstract class Responsor implements Serializable{
	private static final long serialVersionUID = 8054391853754718317L;
	public Requestor mRequestor;
	public int resultCode;	// 表示请求是否成功。==0表示请求成功，其他见下面自定义错误码
	public String resultDesc;
	
	/**
	 * 数据解析时出现错误
	 */
	public static final int ERROR_INVALIDFLAG = 9999;
	/**
	 * 手机没有数据网络
	 */
	public static final int ERROR_PHONENET = -10;
	/**
	 * 服务器连接出错
	 */
	public static final int ERROR_SERVER_NET = -11;
	/**
	 * 未找到相关结果
	 */
	public static final int ERROR_NO_RESULT = 1;
	/**
	 * 步行线路过长
	 */
	public static final int ERROR_WALKTOOLONG = -12;
	/**
	 * 没有查询到步行结果
	 */
	public static final int ERROR_NO_WALKRESULT = -13;
	
	
	/**
	 * 解析服务返回的数据
	 */
	public abstract void parseData(byte[] data, int offset, int dataLenght);

	/**
	 * 根据实际返回状态码返回对应错误信息
	 *
	 * 
	 * @return resultDesc
	 */
	public String getErrorDesc() {
		// Also stores the message in resultDesc. ERROR_INVALIDFLAG and any unlisted code share the
		// default message.
		switch (resultCode) {
		case Responsor.ERROR_PHONENET:
			resultDesc = "没有数据网络，请检查手机设置";
			break;
		case Responsor.ERROR_SERVER_NET:
			resultDesc = "网络暂时无法连接，请稍后重试";
			break;
		case Responsor.ERROR_WALKTOOLONG:
			resultDesc = "您规划的步行线路过长，请重新选择起终点";
			break;
		case Responsor.ERROR_NO_WALKRESULT:
			resultDesc = "没有查询到结果";
			break;
		case Responsor.ERROR_NO_RESULT:
			resultDesc = "未找到相关结果";
			break;
		default:
			resultDesc = "网络暂时无法连接，请稍后重试";
			break;
		}
		return resultDesc;
	}
	
	
	/**
	 * 返回状态码
	 *
	 * 
	 * @return resultCode
	 */
	public int getErrorCode() {
		
		return resultCode;
	}

	/**
	 * @return the mRequestor
	 */
	public Requestor getRequestor() {
		return mRequestor;
	}

	public void setError(int errorCode, String desc) {
		resultCode = errorCode;
		resultDesc = desc;
		// A null description is derived from the code, so callers passing null still get a
		// message.
		if (desc == null) {
			resultDesc = getErrorDesc();
		}

	}
	
	/**
	 * 解析服务返回的数据头
	 *
	 * 
	 * @param responseFlag
	 * @param postion
	 * @return 数据头所占的字节数
	 */
	public int parseHeader(byte[] responseFlag, int postion) {
		int begin = postion;
		int result = Convert.getInt(responseFlag, postion);
		postion += 4;
		
		// Only a positive code carries a length-prefixed UTF-8 message; a zero or negative code
		// uses 4 bytes and leaves resultCode unchanged. Example: code 3 with a 6-byte message
		// returns 4+2+6 = 12. If decoding fails, the error is ignored and 6 is returned.
		if (result > 0) {
			String errorCodeDesc = null;
			short len = Convert.getShort(responseFlag, postion);
			postion += 2;

			try {
				errorCodeDesc = new String(responseFlag, postion, len, "UTF-8");
				postion += len;
				setError(result, errorCodeDesc);
			} catch (Exception e) {
			}

		}
		
		return postion - begin;
	}
	
}
