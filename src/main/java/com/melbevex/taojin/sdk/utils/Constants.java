/*
 * Keeps process-wide SDK state in static fields: a few fixed strings and codes, plus mutable
 * device identity strings, screen size, location fixes, city and province data, POI values, angles
 * and flags. Other classes use static getters and setters or the public fields directly. GpsLocate
 * writes GPS_LOCATE_STATE and the GPS and chosen coordinates from its listener. MainUtil fills
 * province data and the activity string from worker threads. Many fields have two accessor pairs
 * in different naming styles that read and write the same variable, so a value set through one
 * pair is seen through the other. Nothing is stored, so every value returns to its initializer
 * when the process restarts.
 */
package com.melbevex.taojin.sdk.utils;

import android.os.Environment;

public class Constants {

	
	
	public static final String FILEPROVIDER="com.melbevex.streetgold.fileprovider";
	

	/**
	 * Tag that LogUtil passes to each of its android.util.Log calls.
	 */
	public static final String TAG = "taojin_tag";

	public static final int TAKE_PICTURE = 0;

	/**
	 * Fixed request URL, exposed through getUrlAddress.
	 */
	public static final String URL_ADDRESS = "http://127.0.0.1:18080/taojin/StreetGold/street_gold_sdk/tjsdk_info";
	
	/**
	 * The device identity strings stay empty until set, either through the SYSTEM_* setters or
	 * their camel-case twins such as setSystemImei, which write the same field.
	 */
	private static String SYSTEM_IMEI = "";

	private static String SYSTEM_IMSI = "";

	private static String SYSTEM_VERSION = "";

	private static String SYSTEM_MS = "";

	private static String SYSTEM_MODEL = "";

	private static String SYSTEM_BRAND = "";

	public static String MENGBANCHECK = "";

	/**
	 * GPS status as GpsLocate writes it: -1 when neither the GPS nor the network provider is
	 * enabled (also the initial value), 0 once updates were requested, 1 after the listener
	 * received a fix; it is public and also written directly, besides setGPS_LOCATE_STATE and
	 * setGpsLocateState.
	 */
	public static int GPS_LOCATE_STATE = -1;

	/**
	 * General locate state, reset to 0 by MainUtil.locate before it starts a LocationTask;
	 * setLOCATE_STATE and setLocateState both write it.
	 */
	private static int LOCATE_STATE;

	/**
	 * Last GPS fix after GeoTrans.GPointOffset; the GpsLocate listener writes the shifted
	 * longitude into X and the shifted latitude into Y.
	 */
	private static double GPS_LOCATION_X;

	private static double GPS_LOCATION_Y;

	private static double MAP_LOCATION_X;

	private static double MAP_LOCATION_Y;

	/**
	 * Type of the value in LOCATION_X/Y; MainUtil's LocationTask sets 2 when it copies the GPS fix
	 * in, and the GpsLocate listener updates the coordinates without touching it.
	 */
	private static int LOCATION_TYPE;

	/**
	 * Chosen location, X longitude and Y latitude; the GpsLocate listener overwrites both on each
	 * fix, so they follow the latest GPS coordinates.
	 */
	private static double LOCATION_X;

	private static double LOCATION_Y;

	/**
	 * City code; setCITY_CODE also derives CITY_CODE_FOR_PIC and stores the names, while
	 * setCityCode changes only this field.
	 */
	public static String CITY_CODE = "";

	/**
	 * First four characters of the city code, kept from the last setCITY_CODE call whose code was
	 * longer than four characters.
	 */
	private static String CITY_CODE_FOR_PIC = "";

	private static String SESSION_ID = "";

	private static String TELENUMBER = "";

	/**
	 * Public, unlike SCREEN_HEIGHT, which is reached only through setSCREEN_HEIGHT/setScreenHeight
	 * and getSCREEN_HEIGHT/getScreenHeight, each pair touching the same field.
	 */
	public static int SCREEN_WIDTH;

	private static int SCREEN_HEIGHT;
	private static String CLIENT_ID = "001";

	public static String APP_ID = "001";

	public static int API_LEVEL;

	public static String PROVINCE_NAME = "";

	public static String CITY_NAME = "";

	private static String PROVINCE_CODE = "";

