package com.autonavi.minimap.module;

import android.content.Context;

import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.autonavi.cmccmap.net.ap.requester.rgeocode.RgeocodeRequester;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.obnofen.api.maps.model.LatLng;

/**
 * 逆地理编码：由20级像素坐标得到位置描述和附近描述。完成时发1005（arg1为1表示有描述，obj为描述），
 * 失败时发1006（obj为错误文字）。
 */
public class ReverseGeocodeModule extends BaseModule {

	public String mDesc;

	private String mNearDesc;

	private RgeocodeRequester mRequester;

	private boolean mRunning;

	public ReverseGeocodeModule(Context context) {
		super(context);
	}

	public String getDesc() {
		return mDesc;
	}

	public String getNearDesc() {
		return mNearDesc;
	}

	@Override
	public boolean isRunning() {
		// a result still on its way to the handler counts: cancelling stops it too
		return mRunning || (mHandler != null && (mHandler.hasMessages(1005) || mHandler.hasMessages(1006)));
	}

	public void startReverseGeocode(int x, int y) {
		startReverseGeocode(x, y, null);
	}

	/**
	 * @param waitMessage 等待框的提示文字，null为默认文字
	 */
	public void startReverseGeocode(int x, int y, String waitMessage) {
		cancelNetwork();
		if (waitMessage != null) {
			setProgessMessage(waitMessage);
		}
		CDPoint point = VirtualEarthProjection.PixelsToLatLong(x, y, 20);
		final RgeocodeRequester requester = new RgeocodeRequester(mContext, new LatLng(point.y, point.x), null);
		mRequester = requester;
		mRunning = true;
		createProgressBar();
		mRequester.request(new HttpTaskAp.ApListener<RGeoCodeResultBean>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinished(HttpResponseAp<RGeoCodeResultBean> response) {
				RGeoCodeResultBean bean = response == null ? null : response.getInput();
				RGeoCodeBean result = null;
				if (bean != null && "success".equals(bean.getStatus()) && bean.getResult() != null
						&& bean.getResult().size() > 0) {
					result = bean.getResult().get(0);
				}
				if (requester != mRequester) {
					return;
				}
				mDesc = result == null || result.getDesc() == null ? "" : result.getDesc();
				mNearDesc = result == null || result.getNear() == null ? "" : result.getNear();
				// a cancelled lookup reports nothing
				if (mHandler != null && requester == mRequester) {
					mHandler.sendMessage(mHandler.obtainMessage(1005, mDesc.length() > 0 ? 1 : 0, 0, mDesc));
				}
			}

			@Override
			public void onError(Exception ex, int errorCode) {
				if (requester == mRequester) {
					sendHandlerMessage(1006, getErrorMessage());
				}
			}

			@Override
			public void onEnd() {
				if (requester == mRequester || mRequester == null) {
					mRunning = false;
					destroyProgressBar();
				}
			}
		});
	}

	@Override
	public void cancelNetwork() {
		super.cancelNetwork();
		if (mRequester != null) {
			mRequester.abort();
			mRequester = null;
		}
		if (mHandler != null) {
			mHandler.removeMessages(1005);
			mHandler.removeMessages(1006);
		}
		mRunning = false;
	}
}
