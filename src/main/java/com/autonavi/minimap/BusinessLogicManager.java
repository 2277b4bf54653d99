/*
 * Base for managers that keep a Context given through init and post work to the main thread
 * through a Handler bound to the main looper.
 */
package com.autonavi.minimap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.autonavi.minimap.map.IMapLayout;

/**
 * 
 * 业务逻辑管理基类
 * 
 */
public abstract class BusinessLogicManager implements IMapLayout {
	protected Context mContext = null;

	private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

	protected void init(Context context) {
		mContext = context;
	}

	protected void postUIThread(final Runnable r) {
		// A null Runnable is dropped silently rather than posted.
		if (r != null) {
			mMainThreadHandler.post(r);
		}
	}

	@Override
	public boolean onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] results) {
		return false;
	}

}
