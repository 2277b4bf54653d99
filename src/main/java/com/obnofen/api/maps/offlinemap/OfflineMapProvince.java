/*
 * Holds one province's offline map package, its download progress and its list of cities. Every
 * field is package-private and has no setter, so only code in this package fills it. The province
 * code getter pads short codes to six digits in the same way as the city adcode. equals and
 * hashCode include the whole city list, so comparing provinces also compares each of their cities.
 */
package com.obnofen.api.maps.offlinemap;

import com.obnofen.internal.services.rtic.ByteHelper;

import java.util.ArrayList;

/**
 * OfflineMapProvince<br/>
 * 获取省份的城市信息和下载状态
 */
public class OfflineMapProvince {

    ArrayList<OfflineMapCity> mCitylist; // 下属城市列表
    int mState;
    int mComplete;// 文件下载百分比
    long mSize;// 文件大小
    String mUrl; // 文件地址
    int mVersion; // 文件版本信息
    String mJianpin;
    int mCode; // 省份编码
    String mPinyin; // 汉语拼音
    String mName; // 地点名称

    //获取城市列表
    public ArrayList<OfflineMapCity> getCityList() {
        // Returns the internal list itself, which stays null until code in this package assigns
        // it.
        return mCitylist;
    }

    public int getState(){
        return mState;
    }

    //获取完成百分比
    public int getCompleteCode(){
        return mComplete;
    }

    //获取包尺寸
    public long getSize(){
        return mSize;
    }

    public String getUrl(){
        return mUrl;
    }

    public String getVersion(){
        return ByteHelper.getVersionByInt(mVersion);
    }

    //获取简拼
    public String getJianpin() {
        return mJianpin;
    }

    //获取拼音
    public String getPinyin() {
        return mPinyin;
    }

    //获取省份code
    public String getProvinceCode() {
        // A zero or negative code yields "000000"; otherwise the code is multiplied by 10 until it
        // has six digits, e.g. 11 becomes 110000.
        if(this.mCode<=0)
        {
            return new String("000000");
        }
        int provinceCode = this.mCode;
        while(provinceCode<100000)
        {
            provinceCode=provinceCode*10;
        }
        return String.format("%d", provinceCode);
    }

    // 获取省份名称
    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        // Only name, jianpin and pinyin are printed, not the city list or progress.
        return String.format("{name=%s,jianpin=%s,pinyin=%s}",
                getName(), getJianpin(), getPinyin());
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // The list's hash is built from every city's hash, which includes that city's state and
        // percentage, so a province's hash changes when any of its cities' progress changes.
        result = prime * result + ((mCitylist == null) ? 0 : mCitylist.hashCode());
        result = prime * result + mCode;
        result = prime * result + mComplete;
        result = prime * result + ((mJianpin == null) ? 0 : mJianpin.hashCode());
        result = prime * result + ((mName == null) ? 0 : mName.hashCode());
        result = prime * result + ((mPinyin == null) ? 0 : mPinyin.hashCode());
        // The long size is folded to an int by XORing its upper and lower 32 bits.
        result = prime * result + (int) (mSize ^ (mSize >>> 32));
        result = prime * result + mState;
        result = prime * result + ((mUrl == null) ? 0 : mUrl.hashCode());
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
        if (getClass() != obj.getClass())
            return false;
        OfflineMapProvince other = (OfflineMapProvince) obj;
        // ArrayList.equals compares the cities pairwise in order, so the same cities in a
        // different order make two provinces unequal.
        if (mCitylist == null) {
            if (other.mCitylist != null)
                return false;
        }
        else if (!mCitylist.equals(other.mCitylist))
            return false;
        if (mCode != other.mCode)
            return false;
        if (mComplete != other.mComplete)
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
        if (mSize != other.mSize)
            return false;
        if (mState != other.mState)
            return false;
        if (mUrl == null) {
            if (other.mUrl != null)
                return false;
        }
        else if (!mUrl.equals(other.mUrl))
            return false;
        return mVersion == other.mVersion;
    }

}
