package com.melridex.mbsmap;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the indoor map screens: hands the application context to the shared cookie store, so
 * the MBS client can reach preferences, storage and the network state.
 */
public class MBSActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppSupport.cookieStore.init(this);
	}
}
