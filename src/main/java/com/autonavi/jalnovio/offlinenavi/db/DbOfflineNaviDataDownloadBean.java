/*
 * Stores download records for offline navigation data through the dbContext inherited from DbBase.
 * Beans are listed, added, updated and deleted either as given or through a fresh
 * OfflineNaviDownloadBean built here with only its adcode set. An HttpDownloadTask can also be
 * deleted through the same context.
 */
package com.autonavi.jalnovio.offlinenavi.db;

import android.content.Context;

import com.autonavi.baselib.net.http.download.HttpDownloadTask;
import com.autonavi.jalnovio.db.DbBase;
import com.autonavi.jalnovio.offlinenavi.data.OfflineNaviDownloadBean;

import java.util.List;

public class DbOfflineNaviDataDownloadBean extends DbBase {
	public DbOfflineNaviDataDownloadBean(Context context) {
		super(context);
	}

	/**
	 * 获取离线数据信息
	 */
	public List<OfflineNaviDownloadBean> getOfflineNaviDataDownloadBeanList(String adcode) {
		// Builds a query bean that holds just the adcode, while
		// getAllOfflineNaviDataDownloadBeanList passes the same kind of bean without one.
		OfflineNaviDownloadBean item = new OfflineNaviDownloadBean();
		item.setAdcode(adcode);
		return dbContext.getList(item);
	}

	/**
	 * 获取离线数据信息
	 */
	public List<OfflineNaviDownloadBean> getAllOfflineNaviDataDownloadBeanList() {
		OfflineNaviDownloadBean item = new OfflineNaviDownloadBean();
		return dbContext.getList(item);
	}

	/**
	 * 添加离线数据信息
	 */
	public void addOfflineNaviDownloadDataBean(OfflineNaviDownloadBean item) {
		dbContext.add(item);
	}

	/**
	 * 更新离线数据信息
	 */
	public void updateOfflineNaviDownloadDataBean(OfflineNaviDownloadBean item) {
		dbContext.update(item);
	}

	/**
	 * 删除所有离线数据信息
	 */
	public void deleteAllOfflineNaviDownloadDataBean() {
		dbContext.delete(new OfflineNaviDownloadBean());
	}

	/**
	 * 删除某个离线数据
	 */
	public void deleteOfflineNaviDownloadDataBeanByAdCode(String adcode) {
		OfflineNaviDownloadBean item = new OfflineNaviDownloadBean();
		item.setAdcode(adcode);
		dbContext.delete(item);
	}

	/**
	 * 删除某个离线数据
	 */
	public void deleteOfflineNaviDownloadDataBean(OfflineNaviDownloadBean item) {
		dbContext.delete(item);
	}

	public void deleteOfflineNaviDataDownloadBeanDownloadTask(HttpDownloadTask task) {
		// Hands the download task itself, not a download bean, to dbContext.delete.
		dbContext.delete(task);
	}
}
