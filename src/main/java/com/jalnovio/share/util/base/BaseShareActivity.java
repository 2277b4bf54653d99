/*
 * Base activity that reads the "share.onlykey" extra from its launching intent when created and
 * hands it back, with null turned into an empty string.
 */
package com.jalnovio.share.util.base;

import android.app.Activity;
import android.os.Bundle;

public class BaseShareActivity extends Activity {
	protected String mShareKey = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mShareKey = getIntent().getStringExtra("share.onlykey");
				
	}
	public String getShareKey() {
		return mShareKey == null ? "" : mShareKey;
	}
}
