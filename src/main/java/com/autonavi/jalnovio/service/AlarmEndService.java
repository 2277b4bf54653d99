/*
 * Stops bus-stop arrival reminders when a reminder's end time is reached. Each start command
 * carries a "type" extra. The service loads the stored reminders whose mark matches it and
 * unregisters the tip task for each one, passing the same type parsed as an int. The data service
 * and manager are obtained in onCreate, which runs before the first onStartCommand.
 */
package com.autonavi.jalnovio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.autonavi.dataset.dao.remind.Remind;
import com.autonavi.minimap.busline.BusLineRemindManager;
import com.autonavi.minimap.busline.RemindDataService;

import java.util.List;

/**
 * 到站提醒，当哪个提醒的结束时间到了的时候，结束提醒服务
 */
public class AlarmEndService extends Service {
	RemindDataService mRemindDataService = null;
	BusLineRemindManager manager = null;
	Remind mRemind = null;
	private List<Remind> remindList;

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
		// With a null intent the default start behaviour is returned and nothing is unregistered.
		if (intent==null){
			return super.onStartCommand(intent,flags,startId);
		}
		String type = intent.getStringExtra("type");
		remindList = mRemindDataService.searchNotNullByRemindMark(type);
		if (remindList != null && remindList.size() > 0) {
			for (Remind remind : remindList) {
				// Integer.parseInt throws NumberFormatException if the type extra is not numeric
				// or is null, once any reminder is found.
				manager.unRegisterBusLineStationTipTask(remind.getCityCode(),
						remind.getStation(), remind.getLine(), Integer.parseInt(type));
			}
		}
		// Asks the system to restart the service with the same intent if it is killed before
		// finishing.
		return START_REDELIVER_INTENT;
	}

}
