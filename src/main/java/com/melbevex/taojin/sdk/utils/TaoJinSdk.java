/*
 * Sets up a single process-wide SDK object and fills the static Constants store that the rest of
 * the SDK reads. Either getInstance overload decodes the phone number and resolves the city code
 * and name through CityCodeDbHandler, then calls init. init records device details, screen size
 * and API level, and starts MainUtil work with the caller's Handler. The instance methods then
 * read flags from Constants or launch SDK activities, so getInstance must run before they can see
 * configured values. Diagnostic text is sent off through LogCommitTask.
 */
package com.melbevex.taojin.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.melbevex.streetgold.sdk.R;
import com.melbevex.taojin.sdk.activity.ErrorActivity;
import com.melbevex.taojin.sdk.activity.MapActivity;
import com.melbevex.taojin.sdk.activity.MyActivity;
import com.melbevex.taojin.sdk.bean.PreReportVo;
import com.melbevex.taojin.sdk.task.LogCommitTask;

import java.util.concurrent.Executors;

public class TaoJinSdk {

    /**
     * Created on the first getInstance call and reused afterwards, yet every later call still
     * overwrites the shared Constants and context.
     */
    private static TaoJinSdk mTaoJinSdk;
    /**
     * Replaced on each getInstance call; init and CityCodeDbHandler both use it.
     */
    private static Context mContext;
    private static MainUtil app;
    private String mPoiId;
    private String mPoiName;
    private String mPoiAddress;
    private String mRoadId;

    /**
     * Receives results posted by each LogCommitTask; msg.obj is cast to String, so any other
     * payload would throw ClassCastException.
     */
    private static Handler mLogHandler =  new Handler(){
        @Override
        public void handleMessage(Message msg){
            String log = (String)msg.obj;
        }
    };

    /**
     * 获取TaoJinSdk对象（按城市名称）
     *
     * @param context       程序应用上下文对象
     * @param appId         应用id
     * @param phonenumber   用户号码（Base64编码）
     * @param city_name     城市名称
     * @param province_name 省份名称
     * @param mHandler      回调Handler
     * @return TaoJinSdk对象
     */
    public static TaoJinSdk getInstance(Context context, String appId, String phonenumber, String city_name,
               String province_name, Handler mHandler) {
        // Runs before init sets the API level, so on a first call log picks its executor from
        // whatever API_LEVEL Constants already held.
        log("TaoJinSdk实例    appid:   " + appId + "    phonenum: " + phonenumber + "  city_name:  " + city_name
                + "  province_name:  " + province_name);
        if (mTaoJinSdk == null) {
            mTaoJinSdk = new TaoJinSdk();

        }
        // The number arrives Base64-encoded and is stored decoded.
        Constants.setTELENUMBER(Base64.getFromBase64(phonenumber));
        mContext = context;
        CityCodeDbHandler cityCodeDbHandler = new CityCodeDbHandler(mContext);
        // The city name is mapped to its gid code, and the name and province are stored alongside
        // it.
        Constants.setCITY_CODE(cityCodeDbHandler.getGid(city_name), city_name,
                province_name);
        log("CITY_CODE:  :   " + Constants.CITY_CODE + "    CITY_NAME: " + Constants.CITY_NAME
                    + "  PROVINCE_NAME:  " + Constants.PROVINCE_NAME);
        Constants.APP_ID = appId;
        // Called after APP_ID and the city values are set, so the MainUtil calls inside init can
        // see them.
        init(mHandler);
        return mTaoJinSdk;
    }
    /**
     * 获取TaoJinSdk对象（按区域代码）
     *
     * @param context       程序应用上下文对象
     * @param appId         应用id
     * @param phonenumber   用户号码（Base64编码）
     * @param citycode      区域代码
     * @param province_name 省份名称
     * @param mHandler      回调Handler
     * @return TaoJinSdk对象
     */
    public static TaoJinSdk getInstance(Context context, String appId, String phonenumber, int citycode,
               String province_name, Handler mHandler) {
        log("TaoJinSdk实例    appid:   " + appId + "    phonenum: " + phonenumber + "  citycode:  " + citycode
                + "  province_name:  " + province_name);
        if (mTaoJinSdk == null) {
            mTaoJinSdk = new TaoJinSdk();

        }
        Constants.setTELENUMBER(Base64.getFromBase64(phonenumber));
        mContext = context;
        CityCodeDbHandler cityCodeDbHandler = new CityCodeDbHandler(mContext);
            // The reverse lookup: the numeric code becomes a string, for example 110000 becomes
            // "110000", and its location name is read from the database.
            Constants.setCITY_CODE(String.valueOf(citycode), cityCodeDbHandler.getLocationName
                    (String.valueOf(citycode)), province_name);

        log("CITY_CODE:  :   " + Constants.CITY_CODE + "    CITY_NAME: " + Constants.CITY_NAME
                    + "  PROVINCE_NAME:  " + Constants.PROVINCE_NAME);
        Constants.APP_ID = appId;
        init(mHandler);
        return mTaoJinSdk;
    }

