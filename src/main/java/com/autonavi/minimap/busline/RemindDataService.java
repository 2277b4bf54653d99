/*
 * Stores bus-stop reminders in a greenDAO database and queries them. Callers must call init once
 * with a Context to open the writable remind_db database and build the shared DaoMaster.
 * newInstance then opens a fresh DaoSession and wraps it, and every instance method reads and
 * writes through that session's RemindDao and query builder. Queries AND together equality or
 * not-null conditions, or build query-by-example conditions by reflection from a template Remind's
 * non-null getters. updateAllByMark copies selected properties from a local or remote template
 * onto stored rows, and getDistanceAndDisStaion combines a query with a station array to pick the
 * alert station.
 */
package com.autonavi.minimap.busline;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.autonavi.baselib.reflect.ReflectHelper;
import com.autonavi.dataset.dao.remind.DaoMaster;
import com.autonavi.dataset.dao.remind.DaoSession;
import com.autonavi.dataset.dao.remind.Remind;
import com.autonavi.dataset.dao.remind.RemindDao;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.WhereCondition;
import org.json.JSONException;
import org.json.JSONObject;

public class RemindDataService {
    private static final int ZERO = 0;

    // 闹钟信息
    private RemindDao remindDao;
    /**
     * Same session that remindDao came from, so DAO calls and query builders act on one database.
     */
    private DaoSession daoSession;


    // 获取闹铃订阅列表sql
    private static final String SQL_DISTINCT_LINES = "SELECT DISTINCT "
            + RemindDao.Properties.Line.columnName + " FROM REMIND";
    /**
     * 当前环境上下文
     */
    private static Context appContext;

    /**
     * Null until init runs; newInstance dereferences it, so init must come first, and a second
     * init replaces it for later sessions.
     */
    private static DaoMaster daoMaster;

    public RemindDataService(DaoSession daoSession) {
        this.daoSession = daoSession;
        remindDao = this.daoSession.getRemindDao();
    }

