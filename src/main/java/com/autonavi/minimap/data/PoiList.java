package com.autonavi.minimap.data;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * POI列表，可序列化后在界面间传递
 */
public class PoiList extends ArrayList<POI> {

	private static final long serialVersionUID = 1L;

	/** 需要聚焦显示的POI序号 */
	private int mFocusPoiIndex;

	public PoiList() {
	}

	public PoiList(POI[] pois) {
		addPoiArray(pois, true);
	}

	public void addPoi(POI poi) {
		add(poi);
	}

	/**
	 * @param append false时先清空原有数据
	 */
	public void addPoiArray(POI[] pois, boolean append) {
		if (!append) {
			clear();
		}
		if (pois != null) {
			addAll(Arrays.asList(pois));
		}
	}

	@Override
	public POI[] toArray() {
		return toArray(new POI[size()]);
	}

	public void setFocusPoiIndex(int index) {
		mFocusPoiIndex = index;
	}

	public int getFocusPoiIndex() {
		return mFocusPoiIndex;
	}
}
