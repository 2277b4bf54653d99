/*
 * Reads, adds, updates and deletes CrossMapInfo records, passing each entity directly to the
 * dbContext inherited from DbBase.
 */
package com.autonavi.jalnovio.cross.db;

import android.content.Context;

import com.autonavi.cmccmap.cross.data.CrossMapInfo;
import com.autonavi.jalnovio.db.DbBase;

public class DbCrossMapInfo extends DbBase{

	public DbCrossMapInfo(Context context) {
		super(context);
	}

	public CrossMapInfo getCrossMapInfo() {
		// Returns one record, matched against a blank CrossMapInfo template.
		return dbContext.get(new CrossMapInfo());
	}

	// 添加
	public void addCrossMapInfo(CrossMapInfo bean) {
		dbContext.add(bean);
	}

	// 修改
	public void updateCrossMapInfo(CrossMapInfo bean) {
		dbContext.update(bean);
	}
	
	// 删除一条
	public void deleteCrossMapInfo(CrossMapInfo bean) {
		dbContext.delete(bean);
	}

}
