/*
 * Started service that resolves the city code for the latest GPS fix and stores it in
 * CMCurrentCity. Each start command reads GpsController's location and, when one exists, aborts
 * any pending request before issuing a new GetCityinfoRequester call. A response whose status is
 * "success" and whose result list is non-empty supplies the first entry's city code. onDestroy
 * aborts any outstanding request.
 */
package com.autonavi.cmccmap.global;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;

import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.autonavi.cmccmap.net.ap.requester.getcitycode.GetCityinfoRequester;
import com.autonavi.minimap.GpsController;
import com.zenvivio.utils.StringUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CMCurrentCityService extends Service {
	private static final Logger logger = LoggerFactory.getLogger("CMCurrentCityService");

	private GetCityinfoRequester mCityListRequester;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		process();
		// Passes START_STICKY in place of the received flags; the return value comes from the
		// superclass.
		return super.onStartCommand(intent, Service.START_STICKY, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		logger.debug("onDestroy");
		if (null != mCityListRequester) {
			mCityListRequester.abort();
			mCityListRequester = null;
		}

		super.onDestroy();
	}

	private void process() {
		logger.debug("start process");
		if (GpsController.instance() != null
				&& GpsController.instance().getLocation() != null)
			getCurrentCityFromNet(GpsController.instance().getLocation());
	}

	private void getCurrentCityFromNet(final Location location) {
		logger.debug("start getCurrentCityFromNet");
		// Keeps only one lookup in flight, so a newer start supersedes an unfinished request.
		if (null != mCityListRequester) {
			mCityListRequester.abort();
			mCityListRequester = null;
		}
		mCityListRequester = new GetCityinfoRequester(
				getApplicationContext(), location);

		mCityListRequester.request(
				new HttpTaskAp.ApListener<RGeoCodeResultBean>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onFinished(
							HttpResponseAp<RGeoCodeResultBean> result) {

						// Every link in the response chain is checked for null, and the status
						// must be non-empty and exactly "success", before the first result is
						// read.
						if (null != result
								&& null != result.getInput()
								&& !StringUtils.isEmpty(
										result.getInput().getStatus(), true)
								&& result.getInput().getStatus()
										.equals("success")
								&& null != result.getInput().getResult()
								&& result.getInput().getResult().size() > 0) {
							logger.debug("dianziyan: getCurrentCityFromNet success ");
							String cc = result.getInput()
									.getResult().get(0)
									.getCitycode();
							CMCurrentCity.instance().setCityCode(cc);
							logger.debug("dianziyan: getCurrentCityFromNet success " + cc);

						}
					}

					@Override
					public void onError(Exception exception,
							int errorCode) {
						logger.debug(exception.getMessage());
						logger.debug("dianziyan: getCurrentCityFromNet error");
						// Only the error path clears the field; after a success the finished
						// requester stays referenced until the next call or onDestroy aborts it.
						mCityListRequester = null;
					}

					@Override
					public void onEnd() {
					}
				}, Looper.myLooper());
	}

}