	/**
	 * Province string that MainUtil.getTele fills from the fifth reply field and
	 * MainUtil.getActivity sends as its request argument.
	 */
	private static String PROV_STR = "";
	private static String PROVINCE_STR = "1";
	/**
	 * Both flags are parsed with Integer.valueOf in MainUtil.getTele, so they must hold decimal
	 * integer strings; any other value throws NumberFormatException on that worker thread and no
	 * message reaches the Handler.
	 */
	public static String PROVINCE_FLAG="1";
	public static String PROVINCE_SJFLAG="0";
	private static String MY_ADDRESS = "";

	/**
	 * Default address text, a road-info failure message, returned by getMyAddress1 until
	 * setMyAddress1 replaces it.
	 */
	private static String MY_ADDRESS1 = "获取道路信息失败！";

	/**
	 * Activity data that MainUtil.getActivity stores from its request result; it stays empty until
	 * that request succeeds.
	 */
	public static String LOCATION_ACTIVITY = "";

	public static String LOCATION_SJACTIVITY = "";

	private static boolean RUN = true;
	private static boolean ISREPORT = false;
	// POI搜索参数
	private static String ROADID = "roadid";
	/**
	 * Each POI field starts as a key name string and its setter replaces it wholesale, so after a
	 * set the getter returns the stored value, not the key.
	 */
	private static String POI_NAME = "poi_name";

	private static String POI_ID = "pjd_id";

	private static String POI_X = "poi_x";

	private static String POI_Y = "poi_y";

	private static String POI_ADDRESS = "poi_address";
	private static boolean DISTANCE=false;
	/**
	 * The three angles have no initializer, so they read 0.0f until their setters run.
	 */
	private static float ROTATEANGLE;
	private static float ANGLE;
	private static float REDANGLE;
	public static final String PROGRESS="progress";
    /**
     * Built once, when the class is initialized, from the file scheme and the external storage
     * directory path; a later change of that directory is not picked up.
     */
    public static final String TEMP_IMAGE_FILE_LOCATION =
        "file://" + Environment.getExternalStorageDirectory() + "/temp.jpg";
    public static final String TOREPORT_VO="toreport";
    /**
     * Title mode values 1 and 2; unlike the other fixed-looking codes they can be changed through
     * setTittleManage and setTittleGone.
     */
    private static int TITTLE_MANAGE = 1;

	private static int TITTLE_GONE = 2;

	
	/**
	 * This pair and getLocateState/setLocateState read and write the same LOCATE_STATE.
	 */
	public static int getLOCATE_STATE() {
		return LOCATE_STATE;
	}


	public static void setLOCATE_STATE(int lOCATE_STATE) {
		LOCATE_STATE = lOCATE_STATE;
	}


	/**
	 * Writes the public SCREEN_WIDTH, the same field setSCREEN_WIDTH callers could also assign
	 * directly.
	 */
	public static void setSCREEN_WIDTH(int sCREEN_WIDTH) {
		SCREEN_WIDTH = sCREEN_WIDTH;
	}


	public static void setSCREEN_HEIGHT(int sCREEN_HEIGHT) {
		SCREEN_HEIGHT = sCREEN_HEIGHT;
	}


	public static int getSCREEN_WIDTH() {
		return SCREEN_WIDTH;
	}


	public static int getSCREEN_HEIGHT() {
		return SCREEN_HEIGHT;
	}


	public static int getGPS_LOCATE_STATE() {
		return GPS_LOCATE_STATE;
	}


	public static void setGPS_LOCATE_STATE(int gPS_LOCATE_STATE) {
		GPS_LOCATE_STATE = gPS_LOCATE_STATE;
	}


	public static double getGPS_LOCATION_X() {
		return GPS_LOCATION_X;
	}


	public static void setGPS_LOCATION_X(double gPS_LOCATION_X) {
		GPS_LOCATION_X = gPS_LOCATION_X;
	}


	public static double getGPS_LOCATION_Y() {
		return GPS_LOCATION_Y;
	}


	public static void setGPS_LOCATION_Y(double gPS_LOCATION_Y) {
		GPS_LOCATION_Y = gPS_LOCATION_Y;
	}


	public static double getLOCATION_X() {
		return LOCATION_X;
	}


	public static void setLOCATION_X(double lOCATION_X) {
		LOCATION_X = lOCATION_X;
	}


