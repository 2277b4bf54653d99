/*
 * Creates the home-screen shortcut only on the first call ever made, using a persisted "First"
 * setting as a one-shot flag, and removes the shortcut on request.
 */
package com.autonavi.minimap.shortcut.impl;

import android.content.Context;
import android.widget.Toast;

import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.minimap.shortcut.ShortcutActivity;
import com.autonavi.minimap.shortcut.util.ShortCutUtil;

public class ShortCutImpl {
	private Context mContext = null;

	public ShortCutImpl(Context context){
		this.mContext = context;
	}
	
	/**
	 * Reads "First" (default "yes") and writes "no" on the first read, so only that first call
	 * returns true and later calls return false.
	 */
	private boolean checkFirst() {
		String checkvalue = AutoNaviSettingConfig.instance().getString("First", "yes");
		boolean bRet = checkvalue.equals("yes");
		if (bRet) {
			AutoNaviSettingConfig.instance().setString("First", "no");
		}
		return bRet;
	}
	
	public void installShortcut() {
		if (checkFirst()) {
			ShortCutUtil.installShortCut(mContext, ShortcutActivity.class);
			Toast.makeText(mContext, R.string.creating_short_cut, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Deletion doesn't reset the "First" flag, so installShortcut won't recreate the shortcut
	 * after this.
	 */
	public void delShortcut() {
		ShortCutUtil.deleteShortCut(mContext);
	}

}
