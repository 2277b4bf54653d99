package com.autonavi.cmccmap;

import android.content.Context;

import com.autonavi.dataset.base.BaseDataService;
import com.autonavi.dataset.dao.navifeedback.DaoMaster;
import com.autonavi.dataset.dao.navifeedback.DaoSession;
import com.autonavi.dataset.dao.navifeedback.FeedbackListBean;
import com.autonavi.dataset.dao.navifeedback.FeedbackListBeanDao;

import org.greenrobot.greendao.AbstractDao;

/**
 * 导航中记录的问题反馈数据服务
 */
public class NaviFeedbackService extends BaseDataService<FeedbackListBean> {

    private static final String DB_NAME = "navi_feedback";

    private static Context appContext;

    private FeedbackListBeanDao mFeedbackListBeanDao;

    public static void init(Context context) {
        appContext = context;
    }

    public static NaviFeedbackService newInstance() {
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(appContext, DB_NAME, null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
        return new NaviFeedbackService(daoMaster.newSession());
    }

    private NaviFeedbackService(DaoSession daoSession) {
        mFeedbackListBeanDao = daoSession.getFeedbackListBeanDao();
    }

    @Override
    public AbstractDao getDataDao() {
        return mFeedbackListBeanDao;
    }
}
