package com.autonavi.minimap.protocol.ass;

import com.autonavi.minimap.protocol.Requestor;

import java.net.URLEncoder;

/**
 * 长链接与短链接互转请求
 */
public class AssShortURLRequestor extends Requestor {

	private static final long serialVersionUID = 1L;

	/** true：长链接转短链接；false：短链接还原为长链接 */
	private boolean mLongToShort = true;
	private String mParamUrl = "";

	@Override
	public String getURL() {
		return "t=shorturl&flag=" + (mLongToShort ? 1 : 0) + "&url=" + URLEncoder.encode(mParamUrl)
				+ "&v=" + getProtocolVersion();
	}

	public void setLongToShortFlag(boolean longToShort) {
		mLongToShort = longToShort;
	}

	public void setParamUrl(String url) {
		mParamUrl = url == null ? "" : url;
	}
}
