/*
 * Shows an indoor mall map and wires it to the shared floor data. On first creation it reads the
 * mall, city, store and floor from the launching intent's extras, registers with
 * SingletonFloorManager as a floor-data listener, and builds the floor switcher once floor data is
 * ready. It also acts as the map view's helper: it supplies drawing colours and stroke widths and
 * receives UI callbacks for zoom button state, progress, the floor title, popup focus and store
 * detail navigation. On a configuration change initLayout runs again, moves the old map view's
 * state into a newly inflated one and rebuilds the switcher without reloading data.
 */
package com.melridex.amap;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import com.autonavi.jalnovio.R;
import com.autonavi.minimap.fromto.FromToActivity;
import com.melridex.mbsmap.FloorDataUpdatedCallback;
import com.melridex.mbsmap.FocusableImageView;
import com.melridex.mbsmap.MBSActivity;
import com.melridex.mbsmap.MBSIndoorMapView;
import com.melridex.mbsmap.MBSMapViewHelper;
import com.melridex.mbsmap.SingletonFloorManager;

public class IndoorMapActivity extends MBSActivity implements FloorDataUpdatedCallback, MBSMapViewHelper{
	RelativeLayout mView = null;
	StoreListView mStoreListView = null;
	MBSIndoorMapView mIndoorMapView = null;
	TextView mfloorTitle = null;
	private Button mZoomInButton	= null;
	private Button mZoomOutButton	= null;
	Button mSearchBtn = null;

	
	/**
	 * Serves two purposes: it is the title handed to the map view, and switchToDetailView compares
	 * the popup title against it to pick the new-store report path.
	 */
	String kstr_newStoreReportTitle = "新店开张 我要上报！";
	
	/**
	 * Title bar height in pixels, 44 dp converted for this screen. It is set only on the first
	 * initLayout pass and keeps its value across rotations, because the rebuild path skips that
	 * branch.
	 */
	int mSelfDefineTitleHeight	= 0;
	

	ProgressBar mProgressBar = null;
	/**
	 * Non-null only while onConfigurationChanged carries a visible store list's search text across
	 * the layout rebuild.
	 */
	String mSearchText = null;
	String mCityCode = null;
	
