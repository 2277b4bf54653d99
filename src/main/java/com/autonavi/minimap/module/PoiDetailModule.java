package com.autonavi.minimap.module;

import android.content.Context;

import com.autonavi.minimap.protocol.MNMpsDataProvider;
import com.autonavi.minimap.protocol.MNNetDataCallBack;
import com.autonavi.minimap.protocol.Requestor;
import com.autonavi.minimap.protocol.Responsor;
import com.autonavi.minimap.protocol.mps.MpsPoiDetailResponsor;

/**
 * 按POI ID查询POI详情。结果发给mHandler：1001带MpsPoiDetailResponsor，1006带错误文字。
 */
public class PoiDetailModule extends BaseModule implements MNNetDataCallBack {

	private final String mPoiId;

	public PoiDetailModule(Context context, String poiId) {
		super(context);
		mPoiId = poiId;
	}

	public void startQuestTask() {
		if (netDataProvider != null) {
			cancelNetwork();
		}
		Requestor requestor = new Requestor() {
			private static final long serialVersionUID = 1L;

			@Override
			public String getURL() {
				return "t=poidetail&id=" + mPoiId + "&v=" + getProtocolVersion();
			}
		};
		netDataProvider = new MNMpsDataProvider(mContext);
		netDataProvider.setRequestor(requestor);
		netDataProvider.setResponseor(new MpsPoiDetailResponsor());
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
		sendHandlerMessage(1006, responsor != null ? responsor.getErrorDesc() : getErrorMessage());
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
