/*
 * Shows a store search panel: a search field, a store list, a side index bar, a progress bar and
 * an empty-result warning. loadStores starts an asynchronous MBSConnection, whose callback
 * listener parses the returned XML with StoreListXMLParser and calls bindAdapter. bindAdapter
 * creates a StoreListAdapter and gives the grouped labels to the SideBar. Text edits feed the
 * adapter's filter. A click either selects the store in a parent IndoorMapActivity or starts a new
 * one with the store and mall in its extras. Only callbacks from the listener held in
 * dataListener, the latest request's, take effect.
 */
package com.melridex.amap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.autonavi.jalnovio.R;
import com.melridex.mbsmap.MBSConnection;
import com.melridex.mbsmap.MBSConnectionAsycCallbackListener;
import com.melridex.mbsmap.MBSGroupedItem;
import com.melridex.mbsmap.MBSOperations;
import com.melridex.mbsmap.MBSStoreItemInfo;
import com.melridex.mbsmap.StoreListXMLParser;

import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;

public class StoreListView extends RelativeLayout {
	String cityCode;
	String mallId;
	String mallName;
	/**
	 * Set when a request starts and cleared by the string callback or a reported failure;
	 * loadStores uses it to drop a repeat request for the same city and mall.
	 */
	boolean loading = false;
	ArrayList<MBSStoreItemInfo> storeList = null;
	StoreListAdapter adapter = null;
	EditText searchEdit = null;
	SideBar sideBar = null;
	boolean searchActive = false;
	ListView listView = null;
	TextView noItemWarning = null;
	Activity parentActivity;
	/**
	 * A null activity is ignored, so the previous one is kept.
	 */
	public void setParentActivity(Activity activity) {
		if (activity != null) {
			parentActivity = activity;
		}
	}

	StoreListXMLParser xmlParser = null;
	/**
	 * Replaced on every loadStores call; callbacks compare themselves with it so that results from
	 * superseded requests are dropped.
	 */
	StoreListDataCallbackListener dataListener = new StoreListDataCallbackListener();
	private ProgressBar progressBar;

	public StoreListView(Context context) {
		super(context);
		View.inflate(context, R.layout.search_store_list, this);
		initViews();
	}

