package com.autonavi.cmccmap.html.feedback;

import com.autonavi.dataset.base.BaseDataService;
import com.autonavi.dataset.dao.feedback.DaoMaster;
import com.autonavi.dataset.dao.feedback.DaoSession;
import com.autonavi.dataset.dao.feedback.FeedbackEntry;
import com.autonavi.dataset.dao.feedback.FeedbackEntryDao;
import com.autonavi.minimap.MapStatic;

import org.greenrobot.greendao.AbstractDao;

/**
 * 意见反馈入口地址数据服务
 */
public class FeedbackService extends BaseDataService<FeedbackEntry> {

    private static final String DB_NAME = "feedback_entry";

    private FeedbackEntryDao mFeedbackEntryDao;

    public static FeedbackService newInstance() {
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(MapStatic.app, DB_NAME, null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
        return new FeedbackService(daoMaster.newSession());
    }

    private FeedbackService(DaoSession daoSession) {
        mFeedbackEntryDao = daoSession.getFeedbackEntryDao();
    }

    @Override
    public AbstractDao getDataDao() {
        return mFeedbackEntryDao;
    }
}
