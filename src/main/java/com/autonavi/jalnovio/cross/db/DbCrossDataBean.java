/*
 * Adds, lists, updates and deletes cross data records in the shared main database. Each method
 * passes its entity straight to the dbContext inherited from DbBase.
 */
package com.autonavi.jalnovio.cross.db;

import android.content.Context;

import com.autonavi.baselib.net.http.download.HttpDownloadTask;
import com.autonavi.jalnovio.cross.data.CrossDataBean;
import com.autonavi.jalnovio.db.DbBase;

import java.util.List;

public class DbCrossDataBean extends DbBase {
	public DbCrossDataBean(Context context) {
		super(context);
	}
	public List<CrossDataBean>getCrossDataBeanList(){
		// A fresh, unfilled CrossDataBean is passed as the query template for the list.
		return dbContext.getList(new CrossDataBean());
	}
	//添加路口数据
	public void addCrossDataBean(CrossDataBean bean){
		dbContext.add(bean);
	}
	
	//修改路口数据
	public void updateCrossDataBean(CrossDataBean bean){
		dbContext.update(bean);
	}
	
	// 删除全部路口数据
	public void deleteAllCrossDataBean(){
		// Deletes using a blank CrossDataBean template rather than a specific record.
		dbContext.delete(new CrossDataBean());
	}
	
	//删除一个路口数据
		public void deleteCrossDataBean(CrossDataBean CrossDataBean){
			dbContext.delete(CrossDataBean);
		}
		
	//删除下载任务
		public void deleteCrossDataBeanDownloadTask(HttpDownloadTask bean){
			// Download task records are deleted through the same main-database context.
			dbContext.delete(bean);
		}
}
