/*
 * Gathers city, province, phone number and coordinates for an SDK, then runs one of three
 * features: reporting a wrong POI, adding a place to the map, or opening the user's own page.
 * Callers go through taoJinFunctionEmitter. dataProviderInit fills the fields from the POI, or
 * from the latest location plus switched-city fallbacks. The phone number then comes from the
 * helper's cache or from an asynchronous request. The SDK is created on first use, or again when
 * an earlier init never finished. The feature then runs either directly or from the SDK's
 * main-thread callback. All state lives in one eagerly created singleton, so each call overwrites
 * the city fields and point left by the previous call.
 */
package com.autonavi.cmccmap.act;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.autonavi.cmccmap.R;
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

import java.io.IOException;

/**
 * 终端简约 异常场所 相关功能的数据提供者
 *
 */
public class TaoJinDataProvider {

    public static final int TAO_JIN_PERMISSION_CODE = 3;

    /**
     * 客户端唯一标识
     */
    public static final String APP_ID = "YOUR_APP_ID";

    /**
     * The three accepted type values, matched by function; any other value does nothing.
     */
    public static final String TAOJIN_ERRORPOI = "errorpoi";

    public static final String TAOJIN_TOMINE = "tomay";

    public static final String TAOJIN_ADDMAP = "addmap";

    private TaoJinSdk mTaoJinSdk;

    private GetEncPhoneNumberHelper mPhoneNumberHelper;

    private static TaoJinDataProvider _instance = new TaoJinDataProvider();

    private CustomWaitingDialog mCustomWaitingDialog;

    /**
     * Becomes true only when the SDK's init handler receives its message, and is reset to false
     * when init is abandoned for missing city or province. It gates errorPoi, addMap and toMay,
     * and tells taoJinEmitter whether to rebuild the SDK.
     */
    private boolean mIsFinish = false;

    /**
     * 用户手机号码
     */
    private String mPhoneNum;

    /**
     * 城市名称
     */
    private String mCityName;

    /**
     * 城市所在省份
     */
    private String mProvinceName;

    /**
     * 城市编码
     */
    private String mCityCode;

    private String mPoiTel;

    /**
     * Latitude/longitude from the POI or the latest fix, or null when neither is available, in
     * which case errorPoi and addMap refuse to run.
     */
    private CDPoint mPoint;

    private TaoJinDataProvider() {
    }

    public static TaoJinDataProvider getInstance() {
        return _instance;
    }


    /**
     * 数据初始化，获取poi对应的cityCode, cityName, 省份和电话；poi为空时取定位经纬度
     * 缺少的城市信息取切换城市
     *
     * @param context 上下文
     * @param poi     兴趣点
     */
    private void dataProviderInit(Context context, POI poi) {

        // A new helper is made on every init, so hasCacheNumber and getCacheNumber report false
        // and "" until the first emitter call.
        mPhoneNumberHelper = GetEncPhoneNumberHelper.newInstance();
        // Starting from "" lets the equals("") checks below detect fields the POI left empty.
        String cityCode = "";
        String cityName = "";
        String provinceName = "";
        String poiTel = "";

        //优先取poi
        City city = SwitchedCurrentCityHelp.getInstance().getSwitchCityInfo();
        if (poi != null) {
            CDPoint pos = NaviUtilTools.pixelsToLatLong(poi.getPoint());
            mPoint = pos;
            cityCode = poi.getmCityCode();
            cityName = poi.getmCityName();
            provinceName = poi.getmProvincename();
            poiTel = poi.getTel();
        } else {
            //定位经纬度
            usesLocation(context);
        }


        // Only empty values are replaced, so a POI with a city code but no name keeps its code and
        // takes the name from the switched city.
        if (city != null) {
            if (cityCode.equals("")) {
                cityCode = city.getCitycode();
            }
            if (cityName.equals("")) {
                cityName = city.getCity();
            }

            if (provinceName.equals("")) {
                provinceName = city.getProvince();
            }
        }

        // Example: "杭州" becomes "杭州市", while "杭州市" stays as it is.
        if (!StringUtils.isBlank(cityName)) {
            if (!cityName.endsWith("市")) {
                cityName = cityName + "市";
            }
        }

        if (!StringUtils.isBlank(provinceName)) {
            // For a municipality the province takes the already-suffixed city name, so province
            // "直辖市" with city "上海" yields "上海市" for both.
            if ("直辖市".equals(provinceName)) {
                provinceName = cityName;
            } else {
                if (!provinceName.endsWith("省")) {
                    provinceName = provinceName + "省";
                }
            }
        }


        // The values are stored only after normalisation, because initTaoJinSdk reads them through
        // the getters.
        setCityCode(cityCode);
        setCityName(cityName);
        setProvinceName(provinceName);
        setPoiTel(poiTel);
    }


