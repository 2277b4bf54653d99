package com.valvatec.explain.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 景点详情：名称、景点介绍音频和各讲解点；isLocal 表示音频已在本地，无需下载
 */
public class ScenicDetail implements Serializable {
	private String scenicId;
	private String name;
	private String voice;
	private List<MissionaryPoint> children = new ArrayList<MissionaryPoint>();
	public boolean isLocal;

	public String getScenicId() {
		return scenicId;
	}

	public String getName() {
		return name;
	}

	public String getVoice() {
		return voice;
	}

	public List<MissionaryPoint> getChildren() {
		return children;
	}
}
