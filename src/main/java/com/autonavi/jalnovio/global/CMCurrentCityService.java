/*
 * Each time it is started, this service looks up the current city from the network using the last
 * GPS location and pushes the result into CMCurrentCity. Only one CityListRequester is kept at a
 * time: a new request aborts the previous one, and onDestroy aborts whatever is pending. Results
 * are delivered on the Looper of the thread that made the request. A success takes the code of the
 * second returned entry. A bad status or too few entries is routed into onIOException.
 */
package com.autonavi.jalnovio.global;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;

import com.autonavi.jalnovio.net.hmp.CityListRequester;
import com.autonavi.jalnovio.net.hmp.HttpResponseHmp;
import com.autonavi.jalnovio.net.hmp.HttpTaskHmp;
import com.autonavi.minimap.GpsController;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CMCurrentCityService extends Service {
    private static final Logger logger = LoggerFactory.getLogger("CMCurrentCityService");
    private CityListRequester mCityListRequester;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        process();
        return super.onStartCommand(intent, START_STICKY, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        logger.debug("onDestroy");
        if (mCityListRequester != null) {
            mCityListRequester.abort();
            mCityListRequester = null;
        }
        super.onDestroy();
    }

    private void process() {
        // Without a known location no request is made, and the service does nothing until its next
        // start.
        logger.debug("start process");
        // 避免重启时，因应用未启动，崩溃的问题
        if (GpsController.instance() != null && GpsController.instance().getLocation() != null) {
            getCurrentCityFromNet(GpsController.instance().getLocation());
        }
    }

    /**
     * 从网络获得当前城市的方法
     */
    private void getCurrentCityFromNet(Location location) {
        logger.debug("start getCurrentCityFromNet");
        // Aborting first keeps at most one request in flight.
        if (mCityListRequester != null) {
            mCityListRequester.abort();
            mCityListRequester = null;
        }

        mCityListRequester = new CityListRequester(getApplicationContext(), location);
        // onStartCommand runs on the main thread, so Looper.myLooper() here is the main looper and
        // the callbacks run there.
        mCityListRequester.request(new HttpTaskHmp.HmpListener<CityListRequester.CityInfo[]>() {
            @Override
            public void onFinished(int httpStatusCode, HttpResponseHmp.CommandCode hmpCode, CityListRequester.CityInfo[] cityInfos) {
                if (httpStatusCode == 200 && hmpCode == HttpResponseHmp.CommandCode.ok) {
                    // Index 1 is read, so at least two entries are required; a one-element array
                    // is treated as a failure.
                    if (cityInfos != null && cityInfos.length > 1) {
                        logger.debug("dianziyan: getCurrentCityFromNet success ");
                        // A null second entry is neither stored nor reported as an error.
                        if (cityInfos[1] != null)
                        {
                            String cityCode = cityInfos[1].getmCode();
                            CMCurrentCity.instance()
                                    .setCityCode(cityCode);
                            logger.debug("dianziyan: getCurrentCityFromNet success "+cityCode);
                        }
                    } else {
                        this.onIOException(new IOException("content is null"));
                    }
                } else {
                    this.onIOException(new IOException("httpStatusCode="
                                                       + httpStatusCode + ", hmpCode="
                                                       + hmpCode));
                }
            }

            @Override
            public void onIOException(IOException closeReason) {
                // Errors from an aborted requester are skipped. Otherwise the field is cleared, so
                // the next start creates a fresh requester.
                if (mCityListRequester != null && !mCityListRequester.isAborted()) {
                    //关闭后也会执行到这里
                    logger.debug(closeReason.getMessage());
                    logger.debug("dianziyan: getCurrentCityFromNet error");
                    mCityListRequester = null;
                }
            }
        }, Looper.myLooper());
    }

}