	public StoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.search_store_list, this);
		initViews();
	}

	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.storelist_layout_progress_bar);
		setBackgroundColor(Color.TRANSPARENT);
		
		noItemWarning = (TextView) findViewById(R.id.store_search_noitem_warning);
		listView = (ListView) findViewById(R.id.store_search_listView);
		searchEdit = (EditText) this.findViewById(R.id.store_search_ET);
		searchEdit.setOnFocusChangeListener(focusListener);
		searchEdit.addTextChangedListener(searchWatcher);
		searchEdit.setOnKeyListener(keyListener);
		sideBar = (SideBar) this.findViewById(R.id.sideBar);
	}

	public String getSearchText() {
		return searchEdit.getText().toString();
	}

	public void setSearchText(String text) {
		if (text != null) {
			searchEdit.setText(text);
		}
	}

	/**
	 * Runs after a successful parse and builds a new adapter over storeList each time, so any
	 * earlier filter state is discarded; the side bar is then bound to the same list and labels.
	 */
	private void bindAdapter(ArrayList<MBSGroupedItem> groupedItems) {
		progressBar.setVisibility(View.GONE);
		adapter = new StoreListAdapter(getContext(), storeList);
		adapter.groupedItems = groupedItems;
		adapter.cityCode = cityCode;
		listView.setAdapter(adapter);
		sideBar.setGroupedLabels(groupedItems);
		sideBar.setListView(listView);
		sideBar.updateVisibility();
		listView.setOnItemClickListener(itemClickListener);
	}

	public void loadStores(String cityCode, String mallId, String mallName) {
		// The short-circuit means this.cityCode and mallId are only read after an earlier call has
		// assigned them.
		if (loading && this.cityCode.equals(cityCode)
				&& this.mallId.equals(mallId)) {
			return;
		}
		
		this.cityCode = cityCode;
		this.mallId = mallId;
		this.mallName = mallName;

		progressBar.setVisibility(View.VISIBLE);
		
		loading = true;

		// A new listener per request makes every older listener fail its identity check.
		dataListener = new StoreListDataCallbackListener();
		MBSConnection conn = new MBSConnection(dataListener);
		// onSuccess(Document, String) parses only responses carrying this "store" tag.
		conn.setTag("store");
		conn.setCacheTimeOut(604800);
		conn.setCheckServerTime(true);
		String url = MBSOperations.getGroupedStoreListUrl(this.cityCode,
				this.mallId);
		conn.setPageFileName(this.cityCode + "/" + this.mallId);
		conn.asyncGet(url);
	}

	public class StoreListDataCallbackListener implements
			MBSConnectionAsycCallbackListener {

		public void onSuccess(InputStream inputStream, String tag) {
		}

		public void onSuccess(String arg0, String arg1) {
			// Only the latest request's listener may clear the loading flag.
			if (this != dataListener) {
				return;
			}
			loading = false;
		}

		public void onSuccess(String arg0) {
		}

		/**
		 * A null document, a failed parse or a null store list all end in the load-error toast; a
		 * response with any other tag is ignored.
		 */
		public void onSuccess(Document doc, String tag) {
			if (this != dataListener) {
				return;
			}
			if (doc == null) {
				this.showLoadFailure();
			} else {
				if (tag != null && tag.equals("store")) {
					if (xmlParser == null) {
						xmlParser = new StoreListXMLParser();
					}
					if (xmlParser.parseStore(doc, true)) {
						storeList = xmlParser.getStoreList();
						if (storeList != null) {
							bindAdapter(xmlParser.getGroupedLabels());
						} else {
							this.showLoadFailure();
						}
					} else {
						this.showLoadFailure();
					}
				}
			}
		}

		public void onFailure(String error) {
			if (this != dataListener) {
				return;
			}
			this.showLoadFailure();
		}

		private void showLoadFailure() {
			// post runs the toast and progress bar change on the view's UI thread, whatever thread
			// delivered the callback.
			StoreListView.this.post(new Runnable() {
				public void run() {
					showLoadError(getContext());
				}
			});
			loading = false;
		}
	}

	private void showLoadError(Context context) {
		progressBar.setVisibility(View.GONE);
		Toast.makeText(context, "获取数据失败！", Toast.LENGTH_SHORT).show();
	}

	OnFocusChangeListener focusListener = new OnFocusChangeListener() {
		public void onFocusChange(View v, boolean hasFocus) {
			// The brandsearch resource text can sit in the field as a placeholder; it is cleared
			// when focus arrives so typing starts from empty.
			if (hasFocus) {
				if (searchEdit.getText().toString()
						.equals(getResources().getText(R.string.brandsearch))) {
					searchEdit.setText("");
				}
			} else {
				sideBar.updateVisibility();
			}
		}
	};
	TextWatcher searchWatcher = new TextWatcher() {
		// These persist between edits so that each query can be compared with the previous one.
		int lastLength = 0;
		String lastText = "";

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			// Edits made before the data has loaded are ignored, because filtering needs an
			// adapter.
			if (adapter == null) {
				return;
			}
			noItemWarning.setVisibility(View.GONE);
			String searchKey = searchEdit.getText().toString();
			if (searchKey.equals(getResources().getText(R.string.brandsearch))) {
				// 文本为搜索提示信息时不过滤。
				return;
			} else {
				// Example: going from "h" to "hu" counts as growing; going from "hu" to "ha", or
				// back to "h", does not, so the adapter rescans the full list.
				int newLength = searchKey.length();
				FilterParam param = new FilterParam();
				// Only a longer text that extends the previous one counts as narrowing. Emptying the
				// field resets the baseline so the next character rescans the full list.
				param.growing = (newLength > lastLength && searchKey.startsWith(lastText));
				lastText = searchKey;
				if (searchKey.equals("")) {
					lastLength = 0;
					// Clearing the query restores the side bar, which stays hidden while any query
					// is present.
					if (sideBar.getVisibility() == View.GONE) {
						sideBar.updateVisibility();
					}
				} else {
					lastLength = newLength;
					sideBar.setVisibility(View.GONE);
				}
				param.text = searchKey;
				adapter.filter(param.text, param.growing);
				// The warning appears only when a non-empty query matched nothing; it was hidden
				// at the start of this call.
				if (adapter.filtering && adapter.filteredItems != null
						&& adapter.filteredItems.size() == 0) {
					noItemWarning.setVisibility(View.VISIBLE);
				}
			}
		}

	};

	/**
	 * Carries the query and growing flag passed to StoreListAdapter.filter.
	 */
	public static class FilterParam {
		public String text;
		public boolean growing;
	}

	OnKeyListener keyListener = new OnKeyListener() {

		public boolean onKey(View view, int keyCode, KeyEvent event) {
			// Returning false leaves every key event to the EditText's default handling.
			return false;
		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			CommonUtil.hideSoftInput(getContext(), StoreListView.this);

			// The outer check uses the full storeList field; the local below shadows it with the
			// list now displayed, so while filtering arg2 is checked again against the matches.
			if (storeList != null && arg2 >= 0 && arg2 < storeList.size()) {
				ArrayList<MBSStoreItemInfo> storeList = adapter.filtering ? adapter.filteredItems
						: adapter.items;
				if (arg2 >= 0 && arg2 < storeList.size()) {
					MBSStoreItemInfo item = storeList.get(arg2);
					// Inside an IndoorMapActivity the store is selected in place by floor and id;
					// otherwise a new IndoorMapActivity is started with store, mall, city and
					// floor in a Bundle.
					if (parentActivity != null
							&& parentActivity instanceof IndoorMapActivity) {
						setVisibility(View.GONE);
						((IndoorMapActivity) parentActivity)
								.updateSearchBtnResource(true);
						((IndoorMapActivity) parentActivity).selectStore(
								item.mFrno, item.mId);
					} else {
						setVisibility(View.GONE);
						if (parentActivity != null && parentActivity instanceof IndoorMapActivity) {
							IndoorMapActivity fsActivity = (IndoorMapActivity) parentActivity;
							fsActivity.updateSearchBtnResource(true);
						}
						Bundle bundle = new Bundle();
						bundle.putString("storeId", item.mId);
						bundle.putString("mallId", mallId);
						bundle.putString("mallName", mallName);
						bundle.putString("cityCode", cityCode);
						bundle.putString("floorNo", item.mFrno);

						Intent intent = new Intent(getContext(),
								IndoorMapActivity.class);
						intent.putExtras(bundle);
						getContext().startActivity(intent);
					}
				}
			}
		}
	};
}
