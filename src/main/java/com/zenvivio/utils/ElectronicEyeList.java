package com.zenvivio.utils;

/**
 * 电子眼数据文件解密后的 JSON 结构
 */
public class ElectronicEyeList {
	public ChildResListDataItem[] data;

	/**
	 * 一个电子眼：类型、限速、角度、编号和坐标
	 */
	public static class ChildResListDataItem {
		public int type;
		public String speed;
		public int angle;
		public String guid;
		public double lat;
		public double lon;

		public int getType() {
			return type;
		}

		public double getLat() {
			return lat;
		}

		public double getLon() {
			return lon;
		}
	}
}
