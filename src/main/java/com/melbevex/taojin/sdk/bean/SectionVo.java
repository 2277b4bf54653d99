/*
 * Describes one road section: ids, name, status and saved marker as strings, geometry and
 * direction strings, a selection flag, a time, a street name, start and end node names, a numeric
 * copy of the road id and a list of StreetSdVo items. Every field starts at its Java default,
 * which is null, or false for mSelected. StreetVo groups these sections in its roadIdList. Nothing
 * here keeps RoadLocid in step with roadId, so changing the id means calling both setters.
 */
package com.melbevex.taojin.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class SectionVo implements Serializable {
	/**
	 * 路段
	 */
	private String roadId;
	private String status;
	private String roadName;
	private String saved;
	private String LineString;
	private String Flow;
	private String Tangle;
	private String Fdirection;
	private String Tdirection;
	private boolean mSelected; // 是否选中
	private String time;
	private String mStreetName;
	private String fNodeName; //起始名称
	private String tNodeName; //结束名称
	/**
	 * This is a boxed Long, so it stays null until setRoadLocid is called, and unboxing it before
	 * then throws NullPointerException.
	 */
	private Long RoadLocid; //roadId转Long
	
	 /**
	  * This field starts as null, so getPicList returns null until the list is set.
	  */
	 private List<StreetSdVo> picList;
	   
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

	public Long getRoadLocid() {
		return RoadLocid;
	}

	public void setRoadLocid(Long roadLocid) {
		RoadLocid = roadLocid;
	}

	public String getRoadId() {
		return roadId;
	}

	public void setRoadId(String roadId) {
		this.roadId = roadId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRoadName() {
		return roadName;
	}

	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}

	public String getSaved() {
		return saved;
	}

	public void setSaved(String saved) {
		this.saved = saved;
	}

	public String getLineString() {
		return LineString;
	}

	public void setLineString(String lineString) {
		LineString = lineString;
	}

	public String getFlow() {
		return Flow;
	}

	public void setFlow(String flow) {
		Flow = flow;
	}

	public String getTangle() {
		return Tangle;
	}

	public void setTangle(String tangle) {
		Tangle = tangle;
	}

	public String getFdirection() {
		return Fdirection;
	}

	public void setFdirection(String fdirection) {
		Fdirection = fdirection;
	}

	public String getTdirection() {
		return Tdirection;
	}

	public void setTdirection(String tdirection) {
		Tdirection = tdirection;
	}

	public boolean ismSelected() {
		return mSelected;
	}

	public void setmSelected(boolean mSelected) {
		this.mSelected = mSelected;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<StreetSdVo> getPicList() {
		return picList;
	}

	/**
	 * The setter for picList is named setList rather than setPicList, so callers must use setList
	 * to fill what getPicList returns.
	 */
	public void setList(List<StreetSdVo> list) {
		this.picList = list;
	}

	public String getmStreetName() {
		return mStreetName;
	}

	public void setmStreetName(String mStreetName) {
		this.mStreetName = mStreetName;
	}
	
	
}
