/*
 * A share that carries a point as two integer coordinates on top of the base share fields, and
 * opens that point on the map page. Each way in or out (binary stream, JSON, Parcel) first lets
 * CMShare handle the shared fields and then handles x and y in that order, so the coordinates
 * always sit after the base data. The Parcel creator builds a fresh instance and reuses
 * CMShareCreator's helper to fill the base fields before reading the coordinates.
 */
package com.autonavi.jalnovio.share.data;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.hmp.ProtocolHelper;
import com.autonavi.minimap.MapPageActivity;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.GeoPoint;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CMLocationShare extends CMShare{
	
	public CMLocationShare()
	{
		// Tags every new instance as a location share; parseSource(JSONObject) later replaces this
		// with the JSON's contenttype value.
		setContentType(LOCATION_SHARE);
	}
	
	/**
	 * Kept apart from CMShare's public mGeoX; the getters and showShareOnMap in this class read
	 * this field.
	 */
	private int mGeoX;
	public int getGeoX() {
		return mGeoX;
	}
	public void setGeoX(int mGeoX) {
		this.mGeoX = mGeoX;
	}
	private int mGeoY;
	public int getGeoY() {
		return mGeoY;
	}
	public void setGeoY(int mGeoY) {
		this.mGeoY = mGeoY;
	}
	
	@Override
	public void showShareOnMap(Activity context) {
		POI data = new POI();
		data.setmId(getShareID());
		// The point comes from this class's own coordinates, as filled by parseSource or the
		// Parcel creator.
		data.setPoint(new GeoPoint(getGeoX(),getGeoY()));
		data.setmName(getShareName(), true);
		
		Intent intent = new Intent(context, MapPageActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("MapActivity.mapmode", 2);
		bundle.putSerializable("MapActivity.poi", data);
		bundle.putFloat("MapActivity.zoom", 17);	//默认显示17级缩放
		bundle.putString("MapActivity.title", context.getString(R.string.cm_share_main_page_title));
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	@Override
	public boolean isValid() {
		return super.isValid();
	}
	
	@Override
	public void parseSource(InputStream inputStream) throws IOException {
		// Base fields are read first and x then y follow via getNetInt, so this order must match
		// the stream's layout.
		super.parseSource(inputStream);
		setGeoX(ProtocolHelper.getNetInt(inputStream));
		setGeoY(ProtocolHelper.getNetInt(inputStream));
	}
	
	@Override
	public void parseSource(JSONObject object) throws JSONException {
		super.parseSource(object);
		setGeoX(object.getInt("x"));
		setGeoY(object.getInt("y"));;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Coordinates are written after the base fields, the same order the creator reads them
		// back.
		super.writeToParcel(dest, flags);
		dest.writeInt(mGeoX);
		dest.writeInt(mGeoY);
	}
	
	public static class CMLocationShareCreator extends CMShare.CMShareCreator{
		@Override
		public CMLocationShare createFromParcel(Parcel source){
			CMLocationShare share = new CMLocationShare();
			super.createFromParcel(source, share);
			share.setGeoX(source.readInt());
			share.setGeoY(source.readInt());
			return share;
		}
		
		@Override
		public CMLocationShare[] newArray(int size){
			return new CMLocationShare[size];
		}
	}
	
	/**
	 * Android looks up this static CREATOR field to rebuild instances from a Parcel.
	 */
	public static final CMLocationShareCreator CREATOR = new CMLocationShareCreator();
}
