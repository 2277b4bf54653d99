/*
 * Shows a single point of interest picked on the map, as a marker drawn by MapClickPointOverlay
 * and an info card with name, address and actions. setPoi places the marker and fills the card
 * with an interim address. The overlay then calls back onComplete, which fills in the name and
 * trimmed address, or onError, which shows a toast. Every show or hide is reported to an optional
 * OnMapClickInfoShowListenner. Card actions open detail, nearby search, route planning, navigation
 * or the feedback activity, and onStop hides the card and clears the marker and the stored POI.
 */
package com.autonavi.minimap.map;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;
import android.content.Intent;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Marker;
import com.obnofen.api.maps.model.Poi;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.PoiInMapSingleCardView;
import com.autonavi.jalnovio.ui.RoutePlanManageFragment;
import com.autonavi.jalnovio.ui.fragment.AroundSearchFragment;
import com.autonavi.jalnovio.ui.fragment.PoiDetailFragment;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.util.POIParseHelper;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.autonavi.minimap.navi.NaviStartLayout;
import com.autonavi.minimap.poidetail.PoiDetailErrorActivity;

public class MapClickPoiLayout extends MapLayout implements PoiInMapSingleCardView.OnPoiItemSinageInteractionListener, MapClickPointOverlay.OnMapClickInfoListener {
	
	private MapClickPointOverlay	mClickPointOverlay = null;
    private PoiInMapSingleCardView  mPoiCardView = null;
    
    /**
     * Holds the POI last passed to setPoi; isPoiOnMap compares it with the card's tag, and clear
     * resets it to null.
     */
    private POI mPoi = null;
    
    private OnMapClickInfoShowListenner mOnMapClickInfoShowListenner = null;

    public MapClickPoiLayout(FragmentActivity activity, MapView mapView, Map map, MapClickPointOverlay mapClickPointOverlay, View inflateView, int poiCardViewId) {
        super(activity, mapView, map);
        PoiInMapSingleCardView poiCardView = (PoiInMapSingleCardView) inflateView.findViewById(poiCardViewId);

        init(mapClickPointOverlay, poiCardView);
    }
    
    @Override
    public void onComplete(Marker marker, boolean good, POI poi, String poiAddress) {
        // Both poi and poiAddress must be non-null, since getmName and contains are called on
        // them.
        mPoiCardView.setVisibility(View.VISIBLE);
        mPoiCardView.setPoiName(poi.getmName());
        String province = splitProvince(poiAddress);
        mPoiCardView.setPoiAddress(province);
        mPoiCardView.setPoiObj(poi);

        triggerPressInfoShow(true);
    }

    /**
     * Keeps the text after the first province marker, up to any second one. "A省B" gives "B", and
     * "A省" splits to one part and gives "". An address without the marker also gives an empty
     * string.
     */
    private String splitProvince(String poiAddress) {
        String province = "";
        if (poiAddress.contains("省")) {
            String[] pp = poiAddress.split("省");
            if (pp.length > 1) {
                province = pp[1];
            } else {
                province = "";
            }
        }
        return province;
    }

    @Override
    public void onError(Marker marker, POI poi) {
        int apnType = MapStatic.getAPNType();
        int msgId = R.string.data_error;
        // A result of -1 from getAPNType shows the data-error message; any other value shows the
        // network-error message.
        if (apnType != -1) {
            msgId = R.string.net_error;
        }
        Toast.makeText(mActivity, mActivity.getString(msgId), Toast.LENGTH_LONG).show();
    }
    
    /**
     * Does nothing when no listener is set.
     */
    private void triggerPressInfoShow(boolean visiable) {
        if( mOnMapClickInfoShowListenner != null ){
            mOnMapClickInfoShowListenner.onMapClickInfoShow(visiable);
        }
    }

    private void init(MapClickPointOverlay mapClickMarkerLayout, PoiInMapSingleCardView poiCardView) {
        mClickPointOverlay = mapClickMarkerLayout;
        mPoiCardView = poiCardView;

        bindPoiCardListenner();
        // Overlay results reach onComplete and onError through this registration.
        mClickPointOverlay.setOnMapLongpressInfoListener(this);
    }

    private void bindPoiCardListenner() {
        mPoiCardView.setOnPoiInteractionListener(this);
    }
    
    public void hidePoiInfoWindow(){
    	setVisible(View.GONE);
    	// Hiding clears the card and tells the listener false; clear then removes the marker and
    	// forgets mPoi, so isPoiOnMap returns false afterwards.
    	clear();
    }
    
    public void setVisible(int visible) {
    	mPoiCardView.setVisibility(visible);
    	if (visible != View.VISIBLE) {
    		// Any value other than VISIBLE, such as INVISIBLE or GONE, wipes the card's contents.
    		mPoiCardView.clearInfo();
    	}
    	
        // The listener hears true only for VISIBLE and false for every other value.
        if( mOnMapClickInfoShowListenner != null ){
            if( visible == View.VISIBLE ){
                mOnMapClickInfoShowListenner.onMapClickInfoShow(true);
            } else {
                mOnMapClickInfoShowListenner.onMapClickInfoShow(false);
            }
        }
    }

