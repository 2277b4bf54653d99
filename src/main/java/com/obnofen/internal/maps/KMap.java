package com.obnofen.internal.maps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import com.obnofen.api.maps.Map;
import com.obnofen.api.maps.UiSettings;
import com.obnofen.api.maps.model.BitmapDescriptor;
import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.Polyline;
import com.obnofen.internal.maps.model.KCameraPosition;
import com.obnofen.internal.maps.model.KDefaultInfoWindowView;
import com.obnofen.internal.maps.model.KLatLng;
import com.obnofen.internal.maps.model.KMarker;
import com.obnofen.internal.maps.model.KShapeOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * The map behind a KMapView: the camera, the overlays, the listeners and the gestures. Screen
 * positions are Web Mercator on 256-pixel tiles, turned by the bearing around the camera's screen
 * center (the view's middle unless setPointToCenter moved it). Tilt is kept but not projected.
 */
public class KMap {
	public static final float MIN_ZOOM_LEVEL = 3f;
	public static final float MAX_ZOOM_LEVEL = 20f;
	public static final float MAX_TILT = 45f;
	private static final int TILE_SIZE = 256;
	private static final float TOUCH_SLOP = 20f;

	private final KMapView mMapView;
	private volatile KCameraPosition mCamera = new KCameraPosition(new KLatLng(0, 0), MIN_ZOOM_LEVEL, 0, 0);
	private float mCenterRatioX = 0.5f;
	private float mCenterRatioY = 0.5f;
	private final UiSettings mUiSettings = new UiSettings();
	private final List<KShapeOverlay> mOverlays = new ArrayList<KShapeOverlay>();
	private boolean mLoaded = false;

	private ValueAnimator mAnimator = null;
	private Map.CancelableCallback mAnimationCallback = null;

	private KMarker mInfoMarker = null;
	private View mInfoWindow = null;
	private KMarker mDragMarker = null;
	private boolean mGestureMoved = false;
	private float mLastTwoFingerAngle = Float.NaN;

	private Map.OnMapClickListener mOnMapClickListener;
	private Map.OnMapLongClickListener mOnMapLongClickListener;
	private Map.OnMapTouchListener mOnMapTouchListener;
	private Map.OnMapLoadedListener mOnMapLoadedListener;
	private Map.OnCameraChangeListener mOnCameraChangeListener;
	private Map.OnMarkerClickListener mOnMarkerClickListener;
	private Map.OnMarkerDragListener mOnMarkerDragListener;
	private Map.OnPolylineClickListener mOnPolylineClickListener;
	private Map.OnInfoWindowClickListener mOnInfoWindowClickListener;
	private Map.InfoWindowAdapter mInfoWindowAdapter;

	private final GestureDetector mGestureDetector;
	private final ScaleGestureDetector mScaleDetector;

	public KMap(final KMapView mapView) {
		mMapView = mapView;
		mGestureDetector = new GestureDetector(mapView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				onTap(e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (mUiSettings.isZoomGesturesEnabled()) {
					animateCamera(withZoom(mCamera, mCamera.zoom + 1), 250, null);
				}
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				onLongTap(e.getX(), e.getY());
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (mDragMarker != null || !mUiSettings.isScrollGesturesEnabled() || mScaleDetector.isInProgress()) {
					return false;
				}
				PointF center = getCenterPoint();
				stopAnimation();
				mGestureMoved = true;
				setCamera(new KCameraPosition(fromScreen(mCamera, center.x + dx, center.y + dy), mCamera.zoom,
						mCamera.tilt, mCamera.bearing));
				return true;
			}
		});
		mScaleDetector = new ScaleGestureDetector(mapView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (!mUiSettings.isZoomGesturesEnabled() || detector.getScaleFactor() <= 0) {
					return false;
				}
				stopAnimation();
				mGestureMoved = true;
				setCamera(withZoom(mCamera, mCamera.zoom + (float) (Math.log(detector.getScaleFactor()) / Math.log(2))));
				return true;
			}
		});
	}

	public KMapView getMapView() {
		return mMapView;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	// ---- camera ----

	public KCameraPosition getCameraPosition() {
		return mCamera;
	}

	public int getWidth() {
		return mMapView.getWidth();
	}

	public int getHeight() {
		return mMapView.getHeight();
	}

	public static float clampZoom(final float zoom) {
		return Math.max(MIN_ZOOM_LEVEL, Math.min(MAX_ZOOM_LEVEL, zoom));
	}

	public static KCameraPosition withZoom(final KCameraPosition camera, final float zoom) {
		return new KCameraPosition(camera.target, zoom, camera.tilt, camera.bearing);
	}

	/**
	 * The screen point the camera target is drawn at.
	 */
	public PointF getCenterPoint() {
		return new PointF(getWidth() * mCenterRatioX, getHeight() * mCenterRatioY);
	}

	/**
	 * Puts the camera target at these fractions of the view's width and height.
	 */
	public void setPointToCenter(final float ratioX, final float ratioY) {
		mCenterRatioX = ratioX;
		mCenterRatioY = ratioY;
		onCameraMoved();
	}

	public void moveCamera(final KCameraPosition camera) {
		stopAnimation();
		setCamera(camera);
		notifyCameraFinish();
	}

	/**
	 * Moves in steps over duration ms. A later move or animation cancels this one, and its
	 * callback hears onCancel; a finished one hears onFinish.
	 */
	public void animateCamera(final KCameraPosition camera, final long duration, final Map.CancelableCallback callback) {
		stopAnimation();
		final KCameraPosition from = mCamera;
		final KCameraPosition to = normalize(camera);
		if (duration <= 0 || from.equals(to)) {
			setCamera(to);
			notifyCameraFinish();
			if (callback != null) {
				callback.onFinish();
			}
			return;
		}
		final double x0 = KMapUtils.lngToMercatorX(from.target.longitude);
		final double y0 = KMapUtils.latToMercatorY(from.target.latitude);
		final double x1 = KMapUtils.lngToMercatorX(to.target.longitude);
		final double y1 = KMapUtils.latToMercatorY(to.target.latitude);
		// The bearing turns the short way round: 350 to 10 passes through 0.
		final float turn = ((to.bearing - from.bearing) % 360 + 540) % 360 - 180;
		final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (mAnimator != animator) {
					return;
				}
				float f = animation.getAnimatedFraction();
				KLatLng target = new KLatLng(KMapUtils.mercatorYToLat(y0 + (y1 - y0) * f),
						KMapUtils.mercatorXToLng(x0 + (x1 - x0) * f));
				setCamera(new KCameraPosition(target, from.zoom + (to.zoom - from.zoom) * f,
						from.tilt + (to.tilt - from.tilt) * f, from.bearing + turn * f));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (mAnimator != animator) {
					return;
				}
				mAnimator = null;
				mAnimationCallback = null;
				setCamera(to);
				notifyCameraFinish();
				if (callback != null) {
					callback.onFinish();
				}
			}
		});
		mAnimator = animator;
		mAnimationCallback = callback;
		animator.start();
	}

	public void stopAnimation() {
		ValueAnimator animator = mAnimator;
		Map.CancelableCallback callback = mAnimationCallback;
		mAnimator = null;
		mAnimationCallback = null;
		if (animator != null) {
			animator.cancel();
			notifyCameraFinish();
			if (callback != null) {
				callback.onCancel();
			}
		}
	}

	private KCameraPosition normalize(final KCameraPosition camera) {
		double lat = Math.max(-KMapUtils.MAX_LATITUDE, Math.min(KMapUtils.MAX_LATITUDE, camera.target.latitude));
		double lng = ((camera.target.longitude + 180) % 360 + 360) % 360 - 180;
		float bearing = (camera.bearing % 360 + 360) % 360;
		return new KCameraPosition(new KLatLng(lat, lng), clampZoom(camera.zoom),
				Math.max(0, Math.min(MAX_TILT, camera.tilt)), bearing);
	}

	private void setCamera(final KCameraPosition camera) {
		mCamera = normalize(camera);
		onCameraMoved();
		if (mOnCameraChangeListener != null) {
			mOnCameraChangeListener.onCameraChange(mCamera.toCameraPosition());
		}
	}

	private void notifyCameraFinish() {
		if (mOnCameraChangeListener != null) {
			mOnCameraChangeListener.onCameraChangeFinish(mCamera.toCameraPosition());
		}
	}

	private void onCameraMoved() {
		placeInfoWindow();
		mMapView.postInvalidate();
	}

	// ---- projection ----

	private static double worldSize(final float zoom) {
		return TILE_SIZE * Math.pow(2, zoom);
	}

	public PointF toScreen(final KCameraPosition camera, final KLatLng point) {
		double scale = worldSize(camera.zoom);
		double dx = (KMapUtils.lngToMercatorX(point.longitude) - KMapUtils.lngToMercatorX(camera.target.longitude)) * scale;
		double dy = (KMapUtils.latToMercatorY(point.latitude) - KMapUtils.latToMercatorY(camera.target.latitude)) * scale;
		double angle = Math.toRadians(camera.bearing);
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		PointF center = getCenterPoint();
		return new PointF((float) (center.x + dx * cos + dy * sin), (float) (center.y - dx * sin + dy * cos));
	}

	public KLatLng fromScreen(final KCameraPosition camera, final float x, final float y) {
		double scale = worldSize(camera.zoom);
		PointF center = getCenterPoint();
		double sx = x - center.x;
		double sy = y - center.y;
		double angle = Math.toRadians(camera.bearing);
		double cos = Math.cos(angle);
		double sin = Math.sin(angle);
		double mx = KMapUtils.lngToMercatorX(camera.target.longitude) + (sx * cos - sy * sin) / scale;
		double my = KMapUtils.latToMercatorY(camera.target.latitude) + (sx * sin + sy * cos) / scale;
		return new KLatLng(KMapUtils.mercatorYToLat(my), KMapUtils.mercatorXToLng(mx));
	}

	public Point toScreenLocation(final KLatLng point) {
		PointF p = toScreen(mCamera, point);
		return new Point(Math.round(p.x), Math.round(p.y));
	}

	public KLatLng fromScreenLocation(final Point point) {
		return fromScreen(mCamera, point.x, point.y);
	}

	/**
	 * Meters covered by one screen pixel at the camera target.
	 */
	public float getScalePerPixel() {
		double metersPerWorld = 2 * Math.PI * KMapUtils.EARTH_RADIUS * Math.cos(Math.toRadians(mCamera.target.latitude));
		return (float) (metersPerWorld / worldSize(mCamera.zoom));
	}

	// ---- overlays ----

	public <T extends KShapeOverlay> T addOverlay(final T overlay) {
		synchronized (mOverlays) {
			mOverlays.add(overlay);
		}
		overlay.attach(this);
		mMapView.postInvalidate();
		return overlay;
	}

	public void removeOverlay(final KShapeOverlay overlay) {
		synchronized (mOverlays) {
			mOverlays.remove(overlay);
		}
		if (overlay == mInfoMarker) {
			hideInfoWindow();
		}
		if (overlay == mDragMarker) {
			mDragMarker = null;
		}
		mMapView.postInvalidate();
	}

	public void onOverlayChanged(final KShapeOverlay overlay, final int what) {
		if (overlay == mInfoMarker) {
			if (!overlay.isVisible()) {
				hideInfoWindow();
			} else {
				placeInfoWindow();
			}
		}
		mMapView.postInvalidate();
	}

	/**
	 * All overlays, highest z-index first.
	 */
	public List<KShapeOverlay> getOverlays() {
		List<KShapeOverlay> list;
		synchronized (mOverlays) {
			list = new ArrayList<KShapeOverlay>(mOverlays);
		}
		java.util.Collections.sort(list, new java.util.Comparator<KShapeOverlay>() {
			@Override
			public int compare(KShapeOverlay a, KShapeOverlay b) {
				return Float.compare(b.getZIndex(), a.getZIndex());
			}
		});
		return list;
	}

	public void clear() {
		hideInfoWindow();
		mDragMarker = null;
		for (KShapeOverlay overlay : getOverlays()) {
			overlay.remove();
		}
	}

	// ---- markers and info windows ----

	public Point getScreenPosition(final KMarker marker) {
		if (marker.getPixelPosition() != null) {
			return new Point(marker.getPixelPosition());
		}
		return toScreenLocation(marker.getPosition());
	}

	public KLatLng getPosition(final KMarker marker) {
		if (marker.getPixelPosition() != null) {
			return fromScreenLocation(marker.getPixelPosition());
		}
		return marker.getPosition();
	}

	/**
	 * The icon's rectangle on screen, placed by its anchor. A marker without an icon counts as a
	 * 40-pixel square above its point.
	 */
	private Rect getMarkerBounds(final KMarker marker) {
		Point p = getScreenPosition(marker);
		BitmapDescriptor icon = marker.getIcon();
		int w = icon != null && icon.getWidth() > 0 ? icon.getWidth() : 40;
		int h = icon != null && icon.getHeight() > 0 ? icon.getHeight() : 40;
		int left = Math.round(p.x - w * marker.getAnchorU());
		int top = Math.round(p.y - h * marker.getAnchorV());
		return new Rect(left, top, left + w, top + h);
	}

	private KMarker findMarker(final float x, final float y) {
		for (KShapeOverlay overlay : getOverlays()) {
			if (overlay instanceof KMarker && overlay.isVisible()
					&& getMarkerBounds((KMarker) overlay).contains(Math.round(x), Math.round(y))) {
				return (KMarker) overlay;
			}
		}
		return null;
	}

	/**
	 * The adapter's window, else its contents in the default frame, else the default window.
	 */
	public void showInfoWindow(final KMarker marker) {
		hideInfoWindow();
		View view = null;
		if (mInfoWindowAdapter != null) {
			view = mInfoWindowAdapter.getInfoWindow(marker.getParent());
			if (view == null) {
				View contents = mInfoWindowAdapter.getInfoContents(marker.getParent());
				if (contents != null) {
					view = new KDefaultInfoWindowView(mMapView.getContext(), contents);
				}
			}
		}
		if (view == null) {
			view = new KDefaultInfoWindowView(mMapView.getContext(), marker);
		}
		mInfoMarker = marker;
		mInfoWindow = view;
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnInfoWindowClickListener != null && mInfoMarker != null) {
					mOnInfoWindowClickListener.onInfoWindowClick(mInfoMarker.getParent());
				}
			}
		});
		if (mMapView.getParent() instanceof ViewGroup) {
			((ViewGroup) mMapView.getParent()).addView(view, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		placeInfoWindow();
	}

	public void hideInfoWindow() {
		View view = mInfoWindow;
		mInfoWindow = null;
		mInfoMarker = null;
		if (view != null && view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	public boolean isInfoWindowShown(final KMarker marker) {
		return marker != null && marker == mInfoMarker;
	}

	/**
	 * Centers the window above the marker's icon, moved by the marker's info window offset. Moves
	 * made on other threads, such as a navigation timer's, place it on the main thread.
	 */
	private void placeInfoWindow() {
		if (mInfoWindow == null || mInfoMarker == null) {
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mMapView.post(new Runnable() {
				@Override
				public void run() {
					placeInfoWindow();
				}
			});
			return;
		}
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mInfoWindow.measure(unspecified, unspecified);
		Rect icon = getMarkerBounds(mInfoMarker);
		mInfoWindow.setX(mMapView.getX() + icon.centerX() - mInfoWindow.getMeasuredWidth() / 2f + mInfoMarker.getInfoWindowOffsetX());
		mInfoWindow.setY(mMapView.getY() + icon.top - mInfoWindow.getMeasuredHeight() + mInfoMarker.getInfoWindowOffsetY());
	}

	// ---- touch ----

	public boolean onTouchEvent(final MotionEvent event) {
		if (mOnMapTouchListener != null) {
			mOnMapTouchListener.onTouch(event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mGestureMoved = false;
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		rotateByTwoFingers(event);
		int action = event.getActionMasked();
		if (mDragMarker != null) {
			if (action == MotionEvent.ACTION_MOVE) {
				mDragMarker.setPosition(fromScreen(mCamera, event.getX(), event.getY()));
				if (mOnMarkerDragListener != null) {
					mOnMarkerDragListener.onMarkerDrag(mDragMarker.getParent());
				}
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				KMarker marker = mDragMarker;
				mDragMarker = null;
				if (mOnMarkerDragListener != null) {
					mOnMarkerDragListener.onMarkerDragEnd(marker.getParent());
				}
			}
		} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mGestureMoved) {
			mGestureMoved = false;
			notifyCameraFinish();
		}
		return true;
	}

	/**
	 * Turning two fingers turns the map with them.
	 */
	private void rotateByTwoFingers(final MotionEvent event) {
		if (event.getPointerCount() != 2 || !mUiSettings.isRotateGesturesEnabled()
				|| event.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
			mLastTwoFingerAngle = Float.NaN;
			return;
		}
		float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
		if (!Float.isNaN(mLastTwoFingerAngle) && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			stopAnimation();
			mGestureMoved = true;
			float turn = ((angle - mLastTwoFingerAngle) % 360 + 540) % 360 - 180;
			setCamera(new KCameraPosition(mCamera.target, mCamera.zoom, mCamera.tilt, mCamera.bearing - turn));
		}
		mLastTwoFingerAngle = angle;
	}

	private void onTap(final float x, final float y) {
		KMarker marker = findMarker(x, y);
		if (marker != null) {
			if (mOnMarkerClickListener != null && mOnMarkerClickListener.onMarkerClick(marker.getParent())) {
				return;
			}
			showInfoWindow(marker);
			return;
		}
		LatLng latLng = fromScreen(mCamera, x, y).toLatLng();
		Polyline polyline = findPolyline(x, y);
		if (polyline != null && mOnPolylineClickListener != null) {
			mOnPolylineClickListener.onPolylineClick(polyline, latLng);
			return;
		}
		if (mOnMapClickListener != null) {
			mOnMapClickListener.onMapClick(latLng);
		}
	}

	private void onLongTap(final float x, final float y) {
		KMarker marker = findMarker(x, y);
		if (marker != null && marker.isDraggable()) {
			mDragMarker = marker;
			if (mOnMarkerDragListener != null) {
				mOnMarkerDragListener.onMarkerDragStart(marker.getParent());
			}
			return;
		}
		if (mOnMapLongClickListener != null) {
			mOnMapLongClickListener.onMapLongClick(fromScreen(mCamera, x, y).toLatLng());
		}
	}

	/**
	 * The topmost visible polyline with a segment within its half width plus the touch slop.
	 */
	private Polyline findPolyline(final float x, final float y) {
		for (KShapeOverlay overlay : getOverlays()) {
			if (!(overlay instanceof Polyline) || !overlay.isVisible()) {
				continue;
			}
			Polyline polyline = (Polyline) overlay;
			float reach = polyline.getWidth() / 2 + TOUCH_SLOP;
			PointF prev = null;
			for (LatLng point : polyline.getPoints()) {
				PointF p = toScreen(mCamera, new KLatLng(point));
				if (prev != null && distanceToSegment(x, y, prev, p) <= reach) {
					return polyline;
				}
				prev = p;
			}
		}
		return null;
	}

	private static double distanceToSegment(final float x, final float y, final PointF a, final PointF b) {
		double dx = b.x - a.x;
		double dy = b.y - a.y;
		double len = dx * dx + dy * dy;
		double t = len == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / len));
		return Math.hypot(x - (a.x + t * dx), y - (a.y + t * dy));
	}

	/**
	 * The map counts as loaded once the view first has a size.
	 */
	void onSizeChanged(final int width, final int height) {
		onCameraMoved();
		if (!mLoaded && width > 0 && height > 0) {
			mLoaded = true;
			if (mOnMapLoadedListener != null) {
				mOnMapLoadedListener.onMapLoaded();
			}
		}
	}

	// ---- listeners ----

	public void setOnMapClickListener(final Map.OnMapClickListener listener) {
		mOnMapClickListener = listener;
	}

	public void setOnMapLongClickListener(final Map.OnMapLongClickListener listener) {
		mOnMapLongClickListener = listener;
	}

	public void setOnMapTouchListener(final Map.OnMapTouchListener listener) {
		mOnMapTouchListener = listener;
	}

	public void setOnMapLoadedListener(final Map.OnMapLoadedListener listener) {
		mOnMapLoadedListener = listener;
	}

	public void setOnCameraChangeListener(final Map.OnCameraChangeListener listener) {
		mOnCameraChangeListener = listener;
	}

	public void setOnMarkerClickListener(final Map.OnMarkerClickListener listener) {
		mOnMarkerClickListener = listener;
	}

	public void setOnMarkerDragListener(final Map.OnMarkerDragListener listener) {
		mOnMarkerDragListener = listener;
	}

	public void setOnPolylineClickListener(final Map.OnPolylineClickListener listener) {
		mOnPolylineClickListener = listener;
	}

	public void setOnInfoWindowClickListener(final Map.OnInfoWindowClickListener listener) {
		mOnInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(final Map.InfoWindowAdapter adapter) {
		mInfoWindowAdapter = adapter;
	}
}
