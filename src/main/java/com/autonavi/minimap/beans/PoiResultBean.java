/*
 * Carries the state attached to a list of place results: which flow produced it, current and total
 * page, a centre point, a name, a result count and two code strings. The state travels between
 * Android components as a Parcel. writeToParcel and the Parcel constructor must write and read the
 * same fields in the same order and types, so a new field has to be added at the same position in
 * both. Setters return the bean so calls can be chained.
 */
package com.autonavi.minimap.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.autonavi.minimap.map.GeoPoint;

public class PoiResultBean implements Parcelable {
    private String aroundName = "";

    /**
     * Values for from, recording which flow produced the result; inside this class only
     * FROM_MY_PLACE is tested, by isMyPlace.
     */
    public static final byte FROM_DEFAULT = 0;
    public static final byte FROM_ONEBOX_SEARCH = 1;
    public static final byte FROM_WEB_SEARCH = 2;
    public static final byte FROM_AROUND_SEARCH = 3;
    public static final byte FROM_POIREUSLT_SEARCH = 4;
    public static final byte FROM_MY_PLACE = 5;
    public static final byte FROM_LOCALLIFT_WEB = 6;
    public static final byte FROM_STATION_SEARCH = 7;
    public static final byte FROM_BUS_SEARCH = 8;
    public static final byte FROM_DETAIL = 9;

    private byte from = FROM_DEFAULT;

    /**
     * Defaults to true, so a bean built with the no-arg constructor reports auto-mix until
     * setIsAutoMixPlace(false) is called.
     */
    private boolean isAutoMixPlace = true;
    /**
     * Both page counters start at 1; nothing here checks that curPage stays within totalPage.
     */
    private int curPage = 1;
    private int totalPage = 1;
    /**
     * Created here so that the Parcel constructor can fill it in place with set(). If
     * setRoundPoint stores null, writeToParcel fails on roundPoint.x.
     */
    private GeoPoint roundPoint = new GeoPoint(0, 0);
    private boolean isChoosePoint = false;

    private int mPoiTotalSize;
    private String adCode;
    private String cityCode;

    public PoiResultBean() {
    }

    /**
     * Reads in the same order that writeToParcel writes: string, byte, flag byte, two ints, point,
     * flag byte, int, two strings. Any non-zero flag byte reads as true.
     */
    protected PoiResultBean(Parcel in) {
        aroundName = in.readString();
        from = in.readByte();
        isAutoMixPlace = in.readByte() != 0;
        curPage = in.readInt();
        totalPage = in.readInt();
        // Java evaluates arguments left to right, so the first int read becomes x and the second
        // becomes y. This matches the x-then-y order in writeToParcel.
        roundPoint.set(in.readInt(), in.readInt());
        isChoosePoint = in.readByte() != 0;
        mPoiTotalSize = in.readInt();
        adCode = in.readString();
        cityCode = in.readString();
    }

    public static final Creator<PoiResultBean> CREATOR = new Creator<PoiResultBean>() {
        @Override
        public PoiResultBean createFromParcel(Parcel in) {
            return new PoiResultBean(in);
        }

        @Override
        public PoiResultBean[] newArray(int size) {
            return new PoiResultBean[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(aroundName);
        dest.writeByte(from);
        // A true value is written as 1 and false as 0, which the Parcel constructor turns back
        // into a boolean.
        dest.writeByte((byte) (isAutoMixPlace ? 1 : 0));
        dest.writeInt(curPage);
        dest.writeInt(totalPage);
        dest.writeInt(roundPoint.x);
        dest.writeInt(roundPoint.y);
        dest.writeByte((byte) (isChoosePoint ? 1 : 0));
        dest.writeInt(mPoiTotalSize);
        dest.writeString(adCode);
        dest.writeString(cityCode);
    }


    public String getAroundName() {
        return aroundName;
    }

    public PoiResultBean setAroundName(String aroundName) {
        this.aroundName = aroundName;
        return this;
    }

    public boolean isMyPlace() {
        return from == FROM_MY_PLACE;
    }

    /**
     * Only a true argument changes from. With false, the earlier source stays, so a bean set to
     * FROM_MY_PLACE still reports my-place after setIsMyPlace(false).
     */
    public PoiResultBean setIsMyPlace(boolean isMyPlace) {
        if (isMyPlace) {
            from = FROM_MY_PLACE;
        }
        return this;
    }

    public boolean isAutoMixPlace() {
        return isAutoMixPlace;
    }

    public PoiResultBean setIsAutoMixPlace(boolean autoMixPlace) {
        isAutoMixPlace = autoMixPlace;
        return this;
    }

    public int getCurPage() {
        return curPage;
    }

    public PoiResultBean setCurPage(int curPage) {
        this.curPage = curPage;
        return this;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public PoiResultBean setTotalPage(int totalPage) {
        this.totalPage = totalPage;
        return this;
    }

    public GeoPoint getRoundPoint() {
        return roundPoint;
    }

    public PoiResultBean setRoundPoint(GeoPoint roundPoint) {
        this.roundPoint = roundPoint;
        return this;
    }

    public boolean isChoosePoint() {
        return isChoosePoint;
    }

    public PoiResultBean setChoosePoint(boolean choosePoint) {
        isChoosePoint = choosePoint;
        return this;
    }

    public byte getFrom() {
        return from;
    }

    public PoiResultBean setFrom(byte from) {
        this.from = from;
        return this;
    }

    /**
     * Stores into mPoiTotalSize, which is parceled and read back by getTotalPoiNum.
     */
    public PoiResultBean setTotalPoiNum(int size) {
        this.mPoiTotalSize = size;
        return this;
    }

    public PoiResultBean setAdCode(String adCode) {
        this.adCode = adCode;
        return this;
    }

    public PoiResultBean setCityCode(String cityCode) {
        this.cityCode = cityCode;
        return this;
    }

    public int getTotalPoiNum() {
        return mPoiTotalSize;
    }
}
