/*
 * Stores route history in greenDAO on top of BaseDataService. init must supply a Context before
 * the first newInstance, which lazily opens the NaviFromToConstants database and one DaoSession
 * shared by every later instance. Each instance wraps that session's NaviFromToBeanDao, which
 * getDataDao hands to the base class queries. insert stamps the current time into gentime,
 * loadAllOrderByTime sorts on it, and the name lookups match start and end names together.
 */
package com.autonavi.minimap.fromto;

import android.content.Context;

import com.autonavi.dataset.base.BaseDataService;
import com.autonavi.dataset.dao.navifromto.DaoMaster;
import com.autonavi.dataset.dao.navifromto.DaoSession;
import com.autonavi.dataset.dao.navifromto.NaviFromToBean;
import com.autonavi.dataset.dao.navifromto.NaviFromToBeanDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

/**
 * 导航数据服务
 *
 */
public class NaviFromToHistoryService extends BaseDataService<NaviFromToBean> {
    /**
     * Read only when the session is first opened, so calling init after that does not change the
     * open database.
     */
    private static Context appContext;
    private static DaoSession sDaoSession;
    private DaoSession mDaoSession;

    private NaviFromToBeanDao mNaviFromToBeanDao;

    public static void init(Context context) {
        appContext = context;
    }

    public static NaviFromToHistoryService newInstance() {
        // The helper and session are opened once and shared; callers do not keep the result.
        synchronized (NaviFromToHistoryService.class) {
            // The lock makes concurrent first calls open a single helper and session.
            if (sDaoSession == null) {
                DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(appContext, NaviFromToConstants.DB_NAME, null);
                DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
                sDaoSession = daoMaster.newSession();
            }
            // Each call returns a new wrapper over the same shared session.
            return new NaviFromToHistoryService(sDaoSession);
        }
    }

    private NaviFromToHistoryService(DaoSession daoSession) {
        mDaoSession = daoSession;
        mNaviFromToBeanDao = mDaoSession.getNaviFromToBeanDao();
    }

    /**
     * 查询所有数据，按从近到远排序
     *
     * @return 所有数据按从近到远排序
     */
    public List<NaviFromToBean> loadAllOrderByTime() {
        // Sorts on gentime, which insert sets to the time each record was added.
        return loadAllByOrder(NaviFromToBeanDao.Properties.Gentime, false);
    }

    /**
     * 保存数据，如果存在即覆盖
     *
     * @param bean 数据实例
     */
    public void save(NaviFromToBean bean) {
        // Decides by Id; update goes straight to the base class, so an updated record keeps its
        // old gentime, while a new one is stamped by insert.
        if (has(NaviFromToBeanDao.Properties.Id, bean.getId())) {
            update(bean);
        } else {
            insert(bean);
        }
    }

    /**
     * @see com.autonavi.dataset.base.BaseDataService#insert(Object)
     */
    @Override
    public long insert(NaviFromToBean entry) {
        // Overwrites any gentime the bean carries, so the order reflects when each record was
        // saved.
        entry.setGentime(System.currentTimeMillis());
        return super.insert(entry);
    }

    /**
     * 保存不重复名字的数据，如果是重复名字则忽略
     *
     * @param bean 数据实例
     */
    public void saveUniqueByName(NaviFromToBean bean) {
        // Matches on start and end name only.
        NaviFromToBean savedBean = getByNameUnique(bean);

        // When a match exists, nothing is written and its gentime is not refreshed, so a repeated
        // route keeps its old place in the time order.
        if (savedBean == null) {
            insert(bean);
            return;
        }
    }

    /**
     * @see com.autonavi.dataset.base.BaseDataService#getDataDao()
     */
    @Override
    public AbstractDao getDataDao() {
        return mNaviFromToBeanDao;
    }

    public List<NaviFromToBean> getByName(NaviFromToBean bean) {
        // Both properties must match the bean's start and end names.
        return get(new Property[]{NaviFromToBeanDao.Properties.StartName, NaviFromToBeanDao.Properties.EndName}, new String[]{bean.getStartName(), bean.getEndName()});
    }

    public NaviFromToBean getByNameUnique(NaviFromToBean bean) {
        return getUnique(new Property[]{NaviFromToBeanDao.Properties.StartName, NaviFromToBeanDao.Properties.EndName}, new String[]{bean.getStartName(), bean.getEndName()});
    }

    public boolean hasByName(NaviFromToBean bean) {
        // True when getByNameUnique finds a record for the name pair.
        return getByNameUnique(bean) == null ? false : true;
    }

}
