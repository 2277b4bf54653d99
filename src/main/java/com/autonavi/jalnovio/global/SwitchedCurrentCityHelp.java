/*
 * Lazily created singleton that tracks the selected centre city and the last city obtained from
 * location. It saves the selection to AutoNaviSettingConfig and passes changes on to registered
 * Notifier listeners. init must run first: it stores the Context that requestSwitchCityInfo hands
 * to CurrentCity, and it loads the saved city, or built-in defaults, into both fields. Every
 * switch funnels into onCityChanged, which stores and saves only a new non-null city and notifies
 * on a change or on any manual choice. Position changes skip storage and go straight to the
 * listeners.
 */
package com.autonavi.jalnovio.global;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.global.bean.CenterCity;
import com.autonavi.jalnovio.global.bean.util.CenterCityHelper;
import com.autonavi.minimap.travel.CurrentCity;

import java.util.ArrayList;
import java.util.List;

public class SwitchedCurrentCityHelp {



    /**
     * String keys exposed to callers; nothing in this class reads them.
     */
    public static class REQUEST_RESULT_KEY
    {
        public static final String RESULT_SELECTCITY = "selectcity";
        public static final String RESULT_SELECTCITYINFO = "selectcityinfo";
    }


    /**
     * Only FROM_LOCATION updates the located city, and only FROM_MANUAL_CHOOSE forces a
     * notification without a change.
     */
    public enum SWITCH_FROM_CODE {
        FROM_LOCATION, FROM_MANUAL_CHOOSE
    }

    public interface Notifier
    {
        public void onCityChanged(CenterCity city, SWITCH_FROM_CODE from);
        public void onPositionChanged(String city, long xPosition,
                                      long yPosition, float nZoomLevel);
    }
    private static SwitchedCurrentCityHelp mSwitchCityClass = null;


    private List<Notifier> mNotifiers = new ArrayList<Notifier>();


    /**
     * Null only before init; getSwitchCityInfo then falls back to the saved settings.
     */
    private CenterCity mCityInfo = null;
    private CenterCity mCityInfoLocated = null;
    private Context mContext;

    private SwitchedCurrentCityHelp() {

    }

    public void init(Context con) {
        mContext = con;
        //初始化mCityInfoLocated字段
        this.initDefaultCityInfo();
    }

    public static SwitchedCurrentCityHelp getInstance() {

        if (null == mSwitchCityClass) {
            mSwitchCityClass = new SwitchedCurrentCityHelp();
        }
        return mSwitchCityClass;
    }

    /**
     * 请求切换城市，内部会通过定位，自动获取最准确的城市信息 通过定位数据，切换
     * 都用这个接口
     */
    public void requestSwitchCityInfo(final SWITCH_FROM_CODE from) {
        Log.i("Switch city","request switch city"+from.name());
        final CurrentCity currentCity = CurrentCity.getInstance(mContext);
        // The lookup is asynchronous. On success the code is resolved through CenterCityHelper and
        // handled as coming from the given source. A failure is ignored silently.
        currentCity.startGetCurcity(new CurrentCity.AdcodeListener() {
			
			@Override
			public void onSuccess() {
				// If the query yields null, no state changes, yet a FROM_MANUAL_CHOOSE request
				// still notifies listeners with the previous city.
				CenterCity city = CenterCityHelper.queryCity(currentCity.getCurrentCityCode(), false);
                onCityChanged(city, from);
				
			}
			
			@Override
			public void onFailed() {
				
			}
		});
    }

    public void setSwitchCityInfo(CenterCity info,SWITCH_FROM_CODE switch_city_code)
    {
        this.onCityChanged( info,switch_city_code);

    }


    public void restoreLocatedCityInfo()
    {
    	// Re-announces the located city as a location switch; if it already equals the current
    	// city, nothing is saved or notified.
    	if(null != mCityInfoLocated)
    	{
            this.onCityChanged(mCityInfoLocated, SWITCH_FROM_CODE.FROM_LOCATION);
    	}
    }


