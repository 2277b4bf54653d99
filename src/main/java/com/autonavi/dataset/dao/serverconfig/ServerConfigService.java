package com.autonavi.dataset.dao.serverconfig;

import android.content.Context;

import com.autonavi.dataset.base.BaseDataService;

import org.greenrobot.greendao.AbstractDao;

/**
 * 服务端配置（隐私策略、服务条款等入口地址）数据服务
 */
public class ServerConfigService extends BaseDataService<ServerConfigEntry> {

    private static final String DB_NAME = "server_config";

    private static Context appContext;

    private ServerConfigEntryDao mServerConfigEntryDao;

    public static void init(Context context) {
        appContext = context;
    }

    public static ServerConfigService newInstance() {
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(appContext, DB_NAME, null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
        return new ServerConfigService(daoMaster.newSession());
    }

    private ServerConfigService(DaoSession daoSession) {
        mServerConfigEntryDao = daoSession.getServerConfigEntryDao();
    }

    @Override
    public AbstractDao getDataDao() {
        return mServerConfigEntryDao;
    }
}