    /**
     * Opens or creates the database through greenDAO's DevOpenHelper and keeps the Context in a
     * static field.
     */
    public static void init(Context context) {
        appContext = context;
        DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(appContext,
                "remind_db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
    }

    public static RemindDataService newInstance() {
        DaoSession daoSession = daoMaster.newSession();
        return new RemindDataService(daoSession);
    }

    public List<Remind> loadAllRemind() {
        return remindDao.loadAll();
    }

    /**
     * Returns the row id; a row with the same key is overwritten rather than duplicated.
     */
    public long saveRemind(Remind remind) {
        return remindDao.insertOrReplace(remind);
    }

    public void saveRemindList(final List<Remind> list) {
        if (list == null || list.isEmpty())
            return;

        // One transaction makes the batch commit together, so an exception part way through rolls
        // back the earlier inserts too.
        remindDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < list.size(); i++) {
                    Remind remind = list.get(i);
                    remindDao.insertOrReplace(remind);
                }
            }
        });
    }

    public void updateRemind(Remind remind) {
        remindDao.update(remind);
    }

    public void deleteAllRemind() {
        remindDao.deleteAll();
    }

    public void deleteRemind(Remind remind) {
        remindDao.delete(remind);
    }

    public void deleteByCondition(Remind remind) {
        // Query by example: every non-null property of remind becomes an equality test, and all of
        // them are ANDed.
        List<WhereCondition> listConditions = getCondition(remind);
        // With an empty list, toArray fills the one-slot array and leaves cds[0] null; otherwise
        // it returns a new array of the list's size. cds[0] goes in as the first condition and the
        // whole array as the rest.
        WhereCondition[] cds = listConditions
                .toArray(new WhereCondition[1]);
        DeleteQuery<Remind> dq = daoSession.queryBuilder(Remind.class).where(
                cds[0], cds).buildDelete();
        // Deletes in SQL without detaching matching entities from the session, so objects already
        // loaded may still sit in its cache.
        dq.executeDeleteWithoutDetachingEntities();
    }

    public void deleteAllLineAndStationNotNull() {
        WhereCondition w1 = RemindDao.Properties.Line.isNotNull();
        WhereCondition w2 = RemindDao.Properties.Station.isNotNull();
        DeleteQuery<Remind> dq = daoSession.queryBuilder(Remind.class).where(w1,
                w2).buildDelete();

        dq.executeDeleteWithoutDetachingEntities();
    }

    public List<Remind> queryRemind(Remind remind) {
        List<WhereCondition> listConditions = getCondition(remind);
        WhereCondition[] cds = listConditions
                .toArray(new WhereCondition[1]);
        return daoSession.queryBuilder(Remind.class).where(cds[0], cds).build().list();
    }

    public List<Remind> searchByLine(String line) {
        WhereCondition w1 = RemindDao.Properties.Effective.eq(true);
        WhereCondition w3 = RemindDao.Properties.Line.eq(line);

        return daoSession.queryBuilder(Remind.class).where(w1, w3).build()
                .list();
    }

    /**
     * Unlike searchByLine, this also returns rows whose Effective flag is off.
     */
    public List<Remind> searchByLineSetResult(String line) {
        WhereCondition w1 = RemindDao.Properties.Line.eq(line);

        return daoSession.queryBuilder(Remind.class).where(w1).build().list();
    }

    /**
     * Picks the station that lies interval stops before the chosen spinner position. The template
     * row is the first of all reminders when disLine is null, otherwise the first effective
     * reminder whose RemindMark equals disLine.
     */
    public Remind getDistanceAndDisStaion(int spinnerPostion, String disLine,
                                          String[] stationArray) {
        Remind remind = new Remind();
        int bet;
        String disstation;
        List<Remind> remindsss;
        
        if(disLine == null){
        	remindsss = loadAllRemind();
        }else{
        	remindsss = searchOnWork(disLine);
        }

		if (remindsss != null && remindsss.size() > 0) {
			int stationPosition = remindsss.get(0).getInterval();
			bet = stationPosition;

			try {
                // Example: spinnerPostion 5 and a stored interval of 2 give stationArray[3]. An
                // interval larger than the position gives a negative index, so null is returned
                // instead of a Remind.
                disstation = stationArray[spinnerPostion - stationPosition].toString();
            } catch (ArrayIndexOutOfBoundsException e) {
                return null;
            }
			
			// The template's SMS mode, times and week carry over into the result.
			remind.setSmsMode(remindsss.get(0).getSmsMode());
			remind.setStartTime(remindsss.get(0).getStartTime());
			remind.setEndTime(remindsss.get(0).getEndTime());
			remind.setWeek(remindsss.get(0).getWeek());
		} else {
			// Without a template the default is one stop before the position with SMS off:
			// position 4 gives stationArray[3], while position 0 gives index -1 and returns null.
			bet = 1;
			int sampleBet = spinnerPostion - bet;

			try {
                disstation = stationArray[sampleBet].toString();
            } catch (ArrayIndexOutOfBoundsException e) {
                return null;
            }

			remind.setSmsMode(false);
		}

        remind.setDisStation(disstation);
        remind.setInterval(bet);
        return remind;
    }

    /**
     * Matches effective rows whose RemindMark equals the given value.
     */
    public List<Remind> searchOnWork(String offwork) {
        WhereCondition w1 = RemindDao.Properties.Effective.eq(true);
        WhereCondition w3 = RemindDao.Properties.RemindMark.eq(offwork);

        return daoSession.queryBuilder(Remind.class).where(w1, w3).build()
                .list();
    }

    public List<Remind> searchOnRemindMark(String remindMark) {
        WhereCondition w3 = RemindDao.Properties.RemindMark.eq(remindMark);

        return daoSession.queryBuilder(Remind.class).where(w3).build()
                .list();
    }

    /**
     * Returns effective rows with this mark that have both a line and a station set.
     */
    public List<Remind> searchNotNullByRemindMark(String remindMark) {
        WhereCondition w1 = RemindDao.Properties.RemindMark.eq(remindMark);
        WhereCondition w2 = RemindDao.Properties.Line.isNotNull();
        WhereCondition w3 = RemindDao.Properties.Station.isNotNull();
        WhereCondition w4 = RemindDao.Properties.Effective.eq(true);

        return daoSession.queryBuilder(Remind.class).where(w1, w2, w3,w4).build()
                .list();
    }

    public List<Remind> searchByLineAnd(String line, String station) {
        WhereCondition w1 = RemindDao.Properties.Effective.eq(true);
        WhereCondition w3 = RemindDao.Properties.Line.eq(line);
        WhereCondition w5 = RemindDao.Properties.Station.eq(station);

        return daoSession.queryBuilder(Remind.class).where(w1, w3, w5)
                .build().list();
    }

    /**
     * Uses exact string equality on both times, not a range.
     */
    public List<Remind> searchByTime(String begin, String end) {
        WhereCondition w1 = RemindDao.Properties.Effective.eq(true);
        WhereCondition w4 = RemindDao.Properties.StartTime.eq(begin);
        WhereCondition w6 = RemindDao.Properties.EndTime.eq(end);

        return daoSession.queryBuilder(Remind.class).where(w1, w4, w6)
                .build().list();
    }

    public List<Remind> searchLineAndStationNotNull() {
        WhereCondition w1 = RemindDao.Properties.Line.isNotNull();
        WhereCondition w2 = RemindDao.Properties.Station.isNotNull();

        return daoSession.queryBuilder(Remind.class).where(w1, w2).build()
                .list();
    }

    public List<String> searchLines() {
        List<String> lines = new ArrayList<String>();

        // Reads the line column directly with raw SQL. Null lines are skipped below, so the result
        // holds each non-null line once.
        Cursor cursor = remindDao.getDatabase().rawQuery(
                SQL_DISTINCT_LINES, null);

        if ((cursor.getCount() > 0) && cursor.moveToFirst()) {
            do {
                String line = cursor.getString(0);
                if (line != null) {
                    lines.add(line);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return lines;
    }

    /**
     * 根据标记更新列表数据
     */
    public void updateAllByMark(Remind remindLocal, Remind remindRemote) {
        // Mark "0" rows take values from remindLocal and mark "1" rows from remindRemote. Example:
        // with remindLocal set and remindRemote null, only "0" rows change.
        List<Remind> all = remindDao.loadAll();

        if (all == null || all.size() == 0)
            return;

        for (Remind remind : all) {
            String remindMark = remind.getRemindMark();
            if (remindLocal != null && "0".equals(remindMark))
                replaceValue(remindLocal, remind);

            if (remindRemote != null
                    && "1".equals(remindMark))
                replaceValue(remindRemote, remind);
        }

        // One transaction writes back every loaded row, changed or not.
        remindDao.updateInTx(all);
    }

    /**
     * 属性值合并
     */
    private boolean replaceValue(Remind source, Remind target) {
        if (source == null || target == null)
            return false;

        // Only the names listed here are copied; a name abc maps to getAbc on the source and
        // setAbc on the target.
        String[] propertys = RemindConstants.REMIND_PROP_NAMES;
        for (String p : propertys) {
            try {
                String propUpper = p.substring(0, 1).toUpperCase() + p.substring(1);
                String getter = "get" + propUpper;
                String setter = "set" + propUpper;
                Object value = ReflectHelper.execMethod(source, getter, true);

                // The setter's parameter type comes from the field of the same name. Any exception
                // here is caught, so only that property is skipped and the rest are still copied.
                Field f = ReflectHelper.getField(target.getClass(), p);
                ReflectHelper.execMethod(target, setter, new Class[] { f.getType() }, new Object[] { value },
                        true);
            } catch (Exception e) {
            }
        }
        // Reports only that both arguments were non-null, not how many properties were copied.
        return true;
    }

    /**
     * 根据对象属性获取查询条件
     */
    private List<WhereCondition> getCondition(Remind remind) {
        List<WhereCondition> listConditions = new ArrayList<WhereCondition>();
        // Iterates every DAO property. A null getter result adds no condition, so unset template
        // fields act as wildcards, and a failing getter is skipped silently.
        Property[] propertys = remindDao.getProperties();
        for (Property p : propertys) {
            try {
                String propUpper = p.name.substring(0, 1).toUpperCase() + p.name.substring(1);
                String getMethodName = "get" + propUpper;
                Object value = ReflectHelper.execMethod(remind, getMethodName, true);
                if (value != null) {
                    listConditions.add(p.eq(value));
                }
            } catch (Exception e) {
            }
        }
        return listConditions;
    }

    /**
     * Copies line, city code, station and mark under the keys name, citycode, station and type.
     * With org.json a null value removes the key instead of storing it, and a JSONException stops
     * filling and returns what was put so far.
     */
    public JSONObject toBusLineStationTipJson(Remind busStationSearch) {
        JSONObject remind = new JSONObject();
        try {
            remind.put("name", busStationSearch.getLine());
            remind.put("citycode", busStationSearch.getCityCode());
            remind.put("station", busStationSearch.getStation());
            remind.put("type", busStationSearch.getRemindMark());
        } catch (JSONException e) {
        }

        return remind;
    }
}
