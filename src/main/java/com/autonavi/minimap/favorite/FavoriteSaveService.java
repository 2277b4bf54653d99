/*
 * Stores FavoriteBean rows in a greenDAO database and treats md5key as the record's identity. init
 * must be called with a context before newInstance, because newInstance opens the database with
 * that context. save inserts or updates depending on whether a row with the same md5key exists,
 * and insert and update stamp the creation and modification times before delegating to
 * BaseDataService.
 */
package com.autonavi.minimap.favorite;

import android.content.Context;

import com.autonavi.dataset.base.BaseDataService;
import com.autonavi.dataset.dao.favorite.DaoMaster;
import com.autonavi.dataset.dao.favorite.DaoSession;
import com.autonavi.dataset.dao.favorite.FavoriteBean;
import com.autonavi.dataset.dao.favorite.FavoriteBeanDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;

/**
 * 类描述:收藏夹数据
 */
public class FavoriteSaveService extends BaseDataService<FavoriteBean> {

    /**
     * 数据库名称
     */
    private static final String DB_NAME = "favoritesave";

    /**
     * 会话
     */
    private DaoSession mDaoSession;

    /**
     * 数据Dao
     */
    private FavoriteBeanDao mFavoriteBeanDao;

    /**
     * Shared by every instance. It stays null until init runs, and newInstance passes it to the
     * open helper.
     */
    private static Context appContext;

    public static void init(Context context){
        appContext = context;
    }

    public static FavoriteSaveService newInstance(){
        // Each call opens a new helper and session on the same database file. In greenDAO,
        // DevOpenHelper drops and recreates all tables when the schema version changes.
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(appContext, DB_NAME, null);
        Database db = null;
        db = helper.getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return new FavoriteSaveService(daoMaster.newSession());
    }

    private FavoriteSaveService(DaoSession mDaoSession){
        this.mDaoSession = mDaoSession;
        this.mFavoriteBeanDao = this.mDaoSession.getFavoriteBeanDao();
    }

    @Override
    public AbstractDao getDataDao() {
        return mFavoriteBeanDao;
    }

    @Override
    public long insert(FavoriteBean data) {
        // One timestamp feeds both fields, so a newly inserted row has equal creation and
        // modification times.
        long creteTime = System.currentTimeMillis();
        data.setGentime(creteTime);
        data.setModifytime(creteTime);
        return super.insert(data);
    }

    @Override
    public void update(FavoriteBean data) {
        data.setModifytime(System.currentTimeMillis());
        super.update(data);
    }

    /**
     * 功能描述:保存数据
     */
    public void save(FavoriteBean data) {
        // This is an upsert keyed on md5key. The existing row's id is copied onto the incoming
        // bean so that update targets that row rather than a new one.
        if (has(FavoriteBeanDao.Properties.Md5key, data.getMd5key())) {
            data.setId(queryName(data).getId());
            update(data);
        } else {
            insert(data);
        }
    }

    public void deleteByKey(String key) {
        FavoriteBean data = getUnique(FavoriteBeanDao.Properties.Md5key, key);
        if (data != null) {
            delete(data);
        }
    }

    /**
     * Returns true when any stored row has the same md5key as the given bean, whatever its other
     * fields hold.
     */
    public boolean isExit(FavoriteBean data) {
        return has(FavoriteBeanDao.Properties.Md5key, data.getMd5key());
    }

    public void deleteByKey(FavoriteBean bean) {
        FavoriteBean data = getUnique(
                FavoriteBeanDao.Properties.Md5key, bean.getMd5key());
        if (data != null) {
            delete(data);
        }
    }

    public FavoriteBean queryName(FavoriteBean data) {
        FavoriteBean databean = getUnique(
                FavoriteBeanDao.Properties.Md5key, data.getMd5key());
        return databean;

    }
}
