package com.autonavi.minimap.net;

import android.graphics.Bitmap;

/**
 * 网络返回接口回调函数
 *
 */
public interface ImageGetterCallBack {

	/**
	 *  图片下载完进行页面刷新
	 * @param URL
	 * @param recivedImage
	 */
	public void onNetRecivedImage(String URL,Bitmap recivedImage);
	/**
	 *  图片下载进度回调函数
	 * @param rate
	 */
	public void onNetSchedule(int rate);
	/**
	 *  图片下载失败回调函数
	 */
	public void onNetGetterError();
	
	/**
	 *  图片下载取消回调函数
	 */
	public void onNetGetterCancel();
}
