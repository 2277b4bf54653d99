/*
 * Mutable holder for one province of offline map data: its name, jianpin, pinyin, state, size,
 * verision string and the list of its OfflineCity entries. Equality and hashing use the name
 * alone, so name must be set before either is used, and toString prints only the three name
 * fields.
 */
package com.obnofen.api.navi.offline;

import java.util.List;

public final class OfflineProvince {
	private int state;
	private int size;
	private String verision;
	private List<OfflineCity> cityList;
	private String name;
	private String jianpin;
	private String pinyin;
	
	public void setName(String name){
		this.name=name;
	}

	public void setJianpin(String jianpin){
		this.jianpin=jianpin;
	}
	
	public void setPinyin(String pinyin){
		this.pinyin=pinyin;
	}
	
	/**
	 * Stores the caller's list reference as given, and getCityList returns that same reference, so
	 * changes made through either side are shared.
	 */
	public void setCityList(List<OfflineCity> cityList){
		this.cityList=cityList;
	}
	
	public void setState(int state) {
		this.state = state;
	}
	
	public void setSize(int size) {
		this.size = size;
	}
	
	public void setVerision(String verision) {
		this.verision=verision;
	}
	
	public String getName() {
		return name;
	}
	
	public String getJianpin() {
		return jianpin;
	}
	
	public String getPinyin() {
		return pinyin;
	}
	
	public List<OfflineCity> getCityList() {
		return this.cityList;
	}
	
	public int getState() {
		return state;
	}
	
	/**
	 * Widens the int size field to long.
	 */
	public long getSize() {
		return this.size;
	}
	
	public String getVersion() {
		return this.verision;
	}
	
	@Override
	public int hashCode() {
		// Depends only on name, matching equals, which compares nothing else.
		return this.name.hashCode() * 5;
	}
	
	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		}
		if (other == this) {
			return true;
		}
		if (!(other instanceof OfflineProvince)) {
			return false;
		}
		if (other.getClass() != this.getClass()) {
			return false;
		}
		OfflineProvince city = (OfflineProvince) other;
		// Provinces with the same name are equal even when their city lists, sizes or states
		// differ.
		if (!city.name.equals(this.name)) {
			return false;
		}
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		return builder.append("{").append("name=").append(this.getName()).append(",")
				.append("jianpin=").append(this.getJianpin()).append(",")
				.append("pinyin=").append(this.getPinyin()).append("}")
				.toString();
	}
}
