/*
 * Hosts a street-view screen that shows either a flat image gallery (station type 2) or a rendered
 * panorama surface (types above 2). It stacks a fallback picture, the gallery with forward and
 * back buttons and an address label, the surface, a marker layer and a spinner. Nothing fetches
 * until setupListeners builds the tile cache and the station manager; it can be reached from
 * outside through callSetupListeners. The manager then notifies this view, the gallery and the
 * surface of each new station, and update records that station and sets the label and markers.
 * Helper listener classes reach private state through the static accessors.
 */
package com.qualelin.truevision;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualelin.TV.Station.Marker;
import com.qualelin.entity.LDPoint;
import com.qualelin.entity.LDRoute;
import com.qualelin.panorama.frame.PLSurfaceView;
import com.qualelin.panorama.structs.LDMarkerAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.BackwardTouchListener;
import unnamed.BitmapCache;
import unnamed.CloseListener;
import unnamed.ForwardTouchListener;
import unnamed.FirstLoadListener;
import unnamed.GalleryGestureHandler;
import unnamed.GalleryLoadListener;
import unnamed.GalleryPreloadListener;
import unnamed.GalleryZoomHelper;
import unnamed.GeoMath;
import unnamed.GlobalSettings2;
import unnamed.LocationInfo;
import unnamed.MarkerAdapterObserver;
import unnamed.NaviState;
import unnamed.NetworkErrorHandler;
import unnamed.NoOpEventListener;
import unnamed.PanoChangeCallback;
import unnamed.PreloadHandler;
import unnamed.RefreshListener;
import unnamed.ReturnJointCallback;
import unnamed.RoadSelectDialog;
import unnamed.RouteListener;
import unnamed.ScreenUtil2;
import unnamed.ScreenshotRunnable;
import unnamed.StationData;
import unnamed.StationDataCallback;
import unnamed.StationLoader;
import unnamed.StationWalkListener;
import unnamed.StreetViewBitmapHandler;
import unnamed.StreetViewClickListener;
import unnamed.StreetViewDataListener;
import unnamed.StreetViewLabelRenderer;
import unnamed.StreetViewResultCallback;
import unnamed.StreetViewStateListener;
import unnamed.TileListener;
import unnamed.TileManager;
import unnamed.VerifyResultHandler;

/**
 * Serves as a java.util.Observer of the station manager and as the click listener for its own two
 * buttons, so update and onClick are the entry points for those two sources.
 */
