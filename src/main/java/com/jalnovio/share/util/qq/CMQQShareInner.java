/*
 * Performs the QQ share inside the share activity. buildParams writes the non-blank title, summary
 * and image URL, plus the target URL and the app name, into a bundle, and share passes that bundle
 * and a listener to tencent.a. The listener turns each outcome into two local broadcasts, an end
 * intent and then a success, failure or cancel intent, each built from the activity's share key so
 * the caller's BaseShare can match them.
 */
package com.jalnovio.share.util.qq;

import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.valvonor.www.cmsharelibrary.R;
import com.jalnovio.share.util.BaseShare;
import com.jalnovio.share.util.base.BaseShareActivity;
import com.jalnovio.share.util.tool.BaseConstant;
import com.jalnovio.share.util.tool.ShareIntentFactory;
import com.jalnovio.share.util.tool.ShareStringUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class CMQQShareInner extends BaseShare {
	private Bundle params = new Bundle();
	private Tencent tencent;
	private BaseShareActivity activity;

	public CMQQShareInner(BaseShareActivity activity) {
		super(activity);
		this.activity = activity;
		this.tencent = Tencent.createInstance(BaseConstant.getQQAppId(), this.activity);
	}

	public static CMQQShareInner newInstance(BaseShareActivity activity) {
		return new CMQQShareInner(activity);
	}

	/**
	 * The same instance goes to tencent.a here and, through getListener, to onActivityResultData
	 * in the activity.
	 */
	IUiListener listener = new IUiListener() {
		@Override
		public void onError(UiError e) {
			// In every callback the end intent is broadcast first and the outcome intent second.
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
	public String getShareType() {
		return "";
	}

	@Override
	public BaseShare buildParams() {
		if (!ShareStringUtils.isBlank(title)) {
			params.putString("title", title);
		}
		if (!ShareStringUtils.isBlank(summary)) {
			params.putString("summary", summary);
		}
		if (!ShareStringUtils.isBlank(imageUrl)) {
			params.putString("imageUrl", imageUrl);
		}
		// Unlike the other fields, targetUrl is stored even when blank or null.
		params.putString("targetUrl", targetUrl);
		params.putString("appName",
				activity.getString(R.string.app_name));

		return this;
	}

	@Override
	public BaseShare share() {

		tencent.a(activity, params, listener);
		return this;
	}

	public IUiListener getListener() {
		return listener;
	}
}
