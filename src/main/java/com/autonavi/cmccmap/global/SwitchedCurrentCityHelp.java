/*
 * Singleton that tracks the selected city and the city last reached by location, saves the
 * selection and broadcasts changes to registered Notifier listeners. init must run first: it
 * stores the context used by requestSwitchCityInfo and seeds both cities from the saved setting,
 * falling back to adcode 110000. Every switch goes through onCityChanged, whether it comes from a
 * location lookup, a manual choice or the direct setter. That method updates the state, saves the
 * city and notifies listeners.
 */
package com.autonavi.cmccmap.global;

import android.content.Context;
import android.util.Log;

import com.autonavi.jalnovio.cityinfo.CityInfoQuery;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.minimap.travel.CurrentCity;

import java.util.ArrayList;
import java.util.List;

public class SwitchedCurrentCityHelp {
 private static final SwitchedCurrentCityHelp INSTANCE_SWITCHCITY = new SwitchedCurrentCityHelp();
  
  public enum SWITCH_FROM_CODE { 
    FROM_LOCATION, //定位成功 
    FROM_MANUAL_CHOOSE, //手动选择  
    FROM_SERACH_POS,  //搜索到具体某个poi
  }
  
  
  private Context mContext;
  /**
   * Must run before requestSwitchCityInfo, which needs mContext, and resets both the selected and
   * the located city to the saved default.
   */
  public void init(Context context) {
    this.mContext = context;
    initDefaultCityInfo();
  }
  
  public static class REQUEST_RESULT_KEY {
    public static final String RESULT_SELECTCITYINFO = "selectcityinfo";
  }
  
  
  public static final float DEFAULT_SWITCHCITY_ZOOM = 10;
  
  public static interface Notifier {
    public void onCityChanged(City cityInfo, SWITCH_FROM_CODE fromCode);
    public void onPositionChanged(String poiName, long lat, long lon, float zoom);
  }
  
  private List<Notifier> mNotifiers = new ArrayList<Notifier>();
  
  private City mCityInfo = null;
  private City mCityInfoLocated = null; //定位到当前所在城市
  private SwitchedCurrentCityHelp() {
  }
  
  public static SwitchedCurrentCityHelp getInstance() {
    return INSTANCE_SWITCHCITY;
  }
  
  /**
   * 请求切换城市
   */
  public void requestSwitchCityInfo(final SWITCH_FROM_CODE fromCode) {
    Log.i("Switch city" , "request switch city" + fromCode.name());
    final CurrentCity currentCity = CurrentCity.getInstance(mContext);
    // Runs asynchronously: the city is looked up from the code that CurrentCity reports, and a
    // failed lookup leaves the state unchanged and notifies nobody.
    currentCity.startGetCurcity(new CurrentCity.AdcodeListener() {

      @Override
      public void onSuccess() {
        String cityAdcode = currentCity.getCurrentCityCode();
        City cityInfo = CityInfoQuery.getInstance().queryByCode(cityAdcode);
        onCityChanged(cityInfo, fromCode);
      }

      @Override
      public void onFailed() {
      }
      
    });
    return;
  }
  
  /**
   * 设置切换城市
   */
  public void setSwitchCityInfo(City city, SWITCH_FROM_CODE fromCode) {
    onCityChanged(city, fromCode);
  }

  /**
   * 返回到正在定位的城市
   */
  public void restoreLocatedCityInfo() {
    if (mCityInfoLocated != null) {
      onCityChanged(mCityInfoLocated, SWITCH_FROM_CODE.FROM_LOCATION);
    }
    return;
  }
  
  /**
   * 通知城市改变
   */
  private void onCityChanged(City city, SWITCH_FROM_CODE fromCode) {
    // A non-null city that differs from the current one (by equals) is stored and saved, and a
    // located city also becomes mCityInfoLocated. Manual choices notify even when the city is the
    // same or null and pass the unchanged current city, so reselecting the current city from a
    // list still fires onCityChanged.
    boolean isCityChange = false;
    if (city != null) {
      if (!city.equals(mCityInfo)) {
        isCityChange = true;
        mCityInfo = city;
        if (fromCode == SWITCH_FROM_CODE.FROM_LOCATION) {
          mCityInfoLocated = city;
        }
        saveCityInfo(city);
      }
    }
    
    if (isCityChange || fromCode.equals(SWITCH_FROM_CODE.FROM_MANUAL_CHOOSE)) {
      for (Notifier notifier : mNotifiers) {
        notifier.onCityChanged(mCityInfo, fromCode);
      }
    }
    
    return;
  }
  
  /**
   * 定位到某个具体城市的某个POI点
   */
  public void setSwitchPosition(String poiName, long lat, long lon, float zoom) {
    // Only forwards the position to listeners; no city field changes.
    for (Notifier notifier : mNotifiers) {
      notifier.onPositionChanged(poiName,lat,lon,zoom);
    }
  }
  
  public City getSwitchCityInfo() {
    if (mCityInfo == null) {
      return getDefaulCityInfo();
    } else {
      return mCityInfo;
    }
  }
  
  public City getLocCityInfo() {
    return mCityInfoLocated;
  }
  
  private void saveCityInfo(City cityInfo ) {
    if (cityInfo != null) {
      AutoNaviSettingConfig.instance().setSwitchCity(cityInfo);
    }
  }
  
  /**
   * Prefers the saved city; when none is saved, it looks up adcode 110000 and saves that result as
   * the new setting.
   */
  private City getDefaulCityInfo() {
    City cityInfo = AutoNaviSettingConfig.instance().getSwitchCity();
    if (cityInfo == null) {
      cityInfo = CityInfoQuery.getInstance().queryByAdCode("110000");
      AutoNaviSettingConfig.instance().setSwitchCity(cityInfo);
    }
    return cityInfo;
  }
  
  private void initDefaultCityInfo() {
    mCityInfo = getDefaulCityInfo();
    mCityInfoLocated = mCityInfo;
  }
  
  public void addNotifier(Notifier notifier) {
    mNotifiers.add(notifier);
  }
  
  public void removeNotifier(Notifier notifier) {
    // Removes one occurrence, so a listener added twice stays registered once.
    if (mNotifiers.contains(notifier)) {
      mNotifiers.remove(notifier);
    }
  }
}
