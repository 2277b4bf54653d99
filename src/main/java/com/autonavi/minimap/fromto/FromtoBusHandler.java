/*
 * Handles the two outcome messages of a bus route query. Code 1001 carries an
 * AssBusRouteResponsor. When it holds at least one path, the response is stored in the shared
 * BaseActivity.mapStatic, BusFromToResult is started and this activity finishes; otherwise a toast
 * is shown, and both outcomes then record timing and send two ChaMaUtil events. Code 1002 carries
 * an error text: it is shown as a toast, the module given to setNetWorkModule is cancelled, and
 * the text decides how timing is logged. Other codes go to ModuleHandler.
 */
package com.autonavi.minimap.fromto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.util.QualityHelp;
import com.autonavi.jalnovio.util.QualityMonitoringRecorder;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.BusPaths;
import com.autonavi.minimap.module.BaseModule;
import com.autonavi.minimap.module.ModuleHandler;
import com.autonavi.minimap.protocol.ass.AssBusRouteResponsor;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.DialogUtil;

public class FromtoBusHandler extends ModuleHandler {

	/**
	 * Module cancelled on a 1002 message; null until setNetWorkModule is called, and while null,
	 * cancelling does nothing.
	 */
	private BaseModule mbaseModule;
	public FromtoBusHandler(BaseActivity activity) {
		super(activity);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1001:

			AssBusRouteResponsor response = (AssBusRouteResponsor) msg.obj;
			BusPaths busPaths = response.getResults();

			// A null result and an mPathNum of 0 both count as no route and take the toast branch.
			if (busPaths != null && busPaths.mPathNum > 0) {
				// Shared data is cleared before the new response is stored, because the result
				// travels through this static holder; the Bundle put on the Intent is empty.
				BaseActivity.clearAllData();
				BaseActivity.mapStatic.setBusRouteResponsor(response);
				Intent intent = new Intent(mContext, BusFromToResult.class);
				Bundle b = new Bundle();
				intent.putExtras(b);
				// If BusFromToResult is already in the task, the activities above it are cleared
				// instead of stacking another copy; this activity is then finished.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			} else {
				String msgString = mContext.getResources().getString(
						R.string.act_fromto_error_nonebus);
				DialogUtil.showToastMsg(mContext, msgString);
			}
			// Runs after both branches, so an empty result is logged like a found route: status 0
			// under key 2 with the elapsed milliseconds.
			String useTime = QualityHelp.instance().getQualityTime(2)
					+ "ms";

			QualityMonitoringRecorder.instance().putQualityInfo(2, 0, useTime);

			ChaMaUtil.instance().monEventEnd(mContext, "DRL",
					"\u516c\u4ea4\u8def\u7ebf");
			ChaMaUtil.instance().monEvent(mContext, "DRSC",
					"\u516c\u4ea4\u8def\u7ebf", "", "", "", "", "", "");

			break;
		case 1002: {
			// msg.obj must be non-null here, or toString throws before the network is cancelled.
			DialogUtil.showToastMsg(mContext, msg.obj.toString());
			cancelNetwork();

			String msgString = msg.obj.toString();
			// Only when the text equals one of these four fixed strings is the query logged like a
			// finished one (status 0, elapsed time, both events); any other text logs status 1
			// with "-1".
			if (msgString
					.equals("\u60a8\u89c4\u5212\u7684\u6b65\u884c\u7ebf\u8def\u8fc7\u957f\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u8d77\u7ec8\u70b9")
					|| msgString.equals("\u672a\u627e\u5230\u76f8\u5173\u7ed3\u679c")
					|| msgString.equals("\u6ca1\u6709\u67e5\u8be2\u5230\u7ed3\u679c")
					|| msgString
							.equals("\u8d77\u70b9\u548c\u7ec8\u70b9\u95f4\u6ca1\u6709\u5408\u9002\u7684\u516c\u4ea4\u53ef\u4ee5\u4e58\u5750")) {

				String useTime1 = QualityHelp.instance().getQualityTime(2)
						+ "ms";

				QualityMonitoringRecorder.instance().putQualityInfo(2, 0, useTime1);
				
				ChaMaUtil.instance().monEventEnd(mContext, "DRL",
						"\u516c\u4ea4\u8def\u7ebf");
				ChaMaUtil.instance().monEvent(mContext, "DRSC",
						"\u516c\u4ea4\u8def\u7ebf", "", "", "", "", "", "");
			} else {
				QualityMonitoringRecorder.instance().putQualityInfo(2, 1, "-1");
			}
			break;
		}

		default:
			// Codes other than 1001 and 1002 are delegated to ModuleHandler.
			super.handleMessage(msg);
			if (isHandled()) {
				return;
			}
			break;
		}
	}

	/**
	 * 取消网络连接
	 */

	private void cancelNetwork() {
		if (mbaseModule != null) {
			mbaseModule.cancelNetwork();

		}

	}

	/**
	 * Sets the module cancelled on a 1002 message; passing null turns cancelling off.
	 */
	public void setNetWorkModule(BaseModule fromtoBusHandler) {
		mbaseModule = fromtoBusHandler;
	}
}
