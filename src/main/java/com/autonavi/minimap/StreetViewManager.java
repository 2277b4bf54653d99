/*
 * Lazily created singleton that inflates a separate layout containing a street view, initialises
 * that view and exposes the layout, the view and a finish call. getView and getStreetView return
 * null until streetViewInit has run.
 */
package com.autonavi.minimap;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.autonavi.jalnovio.R;
import com.qualelin.truevision.StreetView;

public class StreetViewManager {
	private static StreetViewManager instance;

	/**
	 * The first call creates the instance, and each later call returns the same object.
	 */
	public static StreetViewManager getInstance() {
		if (instance == null) {
			instance = new StreetViewManager();
		}
		return instance;
	}

	private LinearLayout view;
	private StreetView mStreetView;

	private StreetViewManager() {
	};

	public void streetViewInit(Context context) {
		view = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.istreetview, null);
		mStreetView = (StreetView) view.findViewById(R.id.truevision);
		mStreetView.init("YOUR_STREETVIEW_API_KEY");
	}

	public LinearLayout getView() {
		return view;
	}

	public StreetView getStreetView() {
		return mStreetView;
	}

	public void finishStreetView() {
		if (mStreetView != null) {
			mStreetView.finish();
		}
	}

}
