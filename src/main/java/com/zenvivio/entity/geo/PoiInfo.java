/*
 * Holds a point of interest's name, uid, address and coordinates and moves it through a Parcel,
 * with the write and read sides using the same five-field order.
 */
package com.zenvivio.entity.geo;

import android.os.Parcel;
import android.os.Parcelable;

public class PoiInfo implements Parcelable {

	private String name;
	private String uid;
	private String address;
	private double lon;
	private double lat;
	public void setAddress(String address) {
		this.address = address;
	}

	
	public void setLon(double lon) {
		this.lon = lon;
	}
	
	public void setLat(double lat) {
		this.lat = lat;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(uid);
		dest.writeString(address);
		dest.writeDouble(lon);
		dest.writeDouble(lat);
	}
	   /**
	    * Rebuilds through the setters in the order name, uid, address, lon, lat; reordering only
	    * one side shifts every later value, and the strings and doubles then misread the stream.
	    */
	   public static Parcelable.Creator<PoiInfo> CREATOR = new Parcelable.Creator<PoiInfo>() {  
	        public PoiInfo createFromParcel(Parcel source) {  
	        	PoiInfo poiInfo = new PoiInfo();
	        	poiInfo.setName(source.readString());  
	        	poiInfo.setUid(source.readString());
	        	poiInfo.setAddress(source.readString());
	        	poiInfo.setLon(source.readDouble());
	        	poiInfo.setLat(source.readDouble());
	            return poiInfo;  
	        }  
	  
	        public PoiInfo[] newArray(int size) {  
	            return new PoiInfo[size];  
	        }  
	   };  
}
