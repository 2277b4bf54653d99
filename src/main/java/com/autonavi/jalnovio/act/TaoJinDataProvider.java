/*
 * Gathers a phone number, a city, a province and coordinates for a TaoJinSdk session, then sends
 * one of three actions to that SDK. A caller passes an action key to taoJinFunctionEmitter. That
 * call first rebuilds the location fields, either from the POI or from the switched city and the
 * device location. It then takes the phone number from the cache or fetches it with an
 * asynchronous request. The SDK is created only once: the first action runs from the SDK's init
 * callback on the main thread, and later actions run directly. All state sits in one shared
 * singleton, so each call overwrites the location fields left by the call before it.
 */
package com.autonavi.jalnovio.act;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.cmccmap.net.msp.util.login.GetEncPhoneNumberHelper;
import com.autonavi.cmccmap.net.msp.util.login.GetPhoneNumberHelper;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.dataset.dao.cityinfo.City;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.navi.tools.NaviUtilTools;
import com.obdetra.jalnovio.utils.StringUtils;
import com.melbevex.taojin.sdk.utils.TaoJinSdk;

public class TaoJinDataProvider {

    /**
     * Action keys that taoJinFunctionEmitter accepts and function() dispatches. Any other key
     * still goes through the phone number and init steps, then matches no case.
     */
    public static final String TAOJIN_TOMINE = "tomay";
    public static final String TAOJIN_ADDMAP = "addmap";
    public static final String TAOJIN_ERRORPOI = "errorpoi";


    /**
     * 动态授权 新的权限申请返回码
     */
    public static final int TAO_JIN_PERMISSION_CODE = 3;


    /**
     * Created anew by each dataProviderInit and null until the first taoJinFunctionEmitter call.
     * For that reason hasCacheNumber checks it for null, and getCacheNumber must not run before
     * that first call.
     */
    private GetEncPhoneNumberHelper mPhoneNumberHelper;
    private String mPhoneNum;
    private String mProvinceName;
    private String mCityName;
    private String mCityCode;
    private String mPoiTel;
    /**
     * Coordinates converted by NaviUtilTools.pixelsToLatLong, taken from the POI or from the
     * latest device fix. It is null when neither is available, and then addMap and errorPoi refuse
     * to call the SDK.
     */
    private CDPoint mPoint;


    /**
     * Application id passed to TaoJinSdk.getInstance.
     */
    public static final String APP_ID = "6001";

    private static TaoJinDataProvider _instance = new TaoJinDataProvider();

    public static TaoJinDataProvider getInstance(){
        return _instance;
    }

    private TaoJinSdk mTaoJinSdk;
    private CustomWaitingDialog mCustomWaitingDialog;

    /**
     * Set true when the SDK init callback fires, and set false when init is skipped because a city
     * or province is missing. toMay, addMap and errorPoi show the init-failed toast instead of
     * calling the SDK while it is false.
     */
    private boolean mIsFinish = false;

    private TaoJinDataProvider(){

    }



