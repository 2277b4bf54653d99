/*
 * Gives access to the city table of the city_data SQLite database through greenDAO. init stores
 * the application context. newInstance opens the shared DaoMaster on its first call and wraps a
 * fresh session each time. updateAll replaces the table using the deleteAll and insert inherited
 * from BaseDataService.
 */
package com.autonavi.jalnovio.cityinfo;

import android.content.Context;

import com.autonavi.dataset.base.BaseDataService;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.dataset.dao.cityinfo.CityDao;
import com.autonavi.dataset.dao.cityinfo.DaoMaster;
import com.autonavi.dataset.dao.cityinfo.DaoSession;

import org.greenrobot.greendao.AbstractDao;

/**
 * Description：城市信息访问服务
 */
public class CityDataService extends BaseDataService<City> {
    private DaoSession mDaoSession;
    private CityDao mDao;
    /**
     * Static, and read by newInstance when it first builds the helper, so init must be called
     * before the first newInstance.
     */
    private static Context appContext;
    private static final String DB_NAME = "city_data";
    private static DaoMaster sMaster;

    public static void init(Context context) {
        appContext = context;
    }

    /**
     * The helper on the city_data database is opened once and shared; each call creates its own
     * session, so every caller holding an instance has a separate session.
     */
    public static synchronized CityDataService newInstance() {
        if (sMaster == null) {
            // DevOpenHelper is greenDAO's helper that drops and recreates all tables when the
            // schema version rises.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(appContext, DB_NAME, null);
            sMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return new CityDataService(sMaster.newSession());
    }

    private CityDataService(DaoSession session) {
        mDaoSession = session;
        mDao = mDaoSession.getCityDao();
    }

    /**
     * Deletes every row first, then inserts each element in iteration order; an empty iterable
     * leaves the table empty.
     */
    public void updateAll(Iterable<City> dataSet) {
        deleteAll();
        for (City c : dataSet) {
            insert(c);
        }
    }

    @Override
    public AbstractDao getDataDao() {
        return mDao;
    }
}
