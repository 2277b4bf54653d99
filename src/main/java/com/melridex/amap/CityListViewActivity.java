/*
 * Loads a city list from the server, turns the returned XML into CityInfo entries and shows their
 * names in a list; tapping a row opens MallListViewActivity for that city. onCreate starts an
 * asynchronous request, and its listener calls parseCities on the returned document and then
 * showCityList. cityList is shared state: parseCities fills it, the adapter reads that same list
 * instance, and the click handler looks rows up in it by position. A failed fetch or parse shows a
 * short toast instead of a list.
 */
package com.melridex.amap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.melridex.mbsmap.CityInfo;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.MBSConnection;
import com.melridex.mbsmap.MBSConnectionAsycCallbackListener;
import com.melridex.mbsmap.MBSOperations;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CityListViewActivity extends MBSActivity {
	private Context context;

	/**
	 * Receives the result of the request started in loadCityList; only the Document overload of
	 * onSuccess does any work.
	 */
	private CityListDataCallbackListener callbackListener = new CityListDataCallbackListener();

	private ArrayList<CityInfo> cityList = null;
	private CityInfo selectedCity = null;
	private String selectedCityCode = null;
	private CityListViewAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.city_listview);

		loadCityList();
	}

	private void loadCityList() {
		MBSConnection con = new MBSConnection(this.callbackListener);
		// The value is 172800, the number of seconds in two days.
		con.setCacheTimeOut(2 * 24 * 60 * 60);
		con.setPageFileName("citylist");
		con.asyncGet(MBSOperations.getCityListUrl());
	}

	/**
	 * Must run after parseCities has filled cityList, because the adapter keeps a reference to
	 * that list rather than a copy.
	 */
	void showCityList() {
		ListView lv = (ListView) findViewById(R.id.city_listview);
		lv.setOnItemClickListener(itemClickListener);
		lv.setVerticalScrollBarEnabled(false);
		lv.setFooterDividersEnabled(true);

		adapter = new CityListViewAdapter(cityList);
		lv.setAdapter(adapter);
	}

	/**
	 * Returns true when cityList holds parsed entries, and false on a null document, a missing
	 * root element or any exception while parsing.
	 */
	public boolean parseCities(Document doc) {
		if (doc == null) {
			return false;
		}

		if (cityList == null) {
			cityList = new ArrayList<CityInfo>();
		}

		// A list that is already filled is kept as is, so a repeated success callback neither
		// reparses nor adds duplicates.
		if (cityList.size() > 0)
			return true;

		try {

			Element docEle = doc.getDocumentElement();
			if (docEle == null) {
				return false;
			}

			// Every citycode element at any depth under the root becomes one CityInfo, in document
			// order.
			NodeList nl = docEle.getElementsByTagName("citycode");

			for (int i = 0; i < nl.getLength(); ++i) {
				Element e = (Element) nl.item(i);
				CityInfo ci = new CityInfo();

				// DOM getAttribute returns an empty string for a missing attribute, so absent
				// fields become empty rather than null.
				ci.mCode = e.getAttribute("code");
				ci.mCity = e.getAttribute("city");

				ci.mLat = e.getAttribute("lat");
				ci.mLng = e.getAttribute("lng");

				String size = e.getAttribute("mapsize");
				// An empty mapsize leaves mMapSize at its default. A value that is not a number
				// throws here, the catch returns false, and the cities added before it stay in
				// cityList.
				if (size != null && size.length() > 0) {
					ci.mMapSize = Float.valueOf(size);
				}
				cityList.add(ci);
			}
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	class CityListDataCallbackListener implements
			MBSConnectionAsycCallbackListener {
		@Override
		public void onFailure(String msg) {
			Toast.makeText(context, "获取城市列表失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onSuccess(String msg) {
		}

		@Override
		public void onSuccess(Document doc, String msg) {
			if (parseCities(doc)) {
				if (cityList != null) {
					showCityList();
				}
			} else {
				Toast.makeText(context, "获取城市列表失败", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onSuccess(InputStream is, String msg) {
		}

		@Override
		public void onSuccess(String filePath, String msg) {
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (cityList == null || position > cityList.size())
				return;

			// Positions map straight to cityList indexes because the adapter shows that list in
			// order with no header rows.
			selectedCity = cityList.get(position);
			selectedCityCode = selectedCity.mCode;

			Intent intent = new Intent(CityListViewActivity.this,
					MallListViewActivity.class);
			intent.putExtra("CityCode", selectedCityCode);
			startActivity(intent);
		}
	};

	public class CityListViewAdapter extends BaseAdapter {
		ArrayList<CityInfo> cities;
		TextView titleView = null;

		CityListViewAdapter(ArrayList<CityInfo> data) {
			cities = data;
		}

		@Override
		public int getCount() {
			return cities != null ? cities.size() : 0;
		}

		@Override
		public Object getItem(int i) {
			return cities != null ? cities.get(i) : null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View v, ViewGroup g) {
			// A new row is a bare TextView that is its own tag, so a recycled row is recovered by
			// reading the tag.
			if (v == null) {
				titleView = new TextView(context);
				v = titleView;
				titleView.setTextSize(30);
				titleView.setHeight(100);
				v.setTag(titleView);
			} else {
				titleView = (TextView) v.getTag();
			}

			CityInfo item = null;
			if (cities != null) {
				item = cities.get(i);
			}

			if (item != null) {
				titleView.setText(item.mCity);
			}
			
            // Odd rows get a light grey (243, 243, 243) and even rows white, so row 0 is white and
            // row 1 is grey.
            if(i%2 == 1) {
                v.setBackgroundColor(Color.rgb(243, 243, 243));
            } else {
                v.setBackgroundColor(Color.rgb(255, 255, 255));
            }
			
			return v;
		}
	}
}
