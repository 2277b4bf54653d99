/*
 * Performs the QZone share inside the share activity. buildParams fills a bundle from the content
 * fields and picks a request type, and share sends it with the listener through tencent.b when a
 * target URL is present or tencent.c when it is not. The listener answers every outcome with two
 * local broadcasts built from the activity's share key: an end intent first, then a success,
 * failure or cancel intent.
 */
package com.jalnovio.share.util.qq;

import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.base.BaseShareActivity;
import com.jalnovio.share.util.tool.BaseConstant;
import com.jalnovio.share.util.tool.ShareIntentFactory;
import com.jalnovio.share.util.tool.ShareStringUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * 类说明: QZone相关
 */
public class QZoneShareInner extends BaseShare {
	/**
	 * Never cleared, so a key skipped for a blank field keeps any value an earlier buildParams
	 * call stored.
	 */
	private Bundle params = new Bundle();

	private BaseShareActivity activity;
	private Tencent tencent;

	public QZoneShareInner(BaseShareActivity activity) {
		super(activity);
		this.activity = activity;

		tencent = Tencent.createInstance(BaseConstant.getQQAppId(), this.activity);
	}

	public static QZoneShareInner newInstance(BaseShareActivity activity) {
		return new QZoneShareInner(activity);
	}

	IUiListener listener = new IUiListener() {
		@Override
		public void onError(UiError e) {
			LocalBroadcastManager.getInstance(activity).sendBroadcast(
					ShareIntentFactory.createEndIntent(activity.getShareKey()));
			LocalBroadcastManager.getInstance(activity).sendBroadcast(
					ShareIntentFactory.createFailedIntent(activity
							.getShareKey()));
		}

		@Override
		public void onComplete(Object response) {
			LocalBroadcastManager.getInstance(activity).sendBroadcast(
					ShareIntentFactory.createEndIntent(activity.getShareKey()));
			LocalBroadcastManager.getInstance(activity).sendBroadcast(
					ShareIntentFactory.createSuccessIntent(activity
							.getShareKey()));
		}

		@Override
		public void onCancel() {
			LocalBroadcastManager.getInstance(activity).sendBroadcast(
					ShareIntentFactory.createEndIntent(activity.getShareKey()));
			LocalBroadcastManager.getInstance(activity).sendBroadcast(
					ShareIntentFactory.createCancelIntent(activity
							.getShareKey()));
		}
	};

	@Override
	public BaseShare buildParams() {
		if (!ShareStringUtils.isBlank(title)) {

			params.putString("title", title);
		}
		if (!ShareStringUtils.isBlank(summary)) {

			params.putString("summary", summary);
		}
		if (!ShareStringUtils.isBlank(imageUrl)) {

			// The image URL is sent as a one-element list under "imageUrl", unlike the single
			// string in CMQQShareInner.
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add(imageUrl);
			params.putStringArrayList("imageUrl",
					imageUrls);
		}

		// 有链接时为图文分享(1)，否则为类型3
		if (!ShareStringUtils.isBlank(targetUrl)) {
			params.putString("targetUrl", targetUrl);
			params.putInt("req_type",
					1);
		}else{
			params.putInt("req_type",
					3);
		}
		return this;
	}

	@Override
	public BaseShare share() {
		// Uses the same isBlank test as buildParams, so the chosen call matches the req_type it
		// wrote: 1 goes to b, 3 goes to c.
		if (!ShareStringUtils.isBlank(targetUrl)) {
			tencent.b(activity, params, listener);
		} else {
			tencent.c(activity, params, listener);
		}
		return this;

	}

	@Override
	public String getShareType() {
		return "";
	}

	public IUiListener getListener() {
		return this.listener;
	}

}
