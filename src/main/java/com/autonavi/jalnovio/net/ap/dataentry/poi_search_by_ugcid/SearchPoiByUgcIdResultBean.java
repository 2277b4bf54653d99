/*
 * Wraps the response of a ugcid lookup: status, message, sn and a nested SearchPoibyUgcIdBean
 * result. Each setter returns this, so calls can be chained.
 */
package com.autonavi.jalnovio.net.ap.dataentry.poi_search_by_ugcid;

public class SearchPoiByUgcIdResultBean {
	private String status;

	public String getStatus() {
		return status;
	}

	public SearchPoiByUgcIdResultBean setStatus(String status) {
		this.status = status;
		return this;
	}

	/**
	 * The status_msg accessors read and write the field msg, so the property name and the stored
	 * field name differ.
	 */
	public String getStatus_msg() {
		return msg;
	}

	public SearchPoiByUgcIdResultBean setStatus_msg(String status_msg) {
		this.msg = status_msg;
		return this;
	}

	public String getSn() {
		return sn;
	}

	public SearchPoiByUgcIdResultBean setSn(String sn) {
		this.sn = sn;
		return this;
	}

	public SearchPoibyUgcIdBean getResult() {
		return result;
	}

	public SearchPoiByUgcIdResultBean setResult(SearchPoibyUgcIdBean result) {
		this.result = result;
		return this;
	}

	private String msg;
	private String sn;
	private SearchPoibyUgcIdBean result;

}
