/*
 * Untitled dialog that asks the user to turn on location. The underlined link opens the system
 * location settings, and cancel dismisses it. A receiver for PROVIDERS_CHANGED_ACTION lives from
 * onCreate to onDestroy and closes the dialog by itself once MapStatic.isGpsOpen reports GPS on.
 */
package com.autonavi.jalnovio.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.MapStatic;

public class GpsIsOpenFragment extends DialogFragment implements View.OnClickListener {

	public final static String TAG_FRAGMENT = "GpsIsOpenFragment";
	private TextView mGpsHere;
	private TextView mGpsCancel;

	public static GpsIsOpenFragment newInstance() {
		return new GpsIsOpenFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		int style = DialogFragment.STYLE_NO_TITLE;
		int theme = R.style.gps_dialog_fragment;
		setStyle(style, theme);
		// Registered on the host activity in onCreate, so the receiver spans the whole fragment
		// instance, not just its view.
		registerBroadcast();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregisters from the same activity context used in registerBroadcast.
		unRegisterBroadcast();
	}

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.gpsopen, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView(view);
		InitListener();
	}

	private void initView(final View view) {
		mGpsHere = (TextView) view.findViewById(R.id.gps_here);
		// Underlines the text so it reads as a link.
		mGpsHere.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mGpsCancel = (TextView) view.findViewById(R.id.gps_cancel);
	}

	private void InitListener() {
		mGpsHere.setOnClickListener(this);
		mGpsCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gps_here:
			goToGpsSetting();
			break;

		case R.id.gps_cancel:
			dismiss();
			break;
		}

	}

	private void goToGpsSetting() {
		// Opens the system screen where location sources are switched on.
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		getActivity().startActivity(intent);
	}

	GpsIsOpenReceiver mGpsStateChangReceiver;

	private void registerBroadcast() {
		mGpsStateChangReceiver = new GpsIsOpenReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);
		getActivity().registerReceiver(mGpsStateChangReceiver, filter);
	}

	private void unRegisterBroadcast() {
		getActivity().unregisterReceiver(mGpsStateChangReceiver);
	}
	
	class GpsIsOpenReceiver extends BroadcastReceiver{

		private GpsIsOpenReceiver() {}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action == null)
				return;
			if (action.matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
				// The broadcast only says providers changed, so GPS state is checked again;
				// dismissAllowingStateLoss avoids the exception plain dismiss throws after state
				// has been saved.
				if(MapStatic.isGpsOpen(getActivity())) {
					dismissAllowingStateLoss();
				}
			}
		}
		
	}
}
