package com.obnofen.internal.mapcore.offlinemap.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A province of the offline map with its cities; the nation overview is one without cities.
 */
public class ProvinceInfo extends ObjectInfo {
    private ArrayList<CityInfo> mCitylist;

    public ProvinceInfo(String name, String pinyin, String jianpin, String url, ArrayList<CityInfo> citylist,
                        Integer adCode, Integer version, int state, long downloadsize, long filesize, int type) {
        mName = name;
        mPinyin = pinyin;
        mJianpin = jianpin;
        mUrl = url;
        mCitylist = citylist;
        mAdCode = adCode;
        mVersion = version;
        mState = state;
        mDownloadsize = downloadsize;
        mFilesize = filesize;
        mType = type;
    }

    private ProvinceInfo(Parcel in) {
        super(in);
        mCitylist = in.createTypedArrayList(CityInfo.CREATOR);
    }

    public ArrayList<CityInfo> getCitylist() {
        return mCitylist;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(mCitylist);
    }

    public static final Parcelable.Creator<ProvinceInfo> CREATOR = new Parcelable.Creator<ProvinceInfo>() {
        @Override
        public ProvinceInfo createFromParcel(Parcel source) {
            return new ProvinceInfo(source);
        }

        @Override
        public ProvinceInfo[] newArray(int size) {
            return new ProvinceInfo[size];
        }
    };
}
