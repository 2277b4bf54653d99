/*
 * Holds one city's offline map package and its download progress. Only state and completion
 * percentage have public setters; the other fields can only be assigned by code in this package.
 * Getters return most fields as stored but format the numeric codes as padded strings. equals and
 * hashCode cover all ten fields, including the mutable state and percentage, so a city's equality
 * and hash change as its download progresses.
 */
package com.obnofen.api.maps.offlinemap;

import com.obnofen.internal.services.rtic.ByteHelper;

/**
 * OfflineMapCity<br/>
 * 获取离线城市信息和下载状态
 */
public class OfflineMapCity {

    int mState; // 状态信息
    int mComplete; // 文件下载百分比
    long mFilesize; /* 离线地图包文件大小*/
    int mCode = 0; /* 城市区域编码*/
    int mVersion; /* 文件版本信息*/
    String mUri; /* 文件地址*/
    int mAdcode = 0;

    String mJianpin; /* 城市简拼*/
    String mName; /* 名称*/
    String mPinyin; /* 拼音*/

    //获取城市adcode
    public String getAdcode() {
        // A zero or negative adcode yields the placeholder "000000".
        if(this.mAdcode<=0)
        {
            return new String("000000");
        }
        int adCode = this.mAdcode;
        // Multiplies by 10 until the code has six digits, e.g. 1101 becomes 110100; 440300 is
        // returned unchanged. The loop exits below 1,000,000, so it cannot overflow.
        while(adCode<100000)
        {
            adCode=adCode*10;
        }
        return String.format("%d", adCode);
    }

    // 获取城市名称
    public String getName() {
        return mName;
    }

    // 获取城市代码
    public String getCode() {
        String code = "";
        // Codes below 100 are padded to three digits and larger ones to four, e.g. 5 gives "005",
        // 100 gives "0100", and 12345 stays "12345".
        if(mCode < 100) {
            code = String.format("%03d",mCode); /* 城市区域编码*/
        } else {
            code = String.format("%04d",mCode); /* 城市区域编码*/
        }
        return code;
    }

    //获取城市简拼
    public String getJianpin() {
        return mJianpin;
    }

    public String getPinyin() {
        return mPinyin;
    }

    //获取城市状态
    public int getState(){
        return mState;
    }

    public void setState(int state){
        mState = state;
    }

    //获取完成百分比
    public int getCompleteCode(){
        return mComplete;
    }

    public void setCompleteCode(int completeCode){
        mComplete = completeCode;
    }

    //获取城市的包尺寸
    public long getSize(){
        return mFilesize;
    }

    //获取url
    public String getUrl(){
        return mUri;
    }

    /* 文件版本信息*/
    public String getVersion(){
        // The version is stored as an int and turned into text only by ByteHelper when read.
        return ByteHelper.getVersionByInt(mVersion);
    }

    @Override
    public String toString() {
        // Lists only identifying fields; state, size, url and version are left out.
        return String.format("{adcode=%s,code=%s,name=%s,jianpin=%s,pinyin=%s}",
                getAdcode(), getCode(), getName(), getJianpin(), getPinyin());
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Every field that equals compares is mixed in here, so equal cities always hash alike.
        result = prime * result + mAdcode;
        result = prime * result + mCode;
        result = prime * result + mComplete;
        // The long size is folded to an int by XORing its upper and lower 32 bits.
        result = prime * result + (int) (mFilesize ^ (mFilesize >>> 32));
        result = prime * result + ((mJianpin == null) ? 0 : mJianpin.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mPinyin == null) ? 0 : mPinyin.hashCode());
        result = prime * result + mState;
        result = prime * result + ((mUri == null) ? 0 : mUri.hashCode());
        result = prime * result + mVersion;
        return result;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // A getClass check means an OfflineMapAbroadCity never equals a plain OfflineMapCity, and
        // its own id is not compared here.
        if (getClass() != obj.getClass())
            return false;
        OfflineMapCity other = (OfflineMapCity) obj;
        if (mAdcode != other.mAdcode)
            return false;
        if (mCode != other.mCode)
            return false;
        if (mComplete != other.mComplete)
            return false;
        if (mFilesize != other.mFilesize)
            return false;
        if (mJianpin == null) {
            if (other.mJianpin != null)
                return false;
        }
        else if (!mJianpin.equals(other.mJianpin))
            return false;
        if (mName == null) {
            if (other.mName != null)
                return false;
        }
        else if (!mName.equals(other.mName))
            return false;
        if (mPinyin == null) {
            if (other.mPinyin != null)
                return false;
        }
        else if (!mPinyin.equals(other.mPinyin))
            return false;
        if (mState != other.mState)
            return false;
        if (mUri == null) {
            if (other.mUri != null)
                return false;
        }
        else if (!mUri.equals(other.mUri))
            return false;
        return mVersion == other.mVersion;
    }

}
