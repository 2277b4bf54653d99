/*
 * Formats values for map UI text: metre distances as strings, split pairs or Distance objects,
 * HHMM integers as clock times, plus a rectangle grown around a center point. All distance
 * formatters share one rule: below 1000 the raw metre count is shown, and from 1000 up kilometres
 * keep one truncated decimal that is dropped when it is zero.
 */
package com.autonavi.minimap.util;

import android.graphics.Rect;

import com.autonavi.minimap.data.Distance;
import com.autonavi.minimap.map.GeoPoint;

/**
 * 地图相关工具类
 * 公共方法类
 */

public class MapUtil {
		
	/**
	 * 获取拼接为x.x公里/米的距离
	 * @param length 米为单位的距离
	 */
	public static String getLengDesc(int length) {
		String desc = "";

		// Values under 1000, including zero and negatives, print as metres: 999 gives "999米".
		if (length < 1000) {
			desc += length + "米";

		} else {
			// Integer division truncates and never rounds: 1999 gives 1 and 9, so "1.9公里", while
			// 2050 gives 2 and 0, so "2公里".
			int lengOfKm = length / 1000;
			int lengOfBm = (length % 1000) / 100;
			desc += "" + lengOfKm;

			if (lengOfBm > 0) {
				desc += "." + lengOfBm + "公里";
			} else {
				desc += "公里";
			}

		}

		return desc;
	}
	
	/**
	 * Same rule as getLengDesc, but the number and the unit come back separately in elements 0 and
	 * 1: 1250 gives {"1.2", "公里"}.
	 */
	public static String[] getLengDesc2(int length) {
		String desc[] = {"", ""};
		if (length < 1000) {
			desc[0] += length ;
			desc[1] += "米";
		} else {
			int lengOfKm = length / 1000;
			int lengOfBm = (length % 1000) / 100;
			desc[0] += "" + lengOfKm;

			if (lengOfBm > 0) {
				desc[0] += "." + lengOfBm;
				desc[1] += "公里";
			} else {
			    desc[0] += "";
			    desc[1] += "公里";
			}
		}

		return desc;
	}
	
	/**
	 * Same split as getLengDesc2, wrapped in a Distance: 500 gives number "500" and unit "米".
	 */
	public static Distance getColorLengDesc(int length) {
		
		if (length < 1000) {
			return new Distance("" + length, "米");
		} else {
			int lengOfKm = length / 1000;
			int lengOfBm = (length % 1000) / 100;
			String desc = "" + lengOfKm;
			Distance distance = new Distance();

			if (lengOfBm > 0) {
				distance.setmNUM(desc + "." + lengOfBm);
				distance.setmUNIT("公里");
			} else {
				distance.setmNUM(desc);
				distance.setmUNIT( "公里");
			}
		
			return distance;
		}
	}
	
	/**
	 * English-unit version of getColorLengDesc: 3400 gives "3.4" and "Km".
	 */
	public static Distance getColorLengDescEng(int length) {
		
		if (length < 1000) {
			return new Distance("" + length, "m");
		} else {
			int lengOfKm = length / 1000;
			int lengOfBm = (length % 1000) / 100;
			String desc = "" + lengOfKm;
			Distance distance = new Distance();

			if (lengOfBm > 0) {
				distance.setmNUM(desc + "." + lengOfBm);
				distance.setmUNIT("Km");
			} else {
				distance.setmNUM(desc);
				distance.setmUNIT( "Km");
			}
		
			return distance;
		}
	}
	/**
	 * 转换时间，例如15:20
	 * @param time为传进来的时间，例如1520
	 * @return
	 */
	public static String getStationTime(int time) {
		String sTime = "";
		// Hundreds are hours and the last two digits are minutes: 1520 gives "15:20", 905 gives
		// "9:05". Only the minutes are padded, and ranges are not checked.
		int shour = time / 100;
		int sminute = time % 100;
		sTime = shour + ":" + get2Str(sminute);

		return sTime;
	}

	/**
	 * 小于10则在前面加0 不改变原来的数
	 * @param suffix
	 * @return
	 */
	public static String get2Str(int suffix) {
		String s = "";
		// Pads single digits: 7 gives "07", while 12 stays "12".
		if (suffix < 10) {
			s = "0" + suffix;
		} else {
			s = "" + suffix;
		}
		return s;
	}
	
	/**
	 * 中心点自适应
	 * @param origin  输入矩形
	 * @param center 输入中行点
	 * @return 结果矩形
	 */
	public static Rect getCenterAdjustBound(Rect origin, GeoPoint center)
	{
		Rect adjustBound = new Rect(); 
		
		// Takes the farther edge on each axis, so the result contains origin and is centered on
		// center. For left 0, right 10 and x 8, xDiff is 8 and the new span runs from 0 to 16.
		int xDiff = Math.max(Math.abs(center.x - origin.left), Math.abs(center.x - origin.right));
		int yDiff = Math.max(Math.abs(center.y - origin.top), Math.abs(center.y - origin.bottom));
		
		adjustBound.left = center.x - xDiff;
		adjustBound.right = center.x + xDiff;
		
		adjustBound.top = center.y - yDiff;
		adjustBound.bottom = center.y + yDiff;
		
		return adjustBound;
	}
}
