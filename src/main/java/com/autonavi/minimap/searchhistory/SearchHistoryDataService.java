/*
 * Wraps greenDAO access to the search-history table for the recorders, which filter rows by the
 * integer type column. newInstance shares one lazily opened database across calls but gives each
 * caller a new session and service, so init must supply the application context before the first
 * call. Writes go through saveUniqueByName, and reads go through the type-filtered count and load
 * queries, whose where clauses are built the same way.
 */
package com.autonavi.minimap.searchhistory;

import android.content.Context;

import com.autonavi.dataset.base.BaseDataService;
import com.autonavi.dataset.dao.searchhistory.DaoMaster;
import com.autonavi.dataset.dao.searchhistory.DaoSession;
import com.autonavi.dataset.dao.searchhistory.HistoryWord;
import com.autonavi.dataset.dao.searchhistory.HistoryWordDao;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class SearchHistoryDataService extends BaseDataService<HistoryWord> {
	
	private DaoSession mDaoSession;
	private HistoryWordDao mHistoryDao;

	private static Context _appContext;

	public SearchHistoryDataService(DaoSession daoSession) {
		mDaoSession = daoSession;
		mHistoryDao = mDaoSession.getHistoryWordDao();
	}

	/**
	 * Must run before the first newInstance call, since the open helper is built from this
	 * context.
	 */
	public static void init(Context appContext) {
	    _appContext = appContext;
	}
	
	private static DaoMaster _daoMaster = null;
	/**
	 * Synchronized so two first callers cannot both open the database. greenDAO's DevOpenHelper
	 * drops and recreates the tables when the schema version changes.
	 */
	public static synchronized SearchHistoryDataService newInstance() {
	    if (_daoMaster == null) {
	        DaoMaster.OpenHelper devHelper = new DaoMaster.DevOpenHelper(_appContext, SearchHistoryConstants.DB_NAME, null);
	        _daoMaster = new DaoMaster(devHelper.getWritableDatabase());
	    }
		return new SearchHistoryDataService(_daoMaster.newSession());
	}

	@Override
	public AbstractDao getDataDao() {
		return mHistoryDao;
	}

	public void saveUniqueByName(HistoryWord historyWord) {
		// Matches on word and type together, so the same text under type 1 and under type 2 counts
		// as two separate rows.
		HistoryWord existHistoryWord = getUnique(new Property[]{HistoryWordDao.Properties.Word, HistoryWordDao.Properties.Type},
                new Object[]{historyWord.getWord(),historyWord.getType()});
		if (existHistoryWord == null) {
			historyWord.setDate(System.currentTimeMillis());
			insert(historyWord);
		} else {
			// Only the timestamp of the existing row is refreshed; other fields of the passed word
			// are not written.
			existHistoryWord.setDate(System.currentTimeMillis());
			update(existHistoryWord);
		}

	}
    public List<HistoryWord> loadAllOrderByTime() {
        return loadAllByOrder(HistoryWordDao.Properties.Date, false);
    }
	@Override
	public long count() {
		return super.count();
	}

    public long countOrByType(int... type) {
        QueryBuilder<HistoryWord> qb = getQueryBuilder();
        if (type.length == 1) {
            qb.where(HistoryWordDao.Properties.Type.eq(type[0]));
        } else if (type.length == 2){
            qb.whereOr(HistoryWordDao.Properties.Type.eq(type[0]), HistoryWordDao.Properties.Type.eq(type[1]));
        } else if (type.length > 2){
            // The first two conditions go in the fixed parameters and the rest go in the array;
            // for types (1, 3, 4) the array holds one condition, Type = 4.
            WhereCondition[] cs = new WhereCondition[type.length - 2];
            for (int i = 2; i < type.length; i++) {
                cs[i - 2] = HistoryWordDao.Properties.Type.eq(type[i]);
            }
            qb.whereOr(HistoryWordDao.Properties.Type.eq(type[0]), HistoryWordDao.Properties.Type.eq(type[1]), cs).count();
        }
        // With no types given, no condition is added and every row is counted.
        return qb.count();
    }

    public List<HistoryWord> loadOrderByTime(int... type) {
        QueryBuilder<HistoryWord> qb = getQueryBuilder();
        if (type.length == 1) {
            qb.where(HistoryWordDao.Properties.Type.eq(type[0])).orderDesc(HistoryWordDao.Properties.Date);
        } else if (type.length == 2){
            qb.whereOr(HistoryWordDao.Properties.Type.eq(type[0]), HistoryWordDao.Properties.Type.eq(type[1])).orderDesc(HistoryWordDao.Properties.Date);
        } else if (type.length > 2){
            WhereCondition[] cs = new WhereCondition[type.length - 2];
            for (int i = 2; i < type.length; i++) {
                cs[i - 2] = HistoryWordDao.Properties.Type.eq(type[i]);
            }
            qb.whereOr(HistoryWordDao.Properties.Type.eq(type[0]), HistoryWordDao.Properties.Type.eq(type[1]), cs).orderDesc(HistoryWordDao.Properties.Date);
        }
        // With no types given, the query has no filter and no ordering.
        return query(qb);
    }
    
    public void deleteByType(int type) {
        deleteAll(HistoryWordDao.Properties.Type, type);
    }
    
    
}
