/*
 * Holds a verification-code image and decides whether it has expired. create decodes a Base64
 * string into a Bitmap and turns a validity period given in seconds into milliseconds, counted
 * from the moment of creation. A zero period means the code never expires.
 */
package com.autonavi.jalnovio.net.msp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.Serializable;

/**
 * 验证码实体对象
 */
public class CheckCode implements Serializable {
	private static final long serialVersionUID = 203571179423412712L;
	/** 验证码图片构造时间 */
	private long mCreateTime;
	/** 验证码有效时间，值为0时一直有效 */
	private long mElapseTime;
	/** 验证码对应的图片 */
	private Bitmap mImage;
	
	/** 验证码是否过期 */
	public boolean isExpired(){
		// Example: created at time T with a period of 60000 ms, the code counts as expired once
		// the current time is greater than T + 60000.
		return mElapseTime == 0 ? false : System.currentTimeMillis() > mCreateTime + mElapseTime;
	}
	
	/** 获取图片 */
	public Bitmap getImage(){
		return mImage;
	}
	
	private CheckCode(Bitmap image, long elapseTime, long createTime){
		this.mImage = image;
		this.mElapseTime = elapseTime;
		this.mCreateTime = createTime;
	}
	
	/**
	 * 创建验证码实体对象
	 * @param imageString 验证码图片流转化后的字符串
	 * @param elapseTime 验证码有效时长，秒
	 * @return 验证码实体对象
	 */
	public static CheckCode create(String imageString, String elapseTime){
		CheckCode checkCode = null;
		Bitmap image = null;
		try {
			// Any failure while decoding or building the image is swallowed, and create then
			// returns null.
			byte[] imageBuffer = Base64Util.decode(imageString);
			image = BitmapFactory.decodeByteArray(imageBuffer, 0, imageBuffer.length);
		} catch (Exception e) {
			// 图片为空，创建验证码对象失败，返回null
		}
		// Returns null when no bitmap could be built, so callers must handle a null result.
		if (image != null){
			long elapseTimeLong = 0;
			try {
				// Seconds are turned into milliseconds: "60" gives 60000. A null or non-numeric
				// value leaves 0, so the code never expires.
				elapseTimeLong = Long.parseLong(elapseTime) * 1000;
			} catch (Exception e) {
				// 有效时长数据错误时，elapseTimeLong保持为0，即验证码一直有效
			}
			// The validity period starts when the object is built, not when the server issued the
			// code.
			long createTimeLong = System.currentTimeMillis();
			checkCode = new CheckCode(image, elapseTimeLong, createTimeLong);
		}
		return checkCode;
	}
}
