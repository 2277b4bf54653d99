/*
 * Geometry and filtering over EyeLocation points: a 0–360 bearing between two coordinates, the
 * smaller gap between two angles, and two filters that return fresh copies of nearby points.
 * getQuaryData measures each point of a given list against a radius using
 * MapTools.distanceByLngLat. getQuaryData2 instead scans the EyeData singleton's list for points
 * inside a latitude/longitude box. Both skip type 28 and put the integer distance in metres into
 * the copy's angle field.
 */
package com.zenvivio.utils;

import com.zenvivio.broadcast.EyeData;
import com.zenvivio.entity.geo.EyeLocation;

import java.util.ArrayList;
import java.util.List;

public class DzyMapTools {
	//获取两点间夹角
	public static double gps2d(double lat_a, double lng_a, double lat_b, double lng_b) {
		// After conversion to radians, cosCentral is the cosine and sinCentral the sine of the
		// central angle, so sinBearing is the sine of the bearing. Identical points make sinCentral
		// zero and sinBearing NaN.
		lat_a = lat_a * Math.PI / 180.0D;
		lng_a = lng_a * Math.PI / 180.0D;
		lat_b = lat_b * Math.PI / 180.0D;
		lng_b = lng_b * Math.PI / 180.0D;
		double sinLatA = Math.sin(lat_a);
		double sinLatB = Math.sin(lat_b);
		double cosLatA = Math.cos(lat_a);
		double cosLatB = Math.cos(lat_b);
		double cosLngDiff = Math.cos(lng_b - lng_a);
		double cosCentral = cosLatA * cosLatB * cosLngDiff + sinLatA * sinLatB;
		double sinCentral = Math.sqrt(1.0D - cosCentral * cosCentral);
		double sinBearing = Math.cos(lat_b) * Math.sin(lng_b - lng_a);
		sinBearing /= sinCentral;
		double bearing = Math.asin(sinBearing) * 180.0D / Math.PI;
		double latDiff = lat_b - lat_a;
		double lngDiff = lng_b - lng_a;
		// asin only yields −90..90, so the signs of the deltas pick the quadrant: a south-east
		// target with raw 45 becomes 90+(90−45)=135, south-west −45 becomes 225, north-west −45
		// becomes 315, and north-east stays 45.
		if (lngDiff > 0.0D && latDiff <= 0.0D) {
			bearing = 90.0D + (90.0D - bearing);
		} else if (lngDiff <= 0.0D && latDiff < 0.0D) {
			bearing = 180.0D - bearing;
		} else if (lngDiff < 0.0D && latDiff >= 0.0D) {
			bearing += 360.0D;
		}
		return bearing;
	}
	
	//计算角度差
	public static double angleminus(double d1, double d2){
		// Folds the raw gap into 0..180 for angles given in 0..360; for example, 350 and 10 give
		// 340, which is returned as 20.
		double abs=Math.abs(d1-d2);
		if(abs>180){
			return 360-abs;
		}
		return abs;
	}

	public static ArrayList<EyeLocation> getQuaryData(List<EyeLocation> poslist,double lng, double lat, double dist){
		// Null or empty input returns null, while a list with no matches returns an empty list, so
		// callers must handle both.
		if(poslist == null || poslist.size() == 0){
			return null;
		}
		int dis = 0;
		int mindis = 0;
		ArrayList<EyeLocation> posNearList = new ArrayList<EyeLocation>();
		int NUM = poslist.size();
		for(int i=0;i<NUM;i++){
			EyeLocation center = poslist.get(i);
			if (center != null) {
				// The 10 added before the comparison shrinks the effective radius: a point 95 m
				// away counts as 105 and is dropped when dist is 100. The padded value is also the
				// one stored in the copy.
				dis = MapTools.distanceByLngLat(center.getLat(), center.getLon(), lat, lng) + 10;
				if (dis <= dist){
					if (center.getType() != 28) {
						EyeLocation eye = new EyeLocation();
						eye.setName(center.getName());			//设置name
						eye.setLat(center.getLat());			//设置纬度
						eye.setLon(center.getLon());			//设置经度
						eye.setType(center.getType());			//设置type
						eye.setCategory(center.getCategory());			//设置类别
						eye.setDetail(center.getDetail());			//设置detail
						eye.setAngle(dis);					//设置距离
						eye.setComment(center.getComment());			//设置评论
						posNearList.add(eye);
					}
				}
				
				if (mindis == 0) {
					mindis = dis;
				}
				if (mindis > dis) {
					mindis = dis;
				}
			}
		}
		return posNearList;
	}
	
	public static ArrayList<EyeLocation> getQuaryData2(double lng, double lat, double w, double h) {
		ArrayList<EyeLocation> regionLocList = new ArrayList<EyeLocation>();
		if (EyeData.getInstance().getAllEyes().size() > 0) {
			int dis = 0;
			dis = EyeData.getInstance().getAllEyes().size();
			for (int i=0; i<dis; i++) {
				EyeLocation center = EyeData.getInstance().getAllEyes().get(i);
				double centerLat = center.getLat();
				double centerLng = center.getLon();
				// Bounds are strict and centred on the position, so lat 30 with h 0.2 keeps
				// latitudes strictly between 29.9 and 30.1. The distance stored here has no
				// padding.
				if (centerLat<(lat+h/2) && centerLat>(lat-h/2)) {
					if (centerLng<(lng+w/2) && centerLng>(lng-w/2)) {
						if (center.getType() != 28) {
							EyeLocation eye = new EyeLocation();
							eye.setName(center.getName());			//设置name
							eye.setLat(center.getLat());			//设置纬度
							eye.setLon(center.getLon());			//设置经度
							eye.setType(center.getType());			//设置type
							eye.setCategory(center.getCategory());			//设置类别
							eye.setDetail(center.getDetail());			//设置detail
							int dis2 = MapTools.distanceByLngLat(center.getLat(), center.getLon(), lat, lng);
							eye.setAngle(dis2);				//设置距离
							eye.setComment(center.getComment());			//设置评论
							regionLocList.add(eye);
						}
					}
				}
			}
		}

		return regionLocList;
	}
}
