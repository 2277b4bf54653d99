package com.autonavi.minimap.data;

import com.autonavi.minimap.data.poiextras.RoadVideo;
import com.autonavi.minimap.data.poiextras.SoundViewsPot;
import com.autonavi.minimap.data.util.POIParseHelper;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.save.helper.ItemKey;
import com.autonavi.minimap.util.MapUtil;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.autonavi.navi.tools.NaviUtilTools;
import com.obnofen.api.maps.model.LatLng;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.json.JSONObject;

/**
 * POI点，坐标为20级像素坐标
 */
public class POI implements Serializable {

	private static final long serialVersionUID = 1L;

	public Long _id;
	public String mId = "";
	public String mName = "";
	public String mAddr = "";
	public String mPhone = "";
	public String mTel = "";
	public String mMobile = "";
	public String custom_name = "";
	public String custom_addr = "";
	public String custom_phone = "";
	public String mCityCode = "";
	public String mCityName = "";
	public String mAdminname = "";
	public String mProvincename = "";
	public String mAdcode = "";
	public String mNote = "";
	public String mVersion = "";
	public String mType = "";
	public String mLevel;
	public String MD5;
	public GeoPoint mPoint = new GeoPoint();
	/** 与当前位置的距离（米） */
	public int mDistance;
	/** 相对当前位置的方向，720为无方向 */
	public float degree = 720;
	/** 收藏状态：0保存 1删除 2修改 3全部删除 4已同步 */
	public byte mFlag;
	public int type;
	public boolean save;
	public boolean mResponseTap;
	public int mIconId;
	public int mExtraIconId;
	public String mIconURL;
	public String mSinppet;
	public String mnewtype;
	public String mpoitype;
	public String mpguid;
	public String mlines;
	public String mtype_bus;
	public BusLines mbuslines;
	public String mStarlevel;
	public int mrecommendation;
	public int mPriceaverage;
	public int mCouponflg;
	public int mTuangouflag;
	public int mImapflag;
	public String mImapCitycode;
	public String mImapspid;
	public String mImapntid;
	public String mImapsitedetail;
	public String mBusroute;
	public int mRscore;
	public int mSscore;
	public int mEscroe;
	public int mTscore;
	public String mRecommanddish;
	public String mIntroduction;
	public String mViewdetail;
	public String mCuisine;
	public String mOperation;
	public String mFee;
	public String mRegion;
	public String mInstallation;
	public String mAtmosphere;
	public String mSpecial;
	public String mContent;
	public int mCompartmentflag;
	public int mWlan;
	public int mShangmeng;
	public int mCardcharge;
	public String mPoilabel;
	public String mImgpaths = "";
	public SoundViewsPot mViewPot = new SoundViewsPot();
	public RoadVideo mRoadVideo = new RoadVideo();

	private String mMeituanFlag;
	private String mTuanNewFlag;
	private boolean mMyPlace;
	private byte mFromType;
	private boolean mHasRuntimePark;
	private String mRuntimeParkID;
	private int mRuntimeParkTotal;
	private int mRuntimeParkLeftCount;
	private String mRuntimeParkPrice;
	private String mRuntimeParkPriceUnit;
	private String mRuntimeParkPartnerName;
	private int mListIndex;
	private int mCurId;
	private String mVedioURL = "";
	private String mLayerType = "";
	private int mStationType;
	private String mAttEnd = "";
	private String mAttendInfo;
	private String mReservation = "";
	private String mRentcode;
	private String mStationInfo;
	private String areaOutline;
	private int mOutLineType;
	private String carWashCommID;
	private boolean mIsDishLive;
	private boolean mHighlyMatched;
	private int mFreeParking;
	private String mAmapTypeCode;
	private String mBusNames;
	private String mUserPunction;
	private SonPoi[] mSonPois;

	public POI() {
	}

	/**
	 * 由AP接口的json生成POI
	 */
	public static POI parseJSON2Data(JSONObject json) {
		return POIParseHelper.parseAPPoiFromJson(json, 0);
	}

	/**
	 * 把详情np中有值的字段合并到poi上
	 */
	public static POI parsePOIandNP(POI poi, POI np) {
		if (poi == null) {
			return np;
		}
		for (Field f : fields()) {
			try {
				Object v = f.get(np);
				if (v != null && !"".equals(v) && !isZero(v)) {
					f.set(poi, v);
				}
			} catch (IllegalAccessException e) {
			}
		}
		return poi;
	}

	/**
	 * 复制src的全部信息
	 */
	public void copyInfo(POI src) {
		for (Field f : fields()) {
			try {
				f.set(this, f.get(src));
			} catch (IllegalAccessException e) {
			}
		}
	}

