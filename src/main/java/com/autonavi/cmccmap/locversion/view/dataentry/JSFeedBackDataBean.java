package com.autonavi.cmccmap.locversion.view.dataentry;

/**
 * 意见反馈页面通过 JS 接口读取的数据：反馈的关键字、类型，以及出问题的请求和导航信息。
 */
public class JSFeedBackDataBean {

	/** 出问题的那次请求 */
	public static class RequestInfo {
	}

	/** 出问题的那次路线/导航 */
	public static class NaviInfo {
	}

	private String keyword;
	private String type;
	private RequestInfo requestInfo;
	private NaviInfo naviInfo;

	public JSFeedBackDataBean(String keyword, String type, RequestInfo requestInfo, NaviInfo naviInfo) {
		this.keyword = keyword;
		this.type = type;
		this.requestInfo = requestInfo;
		this.naviInfo = naviInfo;
	}
}
