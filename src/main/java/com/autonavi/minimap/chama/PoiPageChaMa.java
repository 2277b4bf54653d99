/*
 * Singleton SingleOnceChama keyed by page number: page 1 maps to "1" and reports once, while any
 * other page maps to the empty key that init pre-seeds, so it never reports.
 */
package com.autonavi.minimap.chama;

import com.autonavi.minimap.data.POI;

public class PoiPageChaMa extends
		SingleOnceChama<String, Integer> {
	private static PoiPageChaMa _self = new PoiPageChaMa();
	private ChaMaUtil mChaMaUtil = ChaMaUtil.instance();

	private PoiPageChaMa() {
		super();
	}

	public static PoiPageChaMa instance() {
		return _self;
	}

	@Override
	protected void init() {
		mExistingChamKeySet.add("");
	}

	@Override
	protected String processObjectKey(Integer page) {
		// 只有在第一页的时候自动调用一次统计
		return page.intValue() == 1 ? "1" : "";
	}

	/**
	 * Pairs a POI with a page; the constructor overwrites the default of 1.
	 */
	public static class PoiPageChaMaBean {
		int curPage = 1;
		POI poi;

		public PoiPageChaMaBean(POI poi2, int page) {
			this.poi = poi2;
			this.curPage = page;
		}
	}
}