	private static Field[] fields() {
		Field[] all = POI.class.getDeclaredFields();
		java.util.List<Field> list = new java.util.ArrayList<Field>();
		for (Field f : all) {
			if (!Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list.toArray(new Field[list.size()]);
	}

	private static boolean isZero(Object v) {
		return (v instanceof Number && ((Number) v).doubleValue() == 0)
				|| Boolean.FALSE.equals(v)
				|| (v instanceof GeoPoint && ((GeoPoint) v).x == 0 && ((GeoPoint) v).y == 0);
	}

	/**
	 * 收藏唯一键：坐标加名字的MD5
	 */
	public String getItemKeyId() {
		return ItemKey.createMD5(getX() + "+" + getY() + "+" + getmName());
	}

	public String getCustomName() {
		return custom_name != null && custom_name.length() > 0 ? custom_name : mName;
	}

	public GeoPoint getPoint() {
		return mPoint;
	}

	public void setPoint(GeoPoint point) {
		mPoint = point;
	}

	public void setPoint(int x, int y) {
		mPoint = new GeoPoint(x, y);
	}

	public GeoPoint getmPoint() {
		return mPoint;
	}

	public void setmPoint(GeoPoint point) {
		mPoint = point;
	}

	public int getX() {
		return mPoint.x;
	}

	public void setX(int x) {
		mPoint.x = x;
	}

	public int getY() {
		return mPoint.y;
	}

	public void setY(int y) {
		mPoint.y = y;
	}

	public double getLongitude() {
		return VirtualEarthProjection.PixelsToLatLong(getX(), getY(), 20).x;
	}

	public void setLongitude(double longitude) {
		mPoint.x = NaviUtilTools.lngToPixels(longitude);
	}

	public double getLatitude() {
		return VirtualEarthProjection.PixelsToLatLong(getX(), getY(), 20).y;
	}

	public void setLatitude(double latitude) {
		mPoint.y = NaviUtilTools.latToPixels(latitude);
	}

	public LatLng getLatLngPoint() {
		CDPoint p = VirtualEarthProjection.PixelsToLatLong(getX(), getY(), 20);
		return new LatLng(p.y, p.x);
	}

	public String getDisNum() {
		return MapUtil.getColorLengDesc(mDistance).getmNUM();
	}

	public String getDisUnit() {
		return MapUtil.getColorLengDesc(mDistance).getmUNIT();
	}

	public int getDistance() {
		return mDistance;
	}

	public void setDistance(int distance) {
		mDistance = distance;
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String id) {
		mId = id;
	}

	public String getmName() {
		return mName;
	}

	/**
	 * @param isCustom 同时作为自定义名称
	 */
	public void setmName(String name, boolean isCustom) {
		mName = name;
		if (isCustom) {
			custom_name = name;
		}
	}

	public String getmAddr() {
		return mAddr;
	}

	public void setmAddr(String addr, boolean isCustom) {
		mAddr = addr;
		if (isCustom) {
			custom_addr = addr;
		}
	}

	public String getmPhone() {
		return mPhone;
	}

	public void setmPhone(String phone, boolean isCustom) {
		mPhone = phone;
		if (isCustom) {
			custom_phone = phone;
		}
	}

	public String getTel() {
		return mTel;
	}

	public String getmCityCode() {
		return mCityCode;
	}

	public void setmCityCode(String cityCode) {
		mCityCode = cityCode;
	}

	public String getmCityName() {
		return mCityName;
	}

	public void setmCityName(String cityName) {
		mCityName = cityName;
	}

	public String getmAdminname() {
		return mAdminname;
	}

	public void setmAdminname(String adminname) {
		mAdminname = adminname;
	}

	public String getmProvincename() {
		return mProvincename;
	}

	public void setmProvincename(String provincename) {
		mProvincename = provincename;
	}

	public String getmAdcode() {
		return mAdcode;
	}

	public void setmAdcode(String adcode) {
		mAdcode = adcode;
	}

	public String getmNote() {
		return mNote;
	}

	public void setmNote(String note) {
		mNote = note;
	}

	public String getmVersion() {
		return mVersion;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String type) {
		mType = type;
	}

	public void setmLevel(String level) {
		mLevel = level;
	}

	public byte getmFlag() {
		return mFlag;
	}

	public void setmFlag(byte flag) {
		mFlag = flag;
	}

	public void setmIconURL(String iconURL) {
		mIconURL = iconURL;
	}

	public void setCurId(int curId) {
		mCurId = curId;
	}

	public void setListIndex(int listIndex) {
		mListIndex = listIndex;
	}

	public String[] getImgPaths() {
		return mImgpaths == null || mImgpaths.length() == 0 ? new String[0] : mImgpaths.split(",");
	}

	public void setimgPaths(String imgPaths) {
		mImgpaths = imgPaths;
	}

	public SoundViewsPot getViewPot() {
		return mViewPot;
	}

	public void setViewPot(SoundViewsPot viewPot) {
		mViewPot = viewPot;
	}

	public RoadVideo getRoadVideo() {
		return mRoadVideo;
	}

	public void setRoadVideo(RoadVideo roadVideo) {
		mRoadVideo = roadVideo;
	}

	public SonPoi[] getSonPois() {
		return mSonPois;
	}

	public void setSonPois(SonPoi[] sonPois) {
		mSonPois = sonPois;
	}

	public boolean isMyPlace() {
		return mMyPlace;
	}

	public void setMyPlace(boolean myPlace) {
		mMyPlace = myPlace;
	}

	public void setMyPlace(String myPlace) {
		mMyPlace = Boolean.parseBoolean(myPlace);
	}

	public byte getFromType() {
		return mFromType;
	}

	public void setFromType(byte fromType) {
		mFromType = fromType;
	}

	public boolean isMeituanFlag() {
		return "1".equals(mMeituanFlag);
	}

	public void setMeituanFlag(String flag) {
		mMeituanFlag = flag;
	}

	public boolean isTuanNewFlag() {
		return "1".equals(mTuanNewFlag);
	}

	public void setTuanNewFlag(String flag) {
		mTuanNewFlag = flag;
	}

	public boolean isHighlyMatched() {
		return mHighlyMatched;
	}

	public void setHighlyMatched(boolean highlyMatched) {
		mHighlyMatched = highlyMatched;
	}

	public boolean hasRuntimePark() {
		return mHasRuntimePark;
	}

	public void setHasRuntimePark(boolean hasRuntimePark) {
		mHasRuntimePark = hasRuntimePark;
	}

	public String getRuntimePark() {
		return mHasRuntimePark ? "1" : "0";
	}

	public void setRuntimePark(String runtimePark) {
		mHasRuntimePark = "1".equals(runtimePark);
	}

	public String getRuntimeParkID() {
		return mRuntimeParkID;
	}

	public void setRuntimeParkID(String id) {
		mRuntimeParkID = id;
	}

	public int getRuntimeParkTotal() {
		return mRuntimeParkTotal;
	}

	public void setRuntimeParkTotal(int total) {
		mRuntimeParkTotal = total;
	}

	public int getRuntimeParkLeftCount() {
		return mRuntimeParkLeftCount;
	}

	public void setRuntimeParkLeftCount(int leftCount) {
		mRuntimeParkLeftCount = leftCount;
	}

	public String getRuntimeParkPrice() {
		return mRuntimeParkPrice;
	}

	public void setRuntimeParkPrice(String price) {
		mRuntimeParkPrice = price;
	}

	public String getRuntimeParkPriceUnit() {
		return mRuntimeParkPriceUnit;
	}

	public void setRuntimeParkPriceUnit(String priceUnit) {
		mRuntimeParkPriceUnit = priceUnit;
	}

	public String getRuntimeParkPartnerName() {
		return mRuntimeParkPartnerName;
	}

	public void setRuntimeParkPartnerName(String partnerName) {
		mRuntimeParkPartnerName = partnerName;
	}

	public String getVedioUrl() {
		return mVedioURL;
	}

	public void setVedioURL(String url) {
		mVedioURL = url;
	}

	public String getLayerType() {
		return mLayerType;
	}

	public void setLayerType(String layerType) {
		mLayerType = layerType;
	}

	public void setStationType(int stationType) {
		mStationType = stationType;
	}

	public String getAttEnd() {
		return mAttEnd;
	}

	public void setAttEnd(String attEnd) {
		mAttEnd = attEnd;
	}

	public String getAttendInfo() {
		return mAttendInfo;
	}

	public void setAttendInfo(String attendInfo) {
		mAttendInfo = attendInfo;
	}

	public String getReservation() {
		return mReservation;
	}

	public void setReservation(String reservation) {
		mReservation = reservation;
	}

	public String getRentcode() {
		return mRentcode;
	}

	public void setRentcode(String rentcode) {
		mRentcode = rentcode;
	}

	public String getAreaOutline() {
		return areaOutline;
	}

	public void setAreaOutline(String outline) {
		areaOutline = outline;
	}

	public void setOutLineType(int outLineType) {
		mOutLineType = outLineType;
	}

	public void setCarWashCommID(String id) {
		carWashCommID = id;
	}

	public void setDishLive(boolean dishLive) {
		mIsDishLive = dishLive;
	}

	public void setFreeParking(int freeParking) {
		mFreeParking = freeParking;
	}

	public void setAmapTypeCode(String typeCode) {
		mAmapTypeCode = typeCode;
	}

	public String getBusNames() {
		return mBusNames;
	}

	public void setBusNames(String busNames) {
		mBusNames = busNames;
	}

	public String getUserPunction() {
		return mUserPunction;
	}

	public void setUserPunction(String userPunction) {
		mUserPunction = userPunction;
	}
}
