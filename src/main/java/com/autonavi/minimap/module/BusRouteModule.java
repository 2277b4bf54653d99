package com.autonavi.minimap.module;

import android.content.Context;

import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.protocol.MNAssDataProvider;
import com.autonavi.minimap.protocol.MNNetDataCallBack;
import com.autonavi.minimap.protocol.Requestor;
import com.autonavi.minimap.protocol.Responsor;
import com.autonavi.minimap.protocol.ass.AssBusRouteRequestor;
import com.autonavi.minimap.protocol.ass.AssBusRouteResponsor;

/**
 * 两点间的公交换乘检索。结果发给mHandler：1001带AssBusRouteResponsor，1002带错误文字。
 */
public class BusRouteModule extends BaseModule implements MNNetDataCallBack {

	private final GeoPoint mStartPt;
	private final GeoPoint mEndPt;
	/** 换乘方式，原样作为method参数 */
	private final int mMethod;

	public BusRouteModule(Context context, GeoPoint start, GeoPoint end, int method) {
		super(context);
		mStartPt = start;
		mEndPt = end;
		mMethod = method;
	}

	public void startQuestTask() {
		if (netDataProvider != null) {
			cancelNetwork();
		}
		AssBusRouteRequestor requestor = new AssBusRouteRequestor();
		requestor.setStartPt(mStartPt);
		requestor.setEndPt(mEndPt);
		requestor.setMethod(mMethod);
		netDataProvider = new MNAssDataProvider(mContext);
		netDataProvider.setRequestor(requestor);
		netDataProvider.setResponseor(new AssBusRouteResponsor());
		netDataProvider.setNetDataCallBack(this);
		createProgressBar();
		netDataProvider.start();
	}

	@Override
	public void onNetDataReceived(Requestor requestor, Responsor responsor) {
		destroyProgressBar();
		sendHandlerMessage(1001, responsor);
	}

	@Override
	public void onNetDataError(Requestor requestor, Responsor responsor) {
		destroyProgressBar();
		sendHandlerMessage(1002, responsor != null ? responsor.getErrorDesc() : getErrorMessage());
	}

	@Override
	public void onNetDataFinished(Requestor requestor) {
		destroyProgressBar();
	}

	@Override
	public void onNetCanceled(Requestor requestor) {
	}

	@Override
	public void onNetProcess(Requestor requestor, Responsor responsor, int bytesReceived, int totalBytes) {
	}
}
