/*
 * Facade that records start and success markers for app launch, one-key and navigation events and
 * starts uploads. It passes all file and network work to QualityMonitoringManager. init stores the
 * Context that putQualityInfo passes on; until init runs, null is passed.
 */
package com.autonavi.jalnovio.util;

import android.content.Context;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QualityMonitoringRecorder {
	private static final String LOG_TAG = QualityMonitoringRecorder.class
			.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	private static QualityMonitoringRecorder instance = new QualityMonitoringRecorder();
	private Context mContext = null;

	private QualityMonitoringRecorder() {
	}

	public static QualityMonitoringRecorder instance() {
		return instance;
	}

	public void init(Context context) {
		logger.debug("init()");
		mContext = context;
	}


	/**
	 * Uses the context given here, not the one stored by init.
	 */
	public void upLoadNaviInfo(final Context context) {
		QualityMonitoringManager.instance().upLoadQualityInfoFile(context);
	}

	public void putQualityInfo(int type, int status,String timeSpeed) {
		QualityMonitoringManager.instance().writeQualityInfo(mContext, type,status,timeSpeed);
	}

	public void recordLauchStart() {
		// Status is always 0; start and success differ by the value "0" or "1", so a launch pair
		// writes "4,0,0;" and then "4,0,1;".
		QualityMonitoringRecorder.instance().putQualityInfo(QualityHelp.QUALITY_TYPE_APPLAUNCH, 0,QualityHelp.QUALITY_START);
		logger.debug("LauchStart");
	}

	public void recordLauchSuccess() {
		QualityMonitoringRecorder.instance().putQualityInfo(QualityHelp.QUALITY_TYPE_APPLAUNCH, 0,QualityHelp.QUALITY_SUCCESS);
		logger.debug("LauchSuccess");

	}

	public void recordOneKeyStart() {
		QualityMonitoringRecorder.instance().putQualityInfo(QualityHelp.QUALITY_TYPE_ONEKEY, 0,QualityHelp.QUALITY_START);
		logger.debug("OneKeyStart");
	}

	public void recordOneKeySuccess() {
		QualityMonitoringRecorder.instance().putQualityInfo(QualityHelp.QUALITY_TYPE_ONEKEY, 0,QualityHelp.QUALITY_SUCCESS);
		logger.debug("OneKeySuccess");
	}

	public void recordNaviStart() {
		// Navigation markers use type 7, e.g. "7,0,0;" for a start.
		QualityMonitoringRecorder.instance().putQualityInfo(QualityHelp.QUALITY_TYPE_NAVI, 0,QualityHelp.QUALITY_START);
		logger.debug("NaviStart");
	}

	public void recordNaviSuccess() {
		QualityMonitoringRecorder.instance().putQualityInfo(QualityHelp.QUALITY_TYPE_NAVI, 0,QualityHelp.QUALITY_SUCCESS);
		logger.debug("NaviSuccess");
	}

}
