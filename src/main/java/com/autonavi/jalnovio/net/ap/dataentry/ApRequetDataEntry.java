package com.autonavi.jalnovio.net.ap.dataentry;

/**
 * @Description: AP基类请求数据类
 */
public class ApRequetDataEntry {

	/** 请求结果obj */
	public static final String AP_RESULT_OBJ = "result";
	
}
