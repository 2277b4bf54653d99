/*
 * Adds a timeout to AQuery ajax requests. ajax stores the caller's callback, schedules this
 * Runnable on a Handler after delayMillis, and passes the superclass a wrapping callback.
 * Whichever event comes first wins. A response cancels the timer and is forwarded to the caller.
 * If the timer fires first, run() sends the caller status code 0 with message "timeout", and any
 * later response is then dropped. The flags are instance fields, so each instance tracks one
 * request at a time.
 */
package com.cmcc.nqweather.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.Map;

public class AQueryUtil extends AQuery implements Runnable {
	/**
	 * The default is 20000 ms. setTimeout only affects the ajax calls made after it.
	 */
	private long delayMillis = 20000;

	private AjaxCallback mAjaxCallback;
	private boolean mIsTimeout;
	private boolean mIsRemoveTimeout;
	private Handler mHandler = new Handler();

	public void setTimeout(long millis) {
		delayMillis = millis;
	}

	@Override
	public void run() {
		mIsTimeout = true;

		// Report a timeout only if the response has not arrived yet.
		if (!mIsRemoveTimeout && mAjaxCallback != null) {
			AjaxStatus status = new AjaxStatus(0,
					"timeout");
			mAjaxCallback.callback(null, null, status);
		}
	}

	public AQueryUtil(Activity act) {
		super(act);
	}

	public AQueryUtil(View root) {
		super(root);
	}

	public AQueryUtil(Activity act, View root) {
		super(act, root);
	}

	public AQueryUtil(Context context) {
		super(context);
	}

	@Override
	public <K> AQuery ajax(String url, Map<String, ?> params,
			Class<K> type, final AjaxCallback<K> acb) {
		mAjaxCallback = acb;
		mIsTimeout = false;
		mIsRemoveTimeout = false;

		// Removing first leaves only one pending timer if ajax is called again before the previous
		// timer fires.
		mHandler.removeCallbacks(this);
		mHandler.postDelayed(this, delayMillis);

		AjaxCallback<K> cb = new AjaxCallback<K>() {
			@Override
			public void callback(String url, K object, AjaxStatus status) {
				mHandler.removeCallbacks(AQueryUtil.this);
				if (!mIsTimeout) {
					mIsRemoveTimeout = true;
					if (mAjaxCallback != null) {
						mAjaxCallback.callback(url, object, status);
					}
				}
			}
		};

		return super.ajax(url, params, type, cb);
	}
}
