package com.autonavi.minimap.util;

import com.autonavi.baselib.util.ConvertHelper;

/**
 * 从服务返回的二进制数据中读取小端整数
 */
public class Convert {

	public static int getInt(byte[] data, int offset) {
		return ConvertHelper.getInt(data, offset);
	}

	public static short getShort(byte[] data, int offset) {
		return (short) ConvertHelper.getShort(data, offset);
	}
}
