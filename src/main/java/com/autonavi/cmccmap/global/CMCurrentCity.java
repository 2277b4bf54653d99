/*
 * Holds the current city code as an observable singleton and schedules CMCurrentCityService to
 * refresh it. Setting a different code marks the object changed and notifies observers with the
 * string "CityCode". A repeating elapsed-realtime alarm starts the service every ten minutes
 * through one cached PendingIntent. isCMCurrentCityStart reports whether that PendingIntent
 * exists, and stopping cancels the alarm and clears it.
 */
package com.autonavi.cmccmap.global;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Observable;

/**
 * 全局当前城市
 */
public class CMCurrentCity extends Observable {
  private static final CMCurrentCity instance = new CMCurrentCity();

  public static CMCurrentCity instance() {
    return instance;
  }
  
  //城市cityCode
  private String mCityCode;
  
  public String getCityCode() {
    return mCityCode;
  }
  
  /**
   * Package-private so that only classes in this package, such as the service, can change the
   * code; an equal value, including null replacing null, notifies nobody.
   */
  void setCityCode(String cityCode) {
    if (!TextUtils.equals(cityCode, mCityCode)) {
      mCityCode = cityCode;
      setChanged();
      notifyObservers("CityCode");
    }
  }
  
  private PendingIntent mPendingIntent;
  public void startCMCurrentCityServiceLooper(Context context) {
      if (null == mPendingIntent) {
          Intent intent = new Intent(context,CMCurrentCityService.class);
          mPendingIntent = PendingIntent.getService(context,0,
                  intent,PendingIntent.FLAG_CANCEL_CURRENT);
      }
      AlarmManager alarmManager = 
          (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
      // The first trigger is immediate and the interval is 10*60*1000 = 600000 ms; a second start
      // call reuses the same PendingIntent, so it replaces the earlier alarm.
      alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, 
          SystemClock.elapsedRealtime(), 10*60*1000, mPendingIntent);
  }
  
  public boolean isCMCurrentCityStart() {
    return null != mPendingIntent;
  } 
  
  public void stopCMCurrentCityServiceLooper(Context context) {
      if (null != mPendingIntent) {
          AlarmManager alarmManager = 
              (AlarmManager) context.getSystemService(Context.ALARM_SERVICE); 
          alarmManager.cancel(mPendingIntent);
          mPendingIntent = null;
      }
  }
  
  public void startCMCurrentCityService(Context context) {
     Intent intent = new Intent(context,CMCurrentCityService.class);
     intent.setPackage(context.getApplicationContext().getPackageName());
     context.startService(intent);
  }
}
