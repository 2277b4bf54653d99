/*
 * Process-wide holder of the current city code, observed through java.util.Observable, which also
 * schedules CMCurrentCityService. setCityCode is package-private and notifies observers with the
 * argument "CityCode" only when the code really differs. The start method sets a repeating
 * elapsed-realtime alarm that fires at once and then periodically. The stored PendingIntent
 * doubles as the running flag read by isCMCurrentCityStart, and stop clears it.
 */
package com.autonavi.jalnovio.global;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Observable;

public class CMCurrentCity extends Observable {

    private static final CMCurrentCity instance = new CMCurrentCity();

    private String mCityCode;
    private PendingIntent mPendingIntent;

    public static CMCurrentCity instance() {
        return instance;
    }

    public String getCityCode() {
        return mCityCode;
    }

    void setCityCode(String cityCode) {
        if (!TextUtils.equals(cityCode, mCityCode)) {
            mCityCode = cityCode;
            setChanged();
            notifyObservers("CityCode");
        }
    }

    public void startCMCurrentCityServiceLooper(Context context) {
        if (mPendingIntent == null) {
            Intent intent = new Intent(context, CMCurrentCityService.class);
            mPendingIntent = PendingIntent.getService(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 10 * 60 * 1000 = 600000 ms, ten minutes. Calling start again replaces the schedule for
        // the same PendingIntent instead of adding a second alarm.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime(),
                10 * 60 * 1000,
                mPendingIntent);
    }

    public boolean isCMCurrentCityStart() {
        return (mPendingIntent != null);
    }

    public void stopCMCurrentCityServiceLooper(Context context) {
        if (mPendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(mPendingIntent);
            mPendingIntent = null;
        }
    }

    public void startCMCurrentCityService(Context context) {
        Intent intent = new Intent(context, CMCurrentCityService.class);
        // Limits the explicit intent to this application's own package.
        intent.setPackage(context.getApplicationContext().getPackageName());
        context.startService(intent);
    }
}
