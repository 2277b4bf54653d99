/*
 * Holds the sync service URL and the JSON string that SyncNetDataProvider posts as its query
 * field.
 */
package com.autonavi.minimap.save.sync;

public class SyncRequestor {
	private String service_url;
	private String param_json_ = "";

	public SyncRequestor(String url,String json) {
		param_json_ = json;
		setServiceURL(url);
	}
	

	public String getServiceURL() {
		return service_url;
	}

	public void setServiceURL(String service_url) {
		this.service_url = service_url;
	}


	public String getPostQuery() {
		return param_json_;
	}

	/**
	 * Builds url?query=json with the JSON left unencoded, unlike the POST body.
	 */
	public String getGETURL() {
		StringBuffer url = new StringBuffer();
		url.append(getServiceURL() + "?");

		url.append("query=" + param_json_);

		return url.toString();
	}
}
