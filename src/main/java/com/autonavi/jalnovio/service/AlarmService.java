/*
 * Starts bus-stop arrival reminders. On each start command it loads the stored reminders matching
 * the intent's "type" mark and registers a station tip with the manager for each one. It also
 * holds helpers that save a reminder built from intent extras and convert time strings into epoch
 * milliseconds. All work depends on the data service, manager and shared Remind object being
 * created in onCreate first.
 */
package com.autonavi.jalnovio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.autonavi.dataset.dao.remind.Remind;
import com.autonavi.minimap.busline.BusLineRemindManager;
import com.autonavi.minimap.busline.RemindDataService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 到站提醒,服务
 */
public class AlarmService extends Service {
	RemindDataService mRemindDataService = null;
	BusLineRemindManager manager = null;
	Remind mRemind = null;

	private String mStartTime;
	private String mEndTime;
	private Integer mInterval;
	private Boolean mSmsMode;
	private Boolean mEffective;
	private String mStation;
	private String mLine;
	private String mWeek;
	String mRemindMark;
	private List<Remind> remindList;
	private long startime;
	private boolean runFlag = true; // 设置标志

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mRemindDataService = RemindDataService.newInstance();
		mRemind = new Remind();
		manager = BusLineRemindManager.instance();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent==null){
			return super.onStartCommand(intent,flags,startId);
		}
		// Cleared before the loop, so afterwards it holds the end time of the last matching
		// reminder, or null when none match.
		mEndTime = null;
		String type = intent.getStringExtra("type");
		remindList = mRemindDataService.searchNotNullByRemindMark(type);
		if (remindList != null && remindList.size() > 0) {
			for (Remind remind : remindList) {
				mEndTime = remind.getEndTime();
				// The type string is also passed to the manager as an int, so a non-numeric type
				// throws NumberFormatException.
				manager.registerBusLineStationTip(remind.getCityCode(),
						remind.getStation(), remind.getLine(),
						remind.getInterval(), remind.getDisStation(),
						remind.getSmsMode(), Integer.parseInt(type));
			}
		}
		return START_REDELIVER_INTENT;
	}


	/**
	 * Copies the extras into the single Remind created in onCreate and saves it. A missing
	 * interval defaults to 0, and missing smsmode or effective default to false. Missing string
	 * extras are stored as null.
	 */
	public void saveOneData(Intent intent, int flags, int startId) {
		mRemindMark = intent.getStringExtra("remindmark");
		mWeek = intent.getStringExtra("week");
		mStartTime = intent.getStringExtra("starttime");
		mEndTime = intent.getStringExtra("endtime");
		mInterval = intent.getIntExtra("interval", 0);
		mSmsMode = intent.getBooleanExtra("smsmode", false);
		mEffective = intent.getBooleanExtra("effective", false);
		mLine = intent.getStringExtra("line");
		mStation = intent.getStringExtra("station");
		mRemind.setStartTime(mStartTime);
		mRemind.setEndTime(mEndTime);
		mRemind.setRemindMark(mRemindMark);
		mRemind.setWeek(mWeek);
		mRemind.setInterval(mInterval);
		mRemind.setLine(mLine);
		mRemind.setSmsMode(mSmsMode);
		mRemind.setEffective(mEffective);
		mRemind.setStation(mStation);
		mRemindDataService.saveRemind(mRemind);
	}

	/**
	 * 
	 * 根据时间格式将String型转化为long型
	 * 
	 * 格式可为yyyy-MM-dd、yyyyMMdd hh:mm:ss、hh:mm:ss
	 * 
	 */
	public long stringToLong(String strTime, String formatType)
			throws ParseException {
		// Returns 0 only when the parsed date is null. Otherwise the value is milliseconds since
		// the epoch.
		Date date = stringToDate(strTime, formatType); // String类型转成date类型
		if (date == null) {
			return 0;
		} else {
			long currentTime = dateToLong(date); // date类型转成long类型
			return currentTime;
		}
	}

	/**
	 * 
	 * 根据时间格式将String型转化为Date型
	 * 
	 * @param strTime
	 * @param formatType
	 * 
	 *            要转换的时间格式yyyy-MM-dd HH:mm:ss//yyyyMMdd
	 * 
	 */

	public Date stringToDate(String strTime, String formatType)
			throws ParseException {
		// Uses the default locale and time zone, so the same string can give different millisecond
		// values on devices in different zones. The pattern must be valid or an
		// IllegalArgumentException is thrown.
		SimpleDateFormat formatter = new SimpleDateFormat(formatType);
		Date date = null;
		date = formatter.parse(strTime);
		return date;
	}

	public long dateToLong(Date date) {
		return date.getTime();
	}

}
