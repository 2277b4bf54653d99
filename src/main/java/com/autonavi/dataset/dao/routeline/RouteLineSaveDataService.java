package com.autonavi.dataset.dao.routeline;

import android.content.Context;

import com.autonavi.dataset.base.BaseDataService;

import org.greenrobot.greendao.AbstractDao;

/**
 * 收藏路线数据服务
 */
public class RouteLineSaveDataService extends BaseDataService<RouteLineSaveBean> {

    private static final String DB_NAME = "routeline_save";

    private static Context appContext;

    private DaoSession mDaoSession;

    private RouteLineSaveBeanDao mRouteLineSaveBeanDao;

    public static void init(Context context) {
        appContext = context;
    }

    public static RouteLineSaveDataService newInstance() {
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(appContext, DB_NAME, null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
        return new RouteLineSaveDataService(daoMaster.newSession());
    }

    private RouteLineSaveDataService(DaoSession daoSession) {
        mDaoSession = daoSession;
        mRouteLineSaveBeanDao = mDaoSession.getRouteLineSaveBeanDao();
    }

    @Override
    public AbstractDao getDataDao() {
        return mRouteLineSaveBeanDao;
    }

    /**
     * 保存路线，同一LineId已存在则覆盖
     */
    public void save(RouteLineSaveBean bean) {
        RouteLineSaveBean saved = getUnique(RouteLineSaveBeanDao.Properties.LineId, bean.getLineId());
        bean.setModifytime(System.currentTimeMillis());
        if (saved != null) {
            bean.setId(saved.getId());
            update(bean);
        } else {
            insert(bean);
        }
    }

    /**
     * 把未登录时保存的路线归到该用户名下
     */
    public void updateWithUserId(String userId) {
        for (RouteLineSaveBean bean : getQueryBuilder().where(RouteLineSaveBeanDao.Properties.UserId.isNull()).list()) {
            bean.setUserId(userId);
            update(bean);
        }
    }
}
