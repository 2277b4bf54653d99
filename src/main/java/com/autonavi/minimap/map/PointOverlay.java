/*
 * Shows one POI as a single map marker with a custom info window and keeps that marker in step
 * with later POI and payment changes. setPointWithZoom clears any old marker, wraps the POI in an
 * Item chosen by createItem, adds the marker with the Item attached as its object, opens the
 * marker's window and moves the camera. setPaid and updatePoi ask the attached Item to refresh
 * itself, and they redraw through updateItem only when the Item reports a change. Info-window rows
 * carry the marker as their tag, so onClick and onInfoWindowClick can recover the Item and hand
 * its POI to the detail, around, route, share or guide actions.
 */
package com.autonavi.minimap.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.CameraUpdateFactory;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.BitmapDescriptorFactory;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.MarkerOptions;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.net.msp.RuntimeParkOrderStatus;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.poiextras.SoundViewsPot;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.obdetra.jalnovio.poi_detail.PoiDetailActivity;

public class PointOverlay extends Overlay implements View.OnClickListener {
	/**
	 * Construct
	 * @param inContext
	 * @param inMapView
	 * @param inMap
	 */
	public PointOverlay(Context inContext, MapView inMapView, Map inMap) {
		super(inContext, inMapView, inMap);
	}
	
	/**
	 * clear
	 */
	public void clear() {
		super.clear();
		
		if (mMarker != null) {
			mMarker.remove();
			mMarker = null;
		}
	}

	/**
	 * set visible
	 */
	public void setVisible(boolean inVisible) {
		super.setVisible(inVisible);
		
		if (mMarker != null) {
			mMarker.setVisible(inVisible);
		}
	}
	
	/**
	 * True only for the marker this overlay currently holds; when none is held the comparison is
	 * against null, which yields false under the equals contract.
	 */
	public boolean checkEventMarker(Marker marker) {
		return marker.equals(mMarker);
	}

	
	
	/**
	 * set point
	 * @param inPoi
	 */
	public void setPoint(POI inPoi) {
		// Uses zoom level 13 as the default.
		setPointWithZoom(inPoi, 13);
	}
	
