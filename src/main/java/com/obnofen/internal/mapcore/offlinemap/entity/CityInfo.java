package com.obnofen.internal.mapcore.offlinemap.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A city of the offline map, with its telephone city code beside the adcode.
 */
public class CityInfo extends ObjectInfo {
    private int mCityCode;

    public CityInfo(String name, String pinyin, String jianpin, String url, int adCode, int cityCode, int version,
                    int state, long downloadsize, long filesize, int type) {
        mName = name;
        mPinyin = pinyin;
        mJianpin = jianpin;
        mUrl = url;
        mAdCode = adCode;
        mCityCode = cityCode;
        mVersion = version;
        mState = state;
        mDownloadsize = downloadsize;
        mFilesize = filesize;
        mType = type;
    }

    private CityInfo(Parcel in) {
        super(in);
        mCityCode = in.readInt();
    }

    public int getmCityCode() {
        return mCityCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(mCityCode);
    }

    public static final Parcelable.Creator<CityInfo> CREATOR = new Parcelable.Creator<CityInfo>() {
        @Override
        public CityInfo createFromParcel(Parcel source) {
            return new CityInfo(source);
        }

        @Override
        public CityInfo[] newArray(int size) {
            return new CityInfo[size];
        }
    };
}