public class StreetView extends RelativeLayout implements View.OnClickListener,
		Observer {
	private Context context;
	private ProgressBar progressBar;
	private DMIGallery gallery;
	private TileManager streetCache;
	private FetchStationManager stationManager;
	private WalkToAnotherStationListener walkToAnotherStationListener;
	private ClickStreetViewListener clickStreetViewListener;
	private StreetViewFirstLoadListener streetViewFirstLoadListener;
	private Button forwardButton;
	private Button backwardButton;
	private PLSurfaceView surfaceView;
	private TextView addressLabel;
	private RelativeLayout galleryContainer;
	private StationLoader loader = null;
	private Handler handler;
	private List markerList;
	private List stations;
	private StationData currentStation;
	private OnNoTrueVisionListener noTrueVisionListener;
	/**
	 * yaw and pitch are copied in update from each station whose type is not 0, and getYaw and
	 * getStreetViewAngle return them; no other code here writes them.
	 */
	private double yaw;
	private double pitch;
	private AngleChangeListener angleChangeListener;
	private YawChangeListener yawChangeListener;
	private BitmapCache resourceManager;
	private ScreenshotListener screenshotListener;
	private OnClickMarkerListener onClickMarkerListener;
	private List overlayViews;
	private LDMarkerAdapter markerAdapter;
	private OnReturnJointListener returnJointListener;
	private int storeType;
	private boolean navi;
	private MarkerAdapterObserver markerAdapterObserver;
	private LDRoute route;
	private OnCrossingTypeListener crossingTypeListener;
	private AbsoluteLayout markerLayer;
	private LDPoint curPoint;
	public double distance;
	private RoadSelectDialog dialog;
	private String addressText;
	/**
	 * lastAngle and the three-element rotation array are kept here only for helper listeners,
	 * which read and write them through getLastAngle, setLastAngle and getRotationValues; the
	 * array is handed out by reference, so writes to it land here.
	 */
	private float lastAngle;
	private float[] rotation = new float[3];
	/**
	 * Kept in step with navi by setIsNavi.
	 */
	private NaviState naviState = new NaviState();
	private Handler bitmapHandler;
	private PreloadDataListener preloadDataListener;
	private Handler updateHandler;

	public StreetView(Context context) {
		this(context, null);
	}

	public StreetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A plain Handler binds to the looper of the thread running the constructor, normally the
		// UI thread, so the screenshot runnable posted in getScreenshot runs there.
		this.handler = new Handler();
		this.stations = new ArrayList();
		this.overlayViews = new ArrayList();
		this.bitmapHandler = new StreetViewBitmapHandler(this);
		// updateHandler is the handler that init posts its verification reply to.
		this.updateHandler = new VerifyResultHandler(this);

		this.context = context;
		this.resourceManager = BitmapCache.getInstance();
		// Children are added back to front: this fallback picture, then the gallery container,
		// panorama surface, marker layer and spinner, so each later child draws over the earlier
		// ones.
		ImageView bgImageView = new ImageView(context);
		bgImageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		bgImageView.setBackgroundDrawable(new BitmapDrawable(
				this.resourceManager.getBitmap(this.context,
						"qualelin_streetview_no_image.png")));
		addView(bgImageView);
		this.galleryContainer = new RelativeLayout(context);
		this.galleryContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		this.gallery = new DMIGallery(context);
		this.gallery.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// No fading edge, and one pixel between gallery items.
		this.gallery.setFadingEdgeLength(0);
		this.gallery.setSpacing(1);
		this.galleryContainer.addView(this.gallery);
		// Holds one column: forward button on top, back button below it, address label below that.
		RelativeLayout relativeLayout1 = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The button column sits bottom-centre.
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		relativeLayout1.setLayoutParams(layoutParams3);
		this.forwardButton = new Button(context);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
				ScreenUtil2.dpToPx(40, context), ScreenUtil2.dpToPx(60, context));
		layoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		this.forwardButton.setLayoutParams(layoutParams1);
		this.forwardButton
				.setBackgroundDrawable(new BitmapDrawable(resourceManager
						.getBitmap(context,
								"qualelin_streetview_default_forward_normal.png")));
		// The ids 1 and 2 are needed because the BELOW rules for the back button and
		// label point at them.
		this.forwardButton.setId(1);
		relativeLayout1.addView(this.forwardButton);
		this.backwardButton = new Button(context);
		RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
				ScreenUtil2.dpToPx(40, context), ScreenUtil2.dpToPx(60, context));
		layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams2.addRule(RelativeLayout.BELOW, this.forwardButton.getId());
		layoutParams2.setMargins(0, ScreenUtil2.dpToPx(10, context), 0, 0);
		this.backwardButton.setLayoutParams(layoutParams2);
		this.backwardButton.setBackgroundDrawable(new BitmapDrawable(
				resourceManager.getBitmap(context,
						"qualelin_streetview_default_backward_normal.png")));
		this.backwardButton.setId(2);
		relativeLayout1.addView(this.backwardButton);
		this.addressLabel = new TextView(context);
		RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams4.addRule(RelativeLayout.BELOW, this.backwardButton.getId());
		layoutParams4.setMargins(0, ScreenUtil2.dpToPx(5, context), 0, 0);
		this.addressLabel.setLayoutParams(layoutParams4);
		this.addressLabel.setGravity(Gravity.CENTER);
		this.addressLabel.setPadding(0, ScreenUtil2.dpToPx(9, context), 0,
				ScreenUtil2.dpToPx(9, context));
		// Alpha 50 of 255 gives a faint black band behind the white text.
		this.addressLabel.setBackgroundColor(Color.argb(50, 0, 0, 0));
		this.addressLabel.setTextColor(Color.WHITE);
		relativeLayout1.addView(this.addressLabel);
		this.galleryContainer.addView(relativeLayout1);
		addView(this.galleryContainer);
		this.surfaceView = new PLSurfaceView(context);
		this.surfaceView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(this.surfaceView);
		this.markerLayer = new AbsoluteLayout(context);
		// -1 is MATCH_PARENT for both width and height, placed at the origin, so marker child
		// views can be positioned by absolute x and y over the whole view.
		this.markerLayer.setLayoutParams(new AbsoluteLayout.LayoutParams(-1,
				-1, 0, 0));
		addView(this.markerLayer);
		this.progressBar = new ProgressBar(this.context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				100, 100);
		// The 100 x 100 size is in raw pixels, not dip.
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		addView(this.progressBar, layoutParams);
		// Hidden until one of the load methods shows it.
		this.progressBar.setVisibility(View.GONE);
	}

	// 以下静态方法供外部监听与回调类访问内部状态
	public static DMIGallery getGallery(StreetView view) {
		return view.gallery;
	}

	public static TileManager getStreetCache(StreetView view) {
		return view.streetCache;
	}

	public static FetchStationManager getStationManager(StreetView view) {
		return view.stationManager;
	}

	public static StationData getCurrentStation(StreetView view) {
		return view.currentStation;
	}

	public static RelativeLayout getGalleryContainer(StreetView view) {
		return view.galleryContainer;
	}

	public static PLSurfaceView getSurfaceView(StreetView view) {
		return view.surfaceView;
	}

	public static Button getForwardButton(StreetView view) {
		return view.forwardButton;
	}

	public static Button getBackwardButton(StreetView view) {
		return view.backwardButton;
	}

	public static Context getViewContext(StreetView view) {
		return view.context;
	}

	public static ProgressBar getProgressBar(StreetView view) {
		return view.progressBar;
	}

	public static void setDialog(StreetView view, RoadSelectDialog dialog) {
		view.dialog = dialog;
	}

	public static RoadSelectDialog getDialog(StreetView view) {
		return view.dialog;
	}

	public static WalkToAnotherStationListener getWalkToAnotherStationListener(
			StreetView view) {
		return view.walkToAnotherStationListener;
	}

	public static ClickStreetViewListener getClickStreetViewListener(
			StreetView view) {
		return view.clickStreetViewListener;
	}

	public static YawChangeListener getYawChangeListener(StreetView view) {
		return view.yawChangeListener;
	}

	public static StreetViewFirstLoadListener getStreetViewFirstLoadListener(
			StreetView view) {
		return view.streetViewFirstLoadListener;
	}

	public static AbsoluteLayout getMarkerLayer(StreetView view) {
		return view.markerLayer;
	}

	public static List getOverlayViews(StreetView view) {
		return view.overlayViews;
	}

	public static OnClickMarkerListener getOnClickMarkerListener(
			StreetView view) {
		return view.onClickMarkerListener;
	}

	public static AngleChangeListener getAngleChangeListener(StreetView view) {
		return view.angleChangeListener;
	}

	public static float getLastAngle(StreetView view) {
		return view.lastAngle;
	}

	public static void setLastAngle(StreetView view, float angle) {
		view.lastAngle = angle;
	}

	public static float[] getRotationValues(StreetView view) {
		return view.rotation;
	}

	public static ScreenshotListener getScreenshotListener(StreetView view) {
		return view.screenshotListener;
	}

	public static LDMarkerAdapter getMarkerAdapter(StreetView view) {
		return view.markerAdapter;
	}

	public static OnReturnJointListener getReturnJointListener(StreetView view) {
		return view.returnJointListener;
	}

	public static LDRoute getRoute(StreetView view) {
		return view.route;
	}

	public static List getMarkerList(StreetView view) {
		return view.markerList;
	}

	public static PreloadDataListener getPreloadDataListener(StreetView view) {
		return view.preloadDataListener;
	}

	public static int getStoreType(StreetView view) {
		return view.storeType;
	}

	public static void setStoreType(StreetView view, int storeType) {
		view.storeType = storeType;
	}

	public static String getAddressText(StreetView view) {
		return view.addressText;
	}

	public static BitmapCache getResourceManager(StreetView view) {
		return view.resourceManager;
	}

	public static Handler getBitmapHandler(StreetView view) {
		return view.bitmapHandler;
	}

	public static String callFormatDistance(StreetView view, double distance) {
		return view.formatDistance(distance);
	}

	/**
	 * Scales the input by 100000 and truncates it to an int. Under 1000 the whole number gets 米
	 * (metres); otherwise it is divided by 1000, rounded half up (mode 4) to one decimal, and
	 * given 公里 (kilometres). For example, 0.005 gives 500米, and 0.025 gives 2500, which becomes
	 * 2.5公里.
	 */
	private String formatDistance(double distance) {
		int i = (int) (100000.0D * distance);
		return i < 1000 ? new StringBuilder(String.valueOf(i)).append("米").toString()
				: new StringBuilder(
						String.valueOf(
								new BigDecimal((i / 1000.0F))
										.setScale(1, 4).floatValue()))
						.append("公里").toString();
	}

	public static void callSetupListeners(StreetView view) {
		view.setupListeners();
	}

	/**
	 * Must run before any fetch, since onClick, the load methods and getCacheSize treat a null
	 * manager or cache as not ready. The gallery, the surface and this view are all registered as
	 * observers of the new manager, so each receives every station it publishes.
	 */
	private void setupListeners() {
		this.forwardButton.setOnTouchListener(new ForwardTouchListener(this));
		this.backwardButton.setOnTouchListener(new BackwardTouchListener(this));
		this.forwardButton.setOnClickListener(this);
		this.backwardButton.setOnClickListener(this);
		// The manager is built on this cache, and the gallery and surface read from the same
		// instance, so all three share one tile store.
		this.streetCache = new TileManager(this.context);
		this.streetCache.setListener(new TileListener(this));
		this.stationManager = new FetchStationManager(this.streetCache, this.context);
		this.stationManager.addObserver(this);
		this.stationManager.addObserver(this.gallery);
		
		this.gallery.loadStations(this.streetCache);
		this.gallery.setLoadListener(new GalleryLoadListener(this));
		this.gallery.setGestureHandler(new CloseListener(this));
		this.gallery.setZoomHelper(new GalleryZoomHelper(this));
		this.stationManager.setDataCallback(new StationDataCallback(this));
		this.stationManager
				.setResultListener(new NetworkErrorHandler(this));
		this.stationManager
				.setFetchListener(new StreetViewResultCallback(this));
		this.stationManager.setWalkListener(new StationWalkListener(this));
		this.stationManager
				.setFirstLoadListener(new FirstLoadListener(this));
		this.stationManager.addObserver(this.surfaceView);
		this.surfaceView.setDataSource(this.streetCache);
		this.surfaceView.setViewListener(new PanoChangeCallback(this));
		this.surfaceView.setJointListener(new ReturnJointCallback(this));
		this.surfaceView.setFrameListener(new NoOpEventListener(this));
		this.surfaceView.setScrollListener(new RouteListener(this));
		this.surfaceView.setUiCallback(new StreetViewStateListener(this));
		this.surfaceView.setClickListener(new StreetViewClickListener(this));
		this.surfaceView
				.setStreetViewListener(new RefreshListener(this));
		this.gallery.setClickListener(new GalleryGestureHandler(this));
		this.surfaceView.setMarkerListener(new StreetViewLabelRenderer(this));
		this.surfaceView.setPreloadListener(new PreloadHandler(this));
		this.surfaceView.setRouteCallback(new StreetViewDataListener(this));
		this.gallery.setPreloadListener(new PreloadHandler(this));
	}

	public void setOnClickMarkerListener(OnClickMarkerListener listener) {
		this.onClickMarkerListener = listener;
	}

	public static void callShowGallery(StreetView view) {
		view.showGallery();
	}

	/**
	 * showGallery and showSurface exclude each other: each makes one display VISIBLE and the other
	 * GONE, and onLayout uses the gallery container's visibility to decide whether to refresh.
	 */
	private void showGallery() {
		this.galleryContainer.setVisibility(View.VISIBLE);
		this.surfaceView.setVisibility(View.GONE);
	}

	public static void callShowSurface(StreetView view) {
		view.showSurface();
	}

	private void showSurface() {
		this.surfaceView.setVisibility(View.VISIBLE);
		this.galleryContainer.setVisibility(View.GONE);
	}

	public void setOnCrossingTypeListener(
			OnCrossingTypeListener crossingTypeListener) {
		this.crossingTypeListener = crossingTypeListener;
	}

	/**
	 * Ignored until setupListeners has run. Both buttons share the static ScreenUtil2.isFetching
	 * flag, which this method only ever sets to true. While it stays true every tap is dropped.
	 * Otherwise the gallery's selected position is passed to the manager for the next or previous
	 * fetch.
	 */
	public void onClick(View view) {
		if (this.stationManager == null)
			return;
		int position;
		if (view == this.forwardButton) {
			if (ScreenUtil2.isFetching == true) {
				return;
			}
			ScreenUtil2.isFetching = true;
			position = this.gallery.getSelectedItemPosition();
			this.stationManager.fetchNext(position);
		} else if (view == this.backwardButton) {
			if (ScreenUtil2.isFetching == true) {
				return;
			}
			ScreenUtil2.isFetching = true;
			position = this.gallery.getSelectedItemPosition();
			this.stationManager.fetchPrevious(position);
		}
	}

	/**
	 * Runs for each station the manager publishes, closing any open road-selection dialog first.
	 * The station type drives everything below. Only type 2 shows an address. Type 0 reports no
	 * imagery and keeps the old yaw and pitch. Below 3, the marker layer is emptied, its overlay
	 * list cleared and the layer hidden.
	 */
	public void update(Observable observable, Object data) {
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
		// A data argument that is not a StationData fails this cast, and null fails at the first
		// getter below.
		this.currentStation = (StationData) data;
		this.curPoint = new LDPoint();
		this.curPoint.setLatitude(this.currentStation.getLat());
		this.curPoint.setLongitude(this.currentStation.getLng());
		this.curPoint.setType(this.currentStation.getType());
		if (this.currentStation.getType() == 2) {
			this.addressLabel.setText(this.currentStation.getAddress());
		} else {
			this.addressLabel.setText("");
		}
		if (this.currentStation.getType() == 0) {
			if (this.noTrueVisionListener != null) {
				this.noTrueVisionListener.onNoTrueVision(true);
			}
		} else {
			this.yaw = this.currentStation.getYaw();
			this.pitch = this.currentStation.getPitch();
			if (this.noTrueVisionListener != null) {
				this.noTrueVisionListener.onNoTrueVision(false);
			}
		}
		if (this.currentStation.getType() < 3) {
			this.markerLayer.removeAllViews();
			this.overlayViews.clear();
			this.markerLayer.setVisibility(View.GONE);
		} else {
			this.markerLayer.setVisibility(View.VISIBLE);
		}
		if ((this.route != null) && (this.currentStation.getType() > 0)) {
			LDPoint point1 = new LDPoint();
			point1.setLatitude(this.currentStation.getRouteLat());
			point1.setLongitude(this.currentStation.getRouteLng());
		}
	}

	/**
	 * Refreshes the gallery after each layout pass, but only once a station is loaded and the
	 * gallery container is visible (0 is View.VISIBLE).
	 */
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left;
		int height = bottom - top;
		if ((this.currentStation != null)
				&& (this.galleryContainer.getVisibility() == 0))
			this.gallery.refresh();
	}

	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public static void callAssignDirections(StreetView view, List places) {
		view.assignDirections(places);
	}

	/**
	 * Needs a current station. For each LocationInfo it takes the bearing from the station to the
	 * place, subtracts the station's yaw, wraps once into 0 to 360, and stores a direction word
	 * through setPhone. Tests run in order and the first match wins at overlapping edges: below
	 * 5.1 or above 355 is forward, 175 to 185.1 back, 5 to 175.1 right, 185 to 355.1 left,
	 * together covering the whole circle.
	 */
	private void assignDirections(List places) {
		double stationLat = this.currentStation.getLat();
		double stationLng = this.currentStation.getLng();
		for (int i = 0; i < places.size(); ++i) {
			double placeLat = ((LocationInfo) places.get(i)).getLat();
			double placeLng = ((LocationInfo) places.get(i)).getLng();
			double relativeAngle = this.currentStation.getYaw();
			double angleToPlace = GeoMath.angleBetween(stationLat,
					stationLng, placeLat, placeLng);
			// Yaw 350 and bearing 10 give -340, wrapped to 20, which is right; yaw 90 and bearing
			// 30 give -60, wrapped to 300, which is left.
			double angleDiff = angleToPlace - relativeAngle;
			if (angleDiff < 0.0D)
				angleDiff += 360.0D;
			else if (angleDiff > 360.0D)
				angleDiff -= 360.0D;
			// At the edges, exactly 5.1 fails the forward test and falls through to right, and
			// exactly 355 fails forward and falls through to left.
			if (((angleDiff < 5.1D) || (angleDiff > 355.0D))) {
				((LocationInfo) places.get(i)).setPhone("forward");
			} else if (((angleDiff > 175.0D) && (angleDiff < 185.1D))) {
				((LocationInfo) places.get(i)).setPhone("back");
			} else if (((angleDiff > 5.0D) && (angleDiff < 175.1D))) {
				((LocationInfo) places.get(i)).setPhone("right");
			} else if (((angleDiff > 185.0D) && (angleDiff < 355.1D)))
				((LocationInfo) places.get(i)).setPhone("left");
		}
	}

	public void setStreetViewFirstLoadListener(
			StreetViewFirstLoadListener listener) {
		this.streetViewFirstLoadListener = listener;
	}

	public void setWalkToAnotherStationListener(
			WalkToAnotherStationListener listener) {
		this.walkToAnotherStationListener = listener;
	}

	public void setOnNoTrueVisionListener(OnNoTrueVisionListener listener) {
		this.noTrueVisionListener = listener;
	}

	public void setClickStreetViewListener(ClickStreetViewListener listener) {
		this.clickStreetViewListener = listener;
	}

	public void setYawChangeListener(YawChangeListener listener) {
		this.yawChangeListener = listener;
	}

	public double getYaw() {
		return this.yaw;
	}

	/**
	 * The level goes to the gallery for type 2 and to the surface for types above 2; other types
	 * and a missing station are ignored.
	 */
	public void setZoom(int level) {
		if (this.currentStation == null)
			return;
		if (this.currentStation.getType() == 2) {
			this.gallery.zoomToLevel(level);
		} else if (this.currentStation.getType() > 2) {
			this.surfaceView.setLevel(level);
		}
	}

	public int getZoom() {
		if (this.currentStation == null)
			return 0;
		int level = 0;
		// For type 2 the level read back is also re-applied to the gallery before it is returned.
		if (this.currentStation.getType() == 2) {
			level = this.gallery.getZoomLevel();
			this.gallery.zoomToLevel(level);
		} else if (this.currentStation.getType() > 2) {
			level = this.surfaceView.getLevel();
		}
		return level;
	}

	public void setAngleChangeListener(AngleChangeListener listener) {
		this.angleChangeListener = listener;
	}

	public void setStreetViewAngle(double[] angles) {
		if (this.currentStation == null)
			return;
		if (this.currentStation.getType() > 2) {
			this.surfaceView.setCameraPosition(angles);
		}
	}

	/**
	 * Returns yaw then pitch as last stored by update; setStreetViewAngle moves the surface camera
	 * but leaves these fields unchanged.
	 */
	public double[] getStreetViewAngle() {
		double[] angle = new double[2];
		angle[0] = this.yaw;
		angle[1] = this.pitch;
		return angle;
	}


	/**
	 * Delivers to the screenshot listener, which must already be set. For panoramas it requests
	 * two renders and posts a ScreenshotRunnable 100 ms later on this.handler, so the reply is
	 * asynchronous. For type 2 the bitmap is delivered at once. Types below 2 and a missing
	 * station produce nothing.
	 */
	public void getScreenshot() {
		if (this.currentStation == null)
			return;
		if (this.currentStation.getType() > 2) {
			this.surfaceView.requestRender();
			this.surfaceView.requestRender();
			this.handler
					.postDelayed(new ScreenshotRunnable(this), 100L);
		} else if (this.currentStation.getType() == 2) {
			// Turning the cache off first discards the previous drawing cache, so getDrawingCache
			// builds a fresh bitmap of the current screen.
			setDrawingCacheEnabled(false);
			setDrawingCacheEnabled(true);
			Bitmap bitmap = getDrawingCache();
			this.screenshotListener.onScreenshot(bitmap);
			return;
		}
	}

	public void setScreenshotListener(ScreenshotListener screenshotListener) {
		this.screenshotListener = screenshotListener;
	}

	/**
	 * Removes the data-set observer from the previous adapter when a different adapter arrives. A
	 * null adapter, or one with a null marker list, is stored with no observer. At most the first
	 * 10 markers reach the surface, so a list of 15 passes indexes 0 through 9.
	 */
	public void setMarkerAdapter(LDMarkerAdapter markerAdapter) {
		if (this.markerAdapterObserver != null && this.markerAdapter != null
				&& this.markerAdapter != markerAdapter) {
			this.markerAdapter.unregisterDataSetObserver(markerAdapterObserver);
			this.markerAdapterObserver = null;
		}
		this.markerAdapter = markerAdapter;
		if (this.markerAdapter == null)
			return;
		List markers = new ArrayList();
		List originMarkers = markerAdapter.getMarkers();
		if (originMarkers == null) {
			return;
		}
		if (originMarkers.size() > 10) {
			for (int i = 0; i < 10; ++i)
				markers.add((Marker) originMarkers.get(i));
		} else {
			markers.addAll(originMarkers);
		}
		// Unregistering before registering means that passing the same adapter twice leaves one
		// observer rather than two.
		if (this.markerAdapterObserver != null) {
			markerAdapter.unregisterDataSetObserver(markerAdapterObserver);
		}
		markerAdapterObserver = new MarkerAdapterObserver(this);
		markerAdapter
				.registerDataSetObserver(markerAdapterObserver);
		this.surfaceView.setMarkers(markers);
	}

	public void setRotateYawPitch(float azimuth, float pitch) {
		this.surfaceView.setOrientation(azimuth, pitch);
	}

	public void setImageStoreType(int type) {

	}
	/**
	 * 获取缓存大小
	 */
	public long getCacheSize() {
		// Returns 0 until setupListeners has built the tile cache.
		if (this.streetCache == null)
			return 0;
		return this.streetCache.getCacheSize();
	}

	/**
	 * 设置从全景图返回回调
	 */
	public void setOnReturnJointListener(OnReturnJointListener listener) {
		this.returnJointListener = listener;
	}

	/**
	 * 获取街景view中心点坐标
	 */
	public LDPoint getCurLDPoint() {
		if (this.currentStation == null)
			return null;
		LDPoint point = new LDPoint();
		point.setLatitude(this.currentStation.getLat());
		point.setLongitude(this.currentStation.getLng());
		point.setType(this.currentStation.getType());
		return point;
	}

	public boolean getIsNavi() {
		return this.navi;
	}

	public void setIsNavi(boolean isNavi) {
		this.navi = isNavi;
		// The flag is stored twice: in navi for getIsNavi, and in naviState.
		this.naviState.setNavigating(this.navi);
	}

	/**
	 * Checks the API key with the street view service; the reply ("true" or anything else) goes
	 * to the update handler, which sets the view up only for "true".
	 */
	public void init(final String key) {
		// Runs the request on a new thread and returns at once. The reply stays "false" on a
		// non-200 status or an IOException. It becomes an empty string for an empty body, and
		// otherwise is the trimmed first line. It reaches updateHandler as message what 0, on that
		// handler's thread.
		new Thread(new Runnable() {
			public void run() {
				String reply = "false";
				try {
					java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL("http://"
							+ GlobalSettings2.serverHost + ":" + GlobalSettings2.serverPort + "/sv/verify?key="
							+ java.net.URLEncoder.encode(key, "UTF-8")).openConnection();
					// Ten seconds each for connecting and reading; a timeout is an IOException, so
					// a silent server leaves the reply "false".
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					if (connection.getResponseCode() == java.net.HttpURLConnection.HTTP_OK) {
						java.io.BufferedReader reader = new java.io.BufferedReader(new java.io.InputStreamReader(
								connection.getInputStream(), "UTF-8"));
						String line = reader.readLine();
						reader.close();
						reply = line == null ? "" : line.trim();
					}
				} catch (java.io.IOException e) {
					e.printStackTrace();
				}
				updateHandler.obtainMessage(0, reply).sendToTarget();
			}
		}).start();
	}

	/**
	 * Shows the station with the given id. Ignored until the key is verified.
	 */
	public void loadStreetViewByStationId(String stationId) {
		if (this.stationManager == null)
			return;
		// Shown before the fetch starts; this class sets it to GONE only in the constructor, and
		// getProgressBar exposes it to the helper callbacks.
		this.progressBar.setVisibility(View.VISIBLE);
		this.stationManager.fetchByCode(stationId);
	}

	/**
	 * Shows the station nearest to the position. Ignored until the key is verified.
	 */
	public void loadStreetViewByPosition(double longitude, double latitude) {
		if (this.stationManager == null)
			return;
		this.progressBar.setVisibility(View.VISIBLE);
		this.stationManager.fetchByPosition(longitude, latitude);
	}

	/**
	 * Looks the station up on the calling thread, which must not be the UI thread; null when it
	 * cannot be found.
	 */
	public StationInfoOpen getStationInfoByStationID(String stationId) {
		// Before setupListeners, a temporary manager built from the context alone does the lookup.
		// A TrueMapException is printed and turned into null.
		FetchStationManager manager = this.stationManager != null ? this.stationManager
				: new FetchStationManager(this.context);
		try {
			return manager.getStationInfoOpenByStationID(stationId);
		} catch (com.qualelin.TV.Exception.TrueMapException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Stops loading and drawing; call when the screen goes away.
	 */
	public void finish() {
		// Closes the dialog, then removes every observer from the station manager, so no later
		// station reaches this view, the gallery or the surface. It then clears the tile cache,
		// releases the gallery adapter, and stops and resets the surface. Each step whose object
		// is absent is skipped.
		if (this.dialog != null) {
			this.dialog.dismiss();
		}
		if (this.stationManager != null) {
			this.stationManager.deleteObservers();
		}
		if (this.streetCache != null) {
			this.streetCache.clear();
		}
		if (DMIGallery.getImageAdapter(this.gallery) != null) {
			DMIGallery.getImageAdapter(this.gallery).release();
		}
		this.surfaceView.stopRendering();
		this.surfaceView.resetView();
	}
}
