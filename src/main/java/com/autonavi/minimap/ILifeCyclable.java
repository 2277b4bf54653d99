/*
 * Declares callbacks with the same names and parameters as Android Activity callbacks, so a host
 * can forward its lifecycle, configuration, intent, key, dialog and permission events to an
 * implementer; several return a result for the host to use.
 */
package com.autonavi.minimap;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

public interface ILifeCyclable {
	public void onCreate();

	public void onResume();

	public void onPause();

	public void onDestroy();

	public void onStart();

	public void onStop();

	public void onConfigurationChanged(Configuration newConfig);

	public void onNewIntent(Intent intent);

	public boolean onKeyDown(int keyCode, KeyEvent event);

	public Dialog onCreateDialog(int id);

	public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
