package com.autonavi.minimap.protocol.mps;

import com.autonavi.minimap.protocol.Requestor;

import java.net.URLEncoder;

/**
 * MPS的POI检索请求：按名称、分类或主题在城市或某点周边检索
 */
public class MpsPositionSearchRequestor extends Requestor {

	private static final long serialVersionUID = 1L;

	private String mName;
	private String mCityCode;
	private String mCategory;
	private String mTheme;
	private int mX;
	private int mY;
	private int mRange;
	private int mSize;
	private int mPage = 1;

	@Override
	public String getURL() {
		StringBuffer url = new StringBuffer("t=search");
		if (mName != null) {
			url.append("&name=" + URLEncoder.encode(mName));
		}
		if (mCityCode != null) {
			url.append("&city=" + mCityCode);
		}
		if (mCategory != null) {
			url.append("&cata=" + URLEncoder.encode(mCategory));
		}
		if (mTheme != null) {
			url.append("&theme=" + URLEncoder.encode(mTheme));
		}
		if (mX != 0 && mY != 0) {
			url.append("&x=" + mX + "&y=" + mY + "&range=" + mRange);
		}
		url.append("&size=" + mSize + "&page=" + mPage + "&v=" + getProtocolVersion());
		return url.toString();
	}

	public void setName(String name) {
		mName = name;
	}

	public void setCityCode(String cityCode) {
		mCityCode = cityCode;
	}

	public void setCategory(String category) {
		mCategory = category;
	}

	public void setTheme(String theme) {
		mTheme = theme;
	}

	public void setX(int x) {
		mX = x;
	}

	public void setY(int y) {
		mY = y;
	}

	public void setRange(int range) {
		mRange = range;
	}

	public void setSize(int size) {
		mSize = size;
	}

	public void setPage(int page) {
		mPage = page;
	}
}
