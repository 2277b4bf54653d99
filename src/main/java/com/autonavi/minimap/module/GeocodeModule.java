package com.autonavi.minimap.module;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.autonavi.minimap.util.VirtualEarthProjection;

import java.io.IOException;
import java.util.List;

/**
 * 地理编码：由地址得到20级像素坐标。结果发给mHandler：1001带GeoPoint，1002带错误文字。
 */
public class GeocodeModule extends BaseModule {

	public String mAddress;

	public GeocodeModule(Context context, String address) {
		super(context);
		mAddress = address;
	}

	public void startGeoCodeTask() {
		notifyNetworkStart();
		new Thread("GeocodeModule") {
			@Override
			public void run() {
				try {
					List<Address> list = new Geocoder(mContext).getFromLocationName(mAddress, 1);
					if (list == null || list.isEmpty()) {
						sendHandlerMessage(1002, getErrorMessage());
					} else {
						android.graphics.Point p = VirtualEarthProjection.LatLongToPixels(
								list.get(0).getLatitude(), list.get(0).getLongitude(), 20);
						sendHandlerMessage(1001, new com.autonavi.minimap.map.GeoPoint(p.x, p.y));
					}
				} catch (IOException e) {
					sendHandlerMessage(1002, getErrorMessage());
				}
				notifyNetworkEnd();
			}
		}.start();
	}
}