    /**
     * 更新当前城市并保存，数据变化或手动选择时通知监听者
     */
    private void onCityChanged(CenterCity city, SWITCH_FROM_CODE from) {
        boolean nDataChanged = false;
        // Compared with CenterCity.equals. Choosing the same city twice by hand skips the save but
        // still notifies.
        if (null != city && !city.equals(mCityInfo)) {
            nDataChanged = true;
            mCityInfo = city;
            if (from == SWITCH_FROM_CODE.FROM_LOCATION) {
                mCityInfoLocated = city;
            }
            saveCityInfo(mCityInfo);
        }

        //接口不统一，需要知道是那边触发的切换所以手动选择的直接调用切换
        if ( nDataChanged || from.equals(SWITCH_FROM_CODE.FROM_MANUAL_CHOOSE))
        {
            for(Notifier notifier : mNotifiers){
                notifier.onCityChanged(mCityInfo, from);
            }
        }
    }

    public void setSwitchPosition(String adcode,
                                  long xPosition, long yPosition, float nZoomLevel) {
        // Listeners are called in registration order on the caller's thread.
        for(Notifier notifier : mNotifiers){
            notifier.onPositionChanged(adcode,xPosition, yPosition, nZoomLevel);
        }
    }



    public CenterCity getSwitchCityInfo() {
        return mCityInfo == null ? getDefaulCityInfo() : mCityInfo;
    }
    public CenterCity getLocCityInfo() {
        return mCityInfoLocated;
    }
    private void saveCityInfo(CenterCity cityInfo) {
        if (null != cityInfo) {
            SharedPreferences.Editor editor = AutoNaviSettingConfig.instance().openEditor();
            editor.putString("CProvinceName", cityInfo.getProvinceName());
            editor.putString("CCityCode", cityInfo.getCityCode());
            editor.putString("CCityName", cityInfo.getCityName());
            editor.putString("Cadcode", cityInfo.getAdCode());
            // Coordinates are saved as decimal strings, which getDefaulCityInfo reads back with
            // Double.parseDouble.
            editor.putString("CX", "" + cityInfo.getxPos());
            editor.putString("CY", "" + cityInfo.getyPos());
            editor.putString("CZ", cityInfo.getZoomLevel());
            AutoNaviSettingConfig.instance().closeEditor(editor);
        }
    }

    private CenterCity getDefaulCityInfo() {
        AutoNaviSettingConfig setConfig = AutoNaviSettingConfig
                .instance();
        // Each key falls back to a fixed default when absent, so a fresh install yields the
        // Beijing entry with zoom "4".
        String nprovince = setConfig.getString("CProvinceName", "北京");
        String ncity = setConfig.getString("CCityName", "北京");
        String ncitycode = setConfig.getString("CCityCode", "010");
        String nx = setConfig.getString("CX",
                "221010326");
        String ny = setConfig.getString("CY",
                "101713397");
        String nz = setConfig.getString("CZ", "" + 4);
        String nadcode = setConfig.getString("Cadcode", "110000");
        // Parsed as double, then truncated to int, so a stored "123.9" becomes 123. A non-numeric
        // stored value throws NumberFormatException.
        return new CenterCity(nprovince, ncity, ncitycode, nadcode, (int) Double
                .parseDouble(nx), (int) Double.parseDouble(ny), nz);
    }

    private void initDefaultCityInfo() {
        mCityInfo = getDefaulCityInfo();
         // Both fields start as the same object, so the located city equals the saved selection
         // until a location switch arrives.
         mCityInfoLocated = mCityInfo;
    }

    public void addNotifier(Notifier notifier)
    {
        // Duplicates are allowed, and a listener added twice is notified twice.
        mNotifiers.add(notifier);
    }

    public void removeNotifier(Notifier notifier)
    {
        if(mNotifiers.contains(notifier))
        {
            // Removes only the first matching occurrence.
            mNotifiers.remove(notifier);
        }
    }

}
