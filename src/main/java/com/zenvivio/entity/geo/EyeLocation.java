/*
 * Describes one located point: place text, coordinates, type codes, a speed-limit string, four
 * feature flags, and a current and a base angle. It moves between components as a Parcelable, and
 * only part of its state survives that trip. The angle pair supports a check that the current
 * angle has not risen above a remembered base, which syncBaseAngle resets. The minimum speed limit
 * is delegated to BroadCastBean's parser, which falls back to 80.
 */
package com.zenvivio.entity.geo;

import android.os.Parcel;
import android.os.Parcelable;

public class EyeLocation implements Parcelable {
	private String name;// 地点名
	private String address;// 地址
	private String imageUrl;
	private String category;// 类别
	private String detail;
	private String comment;// 评论
	private double lon, lat;
	private int type;
	private int subType;
	private String speedLimits;// 限速值
	private boolean electronicEye = false;
	private boolean monitored = false;
	private boolean redLight = false;
	private boolean specialLane = false;
	private int angle;
	private int baseAngle = 0;

	public EyeLocation() {}
	/**
	 * Reads fields in exactly the order writeToParcel writes them; detail, comment and the four
	 * flags are not in the stream, so they come back null or false.
	 */
	public EyeLocation(Parcel in) {
		this.name = in.readString();
		this.address = in.readString();
		this.imageUrl = in.readString();
		this.category = in.readString();
		this.lon = in.readDouble();
		this.lat = in.readDouble();
		this.type = in.readInt();
		this.subType = in.readInt();
		this.speedLimits = in.readString();
		this.angle = in.readInt();
		this.baseAngle = in.readInt();
	}
	public int getAngle() {
		return this.angle;
	}

	public int getBaseAngle() {
		return baseAngle;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLon() {
		return lon;
	}

	public void setLon(double lon) {
		this.lon = lon;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public String getSpeedLimits() {
		return speedLimits;
	}

	public void setSpeedLimits(String speedLimits) {
		this.speedLimits = speedLimits;
	}

	public boolean isElectronicEye() {
		return electronicEye;
	}

	public void setElectronicEye(boolean electronicEye) {
		this.electronicEye = electronicEye;
	}

	public boolean isMonitored() {
		return monitored;
	}

	public void setMonitored(boolean monitored) {
		this.monitored = monitored;
	}

	public boolean isRedLight() {
		return redLight;
	}

	public void setRedLight(boolean redLight) {
		this.redLight = redLight;
	}

	public boolean isSpecialLane() {
		return specialLane;
	}

	public void setSpecialLane(boolean specialLane) {
		this.specialLane = specialLane;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * 取出最小的限速值,没有限速值时返回80
	 */
	public int getMinSpeedLimit() {
		return BroadCastBean.parseMinSpeedLimit(speedLimits);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(address);
		dest.writeString(imageUrl);
        dest.writeString(category);
		dest.writeDouble(lon);
		dest.writeDouble(lat);
		dest.writeInt(type);
		dest.writeInt(subType);
		dest.writeString(speedLimits);
		dest.writeInt(angle);
		dest.writeInt(baseAngle);
	}
	/**
	 * Parcelable requires this public static field named CREATOR so the framework can rebuild
	 * instances.
	 */
	public static final Parcelable.Creator<EyeLocation> CREATOR = new Creator<EyeLocation>() {

		@Override
		public EyeLocation createFromParcel(Parcel source) {
			return new EyeLocation(source);
		}

		@Override
		public EyeLocation[] newArray(int size) {
			return new EyeLocation[size];
		}

	};

	/**
	 * 基准角度不小于当前角度
	 */
	public boolean isAngleWithinBase(){
		// Example: base 90 with angle 60 gives true, and angle 120 gives false; equal angles count
		// as within.
		return baseAngle - angle >= 0;
	}
	public void syncBaseAngle() {
		// Afterwards isAngleWithinBase stays true until setAngle raises the angle above this
		// value.
		baseAngle = angle;
		
	}
}
