/*
 * Fetches the list of cities that have street view in an AsyncTask, parses the JSON array into
 * StreetViewCityInfo objects and shows them in a grid. A cancellable progress dialog covers the
 * request, and cancelling it aborts the HTTP task and cancels the AsyncTask. Four named
 * municipalities come first, sorted by city number, and the rest follow in server order. Tapping a
 * city opens StreetViewActivity in "recommend" mode with the city centre and station id.
 */
package com.autonavi.minimap;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.baselib.util.InputStreamHelper;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.dialog.ProgressBarStyleDialog;
import com.autonavi.jalnovio.net.HttpTaskFactoryOM;
import com.autonavi.jalnovio.ui.MineTitleBarLayout;
import com.autonavi.framecommon.app.App;
import com.autonavi.minimap.layout.StreetViewCityInfo;
import com.autonavi.minimap.stackmanager.BaseActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreetViewRecommend extends BaseActivity {

	private MineTitleBarLayout mTitleBar;
	private GridView mGridView;
	private static final String mUrl = "http://127.0.0.1:18080/sv/city/gettruecitys";
	/**
	 * Filled in onPostExecute and read by the click listener, so grid positions index straight
	 * into this list.
	 */
	private ArrayList<StreetViewCityInfo> citys = new ArrayList<StreetViewCityInfo>();
	private ProgressBarStyleDialog mProgressDialog;
	private StreetViewRecommendAdapter adapter;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// initView must come first, because the task's onPostExecute uses mGridView.
		initData();
	}

	@Override
	protected void handleIntent(Intent intent) {

	}

	public void initView() {
		setContentView(R.layout.streetviewlist);
		mGridView = (GridView) findViewById(R.id.streetview_grid);
		mGridView.setOnItemClickListener(mItemClickListener);
		mTitleBar = (MineTitleBarLayout) findViewById(R.id.title_btn_goback_streetview);
		mTitleBar.setOnBackClickListener(new MineTitleBarLayout.OnBackClickListener() {

			@Override
			public void onGoBack() {
				goBack();
			}
		});
	}

	private void initData() {
		GetStreetViewInfo task = new GetStreetViewInfo();
		task.execute(mUrl);
	}

	public class GetStreetViewInfo extends AsyncTask<Object, Object, Object> {
		IHttpTask mHttpTask;

		@Override
		protected Object doInBackground(Object... params) {
			// params[0] is the URL; mHttpTask is kept so the dialog's cancel listener can abort
			// the request.
			mHttpTask = HttpTaskFactoryOM.instance().createAutoHttpTask(
					StreetViewRecommend.this, params[0].toString());
			try {
				InputStream inputStream = mHttpTask.request().getInputStream();
				byte[] data = InputStreamHelper.readToEnd(inputStream);
				// The body is decoded with the platform default charset; socket or IO errors
				// return null, which onPostExecute reports as a network error.
				return new String(data);
			} catch (SocketException e) {
				return null;
			} catch (IOException e) {
				return null;
			}
		}

		@Override
		protected void onCancelled(Object result) {
			super.onCancelled(result);
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			mProgressDialog.dismiss();
			// Both null and the literal "error" count as failure, and the grid is left without an
			// adapter.
			if (result == null || result.equals("error")) {
				Toast.makeText(StreetViewRecommend.this, "网络错误", 1000).show();
			} else {
				ArrayList<StreetViewCityInfo> cityTemp = new ArrayList<StreetViewCityInfo>();
				try {
					// Every element needs all six string keys; a missing key throws JSONException,
					// which skips the sort and append, so the grid shows only municipalities
					// parsed before the failure.
					JSONArray temp = new JSONArray((String) result);
					for (int i = 0; i < temp.length(); i++) {
						JSONObject cityInfo = temp.getJSONObject(i);
						StreetViewCityInfo info = new StreetViewCityInfo();
						info.setCity_name(cityInfo.getString("name"));
						info.setCityNo(cityInfo.getString("cityno"));
						info.setLogo(cityInfo.getString("logo"));
						info.setPingyin(cityInfo.getString("pinyin"));
						info.setCityCenter(cityInfo.getString("citycenter"));
						info.setsID(cityInfo.getString("sid"));
						// municipalities are listed first, sorted by city number
						if (info.getCity_name().equals("北京市")
								|| info.getCity_name().equals("上海市")
								|| info.getCity_name().equals("天津市")
								|| info.getCity_name().equals("重庆市")) {
							if (info.getCity_name().equals("北京市")) {
								// For this one city, the server's sid is replaced by a fixed
								// station id, which becomes the start station in
								// StreetViewActivity.
								info.setsID("000288-0-200907090052165932");
							}
							citys.add(info);
						} else
							cityTemp.add(info);
					}
					// Only the municipality list is sorted, and the remaining cities are appended
					// unsorted after it.
					Collections.sort(citys, new ByNo());
					citys.addAll(cityTemp);

				} catch (JSONException e) {
					Toast.makeText(StreetViewRecommend.this, "数据错误", Toast.LENGTH_SHORT).show();

				}
				adapter = new StreetViewRecommendAdapter(StreetViewRecommend.this, citys);
				mGridView.setAdapter(adapter);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			createProgressBar();
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

		protected void createProgressBar() {
			mProgressDialog = (ProgressBarStyleDialog) App
					.getDialogFactory().getDialog(3, StreetViewRecommend.this);
			mProgressDialog.setMessage("载入中...");
			mProgressDialog.setCancelable(true);
			// Cancelling dismisses the dialog and aborts the request so the blocking read ends;
			// cancel(true) then makes AsyncTask call onCancelled instead of onPostExecute.
			mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					mProgressDialog.dismiss();
					if (mHttpTask != null) {
						mHttpTask.abort();
					}
					GetStreetViewInfo.this.cancel(true);
				}
			});
			mProgressDialog.show();
		}
	}

	AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(StreetViewRecommend.this,
					StreetViewActivity.class);
			StreetViewCityInfo city = citys.get(position);
			String x = city.getCityCenter();
			String sid = city.getsID();
			// cityCenter is expected as "x,y"; for "116.39,39.90", x is "116.39" and y is "39.90",
			// both passed as strings. A centre without a comma opens nothing.
			if (x.contains(",")) {
				String[] temp = x.split(",");
				String u = temp[0];
				String v = temp[1];
				intent.putExtra("x",  u);
				intent.putExtra("y", v);
				intent.putExtra("sid", sid);
				intent.putExtra("fromwhere", "recommend");
				startExistingActivity(intent);
			}
		}
	};

	class ByNo implements Comparator<StreetViewCityInfo> {

		@Override
		public int compare(StreetViewCityInfo lhs, StreetViewCityInfo rhs) {
			// Orders by numeric city number through subtraction: "21" against "10" gives 11, so
			// "10" sorts first. A cityNo that is not an integer throws NumberFormatException.
			return (Integer.parseInt(lhs.getCityNo()) - Integer.parseInt(rhs
					.getCityNo()));
		}
	}

	/**
	 * Any message rebuilds the adapter from citys; returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			adapter = new StreetViewRecommendAdapter(StreetViewRecommend.this, citys);
			mGridView.setAdapter(adapter);
			return false;
		}
	});

}