    public void clear() {
        if (mClickPointOverlay != null) {
            mClickPointOverlay.clear();
        }
        mPoi = null;
	}
	
	@Override
	public boolean isVisible() {
		return mPoiCardView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
		// Stopping always hides the card and drops the marker, so a restarted screen shows no
		// stale POI.
		hidePoiInfoWindow();
	}
	
	public void setPoi(POI poi) {
		// A null poi is ignored, and any card and marker already shown stay as they are.
		if (poi == null) {
			return;
		}
		mPoi = poi;

		setVisible(View.VISIBLE);
		// The card's listener is rebound only if something else replaced it.
		if (mPoiCardView.getOnPoiInteractionListener() != this) {
			bindPoiCardListenner();
		}

		// The POI's x/y are treated as pixel coordinates at level 20. The result's y becomes the
		// latitude and its x the longitude of the marker.
		CDPoint markerPoint = VirtualEarthProjection.PixelsToLatLong(mPoi.getX(),
                mPoi.getY(), 20);
		LatLng point = new LatLng(markerPoint.y, markerPoint.x);

		mClickPointOverlay.setPoint(point, mPoi.getmName());
		mPoiCardView.setPoiName(mPoi.getmName());
        // This is interim address text; onComplete overwrites it with the trimmed address when it
        // arrives.
        mPoiCardView.setPoiAddress("正在获取地址...");

		// Tagging the card with the same object is what isPoiOnMap later checks.
		mPoiCardView.setTag(mPoi);
		mPoiCardView.setPoiObj(mPoi);
        mPoiCardView.resetUI().setRouteVisble(true);
        
        triggerPressInfoShow(true);
	}

	/**
	 * Converts the map SDK's Poi to the app's POI and reuses the other overload; null is ignored.
	 */
	public void setPoi(Poi poi) {
		if (poi != null) {
			setPoi(POIParseHelper.parseAmapPoiToCmccPOI(poi));
		}
	}

	public boolean isPoiOnMap(){
		if( mPoiCardView.getVisibility() == View.VISIBLE){
			// This is true only while the card is visible and tagged with the current mPoi. After
			// clear, mPoi is null and equals(null) is false.
			if( mPoiCardView.getTag() != null  && mPoiCardView.getTag().equals(mPoi)){
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPoiClicked(POI poi) {
		if (poi != null) {
            goFragment(PoiDetailFragment.newInstance(poi.getmName(), poi, 0, 0, null), "PoiDetailFragment", "PoiDetailFragment");
        }
	}

	@Override
	public void onPoiShare(POI poi) {
	}

	@Override
	public void onPoiPunction(POI poi) {
	}

	@Override
	public void onDetail(POI poi) {
		if (poi == null) {
			Toast.makeText(mActivity, R.string.wrong_poi_data, Toast.LENGTH_SHORT).show();
		} else {
			goFragment(PoiDetailFragment.newInstance(poi.getmName(), poi, 0, 0, null), "PoiDetailFragment", "PoiDetailFragment");
        }
	}

	@Override
	public void onPoiNavi(POI poi) {
		// poi must be non-null here, since unlike onDetail and onLines there is no check.
		new NaviStartLayout(mActivity).start(poi.getLatLngPoint());
	}

	/**
	 * 进入该点的纠错页面
	 */
	@Override
	public void onFeedBack(POI poi) {
		Intent intent = new Intent(mActivity, PoiDetailErrorActivity.class);
		// The feedback activity receives true under "flag" and the POI under "Point", so POI must
		// be a type Intent extras accept.
		intent.putExtra("flag", true);
		intent.putExtra("Point", poi);
		mActivity.startActivity(intent);
	}

	@Override
	public void onNearby(POI poi) {
		goFragment(AroundSearchFragment.newInstance(poi), "AroundSearchFragment", "AroundSearchFragment");
	}

	@Override
	public void onLines(POI poi) {
		// A null POI only shows the wrong-data toast, as in onDetail.
		if (poi == null) {
			Toast.makeText(mActivity, R.string.wrong_poi_data, Toast.LENGTH_SHORT).show();
		} else {
			goFragment(RoutePlanManageFragment.newInstance(poi), "RoutePlanManageFragment", "RoutePlanManageFragment");
		}
	}
	
	/**
	 * Only one listener is kept; a new call replaces it, and null stops all notifications.
	 */
	public void setOnMapClickInfoShowListenner(OnMapClickInfoShowListenner Listenner){
	    mOnMapClickInfoShowListenner = Listenner;
	}
	
	/**
	 * Receives true when the click card is shown and false when it is hidden.
	 */
	public interface OnMapClickInfoShowListenner{
	    void onMapClickInfoShow(boolean isVisiable);
	}
}
