/*
 * Shows the dish-live map screen and starts the photo-sharing flow from it. The map hooks build
 * two overlays, then five control layouts, one of which needs the location overlay made just
 * before. A tap on the photo button goes through a forced login, then a camera permission check,
 * then TakePhotoHelper; the path it returns is kept in mLastPicPath until onActivityResult hands
 * it to DishLiveShareFragment. The title view's edit tap opens the search screen, and
 * requestPoiByName looks up the title's text on the server and opens IsThisPlaceFragment with the
 * answer.
 */
package com.autonavi.cmccmap.dish_live.fragment;

import com.autonavi.jalnovio.dish_live.fragment.DishLiveShareFragment;
import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.MapView;
import com.autonavi.jalnovio.IsThisPlaceFragment;
import com.autonavi.cmccmap.R;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.builder.dish_live.GetRestaurantByNameDishLiveRequesterBuilder;
import com.autonavi.jalnovio.net.ap.dataentry.dish_live.GetRestaurantByNameDishLiveResultBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.jalnovio.ui.PoiTitleView;
import com.autonavi.jalnovio.ui.fragment.MapHandLayoutBaseFragment;
import com.autonavi.jalnovio.util.TakePhotoHelper;
import com.autonavi.minimap.map.DishLiveOverlay;
import com.autonavi.minimap.map.LocationOverlay;
import com.autonavi.minimap.map.MapCompassLayout;
import com.autonavi.minimap.map.MapDishLiveLayout;
import com.autonavi.minimap.map.MapLocateLayout;
import com.autonavi.minimap.map.MapScaleLayout;
import com.autonavi.minimap.map.MapZoomLayout;
import com.jalnovio.permissionchecker.PermissionChecker;
import com.jalnovio.permissionchecker.PermissionRequestor;

import java.io.IOException;

public class MapDishLiveFragment extends MapHandLayoutBaseFragment implements View.OnClickListener, PoiTitleView.OnPoiTitleViewActionListener {
    public static final String TAG_FRAGMENT = "MapDishLiveFragment";
	private DishLiveOverlay mDishLiveOverlay;
	private LocationOverlay mLocationOverlay;
	private MapDishLiveLayout mMapDishLiveLayout;
	private MapLocateLayout mMapLocateLayout;
	private MapZoomLayout mMapZoomLayout;
	private MapCompassLayout mMapCompassLayout;
	private MapScaleLayout mMapScaleLayout;
	private View mTakePhoto = null;
	private PoiTitleView mPoiTitleView;

    public static MapDishLiveFragment newInstance(){
        return new MapDishLiveFragment();
    }

	@Override
	protected void initializeView(View view, Bundle savedInstanceState) {
		super.initializeView(view, savedInstanceState);
		init(view);
	}

    @Override
    protected void initOverlays() {
        // initLayouts passes mLocationOverlay to MapLocateLayout, so this hook has to run before
        // it or that layout would get null.
        mLocationOverlay = new LocationOverlay(getActivity(), getMapView(), getAMap());
        mDishLiveOverlay = new DishLiveOverlay(getActivity(), getMapView(), getAMap());

        registerOverLay(mDishLiveOverlay);
        registerOverLay(mLocationOverlay);
    }

    @Override
    protected void initLayouts() {
        mMapZoomLayout = new MapZoomLayout(getActivity(), getMapView(), getAMap(),
                getRootView(), R.id.zoomview);

        mMapLocateLayout = new MapLocateLayout(getActivity(), getMapView(), getAMap(),
                getRootView(), R.id.gpslocation, R.id.poicardview, mLocationOverlay,  false, false);

        mMapCompassLayout = new	MapCompassLayout(getActivity(), getMapView(), getAMap(),
                getRootView(), R.id.compass);

		mMapScaleLayout = new MapScaleLayout(getActivity(), getMapView(), getAMap(),
			getRootView(), R.id.scrollLine);
		mMapScaleLayout.setDock(true, true);

        // MapDishLiveLayout is tied to the dish overlay made in initOverlays, so the same ordering
        // need applies here.
        mMapDishLiveLayout = new MapDishLiveLayout(getActivity(), getMapView(), getAMap(), mDishLiveOverlay);
        registerMapLayout(mMapDishLiveLayout);
        registerMapLayout(mMapLocateLayout);
        registerMapLayout(mMapZoomLayout);
		registerMapLayout(mMapScaleLayout);
		registerMapLayout(mMapCompassLayout);
	}