    /**
     * SDK初始化操作
     *
     * @param handler 回调Handler
     * @return 固定返回0
     */
    private static int init(Handler handler) {
        log("SDK初始化操作");
        MobileTools mt = new MobileTools(mContext);
        PhoneInfo info = mt.readPhoneInfo();
        Constants.setSYSTEM_IMEI(info.getImei());
        Constants.setSYSTEM_IMSI(info.getImsi());
        Constants.setSYSTEM_VERSION(info.getVersion());
        Constants.setSYSTEM_MS(info.getMsisdn());
        Constants.setSYSTEM_MODEL(info.getModel());
        Constants.setSYSTEM_BRAND(info.getBrand());

        // The preferences file is named after the host package and opened in private mode.
        SharedPreferences sp = mContext.getSharedPreferences(
                mContext.getPackageName(), mContext.MODE_PRIVATE);
        // The check flag is reset to false on every init, and commit writes it synchronously
        // before it is read back.
        sp.edit().putBoolean(Constants.MENGBANCHECK, false).commit();
        boolean mb = sp.getBoolean(Constants.MENGBANCHECK, false);
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext
                .getSystemService(Context.WINDOW_SERVICE);
        // The width and height come straight from the default display; the DisplayMetrics object
        // is never filled.
        Constants.setSCREEN_WIDTH(wm.getDefaultDisplay().getWidth());
        Constants.setSCREEN_HEIGHT(wm.getDefaultDisplay().getHeight());
        // Build.VERSION.SDK is a string, so it is parsed, for example "19" becomes 19.
        int api_level = Integer.valueOf(Build.VERSION.SDK).intValue();
        Constants.setApiLevel(api_level);
        app = new MainUtil();
        // MainUtil gets the caller's Handler first, then getActivity and locate run in that order.
        app.getTele(handler);
        app.getActivity();
        app.locate(mContext);


        return 0;
    }

    private static void log(String log) {
        // On API 11 and above each task runs on a new cached thread pool so log tasks can run in
        // parallel; older platforms use plain execute().
        if (Constants.API_LEVEL > 10) {
            new LogCommitTask(mLogHandler).executeOnExecutor(
                    Executors.newCachedThreadPool(), log);

        } else {
            new LogCommitTask(mLogHandler).execute(log);

        }
    }


    /**
     * Each of these getters returns the current static value in Constants, so the result reflects
     * whatever was last stored there.
     */
    public String getActivity(){
        return Constants.PROVINCE_FLAG;
    }

    public String getSJActivity(){
        return Constants.PROVINCE_SJFLAG;
    }

    public String getLocationActivity(){
        return  Constants.LOCATION_ACTIVITY;
    }

    public String getLocationSJActivity(){
        return Constants.LOCATION_SJACTIVITY;
    }

    public void errorPoi(Context context,String poiid,String poiname,
                         String address,String roadId,String tel,Double mx,Double my){
        // The report screen opens only when the flag equals "1", ignoring case; otherwise a toast
        // shows the city name followed by the province_flag string.
        if(Constants.PROVINCE_FLAG.equalsIgnoreCase("1")){
            Intent intent = new Intent(context, ErrorActivity.class);
            PreReportVo mPreReportVo = new PreReportVo();
            mPreReportVo.setPoiId(poiid);
            mPreReportVo.setPoiName(poiname);
            mPreReportVo.setAddress(address);
            mPreReportVo.setRoadId(roadId);
            mPreReportVo.setTel(tel);

            // String.valueOf turns a Double such as 116.39 into "116.39", and a null Double into
            // "null".
            mPreReportVo.setMapX(String.valueOf(mx));
            mPreReportVo.setMapY(String.valueOf(my));
            // The coordinates are also kept globally in Constants alongside the intent payload.
            Constants.setMAP_LOCATION_X(mx);
            Constants.setMAP_LOCATION_Y(my);
            intent.putExtra(Constants.TOREPORT_VO, mPreReportVo);
            context.startActivity(intent);
        }else{
            Toast.makeText(context,Constants.CITY_NAME +context.
                    getResources().getString(R.string.province_flag),Toast.LENGTH_LONG).show();
        }
    }


    public  void ToMy(Context context){
        Intent intent = new Intent(context, MyActivity.class);
        context.startActivity(intent);
    }

    public void AddMap(Context context,Double mx,Double my){
        Intent intent = new Intent(context, MapActivity.class);
        // Passed as Double extras under the keys LOCATION_X and LOCATION_Y.
        intent.putExtra("LOCATION_X",mx);
        intent.putExtra("LOCATION_Y",my);
        context.startActivity(intent);
    }



}