	/**
	 * set point and zoom
	 * @param inPoi
	 * @param inZoomLevel
	 */
    public void setPointWithZoom(POI inPoi, float inZoomLevel) {
    	// Clearing first keeps at most one marker from this overlay on the map.
    	clear();
    	
    	// 1.init item
    	Item item = createItem(inPoi);
    	
    	// 2.set options
    	MarkerOptions options = new MarkerOptions();
    	options.position(item.getPosition());
    	// A non-null bitmap from the Item wins; otherwise the icon resource id is turned into a
    	// bitmap, so a paid parking item gets a drawn badge while other items get a drawable icon.
    	Bitmap bitmap = item.getBitmap();
    	if (bitmap != null) {
    		options.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
    	} else {
    		options.icon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(item.getIcon())));
    	}
    	options.title(item.getTitle());
    	options.snippet(item.getSnippet());
    	// The new marker follows the overlay's current visibility instead of always appearing.
    	options.visible(isVisible());
    	
    	// 3.add map
    	Marker marker = mMap.addMarker(options);
    	// Attaching the Item lets getInfoWindow, onClick, setPaid and updatePoi read it back from
    	// the marker later.
    	marker.setObject(item);
    	mMarker = marker;
    	
    	// 4.show tip
    	mMarker.showInfoWindow();
    	
    	// 5.move map
    	mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMarker.getPosition(), inZoomLevel));
    }
    
    /**
     * setPaid
     * @param inPaid
     */
    public void setPaid(boolean inPaid) {
		// Redraws only when the Item reports MATCH_UPDATE; base Items always report MATCH_NOUPDATE
		// for payment, so only parking items can change here.
		if (mMarker != null) {
			Item item = (Item)mMarker.getObject();
			int ret = item.update(inPaid);
			switch (ret) {
			case Item.UPDATE_RESULT_MATCH_NOUPDATE:
			case Item.UPDATE_RESULT_NOMATCH:
				break;
			case Item.UPDATE_RESULT_MATCH_UPDATE:
				updateItem();
				break;
			}
		}
    }
    
    /**
     * updatePoi
     * @param inPoi
     */
    public boolean updatePoi(POI inPoi) {
    	// Returns true only after a redraw. It returns false when there is no marker, when inPoi
    	// is not the very object the Item holds, or when nothing shown has changed.
    	if (mMarker != null) {
			Item item = (Item)mMarker.getObject();
			int ret = item.update(inPoi);
			switch (ret) {
			case Item.UPDATE_RESULT_MATCH_NOUPDATE:
				return false;
			case Item.UPDATE_RESULT_NOMATCH:
				return false;
			case Item.UPDATE_RESULT_MATCH_UPDATE:
				updateItem();
				return true;
			default:
				return false;
			}
		}
    	return false;
    }
    
    /**
     * updateItem
     */
    protected void updateItem() {
    	// Requires mMarker to be non-null, and both callers check this first. The icon is chosen
    	// by the same bitmap-then-icon rule as in setPointWithZoom.
    	Item item = (Item)mMarker.getObject();
    	
    	// set icon
    	Bitmap bitmap = item.getBitmap();
    	if (bitmap != null) {
    		mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
    	} else {
    		int iconId = item.getIcon();
    		mMarker.setIcon(BitmapDescriptorFactory.fromBitmap(getBitmapByIconId(iconId)));
    	}
		
    	// update tip
    	if (mMarker.isInfoWindowShown()) {
    		mMarker.showInfoWindow();
    	}
    }
	
    /**
     * onMapClick
     * @param inLatLng
     */
    @Override
    public void onMapClick(LatLng inLatLng) {
    	// Tapping empty map only closes the tip; the marker stays on the map.
    	if (mMarker != null) {
    		mMarker.hideInfoWindow();
    	}
    }

	/**
	 * Returning null here goes together with getInfoWindow, which supplies the whole window view.
	 */
	@Override
	public View getInfoContents(Marker marker) {
		return null;
	}

    @Override
	public View getInfoWindow(Marker inMarker) {
		// init data
		Item item = ((Item)inMarker.getObject());
    	
    	// inflate view
    	View view = LayoutInflater.from(mMapView.getContext()).inflate(R.layout.overlay_tip, mMapView, false);
        
        // set data
        ((TextView)view.findViewById(R.id.tip_item_title)).setText(item.getTitle());
        
        TextView tvSnippet = (TextView)view.findViewById(R.id.tip_item_snippet);
        if (item.isShowSnippet()) {
            tvSnippet.setText(item.getSnippet());
            tvSnippet.setVisibility(View.VISIBLE);
        } else {
            tvSnippet.setVisibility(View.GONE);
        }
        
        TextView tvExtra = (TextView)view.findViewById(R.id.tip_item_extra);
        if (item.isShowExtra()) {
            tvExtra.setText(item.getExtra());
            tvExtra.setVisibility(View.VISIBLE);
        } else {
            tvExtra.setVisibility(View.GONE);
        }
        
        TextView tvHint = (TextView)view.findViewById(R.id.tip_item_hint);
        if (item.isShowHint()) {
            tvHint.setText(item.getHint());
            tvHint.setVisibility(View.VISIBLE);
        } else {
            tvHint.setVisibility(View.GONE);
        }
        
        // set click listener
        View viewAround = view.findViewById(R.id.tip_round_layout);
        // The tag is the only link from a clicked row back to its marker and Item.
        viewAround.setTag(inMarker);
        viewAround.setOnClickListener(this);
        
        // The error-location row is always hidden in this overlay.
        view.findViewById(R.id.tip_error_location_layout).setVisibility(View.GONE);
        
        View viewRoute = view.findViewById(R.id.tip_route_layout);
        viewRoute.setTag(inMarker);
        viewRoute.setOnClickListener(this);
        
        View viewShare = view.findViewById(R.id.tip_share_layout);
        viewShare.setTag(inMarker);
        viewShare.setOnClickListener(this);
        
        View viewGuide = view.findViewById(R.id.tip_guide_layout);
        // The guide row is tagged and clickable only when the Item allows it; otherwise it is
        // removed from the layout.
        if (item.isShowGuide()) {
            viewGuide.setTag(inMarker);
            viewGuide.setOnClickListener(this);
            viewGuide.setVisibility(View.VISIBLE);
        } else {
            viewGuide.setVisibility(View.GONE);
        }

        return view;
	}

	/**
	 * Tapping the info window opens the detail screen for the Item's POI.
	 */
	@Override
	public void onInfoWindowClick(Marker inMarker) {
		onDetail((Item)inMarker.getObject());
	}
	
	/**
	 * Relies on each registered row having a Marker tag set in getInfoWindow; a view with any
	 * other id falls through without action.
	 */
	@Override
	public void onClick(View inView) {
		// init data
		Item item = (Item)((Marker)(inView.getTag())).getObject();
		switch (inView.getId()) {
		case R.id.tip_round_layout:
			onAround(item);
			break;
		case R.id.tip_route_layout:
			onRoute(item);
			break;
		case R.id.tip_share_layout:
			onShare(item);
			break;
		case R.id.tip_guide_layout:
			onGuide(item);
			break;
		}
	}
	
	/**
	 * onDetail
	 */
	private void onDetail(Item inItem) {
		// The same POI object is stored under both bundle keys.
		Bundle bundle = new Bundle();
		POI poi = inItem.toPoi();
		bundle.putSerializable("POI", poi);
		bundle.putSerializable("DETAIL_POI", poi);
		Intent intent = new Intent(mContext, PoiDetailActivity.class);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
    }
	
	/**
	 * onAround
	 */
	private void onAround(Item inItem) {
		OverlayHelper.onAround(mContext, inItem.toPoi());
    }
    
	/**
	 * onRoute
	 */
	private void onRoute(Item inItem) {
		OverlayHelper.onRoute(mContext, inItem.toPoi());
    }
    
	/**
	 * onShare
	 */
	private void onShare(Item inItem) {
		OverlayHelper.onShare(mContext, inItem.toPoi());
    }

	/**
	 * onGuide
	 */
	private void onGuide(Item inItem) {
		OverlayHelper.onGuide(mContext, inItem.toPoi());
    }
    
	/**
	 * createItem
	 * @param inPoi
	 * @return
	 */
	private Item createItem(POI inPoi) {
		// Parking data takes precedence: a POI with runtime park data becomes a RuntimeParkItem
		// even if it also has a qualifying view pot. Its paid flag comes from the shared order
		// status, while view-pot and plain items start unpaid.
		Item item;
 
		boolean runtimePark = inPoi.hasRuntimePark();
		SoundViewsPot viewPot = inPoi.getViewPot();
		// A view pot counts only when it is present and flagged by either is51Guide or
		// isTouchChina.
		boolean viewpot = viewPot != null && (viewPot.is51Guide() || viewPot.isTouchChina());
		if (runtimePark) {
			boolean paid = RuntimeParkOrderStatus.instance().isOrdered();
			item = new RuntimeParkItem(inPoi, paid);
		} else if (viewpot) {
			item = new ViewPotItem(inPoi, false);
		} else {
			item = new Item(inPoi, false);
		}
	    
	    return item;
	}
    
	/**
	 * Item
	 */
	class Item {
		/**
		 * Result codes of update: NOMATCH for a different POI, MATCH_NOUPDATE for the same POI
		 * with nothing to redraw, and MATCH_UPDATE when displayed data changed.
		 */
		public static final int UPDATE_RESULT_NOMATCH = 0;
		public static final int UPDATE_RESULT_MATCH_NOUPDATE = 1;
		public static final int UPDATE_RESULT_MATCH_UPDATE = 2;

		protected POI mPoi;
		protected boolean mPaid;
		
		protected LatLng mPosition;
		protected String mTitle;
		protected String mSnippet;
		protected String mExtra;
		protected String mHint;
		
		/**
		 * Constructor
		 * @param inPoi
		 * @param inPaid
		 */
		public Item(POI inPoi, boolean inPaid) {
			// mPoi and mPaid are set before the init calls because subclasses override those
			// methods and read both fields while this constructor is still running. The order of
			// the init calls also matters, since RuntimeParkItem.initHint uses the count stored by
			// its initExtra.
			mPoi = inPoi;
			mPaid = inPaid;
			
			// create item data
			initPosition();
			initTitle();
			initSnippet();
			initExtra();
			initHint();
		}
		
		/**
		 * update
		 * @param inPoi
		 * @return
		 */
		public int update(POI inPoi) {
			// Matching is by object identity, not equals, so a fresh POI with the same content
			// reports NOMATCH.
			if (inPoi != null && inPoi == mPoi) {
				// 数据相同
				return UPDATE_RESULT_MATCH_NOUPDATE;
			} else {
				// 数据不同
				return UPDATE_RESULT_NOMATCH;
			}
		}
		
		/**
		 * update
		 * @param inPaid
		 * @return
		 */
		public int update(boolean inPaid) {
			// Base items ignore payment and never ask for a redraw.
			return UPDATE_RESULT_MATCH_NOUPDATE;
		}
		
		/**
		 * initPosition
		 */
		protected void initPosition() {
			// Converts the POI's x/y pixel coordinates with 20 as the third argument; the result's
			// y goes first into LatLng and its x second.
			CDPoint point = VirtualEarthProjection.PixelsToLatLong(mPoi.getX(), mPoi.getY(), 20);
			mPosition = new LatLng(point.y, point.x);
		}
		
		/**
		 * initTitle
		 */
		protected void initTitle() {
			String title = mPoi.getmName();
	        String customName = mPoi.getCustomName();
	        // The POI name is used unless it is null or empty, in which case the custom name is
	        // used, and that may itself be null.
	        mTitle = (title != null && !title.equals("")) ? title : customName;
		}
		
		/**
		 * initSnippet
		 */
		protected void initSnippet() {
			String snippet = mPoi.mSinppet;
	        // Falls back to the address when the snippet field is null or empty.
	        mSnippet = (snippet != null && !snippet.equals("")) ? snippet : mPoi.getmAddr();
		}
		
		/**
		 * initExtra
		 */
		protected void initExtra() {
			mExtra = "";
		}
		
		/**
		 * initHint
		 */
		protected void initHint() {
			mHint = "";
		}
		
		/**
		 * get position
		 * @return position
		 */
		public LatLng getPosition() {
			return mPosition;
		}
		
		/**
		 * get icon
		 * @return icon
		 */
		public int getIcon() {
			return OverlayMarker.getIcon(0);
		}
		
		/**
		 * get bitmap
		 * @return bitmap.null means create by icon
		 */
		public Bitmap getBitmap() {
			// Null tells callers to build the marker image from getIcon instead.
			return null;
		}
		
		/**
		 * get title
		 * @return title
		 */
		public String getTitle() {
			return mTitle;
		}
		
		/**
		 * get snippet
		 * @return snippet
		 */
		public String getSnippet() {
			return mSnippet;
		}

		/**
		 * get isShowSnippet
		 * @return isShowSnippet
		 */
		public boolean isShowSnippet() {
		    // Null and empty both hide the snippet row; the same rule holds for extra and hint.
		    if (mSnippet != null && !mSnippet.equals("")) {
		        return true;
		    } else {
		        return false;
		    }
		}
		
		/**
		 * get extra
		 * @return extra
		 */
		public String getExtra() {
			return mExtra;
		}
		
		/**
		 * get isShowExtra
		 * @return isShowExtra
		 */
		public boolean isShowExtra() {
            if (mExtra != null && !mExtra.equals("")) {
                return true;
            } else {
                return false;
            }
        }
		
		/**
		 * get hint
		 * @return hint
		 */
		public String getHint() {
			return mHint;
		}
		
		/**
		 * get isShowHint
		 * @return isShowHint
		 */
		public boolean isShowHint() {
			if (mHint != null && !mHint.equals("")) {
				return true;
			} else {
			    return false;
			}
		}
		
		/**
		 * get isShowGuide
		 * @return isShowGuide
		 */
		public boolean isShowGuide() {
			// Among the items here only ViewPotItem turns on the guide row.
			return false;
		}
	    
	    /**
	     * covert to poi
	     * @return poi
	     */
	    public POI toPoi() {
	    	// Returns the POI object the item was built with.
	    	return mPoi;
	    }
	}

	/**
	 * ViewPotItem
	 *
	 */
	class ViewPotItem extends Item {

		/**
		 * Constructor
		 * @param inPoi
		 * @param inPaid
		 */
		public ViewPotItem(POI inPoi, boolean inPaid) {
			super(inPoi, inPaid);
			
		}
		
		/**
		 * get icon
		 * @return icon
		 */
		public int getIcon() {
			// View-pot POIs use their own marker drawable and also show the guide row.
			return R.drawable.marker_viewpot;
		}
		
		/**
		 * get isShowGuide
		 * @return isShowGuide
		 */
		public boolean isShowGuide() {
			return true;
		}
	}
	
	/**
	 * Parking Item
	 */
	class RuntimeParkItem extends Item {
		/**
		 * Has no field initializer, so the value stored by initExtra while the Item constructor
		 * runs is kept; an initializer would reset it once super returned.
		 */
		private int mLeftParkCount;
		
		/**
		 * Constructor
		 * @param inPoi
		 * @param inPaid
		 */
		public RuntimeParkItem(POI inPoi, boolean inPaid) {
			super(inPoi, inPaid);
		}

		/**
		 * update
		 * @param inPoi
		 * @return
		 */
		public int update(POI inPoi) {
			// The base returns MATCH_NOUPDATE only when inPoi is the held object, so the count
			// check below reads that same POI. Example: the stored count is 5 and the POI now
			// reports 3, so the count becomes 3, the texts are rebuilt and MATCH_UPDATE goes back
			// to updatePoi for a redraw.
			int ret = super.update(inPoi);
			if (ret != UPDATE_RESULT_NOMATCH) {
				if (mLeftParkCount == inPoi.getRuntimeParkLeftCount()) {
					// 剩余车位没有变化
					ret = UPDATE_RESULT_MATCH_NOUPDATE;
				} else {
					// 剩余车位已经变化
					mLeftParkCount = inPoi.getRuntimeParkLeftCount();
					// initExtra rereads the count from mPoi and must run before initHint, which
					// tests that count.
					initExtra();
					initHint();
					initSnippet();
					
					ret = UPDATE_RESULT_MATCH_UPDATE;
				}
			}
			
			return ret;
		}
		
		/**
		 * update
		 * @param inPaid
		 * @return
		 */
		public int update(boolean inPaid) {
			// The base never returns NOMATCH here, so the paid comparison always runs; only a real
			// change of paid state rebuilds the texts and asks for a redraw.
			int ret = super.update(inPaid);
			if (ret != UPDATE_RESULT_NOMATCH) {
				if (mPaid == inPaid) {
					// is paid no chage
					ret = UPDATE_RESULT_MATCH_NOUPDATE;
				} else {
					// paid state changed, update
					mPaid = inPaid;
					initExtra();
					initHint();
					initSnippet();
					
					ret = UPDATE_RESULT_MATCH_UPDATE;
				}
			}
			
			return ret;
		}
		
		/**
		 * initExtra
		 */
		protected void initExtra() {
			// A negative count means there is no parking figure, so extra and hint stay empty.
			// Otherwise paid users see the label with the number, e.g. 7, and unpaid users see an
			// asterisk in its place.
			mLeftParkCount = mPoi.getRuntimeParkLeftCount();
			if (mLeftParkCount >= 0) {
				mExtra = mPaid ? ("空余车位：" + mLeftParkCount) : "空余车位：*";
			} else {
				mExtra = "";
			}
		}
		
		/**
		 * initHint
		 */
		protected void initHint() {
			if (mLeftParkCount >= 0) {
				// Only unpaid items that have a count show the prompt hint; paid items show none.
				mHint = mPaid ? "" : "点击查看实时停车位";
			} else {
				mHint = "";
			}
		}
		
		/**
		 * initSnippet
		 */
		protected void initSnippet() {
			// Unpaid parking items hide the snippet entirely.
			if (mPaid) {
				super.initSnippet();
			} else {
				mSnippet = "";
			}
		}
		
		/**
		 * get icon
		 * @return icon
		 */
		public int getIcon() {
			// Paid items return 0 because getBitmap supplies a drawn image for them; unpaid items
			// use the default icon.
			if (!mPaid) {
				return super.getIcon();
			} else {
				return 0;
			}
		}

		/**
		 * get bitmap
		 * @return bitmap
		 */
		public Bitmap getBitmap() {
		    // Unpaid items fall back to the icon; paid items get a badge with the free count drawn
		    // on it.
		    if (!mPaid) {
		        return null;
		    }

		    String note = String.valueOf(mLeftParkCount);
		    int color;
		    int id;
		    // A count of 0 or less picks the first drawable, 1 to 9 the second, and 10 or more the
		    // third; e.g. a count of 7 gives runtime_half_new with its matching text colour.
		    if (mLeftParkCount <= 0) {
		        id = R.drawable.runtime_black_new;
		        color = Color.parseColor("#fe6947");
		    } else if (mLeftParkCount < 10) {
		        id = R.drawable.runtime_half_new;
		        color = Color.parseColor("#ff9625");
		    } else {
		        id = R.drawable.runtime_full_new;
		        color = Color.parseColor("#7fc62b");
		    }
		    Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), id);

		    // set text style
		    float density = mContext.getResources().getDisplayMetrics().density;
            // Decoded resources may be immutable and Canvas needs a mutable bitmap, so the image
            // is copied with the writable flag set, using ARGB_8888 when the source has no config.
            Bitmap.Config bitmapConfig = bitmap.getConfig();
            if (bitmapConfig == null) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            bitmap = bitmap.copy(bitmapConfig, true);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(color);
            // Text size scales with screen density: 12 at density 2 gives 24 pixels.
            paint.setTextSize((int) (12 * density));
            paint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);
            Rect bounds = new Rect();
            paint.getTextBounds(note, 0, note.length(), bounds);
            // Centres the text horizontally, e.g. a width of 60 and a text width of 14 give x =
            // 23; y is half the height and is used as the text baseline.
            int textX = (bitmap.getWidth() - bounds.width()) / 2;
            int textY = bitmap.getHeight() / 2;
            canvas.drawText(note, textX, textY, paint);

            return bitmap;
		}
	}
	
	
	// member
	private Marker mMarker;
	
}