    /**
     * 终端简约功能分发器，调用终端简约功能前需调用此分发器，将需调用的功能标识，poi对象传入
     * 若无电话号码，则先从接口获取
     *
     * @param type    功能标识。 取值分别为：errorpoi , addmap , tomay
     * @param context 上下文
     * @param poi     兴趣点，为空时使用定位信息
     */
    public void taoJinFunctionEmitter(final String type, final Context context, final POI poi) {
        // This must run first, since mPhoneNumberHelper and the city fields are used below.
        dataProviderInit(context, poi);

        // The dialog is built on every call but is shown and dismissed only by the request
        // callbacks in getUserNumberRequest.
        final CustomWaitingDialog dialog = CmccWaitingDialogBuilder.buildWaitingDialog(context,
                R.string.tj_numberrequest,
                true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }
                });

        if (mPhoneNumberHelper.hasPhoneNumber()) {
            setPhoneNum(mPhoneNumberHelper.getPhoneNumber());
            taoJinEmitter(context, type, poi);
        } else {
            getUserNumberRequest(context, dialog, type, poi);
        }

    }

    /**
     * 获取用户电话号码请求</br>
     *
     * @param dialog
     */
    private void getUserNumberRequest(final Context context, final CustomWaitingDialog dialog, final String type, final POI poi) {
        // Start and end show and hide the dialog. On success the number is stored and the flow
        // continues in taoJinEmitter. On error the user sees only a toast and no feature runs.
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
            public void onRecived(String result) {
                TaoJinDataProvider.this.setPhoneNum(result);
                taoJinEmitter(context, type, poi);
            }

            @Override
            public void onReqError() {
                Toast.makeText(context, R.string.tj_getuserinfoerr, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void taoJinEmitter(final Context context, final String type, final POI poi) {
        // There are three cases. With no SDK it is initialised. With an SDK whose init never
        // reported finishing, it is dropped and initialised again. Otherwise the feature runs at
        // once.
        if (mTaoJinSdk == null) {
            initTaoJinSdk(context, type, poi);
        } else {
            if (!mIsFinish) {
                mTaoJinSdk = null;
                initTaoJinSdk(context, type, poi);
            } else {
                function(context, type, poi);
            }
        }
    }

    /**
     * 功能分发器
     *
     * @param type
     * @param context
     * @param poi
     */
    private void function(Context context, String type, POI poi) {
        // Unknown types fall through to default and do nothing.
        switch (type) {
            case TAOJIN_ERRORPOI:
                errorPoi(context, poi);
                break;
            case TAOJIN_ADDMAP:
                addMap(context);
                break;

            case TAOJIN_TOMINE:
                toMay(context);

            default:
                break;
        }
    }

    public boolean hasCacheNumber() {
        final boolean hasCacheNumber;
        if (mPhoneNumberHelper == null) {
            hasCacheNumber = false;
        } else {
            hasCacheNumber = mPhoneNumberHelper.hasPhoneNumber();
        }
        return hasCacheNumber;
    }

    public String getCacheNumber() {
        return mPhoneNumberHelper != null && mPhoneNumberHelper.hasPhoneNumber() ? mPhoneNumberHelper.getPhoneNumber() : "";
    }

    /**
     * 初始化终端简约sdk
     */
    private void initTaoJinSdk(final Context context, final String type, final POI poi) {

        // The dialog is built with the current caller's context on every init.
        mCustomWaitingDialog = CmccWaitingDialogBuilder.
                buildWaitingDialog(context, R.string.taojin_init, true, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });

        // With no city or province the init is abandoned silently: no dialog, no SDK and mIsFinish
        // false. The next emitter call retries from the start.
        if (getCityName().equals("") || getProvinceName().equals("")) {
            mIsFinish = false;
            return;
        }

        // The dialog stays up until the handler below or the catch block dismisses it.
        if (mCustomWaitingDialog != null) {
            mCustomWaitingDialog.show();
        }


        try {
            // The handler is bound to the main looper, so the callback runs on the UI thread. It
            // marks init finished and then checks mTaoJinSdk at that moment: null gives a failure
            // toast, otherwise the requested feature runs.
            mTaoJinSdk = TaoJinSdk.getInstance(context, APP_ID, getPhoneNum(), getCityName(), getProvinceName(), new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    mIsFinish = true;
                    if (mCustomWaitingDialog != null) {
                        mCustomWaitingDialog.dismiss();
                    }
                    if (mTaoJinSdk == null) {
                        Toast.makeText(context, R.string.taojin_init_filed, Toast.LENGTH_SHORT).show();
                    } else {
                        function(context, type, poi);
                    }
                }
            });
        } catch (Exception e) {
            // The SDK reference is cleared so the next emitter call takes the init path again.
            mTaoJinSdk = null;
            if (mCustomWaitingDialog != null) {
                mCustomWaitingDialog.dismiss();
            }
            Toast.makeText(context, R.string.taojin_init_filed, Toast.LENGTH_SHORT).show();
        }
    }

    public String getPoiTel() {
        return mPoiTel;
    }

    public void setPoiTel(String poiTel) {
        mPoiTel = poiTel;
    }

    public String getPhoneNum() {
        return mPhoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.mPhoneNum = phoneNum;
    }

    public String getCityName() {
        return mCityName;
    }

    public void setCityName(String cityName) {
        this.mCityName = cityName;
    }

    public String getProvinceName() {
        return mProvinceName;
    }

    public void setProvinceName(String provinceName) {
        this.mProvinceName = provinceName;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public void setCityCode(String cityCode) {
        this.mCityCode = cityCode;
    }


    /**
     * 报错poi
     */
    public void errorPoi(final Context context, POI poi) {
        // A POI is required, so the location-only flow returns here silently.
        if (poi == null) {
            return;
        }

        // Init must have finished and a point must be present. The same check guards addMap.
        if (!mIsFinish || mPoint == null) {
            Toast.makeText(context, R.string.taojin_init_filed, Toast.LENGTH_SHORT).show();
            return;
        }

        // The address is formed by joining city, admin area and street address. The POI id is
        // passed in two positions, and the coordinates come from mPoint rather than from the POI.
        mTaoJinSdk.errorPoi(context, poi.getmId(), poi.getmName(), poi.getmCityName() + poi.getmAdminname() + poi.getmAddr(), poi.getmId(), getPoiTel(), mPoint.x,
                mPoint.y);
    }


    /**
     * 添加地图
     */
    public void addMap(final Context context) {
        if (!mIsFinish || mPoint == null) {
            Toast.makeText(context, R.string.taojin_init_filed, Toast.LENGTH_SHORT).show();
            return;
        }

        mTaoJinSdk.AddMap(context, mPoint.x, mPoint.y);
    }

    /**
     * 获取定位经纬度
     */
    private void usesLocation(final Context context) {

        // The point is cleared first so a stale point from an earlier call is never reused.
        mPoint = null;
        // Availability is checked with getLocation, but the point is read from getLatestLocation.
        if (GpsController.instance() == null || GpsController.instance().getLocation() == null) {
            return;
        }
        GeoPoint geoPoint = GpsController.instance().getLatestLocation();
        if (geoPoint != null) {
            CDPoint pos = NaviUtilTools.pixelsToLatLong(geoPoint);
            mPoint = pos;
        } else {
            // With no fix, mPoint stays empty and the user is told location is in
            // progress.
            Toast.makeText(context, R.string.Toast_Locating, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 跳转到“我的”页面
     */
    public void toMay(final Context context) {
        // Only finished init is required here; mPoint is not used.
        if (mIsFinish) {
            mTaoJinSdk.ToMy(context);
        } else {
            Toast.makeText(context, R.string.taojin_init_filed, Toast.LENGTH_SHORT).show();
        }
    }

}
