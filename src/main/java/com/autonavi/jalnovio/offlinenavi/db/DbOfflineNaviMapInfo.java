/*
 * Reads, adds, updates and deletes the OfflineNaviMapInfo record through the dbContext inherited
 * from DbBase, one call each.
 */
package com.autonavi.jalnovio.offlinenavi.db;

import android.content.Context;

import com.autonavi.jalnovio.db.DbBase;
import com.autonavi.jalnovio.offlinenavi.data.OfflineNaviMapInfo;

public class DbOfflineNaviMapInfo extends DbBase {
	public DbOfflineNaviMapInfo(Context context) {
		super(context);
	}

	/**
	 * 获取离线数据库更新
	 */
	public OfflineNaviMapInfo getOfflineNaviMapInfo() {
		// Uses dbContext.get rather than getList, so a single OfflineNaviMapInfo comes back,
		// looked up with a freshly built bean.
		return dbContext.get(new OfflineNaviMapInfo());
	}

	/**
	 * 添加离线地图数据
	 */
	public void addOfflineNaviMapInfo(OfflineNaviMapInfo item) {
		dbContext.add(item);
	}

	/**
	 * 更新离线地图数据
	 */
	public void updateOfflineNaviMapInfo(OfflineNaviMapInfo item) {
		dbContext.update(item);
	}

	/**
	 * 删除离线地图数据
	 */
	public void deleteOfflineNaviMapInfo(OfflineNaviMapInfo item) {
		dbContext.delete(item);
	}

}
