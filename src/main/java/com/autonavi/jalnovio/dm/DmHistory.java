/*
 * Caches DbHistory records in memory and writes every change through to the database. Records are
 * found by key in the in-memory list. putHistory creates a record on first use or appends to the
 * existing one, then saves it. Runtime errors from the database are logged and not rethrown.
 */
package com.autonavi.jalnovio.dm;

import android.content.Context;

import com.autonavi.jalnovio.db.main.DbHistory;
import com.autonavi.jalnovio.db.main.DbHistory.History;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DmHistory {
    private static final String LOG_TAG = DmHistory.class.getSimpleName();

    private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

    private static DmHistory instance;

    private static final byte[] instanceLock = new byte[0];

    private DbHistory dbContext;

    private List<History> historyList;

    /**
     * Double-checked creation; only the first caller's context reaches DbHistory.
     */
    public static DmHistory getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new DmHistory(context);
                }
            }
        }
        return instance;
    }

    private DmHistory(Context context) {
        dbContext = new DbHistory(context);
        try {
            // If loading throws, the error is logged and the list starts empty.
            historyList = dbContext.getAllHistory();
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
            historyList = new ArrayList<History>();
        }
    }

    public void putHistory(String key, Integer maxLen, List<String> value) {
        // Each value is added and saved separately, in list order.
        for (String s : value) {
            putHistory(key, maxLen, s);
        }
    }

    private History getHistory(String key) {
        History tmpHistory = null;
        // Scans the whole list and returns the last record with a matching key, or null if there
        // is none.
        for (History history : historyList) {
            if (history.key.equals(key)) {
                tmpHistory = history;
            }
        }
        return tmpHistory;
    }

    public void putHistory(String key, Integer maxLen, String value) {
        History tmpHistory = getHistory(key);
        try {
        if (tmpHistory == null) {
            tmpHistory = new History();
            tmpHistory.key = key;
            // maxLen is used only when the record is created; later calls with a different maxLen
            // do not change it.
            tmpHistory.maxLen = maxLen;
            tmpHistory.addValue(value);
            // The record is saved before it is cached, so a failed save leaves nothing in the
            // list.
            dbContext.putHistory(tmpHistory);
            historyList.add(tmpHistory);
        } else {
            // addValue changes the cached record before the save, so the in-memory value is kept
            // even if the save throws.
            tmpHistory.addValue(value);
            dbContext.putHistory(tmpHistory);
        }
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
    }

    public List<String> getStrHistory(String key) {
        History tmpHistory = getHistory(key);
        List<String> valueList = null;
        if (tmpHistory != null) {
            valueList = tmpHistory.getValues();
        }
        // Always returns a list: it is empty when the key is unknown or the record has no values.
        if (valueList == null){
            valueList = new ArrayList<String>();
        }
        return valueList;
    }

    public void clearHistory(String key) {
        try {
            // The database is cleared first; if that throws, the cached record is left in place.
            dbContext.clearHistory(key);
            History tmpHistory = getHistory(key);
            if (tmpHistory != null) {
                historyList.remove(tmpHistory);
            }
        } catch (RuntimeException e) {
            logger.error(e.getMessage(), e);
        }
    }
}
