/*
 * Gives greenDAO access to the dish-live draft table in the database named dish_live_draft. init
 * must store an application context before the first newInstance, because newInstance opens the
 * shared database with that context. Each newInstance wraps the shared handle in a fresh DaoMaster
 * and session, so instances share the database but not session caches. insert stamps the current
 * time on each new record, and save picks insert or update by id.
 */
package com.autonavi.cmccmap.dish_live.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.autonavi.dataset.base.BaseDataService;
import com.autonavi.dataset.dao.dishlive.DaoMaster;
import com.autonavi.dataset.dao.dishlive.DaoSession;
import com.autonavi.dataset.dao.dishlive.DishLiveDraftBean;
import com.autonavi.dataset.dao.dishlive.DishLiveDraftBeanDao;

import org.greenrobot.greendao.AbstractDao;

public class DishLiveDraftDataService extends BaseDataService<DishLiveDraftBean> {

	private static final String DB_NAME = "dish_live_draft";	
	/**
	 * 数据管理层
	 */
	private DaoSession mDaoSession;	
	/**
	 * 草稿表的Dao
	 */
	private DishLiveDraftBeanDao mDishLiveDraftBeanDao;

	
	private static Context appContext;

	/**
	 * Database handle opened once and shared by every service instance.
	 */
	private static SQLiteDatabase sDatabase;
	
	public static void init(Context application){
		appContext = application;
	}
	
	/**
	 * 创建DB服务
	 * @return	返回新建的服务
	 */
	public static DishLiveDraftDataService newInstance(){
		// The helper and database handle are opened once; every call gets a new session on it.
		SQLiteDatabase db;
		synchronized (DishLiveDraftDataService.class) {
			// Opened lazily under the class lock, so concurrent first calls create only one helper
			// and one handle.
			if (sDatabase == null) {
				DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(appContext, DB_NAME, null);
				sDatabase = helper.getWritableDatabase();
			}
			db = sDatabase;
		}
		DaoMaster	daoMaster	= new DaoMaster(db);
		return new DishLiveDraftDataService(daoMaster.newSession());
	}


	
	private DishLiveDraftDataService(DaoSession daoSession){
		mDaoSession = daoSession;
		mDishLiveDraftBeanDao = mDaoSession.getDishLiveDraftBeanDao();
	}
	

	@Override
	public AbstractDao getDataDao() {
		return mDishLiveDraftBeanDao;
	}
	
	/**
	 * 保存数据，不存在则新建，存在则覆盖
	 * 
	 * @param data
	 */
	public void save(DishLiveDraftBean data) {
		// Checks whether a row with the same Id exists. Only the insert path sets the date, so an
		// update keeps whatever date the bean already carries.
		if (has(DishLiveDraftBeanDao.Properties.Id, data)) {// 存在
			update(data);
		} else {
			insert(data);// 新增
		}
	}

	/**
	 * 重写插入，把时间保存进去
	 */
	@Override
	public long insert(DishLiveDraftBean data) {
		// 保存当前时间
		data.setDate(System.currentTimeMillis());
		return super.insert(data);
	}

}
