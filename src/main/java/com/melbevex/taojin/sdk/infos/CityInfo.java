package com.melbevex.taojin.sdk.infos;

/**
 * citycode.db 中的一个行政区
 */
public class CityInfo {
	private String gid;// 区域代码
	private String level;// 级别
	private String name;// 名称
	private String pid;// 上级代码
	private String parentName;// 所属省名称

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
}
