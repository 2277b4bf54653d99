/*
 * Wraps the dbContext inherited from DbBase to list, add, update and delete OfflineNaviDataBean
 * records, with each method handing its bean straight to one dbContext call.
 */
package com.autonavi.jalnovio.offlinenavi.db;

import android.content.Context;

import com.autonavi.jalnovio.db.DbBase;
import com.autonavi.jalnovio.offlinenavi.data.OfflineNaviDataBean;

import java.util.List;

public class DbOfflineNaviDataBean extends DbBase {
	public DbOfflineNaviDataBean(Context context) {
		super(context);
	}

	/**
	 * 获取离线数据信息
	 */
	public List<OfflineNaviDataBean> getOfflineNaviDataBeanList() {
		return dbContext.getList(new OfflineNaviDataBean());
	}

	/**
	 * 添加离线数据信息
	 */
	public void addOfflineNaviDataBean(OfflineNaviDataBean item) {
		dbContext.add(item);
	}

	/**
	 * 更新离线数据信息
	 */
	public void updateOfflineNaviDataBean(OfflineNaviDataBean item) {
		// The update runs only for a non-null, non-empty adCode. Any other item returns silently,
		// and the null test comes first so equals never runs on null.
		if (item.getAdCode() != null && !item.getAdCode().equals("")) {
			dbContext.update(item);
		}
	}

	/**
	 * 删除所有离线数据信息
	 */
	public void deleteAllOfflineNaviDataBean() {
		dbContext.delete(new OfflineNaviDataBean());
	}

	/**
	 * 删除某个离线数据
	 */
	public void deleteOfflineNaviDataBean(OfflineNaviDataBean item) {
		dbContext.delete(item);
	}
}
