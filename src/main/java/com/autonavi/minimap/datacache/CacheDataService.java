package com.autonavi.minimap.datacache;

import android.content.Context;

import com.autonavi.dataset.base.BaseDataService;
import com.autonavi.dataset.dao.cache.CacheBean;
import com.autonavi.dataset.dao.cache.CacheBeanDao;
import com.autonavi.dataset.dao.cache.DaoMaster;

import org.greenrobot.greendao.AbstractDao;

/**
 * 缓存表的数据服务，每个缓存按名字存一条
 */
public class CacheDataService extends BaseDataService<CacheBean> {

    private static final String DB_NAME = "data_cache";

    private static Context appContext;

    private static DaoMaster sDaoMaster;

    private CacheBeanDao mCacheBeanDao;

    public static void init(Context context) {
        appContext = context;
    }

    public static synchronized CacheDataService newInstance() {
        if (sDaoMaster == null) {
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(appContext, DB_NAME, null);
            sDaoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return new CacheDataService(sDaoMaster.newSession().getCacheBeanDao());
    }

    private CacheDataService(CacheBeanDao dao) {
        mCacheBeanDao = dao;
    }

    @Override
    public AbstractDao getDataDao() {
        return mCacheBeanDao;
    }

    public CacheBean getByName(String name) {
        return getUnique(CacheBeanDao.Properties.Name, name);
    }

    /**
     * 保存缓存内容，同名的已存在则覆盖
     */
    public void save(String name, String cache) {
        long now = System.currentTimeMillis();
        CacheBean bean = getByName(name);
        if (bean == null) {
            insert(new CacheBean(null, now, now, cache, name));
        } else {
            bean.setCache(cache);
            bean.setDate(now);
            update(bean);
        }
    }

    public void deleteByName(String name) {
        deleteAll(CacheBeanDao.Properties.Name, name);
    }
}