	View.OnClickListener mBackListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) { IndoorMapActivity.this.finish(); }
	}; 
	
	/**
	 * Opens StoreListActivity for the current city and mall, then finishes this activity instead
	 * of leaving it underneath.
	 */
	View.OnClickListener mSearchListListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent mStoreListIntent = new Intent();
			mStoreListIntent.putExtra("cityCode", mCityCode);
			mStoreListIntent.putExtra("id", mIndoorMapView.getMallId());
			mStoreListIntent.putExtra("nm", mIndoorMapView.getMallName());
			mStoreListIntent.setClass(IndoorMapActivity.this, StoreListActivity.class);
			startActivity(mStoreListIntent);
			finish();
		}
	}; 
	
	/**
	 * Zooming in always makes zooming out possible again, so the zoom-out button is re-enabled
	 * here. The zoom-in button's own state is left to updateZoomInBtn.
	 */
	View.OnClickListener mZoomInListener  = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mIndoorMapView.ZoomIn();
			mZoomOutButton.setClickable(true);
			mZoomOutButton.setBackgroundResource(R.drawable.zoom_out_enable);
		}
	};
	
	View.OnClickListener mZoomOutListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mIndoorMapView.ZoomOut();
			mZoomInButton.setClickable(true);
			mZoomInButton.setBackgroundResource(R.drawable.zoom_in_enable);
		}
	};
	
	/**
	 * Created while the activity is being constructed. Progress and failure callbacks post
	 * Runnables to it, so the progress bar and toast are changed on this Handler's thread rather
	 * than on the caller's.
	 */
	final Handler mHandler = new Handler();
    
	final Runnable mUpdateFail = new Runnable(){
		@Override
		public void run() {
			mProgressBar.setVisibility(View.GONE);
			Toast toast = Toast.makeText(IndoorMapActivity.this, "获取数据失败！", Toast.LENGTH_SHORT);
			toast.show();
		}
	};
	
	final Runnable mUpdateSuccess = new Runnable(){
		@Override
		public void run() {
			mProgressBar.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initLayout();
	}

	private FloorGalleryAdapter mSwitcherAdapter;
	private AdapterView<ListAdapter> mFloorScroller;	
	
    /**
     * Runs both from onCreate and from every configuration change. A non-null mIndoorMapView marks
     * the rebuild case, in which intent parsing and listener registration are skipped so the
     * listener is added only once.
     */
    private void initLayout() {
    	MBSIndoorMapView oldMapView = null;
    	boolean needRememberOldData = false;
    	// The old map view is kept until the newly inflated one has copied its status, and only
    	// then is it finished.
    	if(mIndoorMapView != null){
    		oldMapView = mIndoorMapView;
    		mIndoorMapView = null;
    		needRememberOldData = true;
    	}
	
    	// A fresh layout is inflated on each pass so that resources for the current orientation
    	// are used.
    	mView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.custom_map_layout,null);
		setContentView(mView);
		MBSIndoorMapView mapView = (MBSIndoorMapView)findViewById(R.id.custom_map_layout_map_view);
		mfloorTitle = (TextView) findViewById(R.id.titlebar_floor);
		SingletonFloorManager floorManager = SingletonFloorManager.getInstance();
		DisplayMetrics metric = this.getResources().getDisplayMetrics();
    	if(needRememberOldData){
    		mapView.getStatusFromOldMap(oldMapView);
    		oldMapView.onFinish();
    	}
    	else{
			Bundle bd = getIntent().getExtras();
			if(bd != null) {
				String cityCode = bd.getString("cityCode");
				if(cityCode != null){
					mCityCode = cityCode;
					floorManager.setCityCode(mCityCode);
				}
				mapView.setMallId(bd.getString("mallId"));
				floorManager.setMallid(mapView.getMallId());
				String name = bd.getString("mallName");
				// An empty or missing name leaves the map view's existing mall name unchanged.
				if((name != null)&&(!name.equals(""))){
					mapView.setMallName(name);
				}
				String storeIdStr = bd.getString("storeId");
				if(storeIdStr != null){
					// storeId must be numeric; Long.valueOf throws NumberFormatException
					// otherwise.
					mapView.setNextUnitId(Long.valueOf(storeIdStr));
				}
			}
			floorManager.addToFloorDataListeners(this);
    		// Converts 44 dp to pixels with densityDpi / 160. At 320 dpi this gives 44 * 320 / 160
    		// = 88 px.
    		mSelfDefineTitleHeight = (int)(44 * (float)metric.densityDpi / 160);
    	}
    	TextView titleTextView = (TextView)findViewById(R.id.titlebar_text);
		// Caps the title at the screen width minus 125 dp, which leaves room for the title bar
		// buttons. On a 720 px wide screen at 320 dpi: 720 - 125 * 2 = 470 px.
		titleTextView.setMaxWidth((int)(this.getWindowManager().getDefaultDisplay().getWidth()-(float)metric.densityDpi*125/160));
		titleTextView.setText(mapView.getMallName());
		if(FromToActivity.getFontSize() >= 1.3f) {
			titleTextView.setTextSize(18);
		}
		mIndoorMapView = mapView;
		mIndoorMapView.setViewHelper(this);

		// The previous scroller belongs to the layout just replaced, so it is hidden before the
		// field is pointed at the new one.
		if(mFloorScroller != null){
			mFloorScroller.setVisibility(View.GONE);
		}
	    // Landscape uses a vertical ListView for floors and portrait uses a HorizontialListView.
	    // In both orientations the zoom buttons are shown.
	    if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	mFloorScroller = (ListView)this.findViewById(R.id.lv_floor_switch_control);
			LinearLayout zoomButtonLayout = (LinearLayout) findViewById(R.id.custom_map_layout_zoom_container);
			zoomButtonLayout.setClickable(true);
			zoomButtonLayout.setVisibility(View.VISIBLE);
	    } else if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
	    	mFloorScroller = (HorizontialListView)this.findViewById(R.id.hlv_floor_switch_control);
			LinearLayout zoomButtonLayout = (LinearLayout) findViewById(R.id.custom_map_layout_zoom_container);
			zoomButtonLayout.setClickable(true);
			zoomButtonLayout.setVisibility(View.VISIBLE);
	    }
	    mFloorScroller.setVisibility(View.VISIBLE);
	    
		mProgressBar = (ProgressBar) findViewById(R.id.custom_map_layout_progress_bar);
		// The raw stream is closed in finally even if decoding throws, and any error from close is
		// ignored.
		InputStream northArrowStream = getResources().openRawResource(R.drawable.north_arrow);
		try {
			mapView.setNorthArrowBitmap(BitmapFactory.decodeStream(northArrowStream));
		} finally {
			try { northArrowStream.close(); } catch (IOException e) { }
		}
		mZoomInButton = (Button) findViewById(R.id.custom_map_layout_zoom_in);
		mZoomInButton.setOnClickListener(mZoomInListener);
		mZoomOutButton = (Button) findViewById(R.id.custom_map_layout_zoom_out);
		mZoomOutButton.setOnClickListener(mZoomOutListener);
		
		initPopUp();
		
		
		// On first creation the switcher is built immediately only when initData returns true.
		// Otherwise onFloorDataUpdateSucess builds it once data for this mall arrives.
		if(!needRememberOldData){
			if(floorManager.initData(mapView.getMallId())){
				initFloorAndAdapter();
			}
		}
		else{
			// On rebuild the floor data is already loaded and the current floor came from the old
			// map view, so only the adapter is recreated.
			initSwitcherAdapter();
		}
		
		Button button = (Button)findViewById(R.id.custom_map_layout_navigation_back_button);
		button.setOnClickListener(mBackListener);
		mSearchBtn = (Button)findViewById(R.id.button_store_list);
		mSearchBtn.setOnClickListener(mSearchListListener);
		mSearchBtn.setVisibility(View.VISIBLE);
		// Drops the store list reference. onConfigurationChanged recreates the list after
		// initLayout when it had been visible.
		if(mStoreListView != null){
			mStoreListView = null;
		}
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
	   // The search text has to be read before initLayout, because initLayout replaces the content
	   // view and clears mStoreListView.
	   if((mStoreListView != null)&&(mStoreListView.getVisibility() == View.VISIBLE)){
		   mSearchText = mStoreListView.getSearchText();
	   }
	   else{
		   mStoreListView = null;
	   }
       super.onConfigurationChanged(newConfig);
       initLayout();
       if(mSearchText != null){
    	   createStoreListView();
    	   mStoreListView.setSearchText(mSearchText);
    	   mSearchText = null;
       }
    }
    
    private void createStoreListView() {
    	mStoreListView = new StoreListView(this);
    	mStoreListView.setParentActivity(this);
    	mStoreListView.setPadding(0, mSelfDefineTitleHeight, 0, 0);
    	mView.addView(mStoreListView);
    	mStoreListView.loadStores(mCityCode, mIndoorMapView.getMallId(), mIndoorMapView.getMallName());
    	
    	mStoreListView.setVisibility(View.VISIBLE);
    	mSearchBtn.setBackgroundResource(R.drawable.x);
    }
    
	/**
	 * A floorIndex extra takes precedence over floorNo. If neither is present, the map view keeps
	 * its current floor. The intent must carry extras, and floorIndex must parse as an integer.
	 */
	protected void initFloorAndAdapter() {
		Bundle bd = getIntent().getExtras();
		String floorFlag = bd.getString("floorIndex");
		if(floorFlag == null){
			String floorNo = bd.getString("floorNo");
			if(floorNo != null){
				mIndoorMapView.setCurrentFloorNumber(floorNo);
			}
		}
		else{
			mIndoorMapView.setCurrentFloorIndex(Integer.valueOf(floorFlag));
		}
		initSwitcherAdapter();
	}
	
	private void initSwitcherAdapter(){
		// The flag is true for the vertical ListView, not the horizontal one. In that mode the
		// adapter is reversed and positions map as count - 1 - index. For example, with 5 floors
		// and current index 1 the list position is 5 - 1 - 1 = 3.
		boolean isHorizontialMode = !(mFloorScroller instanceof HorizontialListView);
		SingletonFloorManager floorManager = SingletonFloorManager.getInstance();
		mSwitcherAdapter = new FloorGalleryAdapter(this, floorManager.getFloorList());
		mSwitcherAdapter.reversed = isHorizontialMode;
		mSwitcherAdapter.floorSwitchHelper = mIndoorMapView;
		mSwitcherAdapter.bindItemClick(mFloorScroller);
		mSwitcherAdapter.setNormalColor(0xFF444444);
		mSwitcherAdapter.setSelectedColor(Color.argb(0xFF, 0x33, 0xB5, 0xE6));
		int currentIndex = mIndoorMapView.getCurrentFloorIndex();
		if(mSwitcherAdapter.reversed) {
			currentIndex = mSwitcherAdapter.getCount() - currentIndex - 1;
		}
		// The adapter is attached before the selection is set so that the position refers to its
		// items. Drawing starts only after that.
		mFloorScroller.setAdapter(mSwitcherAdapter);
		mSwitcherAdapter.setSelectedPosition(currentIndex);
		mFloorScroller.setSelection(currentIndex);
		mIndoorMapView.kickOffDrawCurrentFloor();
	}
	
	public void popUpFloorSwitcherIfNeeded(){
	}
	
	@Override
	public void takeBackFloorSwitcherIfNeeded(){
	}

	public void initPopUp(){
		// The balloon popup is built only when the map view has none yet. Its disclosure indicator
		// shows the disclosure image when focused and the add image when not.
		if(mIndoorMapView.mPopView == null){
			mIndoorMapView.mPopView = LayoutInflater.from(this).inflate(R.layout.indoor_balloon_overlay, null);
			mIndoorMapView.mPopView.setOnTouchListener(mIndoorMapView.mPopViewTouchListener);
			
			mIndoorMapView.mPopAnchor = new FocusableImageView(this);
			Drawable fcdrawable = this.getResources().getDrawable(R.drawable.pop_anchor_focused);
			Drawable unFcdrawable = this.getResources().getDrawable(R.drawable.pop_anchor_unfocused);
			mIndoorMapView.mPopAnchor.setFocusDrawable(fcdrawable);
			mIndoorMapView.mPopAnchor.setUnfocusDrawable(unFcdrawable);
			
			mIndoorMapView.mPopTitle = (TextView) mIndoorMapView.mPopView.findViewById(R.id.cus_balloon_item_title);
			mIndoorMapView.mPopDetail = (TextView) mIndoorMapView.mPopView.findViewById(R.id.cus_balloon_item_detail);
			
			mIndoorMapView.mPopFurtherDetailIndicator = (FocusableImageView) mIndoorMapView.mPopView.findViewById(R.id.cus_balloon_disclose);
			fcdrawable = this.getResources().getDrawable(R.drawable.balloon_disclosure);
			unFcdrawable = this.getResources().getDrawable(R.drawable.balloon_add);
			mIndoorMapView.mPopFurtherDetailIndicator.setFocusDrawable(fcdrawable);
			mIndoorMapView.mPopFurtherDetailIndicator.setUnfocusDrawable(unFcdrawable);
		}
		mIndoorMapView.setUseForAutoNavi(true);
	}
	
	public void selectStore(String floorNo, String mallId){
		// Applies the same reversed-position mapping as initSwitcherAdapter, so the highlighted
		// item and the scroller's selection match the floor that was just drawn.
		boolean isHorizontialMode = !(mFloorScroller instanceof HorizontialListView);
		mIndoorMapView.setCurrentFloorAndDraw(floorNo, mallId);
		int currentIndex = mIndoorMapView.getCurrentFloorIndex();
		if(isHorizontialMode) {
			currentIndex = mSwitcherAdapter.getCount() - currentIndex - 1;
		}
		mSwitcherAdapter.setSelectedPosition(currentIndex);
		mFloorScroller.setSelection(currentIndex);
	}

    @Override
    protected void onDestroy() {
    	SingletonFloorManager floorManager = SingletonFloorManager.getInstance();
		if(floorManager != null){
			// Unregistering stops the shared singleton from calling back into this destroyed
			// activity.
			floorManager.removeFromDataListeners(this);
		}

    	if(mIndoorMapView != null){
    		mIndoorMapView.onFinish();
    	}
        super.onDestroy();
    }
    
       
	public void updateSearchBtnResource(boolean searbtnVisible) {
		if(searbtnVisible){
			mSearchBtn.setBackgroundResource(R.drawable.widget_icon_search);
		}
		else{
			mSearchBtn.setBackgroundResource(R.drawable.x);
		}
	}

	@Override
	public String getNewStoreReportTitle() {
		return kstr_newStoreReportTitle;
	}

	/**
	 * Each colour getter builds a fixed, fully opaque ARGB value with Color.argb on every call.
	 */
	@Override
	public int getSideLineStrokeColor() {
		return Color.argb(0xFF, 0xE3, 0xD7, 0xAE);
	}

	@Override
	public int getSideLineFillColor() {
		return Color.argb(0xFF, 0xF5, 0xF5, 0xE9);
	}

	@Override
	public int getEmptyStrokeColor() {
		return Color.argb(0xFF, 0xD9, 0xD9, 0xD9);
	}

	@Override
	public int getEmptyFillColor() {
		return Color.argb(0xFF, 0xFF, 0xFF, 0xFF);
	}

	@Override
	public int getUnusedFillColor() {
		return Color.argb(0xFF, 0xD9, 0xD9, 0xD9);
	}

	@Override
	public int getStoreFillColor() {
		return Color.argb(0xFF, 0xBF, 0xDF, 0xF7);
	}
	
	@Override
	public int getStoreStrokeColor() {
		return Color.argb(0xFF, 0x59, 0xA1, 0xD7);
	}

	@Override
	public int getIconStrokeColor() {
		return Color.argb(0xFF, 0xFF, 0xFF, 0xFF);
	}

	@Override
	public int getIconFillColor() {
		return Color.argb(0xFF, 0x80, 0x80, 0x80);
	}

	@Override
	public int getNameStrokeColor() {
		return Color.argb(0xFF, 0x10, 0x50, 0x81);
	}

	/**
	 * Together with getMinStrokeWidth, this gives the map a stroke width range of 0.5 to 1.5.
	 */
	@Override
	public float getMaxStrokeWidth() {
		return (float) 1.5;
	}

	@Override
	public float getMinStrokeWidth() {
		return (float) 0.5;
	}

	@Override
	public void switchPopUpImage(boolean hasFocus) {
		if((mIndoorMapView == null)||(mIndoorMapView.mPopView == null)){
			return;
		}
		if(hasFocus){
			mIndoorMapView.mPopView.setBackgroundDrawable(getResources().getDrawable(R.drawable.balloon_indoor_focused));
		}
		else{
			mIndoorMapView.mPopView.setBackgroundDrawable(getResources().getDrawable(R.drawable.balloon_indoor_unfocused));
		}
	}

	@Override
	public void onFloorDataUpdateSucess(String mallId) {
		if(mIndoorMapView == null)
			return;
		// Updates for other malls are ignored, because the shared floor manager may report data
		// for any mall id.
		if(mallId.equals(mIndoorMapView.getMallId())){
			initFloorAndAdapter();
		}
	}
	
	@Override
	public void updateZoomInBtn(boolean enable){
		if(mZoomInButton == null){
			return;
		}
		if(enable){
			mZoomInButton.setClickable(true);
			mZoomInButton.setBackgroundResource(R.drawable.zoom_in_enable);
		}
		else{
			mZoomInButton.setClickable(false);
			mZoomInButton.setBackgroundResource(R.drawable.zoom_in_disable);
		}
	}
	
	@Override
	public void updateZoomOutBtn(boolean enable){
		if(mZoomOutButton == null){
			return;
		}
		if(enable){
			mZoomOutButton.setClickable(true);
			mZoomOutButton.setBackgroundResource(R.drawable.zoom_out_enable);
		}
		else{
			mZoomOutButton.setClickable(false);
			mZoomOutButton.setBackgroundResource(R.drawable.zoom_out_disable);
		}
	}
	
	@Override
	public void setProgressVisible() {
		mProgressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void setProgressInvisible(boolean isUpdateSucess) {
		// Both outcomes are posted rather than run directly. Only a failure also shows the toast.
		if(isUpdateSucess == false){
			mHandler.post(mUpdateFail);
		}
		else{
			mHandler.post(mUpdateSuccess);
		}
	}

	@Override
	public void onFloorDataUpdateFailure(String mallId) {
		// Shows the failure toast regardless of which mall's data failed.
		mHandler.post(mUpdateFail);
	}

	@Override
	public void onMapShow(String floorTitle) {
		if(mfloorTitle != null){
			mfloorTitle.setText(floorTitle);
		}
	}
	

	@Override
	public int getMallHighlightColor() {
		// The only translucent colour here: alpha 128 of 255, about half opacity.
		return Color.argb(128, 0xFF, 127, 0);
	}

	@Override
	public void switchToDetailView(long poiId) {
		// A poiId of 0 means no store is selected, so nothing opens.
		if(poiId == 0){
			return;
		}
		String storeId = String.valueOf(poiId);
		String storeName = mIndoorMapView.mPopTitle.getText().toString();
		if(storeName == null){
			return;
		}
		// The name comes from the popup title. If it matches the report title, the correction tool
		// opens for a new store instead of the detail screen.
		if(storeName.equals(kstr_newStoreReportTitle)){
			CorrectionErrorTools.showItemCorrection(IndoorMapActivity.this, 1, storeId, "name", true, getString(R.string.correction_error_item_hint_shop_name), "新店上报");
		}
		else{
			Bundle bundle = new Bundle();
			bundle.putString("StoreId", storeId);
			bundle.putString("mallId", mIndoorMapView.getMallId());
			bundle.putString("StoreName", storeName);
			bundle.putString("CityCode", mCityCode);
			Intent intent = new Intent(this, StoreDetailActivity.class);
			// SINGLE_TOP reuses a StoreDetailActivity that is already on top instead of stacking
			// another.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
   	
}
