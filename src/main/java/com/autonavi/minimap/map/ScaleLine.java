package com.autonavi.minimap.map;

/**
 * 比例尺：各缩放级别（1到20级，数组下标为级别减1）的比例尺距离、长度和文字
 */
public class ScaleLine {

	/** 各级别比例尺代表的距离（米） */
	private static final int[] DISTANCES = {10000000, 5000000, 2000000, 1000000, 500000, 200000, 100000,
			50000, 20000, 10000, 5000, 2000, 1000, 500, 200, 100, 50, 25, 10, 5};

	/** 0级时每像素代表的米数（赤道，256像素的瓦片） */
	private static final double METERS_PER_PIXEL_0 = 156543.034;

	private static int index(int level) {
		return Math.max(0, Math.min(DISTANCES.length - 1, level));
	}

	/**
	 * @return 缩放级别zoom时比例尺代表的距离（米）
	 */
	public static int getScaleLine(float zoom) {
		return DISTANCES[index((int) zoom - 1)];
	}

	/**
	 * @return 下标为level的级别的比例尺长度（像素）
	 */
	public static float getLength(int level) {
		int i = index(level);
		return (float) (DISTANCES[i] / (METERS_PER_PIXEL_0 / (1 << (i + 1))));
	}

	/**
	 * @return 下标为level的级别的比例尺文字，如“500米”、“2公里”
	 */
	public static String getDesc(int level) {
		int meters = DISTANCES[index(level)];
		return meters >= 1000 ? meters / 1000 + "公里" : meters + "米";
	}
}
