/*
 * Shifts a latitude/longitude pair by a nonlinear offset. GPointOffset measures the input from the
 * reference point (105, 35) and turns those differences into two distance gaps with
 * polynomial-plus-sine formulas. It then converts each gap into degrees using an ellipsoid radius
 * at the input latitude and adds the results back. Every sine comes from the series in yj_sin2
 * instead of Math.sin.
 */
package com.zenvivio.utils;

import com.melbevex.taojin.sdk.bean.OffSetCoordBean;

public class GeoTrans
{
	
	/**
	 * 偏移量对象
	 */
	private static OffSetCoordBean coordBean = new OffSetCoordBean();
	private int wg_flag = 0;
	private double casm_x1;
	private double casm_x2;
	private double casm_y1;
	private double casm_y2;
	private double casm_f;
	private int casm_t1;
	private int casm_t2;
	private double casm_rr;

	/**
	 * Approximates sin(x) with odd Taylor terms up to x^11 after folding x into [0, π]. A negative
	 * x is mirrored with a sign flag and reduced modulo 2π, and a remainder above π loses π and
	 * flips the sign. Example: -4 becomes 4, then about 0.858 with the sign back to positive,
	 * giving about 0.757.
	 */
	private static double yj_sin2(double x)
	{
		double x1, x2, x3, x4, x5, x6;// 定一个变量

		boolean minus = false; // 标志
		if (x < 0)
		{
			x = -x;
			minus = true;
		}

		x1 = x / 6.28318530717959;
		x1 = (int) x1; // 超过2π取余

		x1 = x - x1 * 6.28318530717959;

		if (x1 > Math.PI)
		{
			x1 = x1 - Math.PI;
			if (minus == true)
				minus = false;
			else if (minus == false)
				minus = true;
		}
		x2 = x1 * x1;
		x3 = x2 * x1;
		x4 = x3 * x2;
		x5 = x4 * x2;
		x6 = x5 * x2;
		// 泰勒级数展开
		x1 = x1 - 0.166666666666667 * x3 + 0.00833333333333333 * x4
				- 0.000198412698412698 * x5
				+ 2.75573192239859e-06 * x6
				- x2 * x6 * 2.50521083854417e-08;

		if (minus)
			return -x1;

		return x1;
	}

	private static double Transform_yj5(double x, double y)
	{
		return 1. * x + 300. + 2. * y + 0.1 * x * x + .1 * x * y + .1 * Math.sqrt(Math.sqrt(x * x))
				+ (20. * yj_sin2(x * 18.849555921538762) + 20. * yj_sin2(x * 6.283185307179588)) * .6667
				+ (20. * yj_sin2(x * 3.141592653589794) + 40. * yj_sin2(x * 1.047197551196598)) * .6667
				+ (150. * yj_sin2(x * 0.2617993877991495) + 300. * yj_sin2(x * 0.1047197551196598)) * .6667;
	}

	private static double Transform_yjy5(double x, double y)
	{
		return -100. + 2. * x + 3. * y + 0.2 * y * y + .1 * x * y + .2 * Math.sqrt(Math.sqrt(x * x))
				+ (20. * yj_sin2(x * 18.849555921538762) + 20. * yj_sin2(x * 6.283185307179588)) * .6667
				+ (20. * yj_sin2(y * 3.141592653589794) + 40. * yj_sin2(y * 1.047197551196598)) * .6667
				+ (160. * yj_sin2(y * 0.2617993877991495) + 320. * yj_sin2(y * 0.1047197551196598)) * .6667;
	}

	private static double Transform_jy5(double bd_lat, double dLambda)
	{
		double dW; // 当前纬度上纬线圈半径
		double Transform_y_A = 6378245.0;
		double Transform_y_EE = 0.00669342;
		double yj_PI = 3.1415926;
		double yj_RAD = 0.0174532925199433;

		dW = 1 - Transform_y_EE * yj_sin2(bd_lat * yj_RAD)
				* yj_sin2(bd_lat * yj_RAD);
		dW = Math.sqrt(dW);
		dW = (Transform_y_A / dW) * Math.cos(bd_lat * yj_RAD);

		// Converts the distance to degrees as 180·d/(R·π), with R the radius just computed.
		return 180.0 * dLambda / (dW * yj_PI);
	}

	private static double Transform_jyj5(double bd_lat, double dB)
	{
		double dM; // 子午圈曲率半径
		double Transform_y_A = 6378245.0;
		double Transform_y_EE = 0.00669342;
		double yj_PI = 3.1415926;
		double yj_RAD = 0.0174532925199433;

		dM = 1 - yj_sin2(bd_lat * yj_RAD) * Transform_y_EE
				* yj_sin2(yj_RAD * bd_lat);
		// Dividing by w·√w raises w = 1 - e·sin²(lat) to the power 1.5.
		dM = (Transform_y_A * (1 - Transform_y_EE))
				/ (dM * Math.sqrt(dM));

		return 180.0 * dB / (dM * yj_PI);
	}

	private double r_yj()
	{
		return 0;
	}

	private double random_yj()
	{
		int ll;

		// Subtracting twice the truncated half and then halving leaves casm_rr in [0, 1) for
		// non-negative values.
		casm_rr = 453806245 + 314159269 * casm_rr;

		ll = (int) (casm_rr / 2);
		casm_rr = casm_rr - 2 * ll;

		casm_rr = casm_rr / 2;

		return casm_rr;
	}

	/**
	 * 对外接口，返回偏移后的实体对象
	 * 
	 * @param bd_lat
	 *            纬度
	 * @param bd_lon
	 *            经度
	 */

	public static OffSetCoordBean GPointOffset(double bd_lat, double bd_lon)
	{

		bd_lon = 1000000.0 * bd_lon / 1000000.0;
		bd_lat = 1000000.0 * bd_lat / 1000000.0;

		double lngGap = Transform_yj5((bd_lon - 105.0), (bd_lat - 35.0));

		double latGap = Transform_yjy5((bd_lon - 105.0), (bd_lat - 35.0));

		// bd_lat is updated only after bd_lon, so both conversions use the original latitude.
		bd_lon = bd_lon + Transform_jy5(bd_lat, lngGap);
		bd_lat = bd_lat + Transform_jyj5(bd_lat, latGap);

		coordBean.setLat(0.0);
		coordBean.setLon(0.0);
		coordBean.setLat(bd_lat);
		coordBean.setLon(bd_lon);

		return coordBean;

	}

}
