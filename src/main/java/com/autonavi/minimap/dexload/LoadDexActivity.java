/*
 * Shows a loading layout, then installs the application's secondary dex files on a background
 * thread through MultiDex. When the task completes, whether or not the install succeeded, the
 * activity finishes and the whole process exits.
 */
package com.autonavi.minimap.dexload;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.autonavi.jalnovio.R;

public class LoadDexActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_dex);
		LoadDexTask dexTask = new LoadDexTask(LoadDexActivity.this);
		dexTask.execute((Void) null);
	}

	static class LoadDexTask extends AsyncTask<Void, Void, Boolean> {
		private Activity mActivity = null;
		public LoadDexTask(Activity activity) {
			mActivity = activity;
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// MultiDex.install runs in doInBackground, off the main thread; a failure is only
				// logged, and false is returned.
				MultiDex.install(mActivity.getApplication());
				Log.d("loadDex", "install finish");
			} catch (Exception e) {
				Log.e("loadDex", e.getLocalizedMessage());
				return false;
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.d("loadDex", "get install finish");
			mActivity.finish();
			System.exit(0);
		}
	}
}
