/*
 * Application subclass with three background jobs that fill Constants. locate resets LOCATE_STATE
 * and runs a LocationTask, which recreates the GpsLocate listener on the main thread and may copy
 * a GPS fix into the chosen location. getTele fetches a semicolon-separated reply on a new thread,
 * stores province and city fields, and reports the two province flags to a Handler. getActivity
 * uses the stored province string to fetch the activity data, so it depends on getTele having
 * finished first.
 */
package com.melbevex.taojin.sdk.utils;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melbevex.taojin.sdk.request.RequestManager;

import java.io.IOException;

public class MainUtil extends Application {

	private GpsLocate mGpsLocate;

	private Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void locate(Context context) {
		Constants.setLOCATE_STATE(0);
		mContext = context;

		// mContext must be set before execute, because onPreExecute runs inside execute on this
		// thread and hands it to GpsLocate.
		new LocationTask().execute();
	}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	class LocationTask extends AsyncTask<Void, Void, GpsLocate> {

		private boolean fromGPS = false;

		@Override
		protected void onPreExecute() {
			// Built here on the main thread. requestLocationUpdates without a Looper argument
			// needs a thread that has a Looper, and the doInBackground thread lacks one.
			// The previous listener is removed, so a relocate registers with the providers
			// enabled now and only one listener stays.
			if (mGpsLocate != null) {
				GpsLocate.getLocationManager().removeUpdates(mGpsLocate.getLocationListener());
			}
			mGpsLocate = new GpsLocate(mContext);
			super.onPreExecute();
		}

		@Override
		protected GpsLocate doInBackground(Void... params) {

			// True only if a fix reached the listener after the GpsLocate constructor reset the
			// state to 0 or -1; otherwise nothing is copied here and the listener keeps LOCATION
			// current itself.
			if (Constants.GPS_LOCATE_STATE == 1) {
				fromGPS = true;
			}

			if (fromGPS) {
				Constants.setLOCATION(Constants.getGpsLocationX(),
						Constants.getGpsLocationY(), 2);
			}

			return mGpsLocate;
		}

		@Override
		protected void onPostExecute(GpsLocate gpsLocate) {

		}
	}

	public void getTele(final Handler handler) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String result = RequestManager.getTele();
					// Logs under its own tag whatever LogUtil.DEBUG says, then again through
					// LogUtil.
					Log.e("test", "result: " + result);
					LogUtil.e(result);
					String[] arr = result.split(";");
					// Needs at least seven fields and uses indexes 1 to 4; e.g. "a;b;c;d;e;f;g"
					// stores province b, code c, city d and province string e. A shorter reply
					// keeps the previous values.
					if (arr.length > 6) {
						Constants.setProvinceName(arr[1]);
						Constants.setProvinceCode(arr[2]);
						Constants.setCityName(arr[3]);
						Constants.setProvStr(arr[4]);
					}

					Message message = handler.obtainMessage();
					// The reply never changes these flags, so the message carries their current
					// values, 1 and 0 by default.
					message.arg1 = Integer.valueOf(Constants.getProvinceFlag());
					message.arg2 = Integer
							.valueOf(Constants.getProvinceSjflag());
					handler.sendMessage(message);

				} catch (IOException e) {
					e.printStackTrace();
					// On IOException the Handler still gets the current flags; on
					// InterruptedException it gets no message.
					Message message = handler.obtainMessage();
					message.arg1 = Integer.valueOf(Constants.getProvinceFlag());
					message.arg2 = Integer
							.valueOf(Constants.getProvinceSjflag());
					handler.sendMessage(message);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

	public void getActivity() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Reads PROV_STR at this moment, so before getTele stores it the empty default
					// is sent; on either exception LOCATION_ACTIVITY keeps its old value.
					String result = RequestManager.getActivity(Constants
							.getProvStr());
					LogUtil.d(result);
					Constants.setLocationActivity(result);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();
	}

}
