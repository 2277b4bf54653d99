package com.obnofen.internal.mapcore.offlinemap.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One downloadable item of the offline map: a city, a province or the nation overview (adcode
 * 1000). State: 0 none, 1 downloading, 2 paused, 3 waiting, 4 and 5 unpacking, 6 done, 7 update
 * available. Sizes are in bytes.
 */
public abstract class ObjectInfo implements Parcelable {
    protected String mName = "";
    protected String mPinyin = "";
    protected String mJianpin = "";
    protected String mUrl = "";
    protected int mAdCode;
    protected int mVersion;
    protected int mState;
    protected long mDownloadsize;
    protected long mFilesize;
    protected int mType;

    protected ObjectInfo() {
    }

    protected ObjectInfo(Parcel in) {
        mName = in.readString();
        mPinyin = in.readString();
        mJianpin = in.readString();
        mUrl = in.readString();
        mAdCode = in.readInt();
        mVersion = in.readInt();
        mState = in.readInt();
        mDownloadsize = in.readLong();
        mFilesize = in.readLong();
        mType = in.readInt();
    }

    public String getName() {
        return mName;
    }

    public String getPinyin() {
        return mPinyin;
    }

    public String getJianpin() {
        return mJianpin;
    }

    public String getUrl() {
        return mUrl;
    }

    public int getAdCode() {
        return mAdCode;
    }

    public int getVersion() {
        return mVersion;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public long getDownloadsize() {
        return mDownloadsize;
    }

    public void setDownloadsize(long downloadsize) {
        mDownloadsize = downloadsize;
    }

    public long getFilesize() {
        return mFilesize;
    }

    public int getType() {
        return mType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mPinyin);
        dest.writeString(mJianpin);
        dest.writeString(mUrl);
        dest.writeInt(mAdCode);
        dest.writeInt(mVersion);
        dest.writeInt(mState);
        dest.writeLong(mDownloadsize);
        dest.writeLong(mFilesize);
        dest.writeInt(mType);
    }
}
