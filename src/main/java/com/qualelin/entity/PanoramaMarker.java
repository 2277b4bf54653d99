package com.qualelin.entity;

import android.graphics.Bitmap;

import com.qualelin.TV.Station.Marker;

/** 
 * 全景标注类
 */
public class PanoramaMarker extends Marker {

	// 贴标文件
	private Bitmap bitmap;
	/** 水平位置 */
	private float yaw;
	/** 垂直位置 */
	private float pitch;
	/** 水平旋转角度  */
	private float roll;
	/** 缩放比 */
	private float scale;
	/** 透明度 */
	private float opacity;

	/** 
	 * 获取标注使用的图片
	 * @return Bitmap
	 */
	public Bitmap getBitmap() {
		// Nothing in this class assigns the bitmap, so it is null unless set elsewhere.
		return bitmap;
	}

	/** 
	 * 获取标注的水平位置
	 * @return float
	 */
	public float getYaw() {
		return yaw;
	}

	/** 
	 * 获取标注的垂直位置
	 * @return float
	 */
	public float getPitch() {
		return pitch;
	}

	/** 
	 * 获取标注垂直方向贴图的旋转角度
	 * @return float
	 */
	public float getRoll() {
		return roll;
	}

	/**
	 * 获取标注的缩放比例
	 * @return float
	 */
	public float getScale() {
		// Scale and opacity default to 0f, not 1f, when never assigned.
		return scale;
	}

	/**
	 * 获取标注的透明度
	 * @return float
	 */
	public float getOpacity() {
		return opacity;
	}
}
