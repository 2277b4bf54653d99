/*
 * Holds one city's centre point for the map: its province and city names, two codes, a zoom level
 * string, and the position in both pixel and longitude/latitude form. The position setters keep
 * the two forms in step through the NaviUtilTools conversions. The class is Parcelable, so it can
 * be passed through a Parcel. Only the pixel values are written; longitude and latitude are
 * recomputed from them when the object is read back.
 */
package com.autonavi.jalnovio.global.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.autonavi.navi.tools.NaviUtilTools;

/**
 * 城市中心类
 * 
 * 
 */
public class CenterCity implements Parcelable {
	private String provinceName = "";// 省名
	private String cityName = "";// 城市名
	private String cityCode = "";// 城市区域码
	private String adCode = "";// 城市代码
	private long xPos = 0;// 城市中心x
	private long yPos = 0;// 城市中心y
	private double lngt = 0;// 城市中心经度
	private double lat = 0;// 城市中心纬度
	private String zoomLevel = "";// 缩放级别

	public CenterCity() {

	}

	/**
	 * The int coordinates widen to long. Going through setxPos and setyPos also fills lngt and
	 * lat, so a new object starts with both forms consistent.
	 */
	public CenterCity(String provincename, String cityname, String citycode,
			String adCode, int xPos, int yPos, String zoomLevel) {
		this.provinceName = provincename;
		this.cityName = cityname;
		this.cityCode = citycode;
		this.adCode = adCode;
		this.zoomLevel = zoomLevel;
		setxPos(xPos);
		setyPos(yPos);
	}

	/**
	 * Fields must be read in exactly the order writeToParcel writes them. Longitude and latitude
	 * are not in the parcel and are rebuilt from the pixel values by the setters.
	 */
	protected CenterCity(Parcel in) {
		provinceName = in.readString();
		cityName = in.readString();
		cityCode = in.readString();
		adCode = in.readString();
		long xPos = in.readLong();
		long yPos = in.readLong();
		zoomLevel = in.readString();
		setxPos(xPos);
		setyPos(yPos);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes seven values: four strings, two pixel longs, then the zoom level. Any change to this
	 * order needs the same change in the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(provinceName);
		dest.writeString(cityName);
		dest.writeString(cityCode);
		dest.writeString(adCode);
		dest.writeLong(xPos);
		dest.writeLong(yPos);
		dest.writeString(zoomLevel);
	}

	public static final Creator<CenterCity> CREATOR = new Creator<CenterCity>() {
		@Override
		public CenterCity createFromParcel(Parcel in) {
			return new CenterCity(in);
		}

		@Override
		public CenterCity[] newArray(int size) {
			return new CenterCity[size];
		}
	};

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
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

	public long getxPos() {
		return xPos;
	}

	/**
	 * Each position setter also rewrites its partner. A pixel x updates lngt, and setLngt updates
	 * xPos, so whichever call comes last decides both values.
	 */
	public void setxPos(long xPos) {
		this.xPos = xPos;
		this.lngt = NaviUtilTools.pixelsToLng(xPos);
	}

	public long getyPos() {
		return yPos;
	}

	public void setyPos(long yPos) {
		this.yPos = yPos;
		this.lat = NaviUtilTools.pixelsToLat(yPos);
	}

	public double getLngt() {
		return lngt;
	}

	public void setLngt(double lngt) {
		this.lngt = lngt;
		this.xPos = NaviUtilTools.lngToPixels(lngt);
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
		this.yPos = NaviUtilTools.latToPixels(lat);
	}

	public String getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(String zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	/**
	 * Two cities are equal when all four strings, the zoom level and both pixel coordinates match.
	 * lngt and lat are not compared; the setters keep them in step with the pixels.
	 */
	@Override
	public boolean equals(Object object) {
		if (object == this) {
			return true;
		}
		if (!(object instanceof CenterCity)) {
			return super.equals(object);
		}
		return provinceName.equals(((CenterCity) object).getProvinceName())
				&& cityName.equals(((CenterCity) object).getCityName())
				&& cityCode.equals(((CenterCity) object).getCityCode())
				&& adCode.equals(((CenterCity) object).getAdCode())
				&& xPos == ((CenterCity) object).getxPos()
				&& yPos == ((CenterCity) object).getyPos()
				&& zoomLevel.equals(((CenterCity) object).getZoomLevel());
	}
}