    /**
     * Refreshes the location fields for one request. Values are gathered in locals and stored
     * through the setters at the end. POI values win, and the switched city only fills the values
     * left empty.
     */
    private void dataProviderInit(Context context,POI poi){
        mPhoneNumberHelper = GetEncPhoneNumberHelper.newInstance();

        SwitchedCurrentCityHelp help = SwitchedCurrentCityHelp.getInstance();
        City city = help.getSwitchCityInfo();
        String mCityName = "";
        String mCityCode = "";
        String mProvinceName = "";
        String mPoiTel = "";
        // With a POI, the coordinates come from the POI. Otherwise they come from the device
        // location, and mPoint is cleared if no location is available.
        if(poi != null) {
            this.mPoint = NaviUtilTools.pixelsToLatLong(poi.getPoint());
            mCityCode = poi.getmCityCode();
            mCityName = poi.getmCityName();
            mProvinceName = poi.getmProvincename();
            mPoiTel = poi.getTel();
        }else {
            this.mPoint = null;
            // usesLocation may leave mPoint null. It uses the Context only for its toast.
            usesLocation(context);
        }

        // Only empty values are replaced. With no POI, all three come from the switched city; with
        // no switched city, they stay as they were.
        if(city != null){
            mCityCode = mCityCode.equals("")?city.getCitycode():mCityCode;
            mCityName = mCityName.equals("")?city.getCity():mCityName;
            mProvinceName = mProvinceName.equals("")?city.getProvince():mProvinceName;
        }

        // A city name not ending in 市 gets it appended, so 南京 becomes 南京市.
        if (!StringUtils.isBlank(mCityName) &&!mCityName.endsWith("市")) {
            mCityName += "市";
        }
        // The city is normalized first because the province may copy it below.
        if (!StringUtils.isBlank(mProvinceName)) {
            // A municipality takes the already suffixed city name as its province. For example,
            // city 北京 with province 直辖市 gives 北京市 for both. Any other province gets 省 appended
            // unless it is already there, so 广东 becomes 广东省.
            if ("直辖市".equals(mProvinceName)) {
                mProvinceName = mCityName;
            } else if (!mProvinceName.endsWith("省")) {
                mProvinceName += "省";
            }
        }
        setCityCode(mCityCode);
        setCityName(mCityName);
        setProvinceName(mProvinceName);
        setPoiTel(mPoiTel);
    }

    /**
     * Entry point for all three actions. type must not be null: function() switches on it, and a
     * switch on a null String throws NullPointerException. The waiting dialog built here is shown
     * only while a phone number request is running.
     */
    public void taoJinFunctionEmitter(String type,final Context context,final POI poi){

        dataProviderInit(context,poi);

        final CustomWaitingDialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(context,
                R.string.tj_numberrequest,true,new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });

