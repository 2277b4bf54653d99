/*
 * Base for request descriptions: subclasses supply the query string through getURL(). Providers
 * read isZIPData and the encode method to choose how the reply is fetched and decoded.
 * getCommParam() builds the shared device query fields from the stored strings.
 */
package com.autonavi.minimap.protocol;

import java.io.Serializable;

/**
 * 此为Requestor的基类，其他Requestor的定义都需要继承与此类
 * 
 * 
 */
public abstract class Requestor implements Serializable {
	private static final long serialVersionUID = -1046966732876958348L;

	public static final int ENCODE_METHOD_JSON = 0;// JSON格式
	public static final int ENCODE_METHOD_XML = 1;// XML格式

	/**
	 * MNAssDataProvider branches only on JSON and this value; any other method there gives no
	 * parse and no result callback.
	 */
	public static final int ENCODE_METHOD_BINARY = 3;// 二进制格式

	private String dic;
	private String diu;
	private String dip;
	private String div;
	private int protocolVersion = 1; // 默认为1
	private String ci;	// 城市代码
	private String sa;	// 短串

	private String ServiceURL; // 服务器地址
	
	/**
	 * Read directly by MNAssDataProvider to send Accept-Encoding gzip. Only setZipEncode changes
	 * it, and nothing resets it to false.
	 */
	protected boolean isZIPData = false; // 是否请求压缩数据
	
	private static final String ZIP_FLAG = "&encoding=gzip";

	private int mEncodeMethod = ENCODE_METHOD_JSON;

	public void setServiceURL(String url) {
		this.ServiceURL = url;
	}

	/**
	 * 获取区域码
	 * 
	 * @return String
	 */
	public String getDic() {
		return dic;
	}

	/**
	 * 设置区域码
	 * 
	 * @param dic
	 */
	public void setDic(String dic) {
		this.dic = dic;
	}

	/**
	 * 获取设备标识
	 * 
	 * @return String
	 */
	public String getDiu() {
		return diu;
	}

	/**
	 * 设置设备标识
	 * 
	 * @param diu
	 */
	public void setDiu(String diu) {
		this.diu = diu;
	}

	/**
	 * 获取设备ip
	 * 
	 * @return String
	 */
	public String getDip() {
		return dip;
	}

	/**
	 * 设置设备ip
	 * 
	 * @param dip
	 */
	public void setDip(String dip) {
		this.dip = dip;

	}

	/**
	 * 获取地图div
	 * 
	 * @return String
	 */
	public String getDiv() {
		return div;
	}

	/**
	 * 设置地图div
	 * 
	 * @param div
	 */
	public void setDiv(String div) {
		this.div = div;
	}

	/**
	 * 获取版本号
	 * 
	 * @return
	 */
	public int getProtocolVersion() {
		return protocolVersion;
	}

	/**
	 * 设置版本号
	 * 
	 * @param protocolVersion
	 */
	public void setProtocolVersion(int protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public String getCi() {
		return ci;
	}

	public void setCi(String ci) {
		this.ci = ci;
	}

	public String getSa() {
		return sa;
	}

	public void setSa(String sa) {
		this.sa = sa;
	}

	/**
	 * Fields are concatenated without URL encoding, and a null field appears as the text null;
	 * only sa is left out when null. Example: with every field null and version 1, the result is
	 * &diu=null&dic=null&dip=null&div=null&ci=null&v=1.
	 */
	public String getCommParam() {
		StringBuffer sb = new StringBuffer();
		sb.append("&diu=" + diu);
		sb.append("&dic=" + dic);
		sb.append("&dip=" + dip);
		sb.append("&div=" + div);
		sb.append("&ci=" + ci);
		sb.append("&v=" + protocolVersion);
		if(sa != null){
			sb.append("&sa=" + sa);
		}
		return sb.toString();
	}

	public abstract String getURL();
	
	public String getServiceURL() {
		return ServiceURL;
	}
	
	public boolean isZipData () {
		return isZIPData;
	}
	
	public void setZipEncode() {
		isZIPData = true;
	}
	
	/**
	 * Query fragment for a subclass URL; it is empty until setZipEncode is called.
	 */
	public String getZipFlag() {
		return isZIPData ? ZIP_FLAG:"";
	}

	/**
	 * 获得编码方式
	 * @return
	 */
	public int getEncodeMethod() {
		return mEncodeMethod;
	}

	/**
	 * 设置编码方式
	 * @param encodemethod
	 */
	public void setEncodeMethod(int encodemethod) {
		mEncodeMethod = encodemethod;
	}
}
