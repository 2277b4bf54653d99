package com.autonavi.jalnovio.locversion.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.autonavi.minimap.data.poiextras.RoadVideo;
import com.autonavi.minimap.data.poiextras.SoundViewsPot;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.navi.tools.NaviUtilTools;

/**
 * 网页传来的兴趣点（JsonDataFactory.buildWebPOI解析），可与POI互转。Its point follows its latitude
 * and longitude as they are set (a later setPoint replaces it), and it holds a road video and sound views as POI does.
 */
public class WebPOI implements Parcelable {
    private String mName;
    private String mAddress;
    private double mLon;
    private double mLat;
    private GeoPoint mPoint;
    private String mNewType;
    private String mDetailUrl;
    private String mIconUrl;
    private String mVedioURL;
    private String mPGUID;
    private String mCityName;
    private String mCityCode;
    private String mAdCode;
    private int mCouponFlg;
    private int mFreeParking;
    private int mTotalParking;
    private String mFrom;
    private int mPoiIndex;
    private String mMapTitle;
    private boolean mHasRuntimePark;
    private String mRuntimeParkID;
    private int mRuntimeParkLeftCount;
    private int mRuntimeParkTotal;
    private String mRuntimeParkPartnerName;
    private String mRuntimeParkPriceUnit;
    private String mRuntimeParkPrice;
    private SoundViewsPot mViewsPot = new SoundViewsPot();
    private RoadVideo mRoadVideo = new RoadVideo();
    private String mUserPunction;

    public WebPOI() {
    }

    public String getName() {
        return mName;
    }

    public void setName(String value) {
        mName = value;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String value) {
        mAddress = value;
    }

    public double getLon() {
        return mLon;
    }

    public void setLon(double value) {
        mLon = value;
        mPoint = NaviUtilTools.latLongToPixels(mLat, mLon);
    }

    public double getLat() {
        return mLat;
    }

    public void setLat(double value) {
        mLat = value;
        mPoint = NaviUtilTools.latLongToPixels(mLat, mLon);
    }

    public GeoPoint getPoint() {
        return mPoint;
    }

    public void setPoint(GeoPoint value) {
        mPoint = value;
    }

    public String getNewType() {
        return mNewType;
    }

    public void setNewType(String value) {
        mNewType = value;
    }

    public String getDetailUrl() {
        return mDetailUrl;
    }

    public void setDetailUrl(String value) {
        mDetailUrl = value;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String value) {
        mIconUrl = value;
    }

    public String getVedioURL() {
        return mVedioURL;
    }

    public void setVedioURL(String value) {
        mVedioURL = value;
    }

    public String getPGUID() {
        return mPGUID;
    }

    public void setPGUID(String value) {
        mPGUID = value;
    }

    public String getCityName() {
        return mCityName;
    }

    public void setCityName(String value) {
        mCityName = value;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public void setCityCode(String value) {
        mCityCode = value;
    }

    public String getAdCode() {
        return mAdCode;
    }

    public void setAdCode(String value) {
        mAdCode = value;
    }

    public int getCouponFlg() {
        return mCouponFlg;
    }

    public void setCouponFlg(int value) {
        mCouponFlg = value;
    }

    public int getFreeParking() {
        return mFreeParking;
    }

    public void setFreeParking(int value) {
        mFreeParking = value;
    }

    public int getTotalParking() {
        return mTotalParking;
    }

    public void setTotalParking(int value) {
        mTotalParking = value;
    }

    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String value) {
        mFrom = value;
    }

    public int getPoiIndex() {
        return mPoiIndex;
    }

    public void setPoiIndex(int value) {
        mPoiIndex = value;
    }

    public String getMapTitle() {
        return mMapTitle;
    }

    public void setMapTitle(String value) {
        mMapTitle = value;
    }

    public boolean hasRuntimePark() {
        return mHasRuntimePark;
    }

    public void setHasRuntimePark(boolean value) {
        mHasRuntimePark = value;
    }

    public String getRuntimeParkID() {
        return mRuntimeParkID;
    }

    public void setRuntimeParkID(String value) {
        mRuntimeParkID = value;
    }

    public int getRuntimeParkLeftCount() {
        return mRuntimeParkLeftCount;
    }

