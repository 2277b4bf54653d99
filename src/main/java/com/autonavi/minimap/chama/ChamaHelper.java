/*
 * Decides whether a POI result counts toward surrounding-search statistics.
 */
package com.autonavi.minimap.chama;

import com.autonavi.minimap.beans.PoiResultBean;

public class ChamaHelper {
	/**
	 * 判断是否为周边搜索的统计
	 * @param bean
	 * @return
	 */
	public static boolean isRoundSearchChaMa(PoiResultBean bean){
		// True when from is 2 or 6, or for a non-my-place result whose round point has nonzero x
		// and y; a null bean gives false.
		if(bean != null && (bean.getFrom() == 2 || bean.getFrom() == 6
				|| (!bean.isMyPlace() && bean.getRoundPoint() != null && bean.getRoundPoint().x != 0 && bean.getRoundPoint().y != 0))){
			return true;
		} else {
			return false;
		}
	}
}
