package com.autonavi.minimap.save.helper;

import com.autonavi.minimap.util.MD5Tool;

/**
 * 收藏项唯一键
 */
public class ItemKey {

	public static String createMD5(String key) {
		return MD5Tool.toMD5(key, false);
	}
}
