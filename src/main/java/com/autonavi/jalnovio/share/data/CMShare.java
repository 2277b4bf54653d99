/*
 * Base data for a received share (id, sender, text, read flag, date, method and content type) plus
 * a point for the map. It can be filled from a binary stream or a JSON object, checked with
 * isValid, passed between components as a Parcel, and opened on the map page. writeToParcel and
 * CMShareCreator must keep the same field order, and the creator's two-argument helper lets
 * subclasses fill these base fields into their own instance before reading their extra fields.
 */
package com.autonavi.jalnovio.share.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.autonavi.jalnovio.net.hmp.ProtocolHelper;
import com.autonavi.minimap.MapPageActivity;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.GeoPoint;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CMShare implements Parcelable,ICMShareOperator {

	/**
	 * Content type set by CMLocationShare's constructor.
	 */
	public static final int LOCATION_SHARE = 1;
	
	public static final int SHARE_METHOD_SMSMESSAGE = 1;
	
	/**
	 * Read by showShareOnMap, but neither parseSource nor the Parcel code sets it, so it stays 0
	 * unless set directly.
	 */
	public int mGeoX = 0;
	public int getmGeoX() {
		return mGeoX;
	}
	public void setmGeoX(int mGeoX) {
		this.mGeoX = mGeoX;
	}
	public int mGeoY = 0;
	public int getmGeoY() {
		return mGeoY;
	}
	public void setmGeoY(int mGeoY) {
		this.mGeoY = mGeoY;
	}
	private String mShareID;
	public String getShareID() {
		return mShareID;
	}
	public void setShareID(String mShareID) {
		this.mShareID = mShareID;
	}
	private int mContentType;
	public int getContentType() {
		return mContentType;
	}
	protected void setContentType(int mContentType) {
		this.mContentType = mContentType;
	}
	private int mShareMethod;
	public int getShareMethod() {
		return mShareMethod;
	}
	public void setShareMethod(int mShareMethod) {
		this.mShareMethod = mShareMethod;
	}
	private String mSharePerson;
	public String getSharePerson() {
		return mSharePerson;
	}
	public void setSharePerson(String mSharePerson) {
		this.mSharePerson = mSharePerson;
	}
	/**
	 * Only carried through the Parcel; neither parseSource fills it.
	 */
	private String mSharePersonName;
	private String mShareName;
	public String getShareName() {
		return mShareName;
	}
	public void setShareName(String mShareName) {
		this.mShareName = mShareName;
	}
	private Date mShareDate;
	public Date getShareDate() {
		return mShareDate;
	}
	public void setShareDate(Date mShareDate) {
		this.mShareDate = mShareDate;
	}
	
	private boolean isRead;
	public boolean isRead() {
		return isRead;
	}
	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
	public String getSharePersonName() {
		return mSharePersonName;
	}
	public void setSharePersonName(String mSharePersonName) {
		this.mSharePersonName = mSharePersonName;
	}
	@Override
	public boolean isValid() {
		// Needs a non-empty id and name and a date; the JSON parse never sets the date, so an
		// object filled only from JSON fails this check.
		return !TextUtils.isEmpty(getShareID()) && 
				!TextUtils.isEmpty(getShareName()) &&
				getShareDate() != null;
	}
	
	@Override
	public void parseSource(InputStream inputStream) throws IOException {
		// Each read consumes bytes in a fixed order, so reordering these calls misreads every
		// later field, including subclass fields read afterwards.
		setShareID(ProtocolHelper.getHmpString(inputStream));
		setShareMethod(ProtocolHelper.getNetInt(inputStream));
		setSharePerson(ProtocolHelper.getHmpString(inputStream));
		setShareName(ProtocolHelper.getHmpString(inputStream));
		// Only 1 means read; 0, 2 or any other value counts as unread.
		setRead(ProtocolHelper.getNetInt(inputStream) == 1);
		String time = ProtocolHelper.getHmpString(inputStream);
		try
		{
			//获取到的数据为秒转换成java.util.Date所需的毫秒表示为方式
			long secTime = Long.parseLong(time);
			// For example "1500000000" seconds becomes 1500000000000 milliseconds.
			secTime *= 1000;
			setShareDate(new Date(secTime));
		}
		catch(NumberFormatException ex)
		{
			// A non-numeric time string surfaces as the method's declared IOException, so callers
			// handle a single failure type.
			throw new IOException(ex.getMessage());
		}
	}
	
	@Override
	public void parseSource(JSONObject jsonBody) throws JSONException
	{
		//共享ID
		setShareID(jsonBody.getString("id"));
		//用户手机
		setSharePerson(jsonBody.getString("phone"));
		//提示内容
		setShareName(jsonBody.getString("content"));
		// getInt throws JSONException if read_flag is missing or not a number; only 1 marks the
		// share read.
		setRead(jsonBody.getInt("read_flag") == 1 ? true:false);
		setShareMethod(jsonBody.getInt("sharemethod"));
		// Overwrites any content type set by a subclass constructor.
		setContentType(jsonBody.getInt("contenttype"));
		
	}
	
	@Override
	public void showShareOnMap(Activity context) {
		POI data = new POI();
		data.setmId(getShareID());
		// No zoom or title extras are added here, unlike the location subclass.
		data.setPoint(new GeoPoint(mGeoX, mGeoY));
		data.setmName(getShareName(), true);
		Intent intent = new Intent(context, MapPageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("MapActivity.mapmode", 2);
		bundle.putSerializable("MapActivity.poi", data);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mShareID);
		dest.writeInt(mContentType);
		dest.writeInt(mShareMethod);
		dest.writeString(mSharePerson);
		dest.writeString(mShareName);
		// A flag and a long are always written (0 and 0 for a null date), so the reader takes a
		// fixed layout and can restore null.
		dest.writeInt(mShareDate != null ? 1 : 0);
		dest.writeLong(mShareDate != null ? mShareDate.getTime() : 0);
		dest.writeInt(isRead ? 1:0);
		dest.writeString(mSharePersonName);
	}
	
	public static class CMShareCreator implements Parcelable.Creator<CMShare>{
		/**
		 * Fills base fields into an instance the caller made; subclass creators call this first,
		 * then read their own fields.
		 */
		public void createFromParcel(Parcel source,CMShare share){
			share.setShareID(source.readString());
			share.setContentType(source.readInt());
			share.setShareMethod(source.readInt());
			share.setSharePerson(source.readString());
			share.setShareName(source.readString());
			boolean hasDate = source.readInt() == 1;
			// The long is read even when the flag is 0 so the following fields stay aligned.
			long time = source.readLong();
			Date date = hasDate ? new Date(time) : null;
			share.setShareDate(date);
			share.setRead(source.readInt() == 1 ? true:false);
			share.setSharePersonName(source.readString());
		}
		
		@Override
		public CMShare createFromParcel(Parcel source){
			CMShare share = new CMShare();
			createFromParcel(source,share);
			return share;
		}
		
		@Override
		public CMShare[] newArray(int size){
			return new CMShare[size];
		}
	}

	/**
	 * Android's Parcel looks up this static field to rebuild CMShare objects.
	 */
	public static final CMShareCreator CREATOR = new CMShareCreator();
}