    public void setRuntimeParkLeftCount(int value) {
        mRuntimeParkLeftCount = value;
    }

    public int getRuntimeParkTotal() {
        return mRuntimeParkTotal;
    }

    public void setRuntimeParkTotal(int value) {
        mRuntimeParkTotal = value;
    }

    public String getRuntimeParkPartnerName() {
        return mRuntimeParkPartnerName;
    }

    public void setRuntimeParkPartnerName(String value) {
        mRuntimeParkPartnerName = value;
    }

    public String getRuntimeParkPriceUnit() {
        return mRuntimeParkPriceUnit;
    }

    public void setRuntimeParkPriceUnit(String value) {
        mRuntimeParkPriceUnit = value;
    }

    public String getRuntimeParkPrice() {
        return mRuntimeParkPrice;
    }

    public void setRuntimeParkPrice(String value) {
        mRuntimeParkPrice = value;
    }

    public SoundViewsPot getViewsPot() {
        return mViewsPot;
    }

    public void setViewsPot(SoundViewsPot value) {
        mViewsPot = value;
    }

    public RoadVideo getRoadVideo() {
        return mRoadVideo;
    }

    public void setRoadVideo(RoadVideo value) {
        mRoadVideo = value;
    }

    public String getUserPunction() {
        return mUserPunction;
    }

    public void setUserPunction(String value) {
        mUserPunction = value;
    }

    private WebPOI(Parcel in) {
        mName = in.readString();
        mAddress = in.readString();
        mLon = in.readDouble();
        mLat = in.readDouble();
        mPoint = (GeoPoint) in.readSerializable();
        mNewType = in.readString();
        mDetailUrl = in.readString();
        mIconUrl = in.readString();
        mVedioURL = in.readString();
        mPGUID = in.readString();
        mCityName = in.readString();
        mCityCode = in.readString();
        mAdCode = in.readString();
        mCouponFlg = in.readInt();
        mFreeParking = in.readInt();
        mTotalParking = in.readInt();
        mFrom = in.readString();
        mPoiIndex = in.readInt();
        mMapTitle = in.readString();
        mHasRuntimePark = in.readInt() != 0;
        mRuntimeParkID = in.readString();
        mRuntimeParkLeftCount = in.readInt();
        mRuntimeParkTotal = in.readInt();
        mRuntimeParkPartnerName = in.readString();
        mRuntimeParkPriceUnit = in.readString();
        mRuntimeParkPrice = in.readString();
        mViewsPot = (SoundViewsPot) in.readSerializable();
        mRoadVideo = (RoadVideo) in.readSerializable();
        mUserPunction = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mAddress);
        dest.writeDouble(mLon);
        dest.writeDouble(mLat);
        dest.writeSerializable(mPoint);
        dest.writeString(mNewType);
        dest.writeString(mDetailUrl);
        dest.writeString(mIconUrl);
        dest.writeString(mVedioURL);
        dest.writeString(mPGUID);
        dest.writeString(mCityName);
        dest.writeString(mCityCode);
        dest.writeString(mAdCode);
        dest.writeInt(mCouponFlg);
        dest.writeInt(mFreeParking);
        dest.writeInt(mTotalParking);
        dest.writeString(mFrom);
        dest.writeInt(mPoiIndex);
        dest.writeString(mMapTitle);
        dest.writeInt(mHasRuntimePark ? 1 : 0);
        dest.writeString(mRuntimeParkID);
        dest.writeInt(mRuntimeParkLeftCount);
        dest.writeInt(mRuntimeParkTotal);
        dest.writeString(mRuntimeParkPartnerName);
        dest.writeString(mRuntimeParkPriceUnit);
        dest.writeString(mRuntimeParkPrice);
        dest.writeSerializable(mViewsPot);
        dest.writeSerializable(mRoadVideo);
        dest.writeString(mUserPunction);
    }

    public static final Creator<WebPOI> CREATOR = new Creator<WebPOI>() {
        @Override
        public WebPOI createFromParcel(Parcel in) {
            return new WebPOI(in);
        }

        @Override
        public WebPOI[] newArray(int size) {
            return new WebPOI[size];
        }
    };
}
