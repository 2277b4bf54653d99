/*
 * Shows a scrollable list of malls for the city code given in the launching intent, and opens an
 * indoor map for a tapped mall. On creation it registers itself as a listener with
 * MallListConnectionManager and asks the manager to prepare that city's data. When the manager
 * reports success, refreshMallItems swaps in a fresh copy of the cached list and then builds or
 * notifies the adapter. The adapter reads the shared mallItems field directly, so each replacement
 * of that list must be followed by notifyDataSetChanged.
 */
package com.melridex.amap;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.MBSImageDownloader;
import com.melridex.mbsmap.MBSMallItemInfo;
import com.melridex.mbsmap.MBSOperations;
import com.melridex.mbsmap.MallListDataUpdatedCallback;

import java.io.File;
import java.util.ArrayList;

public class MallListViewActivity extends MBSActivity implements MallListDataUpdatedCallback {

	// PageElement
	private ListView mallListView;
	
	// Data
	private String cityCode;
	private ArrayList<MBSMallItemInfo> mallItems = null;
	
	private MallListAdapter mallListAdapter = null;
	private MBSImageDownloader imageDownloader = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_listview);
		
		// A missing extra leaves cityCode null, and it is passed on to the manager unchanged.
		cityCode = this.getIntent().getStringExtra("CityCode");
		
		mallListView = (ListView)findViewById(R.id.mall_listview);
		mallListView.setOnItemClickListener(itemClickListener);
		
		loadMalls();		
		imageDownloader = new MBSImageDownloader();
		imageDownloader.setImageNo(R.drawable.iconblank_mall);
		
	}
	
	private void loadMalls() {
		MallListConnectionManager.addToMallListeners(this, true);
		updateMallList();
	}
	
	private void updateMallList(){
		// On the first call the adapter is still null unless a success callback has already
		// created it, so the rows first appear through refreshMallItems.
		if (MallListConnectionManager.prepareData(cityCode)) {
			if (mallListAdapter != null)
			{
				refreshMallItems();
				mallListView.setAdapter(mallListAdapter);
			}
		}
	}

	public class MallListAdapter extends BaseAdapter {
		public class ViewHolder {
			ImageView iconView;
			TextView titleView;
		}

		private Context context;

		MallListAdapter(Context _content) {
			context = _content;
		}

		public int getCount() {
			// Reports zero rows until a list has been loaded, so the ListView draws nothing rather
			// than failing.
			return (mallItems != null) ? mallItems.size() : 0;
		}

		public Object getItem(int arg0) {
			if (mallItems != null)
				return mallItems.get(arg0);
			else
				return null;
		}

		public long getItemId(int arg0) {
			// The id is just the row position and carries no mall identity.
			return arg0;
		}

		public View getView(int pos, View convert, ViewGroup par) {
			View view = null;
			if (mallItems == null)
				return view;

			MBSMallItemInfo mallInfo = mallItems.get(pos);
			if (mallInfo == null)
				return view;

			// A fresh row is inflated and tagged with its holder, while a recycled row reuses the
			// holder from its tag, which skips the findViewById lookups.
			if (convert == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.malllist_item, null);
				ViewHolder viewholder = new ViewHolder();
				viewholder.iconView = (ImageView) view
						.findViewById(R.id.list_item_icon);
				viewholder.titleView = (TextView) view
						.findViewById(R.id.list_item_title);
				view.setTag(viewholder);

				if (mallInfo.mNm != null)
				{
					viewholder.titleView.setText(mallInfo.mNm);
				}
			} else {
				view = convert;
				ViewHolder viewholder = (ViewHolder) view.getTag();
				if (mallInfo.mNm != null)
				{
					viewholder.titleView.setText(mallInfo.mNm);
				}
			}

			// Set Image for ImageView
			String logoUrl = MBSOperations.getMallLogoBaseUrl() + File.separator
					+ mallInfo.mLogo;
			if (mallInfo != null && mallInfo.mLogo != null) {
				imageDownloader.download(logoUrl, ((ViewHolder)view.getTag()).iconView);
			}

			// Set the items in ListView has different color appearance
			if (pos % 2 == 1) {
				view.setBackgroundColor(Color.rgb(243, 243, 243));
			} else {
				view.setBackgroundColor(Color.rgb(255, 255, 255));
			}

			return view;
		}
	}
	
	// Public functions
	public boolean refreshMallItems() {
		if (mallItems != null) {
			mallItems.clear();
			// Drops the old list first; if the clone below returns null, mallItems stays null and
			// the list shows zero rows.
			mallItems = null;
		}
		ArrayList<MBSMallItemInfo> catchedMallList = MallListConnectionManager.getMallListClone(cityCode, 0);

		if (catchedMallList != null) {
			mallItems = catchedMallList;
		}

		// The adapter is created lazily on the first refresh and attached to the view at that
		// point.
		if (mallListAdapter == null) {
			mallListAdapter = new MallListAdapter(this);
			mallListView.setAdapter(mallListAdapter);
		}
		if (mallListAdapter != null) {
			mallListAdapter.notifyDataSetChanged();
		}
		// Returns true whatever the outcome of the load.
		return true;
	}
	
	// Override method:
	public int getClassTag() {
		return 0;
	}

	// Interface MallListDataUpdatedCallback
	public void onMallListDataUpdateSuccess(String mallListCityCode) {
		refreshMallItems();
	}

	public void onMallListDataUpdateFailure(String mallListCityCode) {
		// Only shows a short toast; the current rows are left as they are.
		Toast.makeText(MallListViewActivity.this,  "获取商场列表失败", Toast.LENGTH_SHORT).show();
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> ArrayAdapter, View v, int pos,
				long id) {
			// The bounds check guards against a position that no longer exists after the list was
			// replaced.
			if (mallItems != null && mallItems.size() > pos) {
				
				MBSMallItemInfo mallInfo = mallItems.get(pos);
				if (mallInfo != null && mallInfo.mId != null) {
					// go into the mall indoor map
					Intent intent = new Intent();
					Bundle param = new Bundle();
					param.putString("mallId", mallInfo.mId);
					param.putString("mallName", mallInfo.mNm);
					param.putString("cityCode", cityCode);		
					// The indoor map always opens on floor "1".
					param.putString("floorNo", "1");
					intent.setClass(MallListViewActivity.this,
							IndoorMapActivity.class);
					intent.putExtras(param);
					startActivity(intent); // jump to the indoor map view
				}
			}
		}
	};

	
}
