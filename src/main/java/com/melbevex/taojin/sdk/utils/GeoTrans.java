/*
 * Shifts a latitude/longitude pair by a fixed nonlinear offset. GPointOffset centres the input on
 * longitude 105 and latitude 35 and computes raw offsets with the polynomial-plus-sine series
 * Transform_yj5 and Transform_yjy5. Transform_jy5 and Transform_jyj5 then scale those offsets into
 * degrees using the input latitude, and the results are added back to the input. Every sine here
 * goes through yj_sin2, a range-reduced Taylor series, rather than Math.sin.
 */
package com.melbevex.taojin.sdk.utils;

import com.melbevex.taojin.sdk.bean.OffSetCoordBean;

public class GeoTrans {
	/**
	 * One instance shared by all GPointOffset calls; each call overwrites and returns it, so a
	 * caller must read or copy the values before the next call.
	 */
	private static OffSetCoordBean coordBean = new OffSetCoordBean();

	// yj5的x方向的偏移量
	private static double Transform_yj5(double x, double y) {
		// Math.sqrt(Math.sqrt(x * x)) equals the square root of |x|, so negative offsets need no
		// separate branch.
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1
				* Math.sqrt(Math.sqrt(x * x));
		ret += (20.0 * yj_sin2(18.849555921538762 * x) + 20.0 * yj_sin2(6.283185307179588 * x)) * 0.6667;
		ret += (20.0 * yj_sin2(3.141592653589794 * x) + 40.0 * yj_sin2(1.047197551196598 * x)) * 0.6667;
		ret += (150.0 * yj_sin2(0.2617993877991495 * x) + 300.0 * yj_sin2(0.1047197551196598 * x)) * 0.6667;
		return ret;
	}

	// /////////////////////////////////////////////////////////////
	// yj5的y方向的偏移量
	private static double Transform_yjy5(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2
				* Math.sqrt(Math.sqrt(x * x));
		ret += (20.0 * yj_sin2(18.849555921538762 * x) + 20.0 * yj_sin2(6.283185307179588 * x)) * 0.6667;
		ret += (20.0 * yj_sin2(3.141592653589794 * y) + 40.0 * yj_sin2(1.047197551196598 * y)) * 0.6667;
		ret += (160.0 * yj_sin2(0.2617993877991495 * y) + 320.0 * yj_sin2(0.1047197551196598 * y)) * 0.6667;
		return ret;
	}

	// /////////////////////////////////////////////////////////////
	// 经度差值
	private static double Transform_jy5(double x, double y) {
		double z = x * 0.0174532925199433;
		double tempy = 6378245.0 / Math.sqrt(1.0 - yj_sin2(z) * 0.00669342
				* yj_sin2(z)) * Math.cos(z);
		double dlat = y * 180.0 / (tempy * 3.1415926);
		return dlat;
	}

	// /////////////////////////////////////////////////////////////
	// 纬度差值
	private static double Transform_jyj5(double x, double y) {
		double z = x * 0.0174532925199433;
		double temp = 1.0 - yj_sin2(z) * 0.00669342 * yj_sin2(z);
		double tempx = 6335552.7273521 / (temp * Math.sqrt(temp));
		double dlog = y * 180.0 / (tempx * 3.1415926);
		return dlog;
	}

	// /////////////////////////////////////////////////////////////
	// 参数依次为纬度、经度
	public static OffSetCoordBean GPointOffset(double x, double y) {
		double nlat = x;
		double nlon = y;
		x = nlon * 1000000 / 1000000;
		y = nlat * 1000000 / 1000000;
		double ntx = x - 105.0;
		double nty = y - 35.0;
		double dlat = Transform_yj5(ntx, nty);
		double dlog = Transform_yjy5(ntx, nty);
		// After these two lines dlat holds the shifted longitude and dlog the shifted latitude,
		// which is why setLat takes dlog and setLon takes dlat.
		dlat = x + Transform_jy5(y, dlat);
		dlog = y + Transform_jyj5(y, dlog);
		coordBean.setLat(0.0);
		coordBean.setLon(0.0);
		coordBean.setLat(dlog);
		coordBean.setLon(dlat);
		return coordBean;
	}

	// /////////////////////////////////////////////////////////////
	// 一些工具函数
	private static double yj_sin2(double math) {
		// istrue marks that the result must be negated; it is set for a negative input and flipped
		// when the reduced angle lies past pi. Example: -7 becomes 7 with istrue 1 and reduces to
		// about 0.717, which is not past pi. The series gives about 0.657, returned as -0.657.
		int istrue;
		if (math < 0) {
			math = -math;
			istrue = 1;
		} else {
			istrue = 0;
		}
		// 取数据正弦值限定在2PI之间
		double temp = (int) (math / 6.28318530717959) * 6.28318530717959;
		math = math - temp;
		// 正弦对称性
		if (math > 3.141592653589793) {
			math -= 3.141592653589793;
			if (istrue == 1) {
				istrue = 0;
			} else if (istrue == 0) {
				istrue = 1;
			}
		}
		// 正弦函数泰勒展开
		double x2 = math * math;
		double x3 = math * x2;
		double x5 = x3 * x2;
		double x7 = x5 * x2;
		double x9 = x7 * x2;
		// The series stops at the eleventh power and works on an angle between 0 and pi; its error
		// grows toward pi, reaching roughly 5e-4 there.
		double sum = math - 0.166666666666667 * x3 + 0.00833333333333333 * x5
				- 0.000198412698412698 * x7 + 2.75573192239859e-06 * x9
				- x9 * x2 * 2.50521083854417e-08;
		if (istrue == 1) {
			sum = -sum;
		}
		return sum;
	}

}
