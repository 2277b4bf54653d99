package com.qualelin.TV.TrueVision;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.HashMap;

import unnamed.LocationInfo;
import unnamed.MapTypes;
import unnamed.StationData;
import unnamed.TrueVisionHandler;
import unnamed.TrueVisionMessageHandler;

/**
 * The combined viewer: a map-like composite overlay (DMIOnline) and the picture viewer
 * (TrueVisionOffline), one of them shown depending on the map type. Station queries report to
 * the query handler, overlay updates to the message handler.
 */
public class TrueVision extends FrameLayout {
	/** Decoded images and tiles by image id and position. */
	public static final ImageCache cache = new ImageCache();
	public static final ImageCache tileCache = new ImageCache();
	private static double scale = 1.0D;

	private final DMIOnline compositeOverlay;
	private final TrueVisionOffline visionView;
	private final Handler messageHandler = new TrueVisionHandler(this);
	private final Handler queryHandler = new TrueVisionMessageHandler(this);
	private StationData stationResult;
	private LocationInfo currentLocation = new LocationInfo();
	private Object overlayData;
	private String stationName;

	/**
	 * Bitmaps by (id, a, b, c, kind).
	 */
	public static class ImageCache {
		private final HashMap<String, Bitmap> images = new HashMap<String, Bitmap>();

		private static String key(String id, int a, int b, int c, int kind) {
			return id + "/" + a + "/" + b + "/" + c + "/" + kind;
		}

		public synchronized boolean contains(String id, int a, int b, int c, int kind) {
			return images.containsKey(key(id, a, b, c, kind));
		}

		public synchronized Bitmap get(String id, int a, int b, int c, int kind) {
			return images.get(key(id, a, b, c, kind));
		}
	}

	public TrueVision(Context context) {
		this(context, null);
	}

	public TrueVision(Context context, AttributeSet attrs) {
		super(context, attrs);
		compositeOverlay = new DMIOnline(context);
		visionView = new TrueVisionOffline(context);
		addView(compositeOverlay);
		addView(visionView);
		visionView.setVisibility(View.GONE);
	}

	public static Handler getMessageHandler(TrueVision view) {
		return view.messageHandler;
	}

	public static Handler getQueryHandler(TrueVision view) {
		return view.queryHandler;
	}

	public static DMIOnline getCompositeOverlay(TrueVision view) {
		return view.compositeOverlay;
	}

	public static TrueVisionOffline getVisionView(TrueVision view) {
		return view.visionView;
	}

	public static StationData getStationResult(TrueVision view) {
		return view.stationResult;
	}

	public static void setStationResult(TrueVision view, StationData station) {
		view.stationResult = station;
	}

	public static LocationInfo getCurrentLocation(TrueVision view) {
		return view.currentLocation;
	}

	public static Object getOverlayData(TrueVision view) {
		return view.overlayData;
	}

	public static void setStationName(TrueVision view, String name) {
		view.stationName = name;
	}

	public static double getScale() {
		return scale;
	}

	public static void refresh(TrueVision view) {
		view.requestLayout();
		view.invalidate();
	}

	/**
	 * MAP_VISION shows the picture viewer, anything else the composite overlay.
	 */
	public static void setMapType(TrueVision view, String type, boolean animate) {
		boolean vision = MapTypes.MAP_VISION.equals(type);
		view.visionView.setVisibility(vision ? View.VISIBLE : View.GONE);
		view.compositeOverlay.setVisibility(vision ? View.GONE : View.VISIBLE);
	}
}
