/*
 * Holds the paging and filter values shared by the bus-route builders, with defaults set in the
 * constructor; subclasses pass these fields straight into their requesters' constructors in
 * build().
 */
package com.autonavi.cmccmap.net.ap.builder.busroute;

import android.content.Context;

import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;

public abstract class BaseBusRouteBuilder<TReq extends HttpTaskAp> extends
		BaseApRequesterBuilder<TReq> {

	protected int mResData;
	protected String mCityCode;
	protected int mNumber;
	protected int mBatch;
	protected int mLineType;

	/**
	 * Defaults are mResData 1, mNumber 10 and mBatch 1; mCityCode stays null and mLineType 0
	 * unless set.
	 */
	public BaseBusRouteBuilder(Context context) {
		super(context);
		mResData = 1;
		mNumber = 10;
		mBatch = 1;
	}

	/**
	 * These setters return the raw base type, so a subclass-only setter chained after them needs a
	 * cast.
	 */
	public BaseBusRouteBuilder setResData(int resData) {
		mResData = resData;
		return this;
	}

	public BaseBusRouteBuilder setCityCode(String cityCode) {
		mCityCode = cityCode;
		return this;
	}

	public BaseBusRouteBuilder setNumber(int number) {
		mNumber = number;
		return this;
	}

	public BaseBusRouteBuilder setBatch(int batch) {
		mBatch = batch;
		return this;
	}

	public BaseBusRouteBuilder setLineType(int lineType) {
		mLineType = lineType;
		return this;
	}

}
