/*
 * Backs the draft store with a greenDAO database that is opened once into the static DaoMaster and
 * gets a new session on each newInstance call. Generic queries come from BaseDataService through
 * getDataDao. init must supply a Context before the first newInstance, which uses it to open the
 * database.
 */
package com.autonavi.jalnovio.roadlive.cache;

import android.content.Context;

import com.autonavi.dataset.base.BaseDataService;
import com.autonavi.dataset.dao.roadlivesharedraft.DaoMaster;
import com.autonavi.dataset.dao.roadlivesharedraft.DaoSession;
import com.autonavi.dataset.dao.roadlivesharedraft.RoadLiveDraftBean;
import com.autonavi.dataset.dao.roadlivesharedraft.RoadLiveDraftBeanDao;

import org.greenrobot.greendao.AbstractDao;

public class RoadLiveDraftDataService extends BaseDataService<RoadLiveDraftBean> {
    private static Context appContext;
    private static DaoMaster sDaoMaster;
    private DaoSession mDaoSession;
    private RoadLiveDraftBeanDao mRoadLiveDraftBeanDao;

    public static void init(Context context) {
        // This must be called before the first newInstance, since that call reads appContext to
        // open the database.
        appContext = context;
    }

    public static RoadLiveDraftDataService newInstance() {
        // The first call opens the "road_live_draft" database, shared by later calls; each call gets a new session. DevOpenHelper drops
        // and recreates all tables when the schema version rises, so drafts are lost on upgrade.
        synchronized (RoadLiveDraftDataService.class) {
            if (sDaoMaster == null) {
                DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(appContext, "road_live_draft", null);
                sDaoMaster = new DaoMaster(helper.getWritableDatabase());
            }
            return new RoadLiveDraftDataService(sDaoMaster.newSession());
        }
    }

    private RoadLiveDraftDataService(DaoSession daoSession) {
        mDaoSession = daoSession;
        mRoadLiveDraftBeanDao = mDaoSession.getRoadLiveDraftBeanDao();
    }

    @Override
    public AbstractDao getDataDao() {
        return mRoadLiveDraftBeanDao;
    }

    public void save(RoadLiveDraftBean roadLiveDraftBean){
        // Updates when a row matching the bean's Id exists and inserts otherwise; only the insert
        // path gets a new time stamp.
        boolean has = has(RoadLiveDraftBeanDao.Properties.Id,roadLiveDraftBean);
        if (has) {
            update(roadLiveDraftBean);
        } else {
            insert(roadLiveDraftBean);
        }
    }

    //添加草稿记录
    @Override
    public long insert(RoadLiveDraftBean roadLiveDraftBean) {
        // Each insert, whether direct, through save or through RoadLiveDraft.addDraft, overwrites
        // the date with the current time in milliseconds.
        roadLiveDraftBean.setDate(System.currentTimeMillis());
        return super.insert(roadLiveDraftBean);
    }
}
