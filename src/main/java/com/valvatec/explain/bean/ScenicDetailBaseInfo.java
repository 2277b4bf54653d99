package com.valvatec.explain.bean;

/**
 * 景点基本信息：type 1 达尔文景点，3 伽利略景点；resource 为对应类型的景点详情
 */
public class ScenicDetailBaseInfo {
	private int type;
	private Object resource;

	public int getType() {
		return type;
	}

	public Object getResource() {
		return resource;
	}
}
