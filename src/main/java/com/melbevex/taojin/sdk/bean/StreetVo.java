/*
 * Groups road sections under one street: a name, a list of SectionVo, a direction, a section
 * index, first and end section strings and a selection flag. The section list starts as null
 * rather than empty, so callers must check it before iterating.
 */
package com.melbevex.taojin.sdk.bean;

import java.io.Serializable;
import java.util.List;

public class StreetVo implements Serializable {
	/**
	 * 街道
	 */
	private String streetName="";
	private List<SectionVo> roadIdList=null;
	private String direction="";
	private String sectionIndex="";
	private String mFirstSection; //起始路段
	private String mEndSection;   //结束路段
	private boolean mSelected;
	
	public StreetVo() {
		super();
		// Sets mSelected to false, which is already the default for a boolean field, so every
		// newly built street starts unselected.
		this.mSelected=false;
	}
	public String getStreetName() {
		return streetName;
	}
	public void setStreetName(String streetName) {
		this.streetName = streetName;
	}
	public List<SectionVo> getRoadIdList() {
		return roadIdList;
	}
	public void setRoadIdList(List<SectionVo> roadIdList) {
		this.roadIdList = roadIdList;
	}
	public String getDirection() {
		return direction;
	}
	public void setDirection(String direction) {
		this.direction = direction;
	}
	public String getSectionIndex() {
		return sectionIndex;
	}
	public void setSectionIndex(String sectionIndex) {
		this.sectionIndex = sectionIndex;
	}
	public String getmFirstSection() {
		return mFirstSection;
	}
	public void setmFirstSection(String mFirstSection) {
		this.mFirstSection = mFirstSection;
	}
	public String getmEndSection() {
		return mEndSection;
	}
	public void setmEndSection(String mEndSection) {
		this.mEndSection = mEndSection;
	}
	public boolean ismSelected() {
		return mSelected;
	}
	public void setmSelected(boolean mSelected) {
		this.mSelected = mSelected;
	}
	
	
	
}
