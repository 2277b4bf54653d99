/*
 * Keeps one download manager per database context, created on first request and reused afterwards.
 * Every instance gets its HTTP tasks from the same shared factory instance.
 */
package com.autonavi.jalnovio.net.download;

import com.autonavi.baselib.db.DbContext;
import com.autonavi.baselib.net.http.download.HttpDownloadManagerBase;
import com.autonavi.baselib.net.http.impl.IHttpTaskFactory;
import com.autonavi.jalnovio.net.HttpTaskFactoryOM;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDownloadManager extends HttpDownloadManagerBase {

    private static final Map<DbContext, HttpDownloadManager> instanceMap = new ConcurrentHashMap<DbContext, HttpDownloadManager>();

    public static HttpDownloadManager getInstance(DbContext dbContext) {
        HttpDownloadManager result = null;
        // The unsynchronized check is a fast path for the common case. The second check inside the
        // lock stops two threads that both missed from creating and storing two managers for the
        // same context.
        if (!instanceMap.containsKey(dbContext)) {
            synchronized (instanceMap) {
                if (!instanceMap.containsKey(dbContext)) {
                    result = new HttpDownloadManager(dbContext);
                    instanceMap.put(dbContext, result);
                } else {
                    result = instanceMap.get(dbContext);
                }
            }
        } else {
            result = instanceMap.get(dbContext);
        }
        return result;
    }

    private HttpDownloadManager(DbContext dbContext) {
        super(dbContext);
    }

    @Override
    protected IHttpTaskFactory getHttpTaskFactory() {
        // Each manager returns the same factory singleton, so tasks are built identically whatever
        // the database context.
        return HttpTaskFactoryOM.instance();
    }

}
