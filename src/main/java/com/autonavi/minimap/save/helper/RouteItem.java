package com.autonavi.minimap.save.helper;

import com.autonavi.minimap.data.POI;

/**
 * 收藏的一条路线：route_type为2时route_data是busPath，为0时是Bus
 */
public class RouteItem {

	public int type;
	/** 收藏项的唯一键 */
	public String id;
	public String version;
	public int route_type;
	public String route_name;
	public int route_len;
	public Object route_data;
	public int method;
	public int start_x;
	public int start_y;
	public int end_x;
	public int end_y;
	public POI from_poi;
	public POI to_poi;

	/**
	 * 生成新的唯一键
	 */
	public void generateKeyId() {
		id = ItemKey.createMD5(System.nanoTime() + "+" + Math.random());
	}

	/**
	 * @return 唯一键，没有时先生成
	 */
	public String getKeyId() {
		if (id == null || id.length() == 0) {
			generateKeyId();
		}
		return id;
	}
}
