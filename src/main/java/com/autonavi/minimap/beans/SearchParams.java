/*
 * Bundles the inputs of a search request: text filters, city and area codes, two coordinates,
 * range, paging, sorting and a suggestion flag. It can be passed as a Parcel or duplicated.
 * writeToParcel and the Parcel constructor share one field order that must stay in step. There are
 * two ways to duplicate: clone gives a shallow copy that shares both LatLng objects, while getCopy
 * builds new LatLng instances and turns null coordinates into (0, 0).
 */
package com.autonavi.minimap.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.obnofen.api.maps.model.LatLng;

public class SearchParams implements Parcelable, Cloneable {
    private String keyword;
    private String custom;
    private String customAnd;
    private String cityCode;//城市代码
    private String adCode;
    /**
     * Every constructor shown assigns geoObj and geoL, so these (0, 0) initializers are always
     * overwritten, possibly with null.
     */
    private LatLng geoObj = new LatLng(0, 0);
    private LatLng geoL = new LatLng(0, 0);
    private int range;
    private int page;
    /**
     * numPerPage and sortFiels start at 0 and citySuggestion at true. range and page have no
     * initializer and so default to 0.
     */
    private int numPerPage = 0;
    private int sortFiels = 0;
    private boolean citySuggestion = true;

    /**
     * Takes geoL first and geoObj second, the reverse of the full constructor's order. All other
     * fields keep their defaults, so keyword and the code strings are null.
     */
    public SearchParams(LatLng geoL, LatLng geoObj) {
        this.geoL = geoL;
        this.geoObj = geoObj;
    }

    /**
     * Assigns every field as given, with no null or range checks. getCopy uses this constructor to
     * build its duplicate.
     */
    public SearchParams(String keyword, String custom, String customAnd, String cityCode, String adCode, LatLng geoObj, LatLng geoL, int range, int page, int numPerPage, int sortFiels, boolean citySuggestion) {
        this.keyword = keyword;
        this.custom = custom;
        this.customAnd = customAnd;
        this.cityCode = cityCode;
        this.adCode = adCode;
        this.geoL = geoL;
        this.geoObj = geoObj;
        this.range = range;
        this.page = page;
        this.numPerPage = numPerPage;
        this.sortFiels = sortFiels;
        this.citySuggestion = citySuggestion;
    }


    /**
     * Reads field for field in writeToParcel's order. The LatLng class loader is passed so that
     * each nested Parcelable can be rebuilt.
     */
    protected SearchParams(Parcel in) {
        keyword = in.readString();
        custom = in.readString();
        customAnd = in.readString();
        cityCode = in.readString();
        adCode = in.readString();
        // geoObj is read before geoL because it is written first; reversing the order on one side
        // only would swap the two points.
        geoObj = in.readParcelable(LatLng.class.getClassLoader());
        geoL = in.readParcelable(LatLng.class.getClassLoader());
        range = in.readInt();
        page = in.readInt();
        numPerPage = in.readInt();
        sortFiels = in.readInt();
        // Any non-zero byte reads as true; writeToParcel writes only 1 or 0.
        citySuggestion = in.readByte() != 0;
    }

    public static final Creator<SearchParams> CREATOR = new Creator<SearchParams>() {
        @Override
        public SearchParams createFromParcel(Parcel in) {
            return new SearchParams(in);
        }

        @Override
        public SearchParams[] newArray(int size) {
            return new SearchParams[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(keyword);
        dest.writeString(custom);
        dest.writeString(customAnd);
        dest.writeString(cityCode);
        dest.writeString(adCode);
        // writeParcelable stores each LatLng's class name ahead of its contents, which
        // readParcelable uses with the given class loader.
        dest.writeParcelable(geoObj, flags);
        dest.writeParcelable(geoL, flags);
        dest.writeInt(range);
        dest.writeInt(page);
        dest.writeInt(numPerPage);
        dest.writeInt(sortFiels);
        dest.writeByte((byte) (citySuggestion ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }


    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getCustomAnd() {
        return customAnd;
    }

    public void setCustomAnd(String customAnd) {
        this.customAnd = customAnd;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public LatLng getGeoObj() {
        return geoObj;
    }

    public void setGeoObj(LatLng geoObj) {
        this.geoObj = geoObj;
    }

    public LatLng getGeoL() {
        return geoL;
    }

    public void setGeoL(LatLng geoL) {
        this.geoL = geoL;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getNumPerPage() {
        return numPerPage;
    }

    public void setNumPerPage(int numPerPage) {
        this.numPerPage = numPerPage;
    }

    public int getSortFiels() {
        return sortFiels;
    }

    public void setSortFiels(int sortFiels) {
        this.sortFiels = sortFiels;
    }

    public boolean isCitySuggestion() {
        return citySuggestion;
    }

    public void setCitySuggestion(boolean citySuggestion) {
        this.citySuggestion = citySuggestion;
    }

    /**
     * Object.clone copies field references only, so the clone shares both LatLng objects with this
     * instance. Because Cloneable is implemented, the exception is not thrown here.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }

    /**
     * Builds a new instance through the full constructor, creating new LatLng values from latitude
     * and longitude. A null point is replaced: if geoL is null and geoObj is (31.2, 121.5), the
     * copy holds geoObj (31.2, 121.5) and geoL (0, 0). Strings are shared, which is harmless
     * because they are immutable.
     */
    public SearchParams getCopy() {
        return new SearchParams(keyword, custom, customAnd, cityCode, adCode,
                geoObj != null ? new LatLng(geoObj.latitude, geoObj.longitude) : new LatLng(0, 0), geoL != null ? new LatLng(geoL.latitude, geoL.longitude) : new LatLng(0, 0), range, page, numPerPage, sortFiels, citySuggestion);
    }
}
