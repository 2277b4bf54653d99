/*
 * Holds one point-of-interest record that is waiting to be uploaded. The record has names, a
 * price, a phone number, an address, several coordinate pairs, road and node names, a status with
 * an error code and description, a time, a selection flag and a list of Android Bitmap images.
 * Most string fields start as empty strings, but State, fNodeName, tNodeName, LineString, Tangle,
 * Tdirection, Flow and roadName start as null, so code that reads them must handle both cases.
 * Many fields line up with columns of the ReportDatabase table, but this class itself reads and
 * writes no storage.
 */
package com.melbevex.taojin.sdk.bean;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.List;

public class PreReportVo implements Serializable {

	/**
	 * 待上传的POI 数据
	 */
	private String poiId = ""; // 用gps定位后返回的poiid，用户无法获得，用户要新建1个poi
	private String poiName = ""; // 名称
	private String poiPrice = ""; // 价格
	/**
	 * setPic stores the list reference and getPic returns it unchanged. The list starts as null
	 * rather than empty, so callers must check for null before iterating.
	 */
	private List<Bitmap> pic = null; // 图片
	private String tel = "";// 电话
	private String address = "";// 地址
	/**
	 * The coordinates are kept as text and nothing here parses them, so the number format is left
	 * entirely to the code that sets and reads them.
	 */
	private String poiX= ""; // 纵坐标
	private String poiY= ""; // 横坐标
	private String roadId= ""; // 路段id
	private String bzType= ""; // 类型 新建/修改
	private String gpsX= ""; // GPS经度
	private String gpsY= ""; // GPS纬度
	private String mapX= ""; // 地图经度
	private String mapY= ""; // 地图纬度
	private String info= ""; //其他信息
	/**
	 * State has no initializer, so getState returns null until it is set, unlike ErrorCode and
	 * ErrorDesc, which start as empty strings.
	 */
	private String State; //状态
	private String ErrorCode= ""; //错误码
	private String ErrorDesc= ""; //错误信息
	private String mTime=""; //时间
	private String fNodeName; //起始名称
	private String tNodeName; //结束名称;
	private boolean IsCheck = false; //是否选中
	private String LineString; //走量
	private String Tangle; //显示角度
	private String Tdirection; //非起点终点
	
	/**
	 * Flow, like the node names and the geometry and angle fields around it, has no initializer
	 * and starts as null.
	 */
	private String Flow;
	private String roadName; //路段名称
	
	public String getPoiId() {
		return poiId;
	}

	public void setPoiId(String poiId) {
		this.poiId = poiId;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getPoiPrice() {
		return poiPrice;
	}

	public void setPoiPrice(String poiPrice) {
		this.poiPrice = poiPrice;
	}

	public List<Bitmap> getPic() {
		return pic;
	}

	public void setPic(List<Bitmap> pic) {
		this.pic = pic;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPoiX() {
		return poiX;
	}

	public void setPoiX(String poiX) {
		this.poiX = poiX;
	}

	public String getPoiY() {
		return poiY;
	}

	public void setPoiY(String poiY) {
		this.poiY = poiY;
	}

	public String getRoadId() {
		return roadId;
	}

	public void setRoadId(String roadId) {
		this.roadId = roadId;
	}

	public String getBzType() {
		return bzType;
	}

	public void setBzType(String bzType) {
		this.bzType = bzType;
	}

	public String getGpsX() {
		return gpsX;
	}

	public void setGpsX(String gpsX) {
		this.gpsX = gpsX;
	}

	public String getGpsY() {
		return gpsY;
	}

	public void setGpsY(String gpsY) {
		this.gpsY = gpsY;
	}

	public String getMapX() {
		return mapX;
	}

	public void setMapX(String mapX) {
		this.mapX = mapX;
	}

	public String getMapY() {
		return mapY;
	}

	public void setMapY(String mapY) {
		this.mapY = mapY;
	}

	/**
	 * The getter is named isIsCheck because the field itself is IsCheck, and callers must use that
	 * exact name.
	 */
	public boolean isIsCheck() {
		return IsCheck;
	}

	public void setIsCheck(boolean isCheck) {
		// The parameter name differs from the field only in case, so this unqualified assignment
		// writes the field; giving the parameter the same name as the field would turn this into a
		// self-assignment. The same applies to the other capitalised fields.
		IsCheck = isCheck;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		State = state;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public String getErrorCode() {
		return ErrorCode;
	}

	public void setErrorCode(String errorCode) {
		ErrorCode = errorCode;
	}

	public String getfNodeName() {
		return fNodeName;
	}

	public void setfNodeName(String fNodeName) {
		this.fNodeName = fNodeName;
	}

	public String gettNodeName() {
		return tNodeName;
	}

	public void settNodeName(String tNodeName) {
		this.tNodeName = tNodeName;
	}

	public String getFlow() {
		return Flow;
	}

	public void setFlow(String flow) {
		this.Flow = flow;
	}

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public String getLineString() {
		return LineString;
	}

	public void setLineString(String lineString) {
		LineString = lineString;
	}

	public String getTangle() {
		return Tangle;
	}

	public void setTangle(String tangle) {
		Tangle = tangle;
	}

	public String getTdirection() {
		return Tdirection;
	}

	public void setTdirection(String tdirection) {
		Tdirection = tdirection;
	}

	public void setErrorDesc(String errorDesc) {
		ErrorDesc = errorDesc;
	}

	public String getErrorDesc() {
		return ErrorDesc;
	}
	
}
