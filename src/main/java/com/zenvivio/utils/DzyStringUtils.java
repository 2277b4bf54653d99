/*
 * Converts between icon ids, electronic-eye type codes and speed limits, and formats the current
 * time. Icon ids 4–12 map to type 4 with speeds 40–120 in steps of 10, while icons 2, 1 and 3 map
 * to types 5, 28 and 29. Unmatched inputs give 0, an empty string or the default label.
 */
package com.zenvivio.utils;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DzyStringUtils {
	/**
	 * Round trip example: icon 7 gives type 4 and speed "70", and getElectronicEyeIconIDByType(4,
	 * 70) returns 7 again. Icon 13 gives −1, which has no reverse mapping and maps back to icon 0.
	 */
	public static int getElectronicEyeTypeByIconId(int iconType) {
		int type = 0;
		switch (iconType) {
		case 13:
			type = -1;
			break;
		case 2:
			type = 5;
			break;
		case 1:
			type = 28;
			break;
		case 3:
			type = 29;
			break;
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
			type = 4;
			break;
		}
		return type;
	}

	public static int getElectronicEyeIconIDByType(int type, int speed) {
		int id = 0;
		if (type == 4) {
			// A type-4 speed outside the listed tens, such as 45, leaves id at 0.
			if (speed == 40) {
				id = 4;
			} else if (speed ==50) {
				id = 5;
			} else if (speed ==60) {
				id = 6;
			} else if (speed ==70) {
				id = 7;
			} else if (speed ==80) {
				id = 8;
			} else if (speed ==90) {
				id = 9;
			} else if (speed ==100) {
				id = 10;
			} else if (speed ==110) {
				id = 11;
			} else if (speed ==120) {
				id = 12;
			}
		} else if (type ==5) {
			id = 2;
		} else if (type ==28) {
			id = 1;
		} else if (type ==29) {
			id = 3;
		}
		return id;
	}

	public static String getElectronicEyeTypeSpeedByIconId(int iconType) {
		String speed = "";
		switch (iconType) {
		case 4:
			speed = "40";
			break;
		case 5:
			speed = "50";
			break;
		case 6:
			speed = "60";
			break;
		case 7:
			speed = "70";
			break;
		case 8:
			speed = "80";
			break;
		case 9:
			speed = "90";
			break;
		case 10:
			speed = "100";
			break;
		case 11:
			speed = "110";
			break;
		case 12:
			speed = "120";
			break;
		}
		return speed;
	}

	public static String getElectronicEyeTypeStr(int type) {
		String typeStr = "无电子眼";
		if (type == 4) {
			typeStr = "限速电子眼";
		} else if (type ==5) {
			typeStr = "闯红灯电子眼";
		} else if (type ==28) {
			typeStr = "监控电子眼";
		} else if (type ==29) {
			typeStr = "专用道电子眼";
		}
		return typeStr;
	}
	
	/**
	 * 获取当前时间
	 */
	public static String getTodayDetailTime() {
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		return f.format(curDate);
	}
	
	

}
