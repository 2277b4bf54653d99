/*
 * Shows the name and address of a POI in errorlocation_layout and keeps its id and road id for
 * callers to read back. setAddress must run after onCreateView, because it writes into the
 * TextViews found there.
 */
package com.melbevex.taojin.sdk.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melbevex.taojin.sdk.R;

/**
 * 错误提示界面
 */
public class ErrorFragment extends Fragment {
	private TextView mNameTextView, mAddressTextView;

	private String mPoiId, mPoiName, mPoiAddress, mRoadId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.errorlocation_layout, container,
				false);
		mNameTextView = (TextView) view.findViewById(R.id.id_name);
		mAddressTextView = (TextView) view.findViewById(R.id.id_address);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setAddress(String id, String name, String address, String road) {
		mPoiId = id;
		mPoiName = name;
		mPoiAddress = address;
		mRoadId = road;
		// A null or empty name leaves the text view as it was, so an earlier value stays on
		// screen; the address check below works the same way.
		if (mPoiName != null && !mPoiName.equalsIgnoreCase("")) {
			mNameTextView.setText(mPoiName);
		}

		if (mPoiAddress != null && !mPoiAddress.equalsIgnoreCase("")) {
			mAddressTextView.setText(mPoiAddress);
		}
	}

	public String getmPoiId() {
		return mPoiId;
	}

	public String getmRoadId() {
		return mRoadId;
	}

}
