package com.autonavi.minimap.update;

import java.util.Comparator;

/**
 * 地图下载项按城市顺序（index）排序
 */
public class UpdateComparatorSimple implements Comparator<UpdateItem> {

	@Override
	public int compare(UpdateItem lhs, UpdateItem rhs) {
		return lhs.getIndex() < rhs.getIndex() ? -1 : (lhs.getIndex() == rhs.getIndex() ? 0 : 1);
	}
}