	public static double getLOCATION_Y() {
		return LOCATION_Y;
	}


	public static void setLOCATION_Y(double lOCATION_Y) {
		LOCATION_Y = lOCATION_Y;
	}


	public static int getLOCATION_TYPE() {
		return LOCATION_TYPE;
	}


	public static void setLOCATION_TYPE(int lOCATION_TYPE) {
		LOCATION_TYPE = lOCATION_TYPE;
	}


	/**
	 * Writes X, Y and type in one call; LocationTask uses it with type 2 when it copies the GPS
	 * fix.
	 */
	public static void setLOCATION(double x, double y, int t) {
		LOCATION_X = x;
		LOCATION_Y = y;
		LOCATION_TYPE = t;

	}


	/**
	 * Stores code, city and province names, then cuts CITY_CODE_FOR_PIC to the first four
	 * characters only when the code is non-null and longer than four. Example: "320100" gives
	 * "3201", while "3201" or null leaves CITY_CODE_FOR_PIC at its previous value.
	 */
	public static void setCITY_CODE(String cODE, String cITYNAME, String pROVINCENAME) {
		CITY_CODE = cODE;
		CITY_NAME = cITYNAME;
		PROVINCE_NAME = pROVINCENAME;
		if (CITY_CODE != null && CITY_CODE.length() > 4) {
			CITY_CODE_FOR_PIC = CITY_CODE.substring(0, 4);
		}
	}


	public static double getMAP_LOCATION_X() {
		return MAP_LOCATION_X;
	}


	public static void setMAP_LOCATION_X(double mAP_LOCATION_X) {
		MAP_LOCATION_X = mAP_LOCATION_X;
	}


	public static double getMAP_LOCATION_Y() {
		return MAP_LOCATION_Y;
	}


	public static void setMAP_LOCATION_Y(double mAP_LOCATION_Y) {
		MAP_LOCATION_Y = mAP_LOCATION_Y;
	}


	public static void setTELENUMBER(String tELENUMBER) {
		TELENUMBER = tELENUMBER;
	}


	public static void setSYSTEM_IMEI(String sYSTEM_IMEI) {
		SYSTEM_IMEI = sYSTEM_IMEI;
	}


	public static void setSYSTEM_IMSI(String sYSTEM_IMSI) {
		SYSTEM_IMSI = sYSTEM_IMSI;
	}


	public static void setSYSTEM_VERSION(String sYSTEM_VERSION) {
		SYSTEM_VERSION = sYSTEM_VERSION;
	}


	public static void setSYSTEM_MS(String sYSTEM_MS) {
		SYSTEM_MS = sYSTEM_MS;
	}


	public static void setSYSTEM_MODEL(String sYSTEM_MODEL) {
		SYSTEM_MODEL = sYSTEM_MODEL;
	}


	public static void setSYSTEM_BRAND(String sYSTEM_BRAND) {
		SYSTEM_BRAND = sYSTEM_BRAND;
	}


	/**
	 * Returns the current road-id value, "roadid" unless setROADID replaced it.
	 */
	public static String getROADID() {
		return ROADID;
	}


	public static int getScreenHeight() {
		return SCREEN_HEIGHT;
	}


	public static void setScreenHeight(int screenHeight) {
		SCREEN_HEIGHT = screenHeight;
	}


	public static int getTittleManage() {
		return TITTLE_MANAGE;
	}


	public static void setTittleManage(int tittleManage) {
		TITTLE_MANAGE = tittleManage;
	}


	public static int getTittleGone() {
		return TITTLE_GONE;
	}


	public static void setTittleGone(int tittleGone) {
		TITTLE_GONE = tittleGone;
	}


	public static int getLocateState() {
		return LOCATE_STATE;
	}


	public static void setLocateState(int locateState) {
		LOCATE_STATE = locateState;
	}


	public static int getGpsLocateState() {
		return GPS_LOCATE_STATE;
	}


	public static void setGpsLocateState(int gpsLocateState) {
		GPS_LOCATE_STATE = gpsLocateState;
	}


	public static double getGpsLocationX() {
		return GPS_LOCATION_X;
	}


	public static void setGpsLocationX(double gpsLocationX) {
		GPS_LOCATION_X = gpsLocationX;
	}


