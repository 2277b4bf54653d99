package com.melbevex.taojin.sdk.bean;

import android.graphics.Bitmap;

import java.io.File;

/**
 * 拍街照片，对应SD卡上的文件 num=x=y=id=step。按num排序。
 */
public class StreetSdVo implements Comparable<StreetSdVo> {
	private String num;// 序号
	private String x;// 拍照经度
	private String y;// 拍照纬度
	private String id;// 上报ID
	private String step;// 步骤 1/2/3
	private transient Bitmap pic;// 缩略图
	private String sum;// 路段照片总数
	private String mName;// 路段名称 起点->终点(路名)
	private transient File temp;// 照片文件

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public Bitmap getPic() {
		return pic;
	}

	public void setPic(Bitmap pic) {
		this.pic = pic;
	}

	public String getSum() {
		return sum;
	}

	public void setSum(String sum) {
		this.sum = sum;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public void setTemp(File temp) {
		this.temp = temp;
	}

	@Override
	public int compareTo(StreetSdVo another) {
		return Integer.valueOf(num).compareTo(Integer.valueOf(another.getNum()));
	}
}