    @Override
    public int  getLayoutResource(){
        return R.layout.frag_mapdishlive;
    }

	private void init(View view) {
		initView(view);
	}

	private void initView(View view) {
		// Both views must exist in frag_mapdishlive; findViewById returns null otherwise and the
		// listener calls below would throw.
		mTakePhoto = view.findViewById(R.id.btn_tkphoto);
		mPoiTitleView = (PoiTitleView) view.findViewById(R.id.poititleview);

		mTakePhoto.setOnClickListener(this);
		mPoiTitleView.setOnPoiTitleViewClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tkphoto:
			// The photo flow only starts after a successful login; a failed login ends it with
			// nothing shown.
			LoginManager.instance().forceLogin(new LoginManager.LoginListener() {
				@Override
				public void onLoginSuccess() {
					// When nothing is left to request the photo is taken at once; otherwise the
					// user's answer comes back through onRequestPermissionsResult with
					// REQUEST_CAMERA.
					if (!PermissionRequestor.requestMissingPermissions(
							MapDishLiveFragment.this,
							new String[] { Manifest.permission.CAMERA }, REQUEST_CAMERA)) {
						takePhoto();
					}
				}

				@Override
				public void onLoginFailed() {
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Request code shared by the permission request in onClick and the check in
	 * onRequestPermissionsResult; other codes go only to the superclass.
	 */
	private static final int REQUEST_CAMERA = 1;

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		switch (requestCode) {
			case REQUEST_CAMERA: {

				// Any denied entry in grantResults stops the flow without a message; with the
				// camera granted the photo is taken just as when no request was needed.
				if (!PermissionChecker.hasDeniedResult(grantResults)) {
					takePhoto();
				}
			}
			break;
		}
		// The superclass still receives every result, including the camera one handled above.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TakePhotoHelper.REQUEST_TAKE_PHOTO:// 拍摄照片完成
			// Any other result code leaves the screen as it is; on success the path saved by
			// takePhoto is passed to the share screen.
			if (resultCode == Activity.RESULT_OK) {
                goFragment(DishLiveShareFragment.newInstance(mLastPicPath), "DishLiveShareFragment", "DishLiveShareFragment");
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 拍摄照片
	 */
	private String mLastPicPath = null;
	/**
	 * Stores the path returned by TakePhotoHelper for onActivityResult to read later. Without an
	 * attached activity nothing happens; if the picture file cannot be created the IOException
	 * becomes a short toast and mLastPicPath keeps its previous value.
	 */
	private void takePhoto() {
		try {
			if (getActivity() != null) {
				mLastPicPath = TakePhotoHelper.getInstance().takePhoto(this);
			}
		} catch (IOException e) {
			Toast.makeText(getActivity(),
					R.string.rdlv_create_picfile_error,
					Toast.LENGTH_SHORT).show();

		}
	}

	@Override
	public void onBack() {
		goBack();
	}

	@Override
	public void onGoList() {

    }

	@Override
	public void onEditTap(boolean direct) {
        // The direct flag is ignored; every edit tap opens the same search screen.
        goFragment(DishLiveSearchFragment.newInstance(), "DishLiveSearchFragment", "DishLiveSearchFragment");
	}

    public void requestPoiByName(){
        GetRestaurantByNameDishLiveRequesterBuilder builder = new GetRestaurantByNameDishLiveRequesterBuilder(getContext());
        // The title text currently shown is the name sent to the server lookup.
        builder.setPoiName(mPoiTitleView.getTitle());
        builder.build().request(new ApHandlerListener<MapDishLiveFragment, GetRestaurantByNameDishLiveResultBean>(this){
            @Override
            public void onUIStart() {

            }

            @Override
            public void onUIFinished(HttpResponseAp<GetRestaurantByNameDishLiveResultBean> response) {
                // The bean parsed from the response goes to IsThisPlaceFragment as it is.
                GetRestaurantByNameDishLiveResultBean bean = response.getInput();
                goFragment(IsThisPlaceFragment.newInstance(bean), "IsThisPlaceFragment", "IsThisPlaceFragment");
            }

            @Override
            public void onUIError(Exception e, int resultCode) {

            }

            @Override
            public void onUIEnd() {

            }
        });
    }
}