	public static double getGpsLocationY() {
		return GPS_LOCATION_Y;
	}


	public static void setGpsLocationY(double gpsLocationY) {
		GPS_LOCATION_Y = gpsLocationY;
	}


	public static double getMapLocationX() {
		return MAP_LOCATION_X;
	}


	public static void setMapLocationX(double mapLocationX) {
		MAP_LOCATION_X = mapLocationX;
	}


	public static double getMapLocationY() {
		return MAP_LOCATION_Y;
	}


	public static void setMapLocationY(double mapLocationY) {
		MAP_LOCATION_Y = mapLocationY;
	}


	public static double getLocationX() {
		return LOCATION_X;
	}


	public static void setLocationX(double locationX) {
		LOCATION_X = locationX;
	}


	public static double getLocationY() {
		return LOCATION_Y;
	}


	public static void setLocationY(double locationY) {
		LOCATION_Y = locationY;
	}


	public static int getLocationType() {
		return LOCATION_TYPE;
	}


	public static void setLocationType(int locationType) {
		LOCATION_TYPE = locationType;
	}


	public static String getCityCode() {
		return CITY_CODE;
	}


	/**
	 * Unlike setCITY_CODE, this leaves CITY_CODE_FOR_PIC and the city and province names
	 * unchanged.
	 */
	public static void setCityCode(String cityCode) {
		CITY_CODE = cityCode;
	}


	public static String getCityCodeForPic() {
		return CITY_CODE_FOR_PIC;
	}


	/**
	 * Overrides the derived four-character value directly, without checking its length.
	 */
	public static void setCityCodeForPic(String cityCodeForPic) {
		CITY_CODE_FOR_PIC = cityCodeForPic;
	}


	public static String getProvStr() {
		return PROV_STR;
	}


	public static void setProvStr(String provStr) {
		PROV_STR = provStr;
	}


	public static String getSessionId() {
		return SESSION_ID;
	}


	public static void setSessionId(String sessionId) {
		SESSION_ID = sessionId;
	}


	public static String getTELENUMBER() {
		return TELENUMBER;
	}


	public static String getSystemImei() {
		return SYSTEM_IMEI;
	}


	public static void setSystemImei(String systemImei) {
		SYSTEM_IMEI = systemImei;
	}


	public static String getSystemImsi() {
		return SYSTEM_IMSI;
	}


	public static void setSystemImsi(String systemImsi) {
		SYSTEM_IMSI = systemImsi;
	}


	public static String getSystemVersion() {
		return SYSTEM_VERSION;
	}


	public static void setSystemVersion(String systemVersion) {
		SYSTEM_VERSION = systemVersion;
	}


	public static String getSystemMs() {
		return SYSTEM_MS;
	}


	public static void setSystemMs(String systemMs) {
		SYSTEM_MS = systemMs;
	}


	public static String getSystemModel() {
		return SYSTEM_MODEL;
	}


	public static void setSystemModel(String systemModel) {
		SYSTEM_MODEL = systemModel;
	}


	public static String getSystemBrand() {
		return SYSTEM_BRAND;
	}


	public static void setSystemBrand(String systemBrand) {
		SYSTEM_BRAND = systemBrand;
	}


	public static String getClientId() {
		return CLIENT_ID;
	}


	public static void setClientId(String clientId) {
		CLIENT_ID = clientId;
	}


	public static String getAppId() {
		return APP_ID;
	}


	public static void setAppId(String appId) {
		APP_ID = appId;
	}


	public static int getApiLevel() {
		return API_LEVEL;
	}


	public static void setApiLevel(int apiLevel) {
		API_LEVEL = apiLevel;
	}


	public static String getProvinceName() {
		return PROVINCE_NAME;
	}


	public static void setProvinceName(String provinceName) {
		PROVINCE_NAME = provinceName;
	}


	public static String getCityName() {
		return CITY_NAME;
	}


	public static void setCityName(String cityName) {
		CITY_NAME = cityName;
	}


	/**
	 * Returned as a string; MainUtil.getTele converts it to an int for Message.arg1, and
	 * PROVINCE_SJFLAG for arg2.
	 */
	public static String getProvinceFlag() {
		return PROVINCE_FLAG;
	}


