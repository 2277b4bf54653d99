package com.autonavi.minimap;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvivio.broadcast.BroadcastEngine;
import com.zenvivio.broadcast.EyeDataListener;
import com.zenvivio.entity.geo.EyeLocation;

import java.util.ArrayList;

/**
 * 电子眼模式：打开期间把定位送给电子眼播报引擎，显示附近的电子眼和播报内容，退出时停止播报
 */
public class ElecEyeActivity extends Activity implements EyeDataListener {

	private static final long LOCATION_INTERVAL = 1000;

	private final Handler mHandler = new Handler();

	private TextView mVoiceText;

	private TextView mNearEyes;

	private final Runnable mLocationTask = new Runnable() {
		@Override
		public void run() {
			Location location = GpsController.instance() == null ? null : GpsController.instance().getLocation();
			if (location != null) {
				BroadcastEngine.setLatitude(location.getLatitude());
				BroadcastEngine.setLongitude(location.getLongitude());
				BroadcastEngine.setSpeed(location.getSpeed());
				BroadcastEngine.setAltitude(location.getAltitude());
			}
			mHandler.postDelayed(this, LOCATION_INTERVAL);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("电子眼");
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(30, 30, 30, 30);
		mVoiceText = new TextView(this);
		mNearEyes = new TextView(this);
		mNearEyes.setText("附近暂无电子眼");
		root.addView(mVoiceText);
		root.addView(mNearEyes);
		setContentView(root);
		BroadcastEngine engine = BroadcastEngine.getInstance(this);
		engine.setListener(this);
		engine.start();
		mHandler.post(mLocationTask);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacks(mLocationTask);
		BroadcastEngine engine = BroadcastEngine.getInstance(this);
		engine.setListener(null);
		engine.stop();
		super.onDestroy();
	}

	@Override
	public void onNearDataChanged(ArrayList<EyeLocation> nearData) {
		StringBuilder sb = new StringBuilder();
		for (EyeLocation eye : nearData) {
			sb.append(eye.getName()).append(' ').append(eye.getSpeedLimits() == null ? "" : eye.getSpeedLimits())
					.append('\n');
		}
		mNearEyes.setText(sb.length() == 0 ? "附近暂无电子眼" : sb.toString());
	}

	@Override
	public void onVoiceText(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mVoiceText.setText(text);
			}
		});
	}
}
