/*
 * Shows live positions of one bus line's vehicles on a BusOverlay while the layout is started. A
 * Bus passed to setOnPOiToBusImage is remembered and registered with BusLineRemindManager for
 * runtime info. Each non-empty JSON array response is moved to the UI thread, which redraws the
 * overlay from scratch. onStart shows the overlay and registers the remembered bus again, onStop
 * unregisters it and hides the overlay, and only one task is held at a time.
 */
package com.autonavi.minimap.map;

import android.support.v4.app.FragmentActivity;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.task.RequestTaskListenner;
import com.autonavi.minimap.busline.BusLineRemindManager;
import com.autonavi.minimap.data.Bus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapBusRealTimeImageLayout extends MapLayout {
	
	private IHttpTask mBuslineTask;
	private BusOverlay mBusOverlay;
	private Bus mBus;
	

	public MapBusRealTimeImageLayout(FragmentActivity contex, MapView mapView, Map map, BusOverlay busOverlay) {
		super(contex, mapView, map);
		init(busOverlay);
	}

	private void init(BusOverlay busOverlay) {
		mBusOverlay = busOverlay;
	}

	@Override
	public void setVisible(int visibility) {		
	}
	
	/**
	 * Always reports invisible, since the bus overlay's visibility follows onStart and onStop.
	 */
	@Override
	public boolean isVisible() {
		return false;
	}
	
	public void setOnPOiToBusImage(Bus bus) {
		registerBusLineRuntimeTask(bus);
	}

	@Override
	public void onStart() {
		super.onStart();
		mBusOverlay.setVisible(true);
		registerBusLineRuntimeTask(mBus);
	}

	@Override
	public void onStop() {
		super.onStop();
		unRegisterBusLineRuntimeTask();
		mBusOverlay.setVisible(false);
	}

	/**
	 * A null bus is ignored and any current task is kept. Otherwise the previous task is
	 * unregistered before the new one, so at most one stays active.
	 */
	private void registerBusLineRuntimeTask(Bus bus) {
		if (bus != null) {
			mBus = bus;
			unRegisterBusLineRuntimeTask();
			mBuslineTask = BusLineRemindManager.instance().registerBusLineRuntimeInfo(bus.cityCode, bus.name,
			                new RequestTaskListenner() {

				public void onTaskQuit(IHttpTask arg0) {
				}

				public void onTaskDone(IHttpTask arg0, IHttpResponse arg1) {
					// Responses of any other type, or empty arrays, leave the overlay unchanged.
					if (arg1 != null && arg1 instanceof HttpResponseAp) {
						final JSONArray result = (JSONArray)((HttpResponseAp)arg1).getInput();
						if (result != null && result.length() > 0) {
							postUIThread(new Runnable() {
								public void run() {
									updateBusPostion(result);
								}
							});
						}
					}
				}

				public void onException(IHttpTask arg0, Exception arg1, String arg2) {
				}
			});
		}
	}

	/**
	 * Clears the overlay, then adds one point for each entry whose X (longitude) and Y (latitude)
	 * are both above 0. A JSONException ends the loop, and points added before it stay.
	 */
	private void updateBusPostion(final JSONArray result) {
		mBusOverlay.clear();
		try {
			for (int i = 0; i < result.length(); i++) {
				JSONObject json = result.getJSONObject(i);
				if (json.has("X") && json.has("Y")) {
					double y = json.getDouble("Y");
					double x = json.getDouble("X");

					if (x > 0 && y > 0) {
						mBusOverlay.addItem(new LatLng(y, x));
					}
				}
			}
		} catch (JSONException e) {
        }
	}

	private void unRegisterBusLineRuntimeTask() {
		if (mBuslineTask != null) {
			BusLineRemindManager.instance().unRegisterTask(mBuslineTask);
			mBuslineTask = null;
		}
	}
}