	public static void setProvinceFlag(String provinceFlag) {
		PROVINCE_FLAG = provinceFlag;
	}


	public static String getProvinceSjflag() {
		return PROVINCE_SJFLAG;
	}


	public static void setProvinceSjflag(String provinceSjflag) {
		PROVINCE_SJFLAG = provinceSjflag;
	}


	public static String getProvinceStr() {
		return PROVINCE_STR;
	}


	public static void setProvinceStr(String provinceStr) {
		PROVINCE_STR = provinceStr;
	}


	public static String getProvinceCode() {
		return PROVINCE_CODE;
	}


	public static void setProvinceCode(String provinceCode) {
		PROVINCE_CODE = provinceCode;
	}


	public static String getMyAddress() {
		return MY_ADDRESS;
	}


	public static void setMyAddress(String myAddress) {
		MY_ADDRESS = myAddress;
	}


	public static String getMyAddress1() {
		return MY_ADDRESS1;
	}


	public static void setMyAddress1(String myAddress1) {
		MY_ADDRESS1 = myAddress1;
	}


	public static String getLocationActivity() {
		return LOCATION_ACTIVITY;
	}


	public static void setLocationActivity(String locationActivity) {
		LOCATION_ACTIVITY = locationActivity;
	}


	public static String getLocationSjactivity() {
		return LOCATION_SJACTIVITY;
	}


	public static void setLocationSjactivity(String locationSjactivity) {
		LOCATION_SJACTIVITY = locationSjactivity;
	}


	public static boolean isRUN() {
		return RUN;
	}


	public static void setRUN(boolean rUN) {
		RUN = rUN;
	}


	public static boolean ISREPORT() {
		return ISREPORT;
	}


	public static void setISREPORT(boolean iSREPORT) {
		ISREPORT = iSREPORT;
	}


	/**
	 * Returns the path fixed at class initialization.
	 */
	public static String getTempImageFileLocation() {
		return TEMP_IMAGE_FILE_LOCATION;
	}


	public static String getMENGBANCHECK() {
		return MENGBANCHECK;
	}


	public static void setMENGBANCHECK(String mENGBANCHECK) {
		MENGBANCHECK = mENGBANCHECK;
	}


	public static String getPoiName() {
		return POI_NAME;
	}


	public static String getPoiId() {
		return POI_ID;
	}


	public static String getPoiX() {
		return POI_X;
	}


	public static String getPoiY() {
		return POI_Y;
	}


	public static String getPoiAddress() {
		return POI_ADDRESS;
	}


	public static float getROTATEANGLE() {
		return ROTATEANGLE;
	}


	public static void setROTATEANGLE(float rOTATEANGLE) {
		ROTATEANGLE = rOTATEANGLE;
	}


	public static float getANGLE() {
		return ANGLE;
	}


	public static void setANGLE(float aNGLE) {
		ANGLE = aNGLE;
	}


	public static float getREDANGLE() {
		return REDANGLE;
	}


	public static void setREDANGLE(float rEDANGLE) {
		REDANGLE = rEDANGLE;
	}


	public static boolean isDISTANCE() {
		return DISTANCE;
	}


	public static void setDISTANCE(boolean dISTANCE) {
		DISTANCE = dISTANCE;
	}


	public static void setPoiName(String pOI_NAME) {
		POI_NAME = pOI_NAME;
	}


	public static void setPoiId(String pOI_ID) {
		POI_ID = pOI_ID;
	}


	public static void setPoiX(String pOI_X) {
		POI_X = pOI_X;
	}


	public static void setPoiY(String pOI_Y) {
		POI_Y = pOI_Y;
	}


	public static void setPoiAddress(String pOI_ADDRESS) {
		POI_ADDRESS = pOI_ADDRESS;
	}


	public static void setROADID(String rOADID) {
		ROADID = rOADID;
	}


	public static String getFILEPROVIDER() {
		return FILEPROVIDER;
	}


	public static String getPROGRESS() {
		return PROGRESS;
	}


	public static String getTAG() {
		return TAG;
	}


	public static int getTakePicture() {
		return TAKE_PICTURE;
	}


	public static String getToreportVo() {
		return TOREPORT_VO;
	}


	public static String getUrlAddress() {
		return URL_ADDRESS;
	}
	

}
