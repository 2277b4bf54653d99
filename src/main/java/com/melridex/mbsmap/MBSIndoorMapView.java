/*
 * Shows one mall's indoor map, one floor at a time. The floor list comes from
 * SingletonFloorManager and mCurrentFloorIndex picks the floor. IndoorMapData loads that floor,
 * and its success or failure callbacks create or refresh a CustomMapView child, the north arrow
 * and an optional MapView2 overlay. Facility data from MapDataManager.instance must be loaded
 * before a floor is drawn. Until then kickOffDrawCurrentFloor sets mPendingRedraw and
 * onIconDataUpdate finishes the draw. Floor switches are posted through a Handler with a
 * one-second delay. mDrawing blocks zoom and touch while a load is in flight, and nextUnitId
 * carries a unit to focus into the next load.
 */
package com.melridex.mbsmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MBSIndoorMapView extends ViewGroup
  implements IndoorMapDataListener, MBSFloorSwitchHelper, MapViewController
{
  /**
   * Target north-arrow height in dp; setNorthArrowBitmap converts it with densityDpi / 160, so at
   * 320 dpi it becomes 120 px.
   */
  private static int northArrowSizeDp = 60;
  /**
   * Unit to focus after a floor load; 0 means none, and onIndoorMapDataUpdateSucess resets it to 0
   * after reading its select state.
   */
  private long nextUnitId;
  public boolean mfSwitchMode = true;
  /**
   * Set when floor data arrived before both mWidth and mHeight were non-zero; onMeasure then calls
   * initMapView once a size is known.
   */
  private boolean mPendingDraw = false;
  public FocusableImageView mPopAnchor;
  public ImageButton mBtnShareToWeChat = null;
  public CustomMapView mCustomMapView = null;
  /**
   * True from kickOffDrawCurrentFloor until a load succeeds, fails or is abandoned; ZoomIn,
   * ZoomOut and onTouchEvent do nothing while it is set.
   */
  private boolean mDrawing = false;
  /**
   * Icon name of the last facility resolved by selectIcon or onIconDataUpdate, copied to a new
   * instance by getStatusFromOldMap.
   */
  private String mFilterIconName = "";
  /**
   * Map height in pixels, from layout_height, setSize or onMeasure; 0 means unknown and delays
   * creation of the map view.
   */
  private int mHeight = 0;
  IndoorMapData mIndoorMapData;
  boolean mMapReady = false;
  private String mMallId = null;
  private String mMallName = null;
  private boolean mAutoNaviMode = true;
  public TextView mPopDetail;
  public FocusableImageView mPopFurtherDetailIndicator;
  public TextView mPopTitle;
  public View mPopView;
  /**
   * Package-visible count; one is added each time a delayed floor-switch task is posted.
   */
  int mPendingSwitchCount = 0;
  /**
   * Set when a draw was requested before facility data was loaded; onIconDataUpdate then draws the
   * current floor, or on failure clears the loading state.
   */
  private boolean mPendingRedraw = false;
  /**
   * The four padding values are subtracted from the measure spec sizes in onMeasure.
   */
  public int mPaddingBottom = 0;
  public int mPaddingLeft = 0;
  public int mPaddingRight = 0;
  public int mPaddingTop = 0;
  /**
   * Index into the floor list; -1 until resolved. All floor getters index the list with it, so it
   * must be in range before they are called.
   */
  private int mCurrentFloorIndex = -1;
  /**
   * Once true, validateFloorIndex keeps mCurrentFloorIndex instead of recomputing the default
   * floor; every floor setter and switch sets it.
   */
  private boolean mFloorIndexSetExplicitly = false;
  public OnTouchListener mPopViewTouchListener = new PopViewTouchListener(this);
  private int mWidth = 0;
  /**
   * Ratio of on-screen arrow height to bitmap height, applied by rotateNorthArrow before rotating.
   */
  private float mNorthArrowScale = 0F;
  private int mNorthArrowWidth = 0;
  private int mNorthArrowHeight = 0;
  public ImageView mNorthArrowView = null;
  public MapView2 mNavigationView = null;
  /**
   * Request code stored by registerDataListener; a successful onIconDataUpdate is only acted on
   * when it equals "11" or an icon is being awaited.
   */
  private String mStatusCode = null;
  /**
   * Set by selectIcon when the selected path had no facility info and a data request was made;
   * onIconDataUpdate completes the selection.
   */
  private boolean mWaitingForIcon = false;
  MBSMapViewHelper mViewHelper = null;
  
  /**
   * Registers with the data loader at construction so facility data starts loading before any
   * draw.
   */
  public MBSIndoorMapView(Context context) {
    super(context);
    registerDataListener();
  }
  
  /**
   * Reads layout_width and layout_height as raw attribute strings to size the map before the first
   * measure. "fill_parent", a missing value or an unknown suffix leave the size at 0 for onMeasure
   * to set.
   */
  public MBSIndoorMapView(Context context, AttributeSet attrs) {
	  super(context, attrs);
	  String widthValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_width");
	  String heightValue = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "layout_height");
	  if (widthValue != null && !widthValue.equals("fill_parent")) {
		  if (widthValue.endsWith("px")) {
			  // Drops the two-character "px" suffix, so "300px" becomes 300.
			  this.mWidth = (int)Float.parseFloat(widthValue.substring(0, -2 + widthValue.length()));
		  }
		  else if (widthValue.endsWith("dip") || widthValue.endsWith("dp")) {
			  // "dip" is three characters and "dp" two; "dip" is tested first because it does not
			  // end in "dp".
			  int suffixLength = widthValue.endsWith("dip") ? 3 : 2;
			  String number = widthValue.substring(0, widthValue.length() - suffixLength);
			  DisplayMetrics widthDisplayMetrics = getResources().getDisplayMetrics();
			  this.mWidth = (int) Float.parseFloat(number);
			  // Converts dp to pixels: "200dp" at 480 dpi gives 200 * 480 / 160 = 600.
			  this.mWidth = (int) (this.mWidth * widthDisplayMetrics.densityDpi / 160.0F);
		  }
	  }
	  if (heightValue != null && !heightValue.equals("fill_parent")) {
		  if (heightValue.endsWith("px")) {
			  this.mHeight = (int)Float.parseFloat(heightValue.substring(0, -2 + heightValue.length()));
		  }
		  else {
			  // Any other height suffix returns early, still registering the listener, and leaves
			  // mHeight at 0.
			  if (!heightValue.endsWith("dip")) {
				  if (!heightValue.endsWith("dp")) {
					  registerDataListener();
					  return;
				  }
			  }
			  int suffixLength = heightValue.endsWith("dip") ? 3 : 2;
			  String number = heightValue.substring(0, heightValue.length() - suffixLength);
			  DisplayMetrics heightDisplayMetrics = getResources().getDisplayMetrics();
			  this.mHeight = (int) Float.parseFloat(number);
			  this.mHeight = (int) (this.mHeight * heightDisplayMetrics.densityDpi / 160.0F);
		  }
	  }
	  registerDataListener();
  }
  
  /**
   * Null or empty min zoom gives 0; otherwise the string is parsed, so "3.5" gives 3.5F and a
   * non-numeric string throws NumberFormatException.
   */
  private float getCurrentFloorMinZoom() {
    String mMinZoom = ((FloorInfo)getFloorList().get(this.mCurrentFloorIndex)).mMinZoom;
    if (mMinZoom == null) {
      return 0.0F;
    }
    if (mMinZoom.equals("")) {
      return 0.0F;
    }
    return Float.valueOf(mMinZoom).floatValue();
  }
  /**
   * The default floor is the first entry whose mId is "1". Returns -1 when there is none or no
   * list, and validateFloorIndex turns that into 0.
   */
  private int findDefaultFloorIndex() {
    ArrayList floorlist = getFloorList();
    if (floorlist != null) {
      int size = floorlist.size();
      for(int i = 0; i < size; i++){
    	  FloorInfo floorInfo = (FloorInfo) floorlist.get(i);
    	  if(floorInfo != null && floorInfo.mId != null){
    			if(floorInfo.mId.equals("1"))
    				return i;  
    	  }
      }
    }
    return -1;
  }
  
  /**
   * Sets the mall on the shared manager on each call so the returned list belongs to this view's
   * mMallId.
   */
  private ArrayList getFloorList() {
    SingletonFloorManager floorManager = SingletonFloorManager.getInstance();
    floorManager.setMallid(this.mMallId);
    return floorManager.getFloorListByMallId(this.mMallId);
  }
  
  /**
   * Hides the popup and its anchor together; nothing happens when no popup view was attached.
   */
  public void hidePopUp() {
    if (this.mPopView != null) {
      // mPopAnchor must be set whenever mPopView is.
      this.mPopView.setVisibility(View.GONE);
      this.mPopAnchor.setVisibility(View.GONE);
    }
  }
  
  
  /**
   * viewangle is in radians: pi / 2 becomes 90 degrees. Both matrix ops are pre-concatenated, so
   * each point is first scaled to arrow size and then rotated about the centre of the scaled
   * arrow.
   */
  private void rotateNorthArrow(float viewangle) {
    Matrix matrix = new Matrix();
    matrix.preRotate((float)(viewangle * 180.0F / 3.141592653589793D), this.mNorthArrowWidth / 2, this.mNorthArrowHeight / 2);
    matrix.preScale(this.mNorthArrowScale, this.mNorthArrowScale);
    this.mNorthArrowView.setImageMatrix(matrix);
    this.mNorthArrowView.setScaleType(ImageView.ScaleType.MATRIX);
  }
  
  /**
   * On the first call it builds IndoorMapData for the floor, with density densityDpi / 160 (2.0 at
   * 320 dpi) and the floor's zoom limits. On later calls it repoints the existing data at the new
   * floor. Either way load() is called, and its result arrives through onIndoorMapDataUpdateSucess
   * or onIndoorMapDataUpdateFailure.
   */
  private void showFloor(String id) {
    if (this.mIndoorMapData == null) {
      DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
      this.mIndoorMapData = new IndoorMapData(this.mMallId, id, displayMetrics.densityDpi / 160.0F, getCurrentFloorMinZoom(), getCurrentFloorMaxZoom(), getCurrentFloorZoomOrg());
      if (this.mIndoorMapData == null) {
        return;
      }
      // Without a view helper, stroke widths and colors are not set and loading starts at once.
      if (this.mViewHelper == null) {
        this.mIndoorMapData.setCityCode(CityState.getInstance().cityInfo.mCode);
        this.mIndoorMapData.setListener(this);
        this.mIndoorMapData.load();
        return;
      }
      float maxStrokeWidth = this.mViewHelper.getMaxStrokeWidth();
      float minStrokeWidth = this.mViewHelper.getMinStrokeWidth();
      // Stroke widths and colors come from the helper and are set before the shared load() call at
      // the end.
      this.mIndoorMapData.setStrokeWidths(displayMetrics.densityDpi / 160.0F, maxStrokeWidth, minStrokeWidth);
      CityInfo cityInfo = CityState.getInstance().cityInfo;
      this.mIndoorMapData.setCityCode(cityInfo.mCode);
      int sideLineStrokeColor = this.mViewHelper.getSideLineStrokeColor();
      int sideLineFillColor = this.mViewHelper.getSideLineFillColor();
      int emptyStrokeColor = this.mViewHelper.getEmptyStrokeColor();
      int emptyFillColor = this.mViewHelper.getEmptyFillColor();
      int unusedFillColor = this.mViewHelper.getUnusedFillColor();
      int storeStrokeColor = this.mViewHelper.getStoreStrokeColor();
      int storeFillColor = this.mViewHelper.getStoreFillColor();
      int iconStrokeColor = this.mViewHelper.getIconStrokeColor();
      int iconFillColor = this.mViewHelper.getIconFillColor();
      int nameStrokeColor = this.mViewHelper.getNameStrokeColor();
      int mallHighlightColor = this.mViewHelper.getMallHighlightColor();
      this.mIndoorMapData.setListener(this);
      this.mIndoorMapData.setColors(sideLineStrokeColor, sideLineFillColor, emptyStrokeColor, emptyFillColor, unusedFillColor,
          storeFillColor, storeStrokeColor, iconFillColor, iconStrokeColor, nameStrokeColor, mallHighlightColor);
    }
    else {
      // Asked for the floor that is already loaded: only the loading indicators are cleared and no
      // load is made.
      if (this.mIndoorMapData.getFloorId().equals(id)) {
        if (this.mCustomMapView != null) {
          this.mCustomMapView.setLoading(false);
        }
        if (this.mViewHelper != null) {
          this.mViewHelper.setProgressInvisible(true);
        }
        return;
      }
      this.mIndoorMapData.setFloorId(id);
      this.mIndoorMapData.setMaxZoom(getCurrentFloorMaxZoom());
      this.mIndoorMapData.setMinZoom(getCurrentFloorMinZoom());
      this.mIndoorMapData.setZoomOrg(getCurrentFloorZoomOrg());
      // Clears the selection so a path from the previously shown floor is not kept selected on the
      // new one.
      this.mIndoorMapData.selectedPath = null;
    }
    this.mIndoorMapData.load();
  }
  
  private float getCurrentFloorMaxZoom() {
	    String mMaxZoom = ((FloorInfo)getFloorList().get(this.mCurrentFloorIndex)).mMaxZoom;
	    if (mMaxZoom == null) {
	      return 0.0F;
	    }
	    if (mMaxZoom.equals("")) {
	      return 0.0F;
	    }
	    return Float.valueOf(mMaxZoom).floatValue();
	  }
  private float getCurrentFloorZoomOrg() {
	    String mZoomOrg = ((FloorInfo)getFloorList().get(this.mCurrentFloorIndex)).mZoomOrg;
	    if (mZoomOrg == null) {
	      return 0.0F;
	    }
	    if (mZoomOrg.equals("")) {
	      return 0.0F;
	    }
	    return Float.valueOf(mZoomOrg).floatValue();
	  }
  
  /**
   * Rebuilds the overlay on each call. The old one is removed, and a new one is made only when the
   * current floor has a max zoom above 5: "8" creates one, "5" does not. Its size is the map size
   * times the current CustomMapView scale, so mCustomMapView must already exist.
   */
  private void updateNavigationView() {
    FloorInfo floorInfo = getCurFloorInfo();
    if (this.mNavigationView != null) {
      removeView(this.mNavigationView);
      this.mNavigationView = null;
    }
    if ((this.mIndoorMapData != null) && (floorInfo != null) && (floorInfo.mMaxZoom != null) && (floorInfo.mMaxZoom.length() > 0)) {
      if (Float.valueOf(floorInfo.mMaxZoom).floatValue() <= 5.0F) {
        return;
      }
      Context context = getContext();
      int width = getWidth();
      int height = getHeight();
      float scaledMapWidth = this.mIndoorMapData.mapWidth * this.mCustomMapView.scale;
      float scaledMapHeight = this.mIndoorMapData.mapHeight * this.mCustomMapView.scale;
      this.mNavigationView = new MapView2(context, width, height, scaledMapWidth, scaledMapHeight, this.mCustomMapView);
      addView(this.mNavigationView);
      if (this.mNavigationView != null) {
        this.mNavigationView.setVisibility(View.VISIBLE);
        this.mNavigationView.setMapData(this.mIndoorMapData);
        if (this.mCustomMapView != null) {
          this.mCustomMapView.navigationView = this.mNavigationView;
        }
      }
    }
  }
  
  /**
   * Creates the CustomMapView once. Returns false if it already exists or no floor info is
   * available. It attaches the shared popup views, orients the north arrow, builds the overlay,
   * applies a pending unit selection and notifies the helper.
   */
  private boolean initMapView() {
    if (this.mCustomMapView != null) {
      return false;
    }
    FloorInfo floorInfo = getCurFloorInfo();
    if (floorInfo == null) {
      if (this.mViewHelper != null) {
        this.mViewHelper.setProgressInvisible(false);
      }
      return false;
    }
    this.mCustomMapView = new CustomMapView(getContext(), this.mIndoorMapData, getCurFloorInfo(), this.mWidth, this.mHeight);
    if (this.mCustomMapView != null) {
      FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      addView(this.mCustomMapView, layoutParams);
      // Applies the auto-navi mode that setUseForAutoNavi stored, before a pending unit is focused
      // below.
      this.mCustomMapView.setAutoNaviMode(this.mAutoNaviMode);
      this.mCustomMapView.setVisibility(View.VISIBLE);
      // Popup and anchor are added to the map view only once each, then hidden until a selection
      // shows them.
      if ((this.mPopView != null) && (this.mPopAnchor != null)) {
        if (this.mCustomMapView.popView == null) {
          this.mCustomMapView.popView = this.mPopView;
          this.mCustomMapView.addView(this.mPopView);
        }
        if (this.mCustomMapView.popAnchor == null) {
          this.mCustomMapView.addView(this.mPopAnchor);
          this.mCustomMapView.popAnchor = this.mPopAnchor;
        }
        if (this.mPopView.getVisibility() != 8) {
          this.mPopView.setVisibility(View.GONE);
        }
        if (this.mPopAnchor.getVisibility() != 8) {
          this.mPopAnchor.setVisibility(View.GONE);
        }
      }
      float northAngle = floorInfo.mNar;
      // A north angle below -999 marks a floor without one, so the arrow is hidden.
      if (northAngle < -999.0F) {
        this.mNorthArrowView.setVisibility(View.GONE);
      } else {
        rotateNorthArrow(northAngle);
        this.mNorthArrowView.setVisibility(View.VISIBLE);
        this.mNorthArrowView.bringToFront();
        this.mNorthArrowView.invalidate();
      }
      updateNavigationView();
      // Acts only when a pending unit reports select state 2. The selected path's order then picks
      // focusing, icon selection, or a state reset for orders 3 to 5.
      if ((this.nextUnitId != 0) && (this.mIndoorMapData.getSelectState(this.nextUnitId) == 2)) {
        switch (this.mIndoorMapData.selectedPath.order) {
        case 1: 
          focusSelectedUnit();
          break;
        case 2: 
          selectIcon();
          break;
        case 3: 
          if (this.mIndoorMapData.selectedPath == null) {
            break;
          }
          this.mCustomMapView.resetState();
          break;
        case 4: 
          if (this.mIndoorMapData.selectedPath != null) {
            this.mCustomMapView.resetState();
          }
          break;
        case 5: 
          if (this.mIndoorMapData.selectedPath != null) {
            this.mCustomMapView.resetState();
          }
          break;
        default:
          break;
        }
      }
      // Re-runs layout so onLayout positions the newly added map view, arrow and overlay.
      requestLayout();
      if (this.mViewHelper != null) {
        this.mViewHelper.onMapShow(getCurrentFloor());
      }
      this.mDrawing = false;
      if (this.mCustomMapView != null) {
        this.mCustomMapView.setLoading(false);
      }
    }
    // Reached only after the map view was created, so the deferred draw is done.
    this.mPendingDraw = false;
    return true;
  }
  
  /**
   * Resolves the default floor unless an index was set explicitly, and maps a negative result to 0
   * so the list can be indexed.
   */
  private void validateFloorIndex() {
    if (!this.mFloorIndexSetExplicitly) {
      this.mCurrentFloorIndex = findDefaultFloorIndex();
    }
    if (this.mCurrentFloorIndex < 0) {
      this.mCurrentFloorIndex = 0;
    }
  }
  
  /**
   * Returns false while drawing or before the map view exists; otherwise returns CustomMapView's
   * own result.
   */
  public boolean ZoomIn() {
    if (this.mDrawing) {
      return false;
    }
    if (this.mCustomMapView == null) {
      return false;
    }
    return this.mCustomMapView.zoomIn();
  }
  
  public boolean ZoomOut() {
    if (this.mDrawing) {
      return false;
    }
    if (this.mCustomMapView == null) {
      return false;
    }
    return this.mCustomMapView.zoomOut();
  }
  
  protected final void takeBackFloorSwitcher() {
    if (this.mViewHelper != null) {
      this.mViewHelper.takeBackFloorSwitcherIfNeeded();
    }
  }
  protected final void updateZoomInState(boolean enabled) {
	    if (this.mViewHelper != null) {
	      this.mViewHelper.updateZoomInBtn(enabled);
	    }
	  }
  /**
   * Fills the popup from the selected path's order. 1 shows the store name with fillColor as
   * detail, or a fixed report title when the name is empty. 2 shows the facility name looked up by
   * strokeColor. 3 prefixes the path name with a gate label that depends on whether unitType is
   * 256. 4 and 5 show a fixed prefix plus fillColor. Returns false when any popup view is absent
   * or nothing is selected.
   */
  protected final boolean updatePopUp() {
    
    if ((this.mPopView == null) || (this.mPopAnchor == null) || (this.mPopTitle == null) || (this.mPopDetail == null) || (this.mPopFurtherDetailIndicator == null)) {
      return false;
    }
    if (this.mIndoorMapData == null) {
      return false;
    }
    else if (this.mIndoorMapData.selectedPath == null) {
      return false;
    }
    else {


    	int order = this.mIndoorMapData.selectedPath.order;
    	String title = null;
    	String detail = null;

    	switch (order) {
    	case 1:
    		if(this.mIndoorMapData.selectedPath.name != null && this.mIndoorMapData.selectedPath.name.length() > 0){
    			title = this.mIndoorMapData.selectedPath.name;
    			detail = this.mIndoorMapData.selectedPath.fillColor;
    			// The further-detail indicator shows its true image only for paths whose visible
    			// flag is false.
    			if(!this.mIndoorMapData.selectedPath.visible){
    				this.mPopFurtherDetailIndicator.switchImage(true);
    				this.mPopFurtherDetailIndicator.setVisibility(View.VISIBLE);
    			}else{
    				this.mPopFurtherDetailIndicator.setVisibility(View.GONE);
    			}
    		}else{
    			title = "新店开张 我要上报！";
    			this.mPopFurtherDetailIndicator.switchImage(false);
    			this.mPopFurtherDetailIndicator.setVisibility(View.VISIBLE);
    		}
    		break;
    	case 2:
    		FacilityInfo info = MapDataManager.instance.getFacilityInfo(this.mIndoorMapData.selectedPath.strokeColor);
    		if(info != null){
    			title = info.name;
    		}
    		this.mPopFurtherDetailIndicator.setVisibility(View.GONE);
    		break;
    	case 3:
    		String gateLabel = "检票口";
    		if(this.mIndoorMapData.unitType == 256){
    			gateLabel = "登机口";
    		}
    		title = gateLabel + this.mIndoorMapData.selectedPath.name;
    		this.mPopFurtherDetailIndicator.setVisibility(View.GONE);
    		break;
    	case 4:
    		title = "行李提取" + this.mIndoorMapData.selectedPath.fillColor;
    		this.mPopFurtherDetailIndicator.setVisibility(View.GONE);
    		break;
    	case 5:
    		title = "值机岛区域" + this.mIndoorMapData.selectedPath.fillColor;
    		this.mPopFurtherDetailIndicator.setVisibility(View.GONE);
    		break;
    	default:
    		this.mPopFurtherDetailIndicator.setVisibility(View.GONE);
    		break;
    	}

		this.mPopTitle.setText(title);

    	LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	// With detail text the title gets zero margins and the detail line shows. Without it the
    	// title gets 12 px top and bottom margins and the detail is hidden.
    	if (detail != null) {
    		titleLayoutParams.topMargin = 0;
    		titleLayoutParams.bottomMargin = 0;
    		this.mPopDetail.setText(detail);
    		this.mPopDetail.setVisibility(View.VISIBLE);
    		this.mPopTitle.setLayoutParams(titleLayoutParams);
    		this.mPopDetail.invalidate();
    	} 
    	else {
    		titleLayoutParams.topMargin = 12;
    		titleLayoutParams.bottomMargin = 12;
    		this.mPopDetail.setVisibility(View.GONE);
    		this.mPopTitle.setLayoutParams(titleLayoutParams);
    	}
    	this.mPopView.setVisibility(View.VISIBLE);
    	this.mPopView.requestLayout();
    	this.mPopView.invalidate();
    	return true;
    }
  }
  
  /**
   * Hides the popup and lets the helper take back its floor switcher.
   */
  protected final void hidePopUpAndRestoreSwitcher() {
    hidePopUp();
    if (this.mViewHelper != null) {
      this.mViewHelper.takeBackFloorSwitcherIfNeeded();
    }
  }
  protected final void updateZoomOutState(boolean enabled) {
	    if (this.mViewHelper != null) {
	      this.mViewHelper.updateZoomOutBtn(enabled);
	    }
	  }
  final boolean isMapReady() {
    return this.mMapReady;
  }
  /**
   * Releases the loaded floor data; the next showFloor then builds a new IndoorMapData.
   */
  public void clear() {
    if (this.mIndoorMapData != null) {
      this.mIndoorMapData.release();
      this.mIndoorMapData = null;
    }
  }
  @Override
  public int getClassTag() {
    return StorageConfig.CLASS_TAG;
  }
  /**
   * Null for a missing or empty list; otherwise the entry at mCurrentFloorIndex.
   */
  public FloorInfo getCurFloorInfo() {
    ArrayList floorList = getFloorList();
    if ((floorList != null) && (floorList.size() > 0)) {
      return (FloorInfo)floorList.get(this.mCurrentFloorIndex);
    }
    return null;
  }
  public String getCurrentFloor() {
    ArrayList floorList = getFloorList();
    if (floorList != null) {
      return ((FloorInfo)floorList.get(this.mCurrentFloorIndex)).mNm;
    }
    return null;
  }
  public String getCurrentFloorBrief() {
    ArrayList floorList = getFloorList();
    if ((floorList != null) && (floorList.size() > 0)) {
      return ((FloorInfo)floorList.get(this.mCurrentFloorIndex)).mBrief;
    }
    return null;
  }
  public String getCurrentFloorId() {
    ArrayList floorList = getFloorList();
    if (floorList == null) {
      return null;
    }
    return ((FloorInfo)floorList.get(this.mCurrentFloorIndex)).mId;
  }
  /**
   * Resolves the default floor lazily only when no index was ever set. This can return -1, unlike
   * validateFloorIndex, which falls back to 0.
   */
  public int getCurrentFloorIndex() {
    if ((!this.mFloorIndexSetExplicitly) && (this.mCurrentFloorIndex == -1)) {
      this.mCurrentFloorIndex = findDefaultFloorIndex();
    }
    return this.mCurrentFloorIndex;
  }
  /**
   * Linear search on mId; -1 when no floor matches. indexOf returns the position of the first
   * equal entry.
   */
  public int getCurrentFloorIndexFromId(String floorId) {
    ArrayList floorList = getFloorList();
    Iterator iterator = floorList.iterator();
    FloorInfo floorInfo;
    do {
      if (!iterator.hasNext()) {
        return -1;
      }
      floorInfo = (FloorInfo)iterator.next();
    } while (!floorInfo.mId.equals(floorId));
    return floorList.indexOf(floorInfo);
  }
  
  public Bitmap getFacilityIconBitmap(String facilityName, float scale, int width, int height, Paint paint){
    return this.mIndoorMapData.getFacilityBitmap(width, height, facilityName, scale, paint);
  }
  /**
   * Collects distinct facility names in path order, skipping paths without facility info; returns
   * null before any floor data exists.
   */
  public List getFacilityList() {
    ArrayList facilityNames = new ArrayList();
    if ((this.mIndoorMapData == null) || (this.mIndoorMapData.paths == null)) {
      return null;
    }
    MapDataLoader dataLoader = MapDataManager.instance;
    Iterator iterator = this.mIndoorMapData.paths.iterator();
    while (iterator.hasNext()) {
      VectorPath path = (VectorPath)iterator.next();
      if (dataLoader != null) {
        FacilityInfo facilityInfo = dataLoader.getFacilityInfo(path.strokeColor);
        if ((facilityInfo != null) && (!facilityNames.contains(facilityInfo.name))) {
          facilityNames.add(facilityInfo.name);
        }
      }
    }
    return facilityNames;
  }
  
  public String getFilterIconName() {
    return this.mFilterIconName;
  }
  
  public Bitmap getIndoorMapBitmap() {
    return this.mCustomMapView.getBitmap();
  }
  
  public String getMallId() {
    return this.mMallId;
  }
  public String getMallName() {
    return this.mMallName;
  }
  
  public String getPopupDetailInfo() {
    return this.mPopDetail.getText().toString();
  }
  
  /**
   * Copies mall, floor index (marking it explicit), pending unit and filter icon from another
   * instance of this view.
   */
  public void getStatusFromOldMap(MBSIndoorMapView oldMapView) {
    this.mMallId = oldMapView.mMallId;
    this.mMallName = oldMapView.mMallName;
    setCurrentFloorIndex(oldMapView.getCurrentFloorIndex());
    this.nextUnitId = oldMapView.nextUnitId;
    this.mFilterIconName = oldMapView.mFilterIconName;
  }
  /**
   * Returns 0 when nothing is selected, the same value used for "no unit" in nextUnitId.
   */
  public long getStore() {
    if ((this.mIndoorMapData == null) || (this.mIndoorMapData.selectedPath == null)) {
      return 0;
    }
    return this.mIndoorMapData.selectedPath.pathId;
  }
  /**
   * Falls back to the pending unit id, giving "0" when none is pending.
   */
  public String getStrSelectedUnitId() {
    if ((this.mIndoorMapData != null) && (this.mIndoorMapData.selectedPath != null)) {
      return String.valueOf(this.mIndoorMapData.selectedPath.pathId);
    }else{
    	return String.valueOf(this.nextUnitId);
    }
  }
  
  /**
   * False on the last index: with 4 floors and index 3 there is no next floor.
   */
  @Override
  public boolean getSwitchToNextFloorEnable() {
    ArrayList floorList = getFloorList();
    if (floorList == null) {
      return false;
    }
    if (floorList.size() - 1 == this.mCurrentFloorIndex) {
      return false;
    }
    return true;
  }
  
  @Override
  public boolean getSwitchToPreviousFloorEnable() {
    ArrayList floorList = getFloorList();
    if (floorList == null) {
      return false;
    }
    if (0 == this.mCurrentFloorIndex) {
      return false;
    }
    return true;
  }
  
  /**
   * Marks drawing and shows progress. If facility data is not loaded yet, it defers through
   * mPendingRedraw and a data request, and onIconDataUpdate resumes. Otherwise it resolves the
   * floor index and loads that floor.
   */
  public void kickOffDrawCurrentFloor() {
    String id;
    this.mDrawing = true;
    if (this.mCustomMapView != null) {
      this.mCustomMapView.setLoading(true);
    }
    if ((this.mViewHelper != null) && (this.mCustomMapView != null)) {
      this.mViewHelper.setProgressVisible();
    }
    MapDataLoader dataLoader = MapDataManager.instance;
    if (!dataLoader.isLoaded()) {
      this.mPendingRedraw = true;
      dataLoader.addListener(this, true);
      dataLoader.requestData("11");
      return;
    }
    else {
      validateFloorIndex();
      id = ((FloorInfo)getFloorList().get(this.mCurrentFloorIndex)).mId;
    }
    showFloor(id);
  }
  
  /**
   * Detaches from the loader and releases the map view; floor data is kept until clear().
   */
  public void onFinish() {
    MapDataManager.instance.removeListener(this);
    if (this.mCustomMapView != null) {
      this.mCustomMapView.release();
      this.mCustomMapView = null;
    }
  }
  
  /**
   * On failure it cancels a deferred redraw and clears the loading state. On success it is ignored
   * unless the stored request code is "11" or an icon is awaited. It then resolves the awaited
   * icon and performs any deferred redraw.
   */
  @Override
  public void onIconDataUpdate(boolean success) {
    if (!success) {
      if (this.mPendingRedraw) {
        this.mPendingRedraw = false;
        this.mDrawing = false;
        if (this.mCustomMapView != null) {
          this.mCustomMapView.setLoading(false);
        }
      }
      if (this.mViewHelper != null) {
        this.mViewHelper.setProgressInvisible(false);
      }
    }
    else {
      if ((!"11".equals(this.mStatusCode)) && (!this.mWaitingForIcon)) {
        return;
      }
      MapDataLoader dataLoader = MapDataManager.instance;
      if (this.mWaitingForIcon) {
        this.mWaitingForIcon = false;
        FacilityInfo facilityInfo = null;
        // Only facility paths (order 2) have their icon looked up by strokeColor.
        if ((this.mIndoorMapData.selectedPath != null) && (this.mIndoorMapData.selectedPath.order == 2)) {
          facilityInfo = dataLoader.getFacilityInfo(this.mIndoorMapData.selectedPath.strokeColor);
        }
        if (facilityInfo != null) {
          this.mCustomMapView.resetState();
          this.mFilterIconName = facilityInfo.iconName;
        }
      }
      String id;
      if (this.mPendingRedraw) {
        validateFloorIndex();
        id = ((FloorInfo)getFloorList().get(this.mCurrentFloorIndex)).mId;
        showFloor(id);
        this.mPendingRedraw = false;
        this.mWaitingForIcon = false;
      }
    }
  }
  @Override
  public void onIndoorMapDataUpdateFailure(String key) {
    // Loads are keyed as mallId + "/" + floorId, e.g. "A1/2"; failures for any other key belong to
    // another load and are ignored.
    String mapKey = this.mIndoorMapData.mallId + "/" + this.mIndoorMapData.floorId;
    if (!key.equals(mapKey)) {
      return;
    }
    // The map view is reloaded and the data reset only when both a helper and a map view exist.
    this.mDrawing = false;
    if (this.mViewHelper != null) {
      this.mViewHelper.setProgressInvisible(false);
      if (this.mCustomMapView != null) {
        this.mCustomMapView.setLoading(false);
        this.mCustomMapView.reload();
        this.mIndoorMapData.reset();
      }
    }
  }
  
  /**
   * For a matching key, an existing map view loads the new floor in place. Before the first map
   * view exists, one is created now, or in onMeasure once the size is known.
   */
  @Override
  public void onIndoorMapDataUpdateSucess(String key) {
    String mapKey = this.mIndoorMapData.mallId + "/" + this.mIndoorMapData.floorId;
    
    if (!key.equals(mapKey)) {
      return;
    }
    
    if (this.mCustomMapView != null) {

      this.mCustomMapView.clearFloorData();
      // Clears old floor content and turns touch off while the new floor data is loaded into the
      // view.
      this.mCustomMapView.touchEnabled = false;
      FloorInfo floorInfo = getCurFloorInfo();
      if (floorInfo == null) {
    	  	this.mDrawing = false;
    	  	this.mCustomMapView.setLoading(false);
    	  	if (this.mViewHelper != null) {
    		  this.mViewHelper.setProgressInvisible(false);
    	  	}
    	  	return;
      }
    
      boolean loaded = this.mCustomMapView.loadFloor(floorInfo);
      
      if (!loaded) {
    	  	this.mDrawing = false;
    	  	this.mCustomMapView.setLoading(false);
    	  	if (this.mViewHelper != null) {
    	  		this.mViewHelper.setProgressInvisible(false);
    	  	}
    	  	return;
      }
      
    	float rotateAngle = floorInfo.mNar;
	    if (rotateAngle < -999.0F) {
	        this.mNorthArrowView.setVisibility(View.GONE);
	    }else {
	        rotateNorthArrow(rotateAngle);
	        this.mNorthArrowView.setVisibility(View.VISIBLE);
	        this.mNorthArrowView.bringToFront();
	        this.mNorthArrowView.invalidate();
	    }
	    
	    // The select state is read before nextUnitId is cleared; states 1 and 2 focus the unit.
	    int selectState = this.mIndoorMapData.getSelectState(this.nextUnitId);
	    this.nextUnitId = 0L;
	    if ((selectState == 2) || (selectState == 1)) {
	      focusSelectedUnit();
	    }
		
		if (this.mViewHelper != null) {
		  this.mViewHelper.onMapShow(getCurrentFloor());
		  this.mViewHelper.updateZoomOutBtn(true);
		  this.mViewHelper.updateZoomInBtn(true);
		}
		this.mDrawing = false;
		if (this.mCustomMapView != null) {
		  this.mCustomMapView.setLoading(false);
		}
		updateNavigationView();
    }
    else {
      // Without a known size the map view cannot be built, so creation waits for onMeasure.
      if ((this.mWidth == 0) || (this.mHeight == 0)) {
        this.mPendingDraw = true;
      } else {
    	  initMapView();
      }
    }
    // Runs for every matching key, including the deferred-creation case.
    if (this.mViewHelper != null) {
      this.mViewHelper.setProgressInvisible(true);
    }
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return super.onKeyDown(keyCode, event);
  }
  
  /**
   * The map fills mWidth by mHeight from the origin, and the arrow sits 10 px from the top-left.
   * The overlay is measured with a 0 spec, which means UNSPECIFIED, and pinned to the bottom-left.
   * A visibility of 0 is View.VISIBLE.
   */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
	  if (this.mCustomMapView != null && 0 == this.mCustomMapView.getVisibility()) {
		  this.mCustomMapView.measure(this.mWidth, this.mHeight);
		  this.mCustomMapView.layout(0, 0, this.mWidth, this.mHeight);
		}
		if (this.mNorthArrowView != null && 0 == this.mNorthArrowView.getVisibility()) {
		  this.mNorthArrowView.layout(10, 10, 10 + this.mNorthArrowWidth, 10 + this.mNorthArrowHeight);
		}
		if (this.mNavigationView != null && 0 == this.mNavigationView.getVisibility()) {
		  this.mNavigationView.measure(0, 0);
		  int navWidth = this.mNavigationView.getMeasuredWidth();
		  int navHeight = this.mNavigationView.getMeasuredHeight();
		  this.mNavigationView.layout(0, this.mHeight - navHeight, navWidth, this.mHeight);
		}
  }

  /**
   * Width is the spec size minus horizontal padding: 1080 with 20 px on each side gives 1040.
   * Height changes when larger than the current value, or when it differs by anything other than
   * mPaddingTop. With mHeight 800, mPaddingTop 50 and a new 750, the gap is 50, so 800 is kept.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int specWidth = View.MeasureSpec.getSize(widthMeasureSpec);
    int specHeight = View.MeasureSpec.getSize(heightMeasureSpec);
    boolean widthChanged = false;
    boolean canInit = true;
    // width
    if (specWidth != 0) {
      int width = specWidth - this.mPaddingLeft - this.mPaddingRight;
      if (width > 0 && this.mWidth != width) {
        widthChanged = true;
        this.mWidth = width;
      }
    }
    // height
    if (specHeight != 0) {
      int height = specHeight - this.mPaddingTop - this.mPaddingBottom;
      if (height > 0 && (this.mHeight < height || Math.abs(height - this.mHeight) != this.mPaddingTop)) {
    	  this.mHeight = height;
      }
    } else {
      // without a height, only a width change allows creating the map view
      canInit = widthChanged;
    }
    // resolveSize fits the computed size to each spec's mode and limit.
    setMeasuredDimension(resolveSize(this.mWidth, widthMeasureSpec), resolveSize(this.mHeight, heightMeasureSpec));
    // Completes a creation deferred by onIndoorMapDataUpdateSucess once a usable size exists.
    if (canInit && this.mCustomMapView == null && this.mPendingDraw){
    	initMapView();
    }
  }
  
  /**
   * Touches are refused while drawing. Any touch first lets the helper take back its floor
   * switcher, and events then reach the map only while its touchEnabled flag is set.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (this.mDrawing) {
		return false;
	}
	if (this.mViewHelper != null) {
		this.mViewHelper.takeBackFloorSwitcherIfNeeded();
	}
	if (this.mCustomMapView != null) {
		if (this.mCustomMapView.touchEnabled){
			return this.mCustomMapView.onTouchEvent(event);
		} else {
			return false;
		}
	} else {
		return false;
	}
  }
  
  /**
   * Requests facility data only when the loader has not loaded it yet, recording the request code
   * for onIconDataUpdate.
   */
  private void registerDataListener(){
	  MapDataLoader dataLoader = MapDataManager.instance;
	  if (!dataLoader.isLoaded()) {
		  dataLoader.addListener(this, true);
		  this.mStatusCode = "11";
		  dataLoader.requestData(this.mStatusCode);
	  }
  }
  
  /**
   * Smooth scrolling passes x and y to scrollToPosition; otherwise they are offsets for scrollBy.
   */
  public void scrollMapContent(int x, int y, boolean smooth) {
    if (this.mCustomMapView != null) {
      if (smooth) {
        this.mCustomMapView.scrollToPosition(x, y);
      } else {
    	  this.mCustomMapView.scrollBy(x, y);
      }
    }
  }
  
  /**
   * Looks up the selected path's facility by strokeColor. If it is not known yet, it requests data
   * and sets mWaitingForIcon so onIconDataUpdate finishes the selection.
   */
  public void selectIcon() {
    if (this.mCustomMapView == null) {
      return;
    }
    VectorPath selectedPath = this.mIndoorMapData.selectedPath;
    if (selectedPath == null) {
      return;
    }
    MapDataLoader dataLoader = MapDataManager.instance;
    FacilityInfo facilityInfo = dataLoader.getFacilityInfo(selectedPath.strokeColor);
    if (facilityInfo == null) {
      dataLoader.addListener(this, true);
      this.mWaitingForIcon = true;
      dataLoader.requestData("10");
      return;
    }
    this.mCustomMapView.resetState();
    this.mFilterIconName = facilityInfo.iconName;
  }
  /**
   * Marks the index explicit even when no list exists; an unknown floor id keeps the current
   * index.
   */
  public void setCurrentFloorAndDraw(String floorId, long unitId) {
    this.mFloorIndexSetExplicitly = true;
    ArrayList floorList = getFloorList();
    if (floorList == null) {
      return;
    }
    int index = this.mCurrentFloorIndex;
    for (int k = 0; k < floorList.size(); k++) {
      if (((FloorInfo) floorList.get(k)).mId.equals(floorId)) {
        index = k;
        break;
      }
    }
    setCurrentFloorIndexAndDraw(index, unitId);
  }
  /**
   * Long.valueOf throws NumberFormatException for a non-numeric unit id.
   */
  public void setCurrentFloorAndDraw(String floorId, String unitId) {
    setCurrentFloorAndDraw(floorId, Long.valueOf(unitId).longValue());
  }
  
  public void setCurrentFloorIndex(int i) {
    this.mFloorIndexSetExplicitly = true;
    this.mCurrentFloorIndex = i;
  }
  
  /**
   * Hides the popup and records a non-zero unit even if the index is then rejected as out of
   * range. If the floor is already loaded, it only focuses the unit. Otherwise it sets the index
   * and posts a draw task 1000 ms later.
   */
  public void setCurrentFloorIndexAndDraw(int index, long unitId) {
    if ((this.mPopView != null) && (this.mPopView.getVisibility() == 0)) {
      this.mPopView.setVisibility(View.GONE);
      this.mPopAnchor.setVisibility(View.GONE);
    }
    if (unitId != 0) {
      this.nextUnitId = unitId;
    }
    ArrayList floorlist = getFloorList();
    if (floorlist == null) {
      return;
    }
    if (index < 0) {
      return;
    }
    if (index >= floorlist.size()) {
      return;
    }
    // Compares against the floor id held by the loaded data, not mCurrentFloorIndex.
    if ((this.mIndoorMapData != null) && (this.mIndoorMapData.getFloorId().equals(((FloorInfo) floorlist.get(index)).mId))) {
      int selectState = this.mIndoorMapData.getSelectState(unitId);
      if ((selectState == 2) || (selectState == 1)) {
        focusSelectedUnit();
      }
      return;
    }
    this.mFloorIndexSetExplicitly = true;
    this.mCurrentFloorIndex = index;
    new Handler().postDelayed(new DrawCurrentFloorTask(this), 1000L);
    mPendingSwitchCount += 1;
  }
  
  /**
   * Only sets the index and does not draw; an unknown id keeps the current index.
   */
  public void setCurrentFloorNumber(String number) {
    this.mFloorIndexSetExplicitly = true;
    ArrayList floorlist = getFloorList();
    if (floorlist == null) {
      return;
    }
    int currentIndex = this.mCurrentFloorIndex;
    for(int i = 0; i < floorlist.size(); i++){
    	if (((FloorInfo) floorlist.get(i)).mId.equals(number)) {
    		currentIndex = i;
    		break;
    	}
    }
    if (currentIndex < floorlist.size()) {
      this.mCurrentFloorIndex = currentIndex;
    }
  }
  
  /**
   * Selects the first path whose facility name equals iconName, keeping the old selection in
   * previousSelectedPath; with no match it returns without changes.
   */
  public void setFilterdIconName(String iconName) {
	  MapDataLoader dataLoader = MapDataManager.instance;
      Iterator paths = this.mIndoorMapData.paths.iterator();
      VectorPath path;
      FacilityInfo facility;
      do {
      	if (!paths.hasNext()){
      		return;
      	} 
      	path = (VectorPath)paths.next();
      	facility = dataLoader.getFacilityInfo(path.strokeColor);
      } while (facility == null || !iconName.equals(facility.name));
      
      if (this.mIndoorMapData.selectedPath != null) {
    	  this.mIndoorMapData.previousSelectedPath = this.mIndoorMapData.selectedPath;
      }
      this.mCustomMapView.selectPath(path);
      hidePopUp();
  }
  
  /**
   * Also updates the live data's mall id, so later load keys (mallId + "/" + floorId) match.
   */
  public void setMallId(String mallId) {
    this.mMallId = mallId;
    if (this.mIndoorMapData != null) {
      this.mIndoorMapData.mallId = mallId;
    }
  }
  
  public void setMallName(String name){
	  this.mMallName = name;
  }

  public void setNextUnitId(long unitId) {
    this.nextUnitId = unitId;
  }
  
  /**
   * Creates the arrow view on first use, hidden until a floor with a north angle is shown. Height
   * is fixed and width keeps the bitmap's aspect ratio: a 40 by 80 bitmap at 120 px height gives
   * scale 1.5 and width 60.
   */
  public void setNorthArrowBitmap(Bitmap bitmap) {
    if (this.mNorthArrowView == null) {
      this.mNorthArrowView = new ImageView(getContext());
      addView(this.mNorthArrowView);
      this.mNorthArrowView.setVisibility(View.GONE);
    }
    int w = bitmap.getWidth();
    int h = bitmap.getHeight();
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    this.mNorthArrowHeight = ((int)(northArrowSizeDp * displayMetrics.densityDpi / 160.0F));
    this.mNorthArrowScale = ((float) this.mNorthArrowHeight / h);
    this.mNorthArrowWidth = ((int)(w * this.mNorthArrowScale));
    this.mNorthArrowView.setImageBitmap(bitmap);
    this.mNorthArrowView.bringToFront();
  }
  public void setSize(int w, int h) {
    this.mWidth = w;
    this.mHeight = h;
  }
  
  /**
   * The mode is stored only while no map view exists; initMapView applies the stored value when it
   * creates one.
   */
  public void setUseForAutoNavi(boolean autoNaviMode) {
    if (this.mCustomMapView != null) {
      this.mCustomMapView.setAutoNaviMode(autoNaviMode);
      return;
    }
    this.mAutoNaviMode = autoNaviMode;
  }
  
  public void setViewHelper(MBSMapViewHelper viewHelper) {
    this.mViewHelper = viewHelper;
  }
  
  /**
   * True when the map view finds the store id; false before the map view exists.
   */
  public boolean storeSelected(long storeId) {
    if (this.mCustomMapView == null) {
      return false;
    }
    if (this.mCustomMapView.findStore(storeId) != null) {
      return true;
    }
    return false;
  }
  //切换下一层楼层
  public boolean switchToNextFloor() {
	this.mFloorIndexSetExplicitly = true;
    hidePopUp();
    ArrayList floorList = getFloorList();
    if (floorList == null) {
      return false;
    }
    // Stops at the last index: with 3 floors, index 2 cannot move up.
    if (this.mCurrentFloorIndex >= -1 + floorList.size()) {
      return false;
    }
    this.mCurrentFloorIndex += 1;
    // The index changes at once, but the floor is drawn by a task posted 1000 ms later.
    new Handler().postDelayed(new NextFloorTask(this), 1000L);
    this.mPendingSwitchCount += 1;
    return true;
  }
  
  public boolean switchToPreviousFloor() {
    this.mFloorIndexSetExplicitly = true;
    hidePopUp();
    // The index is checked before the list, so a list is not fetched at index 0.
    if (this.mCurrentFloorIndex <= 0) {
      return false;
    }
    ArrayList floorList = getFloorList();
    if (floorList == null) {
      return false;
    }
    this.mCurrentFloorIndex -= 1;
    new Handler().postDelayed(new PreviousFloorTask(this), 1000L);
    this.mPendingSwitchCount += 1;
    return true;
  }
  
  @Override
  public void switchToSpecialFloor(int index) {
    setCurrentFloorIndexAndDraw(index, 0L);
  }

  /**
   * Resets and refreshes the map, then selects the child two before the end of the map view's
   * children. It also lets the helper take back its floor switcher.
   */
  private void focusSelectedUnit() {
	    if (this.mCustomMapView != null) {
	      this.mCustomMapView.resetState();
	      this.mCustomMapView.refresh();
	      CustomMapView mapView = this.mCustomMapView;
	      long pathId = this.mIndoorMapData.selectedPath.pathId;
	      mapView.selectChildAt(this.mCustomMapView.getChildCount() - 2);
	      if (this.mViewHelper != null) {
	        this.mViewHelper.takeBackFloorSwitcherIfNeeded();
	      }
	    }
	  }
}