        // A cached number skips the request and its dialog entirely.
        if(mPhoneNumberHelper.hasPhoneNumber()){
            setPhoneNum(mPhoneNumberHelper.getPhoneNumber());
            taoJinEmitter(context,type,poi);
        }else{
            getUserNumberRequest(context, dialog,type,poi);
        }

    }

    /**
     * The dialog stays up for the life of the request. On success the number is stored and the
     * action goes ahead; on error only a toast appears and the action is dropped.
     */
    private void getUserNumberRequest(final Context context,final CustomWaitingDialog dialog,final String type,final POI poi) {
        mPhoneNumberHelper.request(context, new GetPhoneNumberHelper.OnPhoneNumberGetListenner() {
            @Override
            public void onReqStart() {
                dialog.show();
            }

            @Override
            public void onReqEnd() {
                dialog.dismiss();
            }

            @Override
            public void onRecived(String string) {
                setPhoneNum(string);
                taoJinEmitter(context,type,poi);
            }

            @Override
            public void onReqError() {
                Toast.makeText(context,R.string.tj_getuserinfoerr, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Chooses between first-time SDK creation, which runs the action from its callback, and
     * running the action at once when mTaoJinSdk already exists.
     */
    private void taoJinEmitter(Context context,String type,POI poi){
        if(mTaoJinSdk == null){
            initTaoJinSdk(context,type,poi);
        }else{
            function(context,type,poi);
        }
    }

    /**
     * Each target method checks mIsFinish again. If the SDK has not finished initializing, it
     * shows the init-failed toast instead.
     */
    private void function(Context context,String type,POI poi){
        switch (type){
            case TAOJIN_TOMINE:
                toMay(context);
                break;
            case TAOJIN_ADDMAP:
                addMap(context);
                break;
            case TAOJIN_ERRORPOI:
                errorPoi(context,poi);
                break;
        }
    }

    /**
     * False until a first taoJinFunctionEmitter call has created the helper.
     */
    public boolean hasCacheNumber(){
        return mPhoneNumberHelper==null?false:mPhoneNumberHelper.hasPhoneNumber();
    }

    /**
     * Needs the helper, so call it only after taoJinFunctionEmitter has run. Returns an empty
     * string when no number is cached.
     */
    public String getCacheNumber(){
        return mPhoneNumberHelper.hasPhoneNumber()?mPhoneNumberHelper.getPhoneNumber():"";
    }


    /**
     * Creates the SDK only when both the city and province names are non-empty. The handler runs
     * on the main looper. Any message it receives marks init as finished, drops the dialog, and
     * runs the pending action if mTaoJinSdk was assigned.
     */
    private void initTaoJinSdk(final Context context,final String type,final POI poi){
        // Built with the context of this init and released when the init ends or is skipped.
        if(mCustomWaitingDialog == null){
            mCustomWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(context,R.string.taojin_init,true,
                    new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
        }

        // If either name is empty, the SDK is not created. mTaoJinSdk then stays null, so the next
        // action tries init again.
        if(!(getCityName().equals("") || getProvinceName().equals(""))){

            if(mCustomWaitingDialog != null){
                mCustomWaitingDialog.show();
            }

            mTaoJinSdk = TaoJinSdk.getInstance(context, APP_ID,  getPhoneNum(),
                    getCityName(), getProvinceName(), new Handler(Looper.getMainLooper()){

                @Override
                public void handleMessage(Message msg) {
                    mIsFinish = true;
                    if(mCustomWaitingDialog != null){
                        mCustomWaitingDialog.dismiss();
                        mCustomWaitingDialog = null;
                    }

                    // The init-failed toast appears here when the SDK reference is still null at
                    // callback time.
                    if(mTaoJinSdk != null){
                        function(context,type,poi);
                    }else{
                        Toast.makeText(context,R.string.taojin_init_filed,Toast.LENGTH_SHORT).show();
                    }
                }

            });
        }else {
            // On this path no action runs and no toast appears; mIsFinish stays false for later
            // calls.
            mIsFinish = false;
            mCustomWaitingDialog = null;
        }
    }

    public String getPoiTel() {
        return mPoiTel;
    }

    public void setPoiTel(String mPoiTel) {
        this.mPoiTel = mPoiTel;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setPhoneNum(String mPhoneNum) {
        this.mPhoneNum = mPhoneNum;
    }

    public String getCityName() {
        return mCityName;
    }

    public void setCityName(String mCityName) {
        this.mCityName = mCityName;
    }

    public String getProvinceName() {
        return mProvinceName;
    }

    public void setProvinceName(String mProvinceName) {
        this.mProvinceName = mProvinceName;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public void setCityCode(String mCityCode) {
        this.mCityCode = mCityCode;
    }

    /**
     * 报错
     * @param context
     */
    public void errorPoi(Context context,POI poi){

        // A null POI returns silently, without the toast.
        if(poi == null){
            return;
        }
        if(mIsFinish == true && mPoint != null){
            // Sends the POI id twice, and an address made by joining the city name, admin name and
            // street address with no separator. It also sends the tel captured in dataProviderInit
            // and mPoint's x and y.
            mTaoJinSdk.errorPoi(context, poi.getmId(), poi.getmName(), poi.getmCityName() + poi.getmAdminname()
                    + poi.getmAddr(), poi.getmId(), getPoiTel(), mPoint.x, mPoint.y);
        }else {
            Toast.makeText(context,R.string.taojin_init_filed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 添加
     * @param context
     */
    public void addMap(Context context){

        // Needs both a finished init and a known position. Otherwise only the init-failed toast
        // appears, even when the real cause is a missing location.
        if(mIsFinish == true && mPoint != null){
            mTaoJinSdk.AddMap(context,mPoint.x, mPoint.y);
        }else {
            Toast.makeText(context,R.string.taojin_init_filed, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Leaves mPoint unchanged when there is no GpsController or no current location, so it stays
     * null after dataProviderInit. When the latest location is missing, it shows the locating
     * toast instead.
     */
    private void usesLocation(Context context) {
        if (null == GpsController.instance()
                || null == GpsController.instance().getLocation()) {
            return;
        }
        GeoPoint point = GpsController.instance().getLatestLocation();
        if (null != point) {
           mPoint = NaviUtilTools.pixelsToLatLong(point);
        } else {
            Toast.makeText(context, R.string.Toast_Locating,Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 我的
     * @param context
     */
    public void toMay(Context context){
        // Needs only a finished init, not a position.
        if(mIsFinish == true){
            mTaoJinSdk.ToMy(context);
        }else {
            Toast.makeText(context,R.string.taojin_init_filed, Toast.LENGTH_SHORT).show();
        }
    }



}
