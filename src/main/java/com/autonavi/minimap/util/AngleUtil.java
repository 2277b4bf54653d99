package com.autonavi.minimap.util;

import com.autonavi.minimap.map.CDPoint;

/**
 * 计算角度和距离的工具类
 * 
 */
public class AngleUtil {

	/**
	 * 获取旋转角度，屏幕平面直角坐标系中的x轴为0度为起点，逆时针旋转为正。
	 * 注意：屏幕坐标系和笛卡尔坐标系的y坐标的方向相反，所以得出的角度理应该是相反的数值 ，所以得把y坐标都取个负值，扭正。
	 * @param startPixelX 起点x屏幕坐标
	 * @param startPixelY 起点y屏幕坐标
	 * @param endPixelX 终点x屏幕坐标
	 * @param endPixelY 终点y屏幕坐标
	 * @return 角度（弧度）
	 */
	public static double getAngleRadius(int startPixelX, int startPixelY, int endPixelX, int endPixelY) {
		
		// 取负值，扭正y轴自标
		startPixelY = -startPixelY;
		endPixelY = -endPixelY;
		
		double angle;
		// A zero dx is handled before the division, so atan never sees it.
		if( endPixelX - startPixelX == 0 ) {
			if( endPixelY - startPixelY > 0 ) 
				angle = 1.5707999467849731;
			else 
				angle = -1.5707999467849731;
		} else if( endPixelY - startPixelY == 0) {
			if( endPixelX - startPixelX > 0 )
				angle = 9.999999974752427e-07;
			else
				angle = -3.1415929794311523;
		} else {
			// atan alone covers only -90..90 degrees, so the left half-plane adds about π and the
			// lower-right quadrant adds about 2π, giving a result from 0 to about 2π. For example,
			// screen points (0,0) to (10,-10) become dy=10 and dx=10, and atan(1)=0.785, which is
			// 45 degrees.
			angle = Math.atan( (double)(endPixelY - startPixelY) / (double)(endPixelX - startPixelX) );
				if( endPixelX - startPixelX < 0 ) 
					angle = angle + 3.141593;
				else if( endPixelX - startPixelX > 0 && endPixelY - startPixelY < 0 )
					// 第四象限的负角度转换为正角度
					angle = angle + 6.283186;
		}
		
		return angle;
	}
	
	/**
	 * 获取旋转角度（度），起点和方向与getAngleRadius相同
	 * 
	 * @param startPixelX
	 * @param startPixelY
	 * @param endPixelX
	 * @param endPixelY
	 * @return 角度
	 */
	public static double getAngleDegree(int startPixelX, int startPixelY, int endPixelX, int endPixelY) {
		
		double angle = getAngleRadius(startPixelX, startPixelY, endPixelX, endPixelY);
		
		return Math.toDegrees(angle);
	}
	
	
	/**
	 * 计算角度对应的方向描述
	 * 
	 * @param angle Angle
	 * @return 方向描述，如"北"、"西北"、"南"等
	 */
	public static String getAngleDirectionDesc(int angle) {
		// Adding 360 first folds angles from -360 upward into 0..359. For example, -90 becomes
		// 270, which maps to 南.
		int tempAngle = (angle + 360 ) % 360 ;
		String strDirection="";
		// East is 0 and angles grow counterclockwise. Each cardinal direction owns a band of 10
		// degrees on either side, the diagonals take what lies between, and 350..359 falls through
		// to 东.
		if( tempAngle >= 0 && tempAngle <= 10 )
			strDirection = "东";
		else if( tempAngle > 10 && tempAngle < 80 )
			strDirection = "东北";
		else if( tempAngle >= 80 && tempAngle <= 100 )
			strDirection = "北";
		else if( tempAngle > 100 && tempAngle < 170 )
			strDirection = "西北";
		else if( tempAngle >= 170 && tempAngle <= 190 )
			strDirection = "西";
		else if( tempAngle > 190 && tempAngle < 260 )
			strDirection = "西南";
		else if( tempAngle >= 260 && tempAngle <= 280 )
			strDirection = "南";
		else if( tempAngle > 280 && tempAngle <350 )
			strDirection = "东南";
		else
			strDirection = "东";
		
		return strDirection;
	}
	
	/**
	 * 屏幕坐标计算两个像素之间的距离
	 * @param pixelX1 像素1 x坐标
	 * @param pixelY1 像素1 y坐标
	 * @param pixelX2 像素2 x坐标
	 * @param pixelY2 像素2 y坐标
	 * @return 距离
	 */
	public static int calcDist(int pixelX1, int pixelY1, int pixelX2, int pixelY2) {
		ProjectionUtil projectionUtil = new ProjectionUtil();
		// Both pixels are read as level-20 pixel coordinates and converted before measuring, so
		// the result comes from ComputeFormCD on the converted points rather than from pixel
		// deltas. Each point's y is passed before its x.
		CDPoint geoPoint1 = VirtualEarthProjection.PixelsToLatLong(pixelX1, pixelY1, 20);
		CDPoint geoPoint2 = VirtualEarthProjection.PixelsToLatLong(pixelX2, pixelY2, 20);
		return projectionUtil.ComputeFormCD(geoPoint1.y, geoPoint1.x, geoPoint2.y, geoPoint2.x);
	}
	
}
