/*
 * Maps integer marker codes to Android drawables for map overlays, and keeps the prepared
 * drawables in two static hashtables shared by every caller. getIconDrawable resolves a code
 * through its switch, positions the result with boundCenterBottom for codes below 1000 or
 * boundCenter for the rest, and caches it by code. The getMarkerId variants, getConvertedMarkerId
 * and getMarkerIdByParkNum instead register drawables built from a resource id, a bitmap or
 * rendered text, and return an integer key. getIconDrawable later finds that key in the integer
 * cache before its switch is reached. clearCache empties both tables, and getIcon returns the
 * resource id for a code without touching either cache.
 */
package com.autonavi.minimap.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.autonavi.jalnovio.R;
import com.obnofen.api.maps.MapView;

import java.util.Hashtable;

/**
 * Holds only static members, so every caller shares the same marker caches.
 */
public class OverlayMarker {
	//**********************************************************************************************
	//**************************************  Public Field  ****************************************
	//**********************************************************************************************
	public static final int MARKER_CMCC 				= 2001;
	/**
	 * These 200x codes and the 1000-series below are at least 1000, so getIconDrawable takes its
	 * second branch and centers their icons on the point instead of standing them on it.
	 */
	public static final int MARKER_CMCC2				= 2002;
	public static final int MARKER_CMCC3				= 2003;
	public static final int MAKER_BUSICON				= 2004;
	public static final int MAKER_FOOTWALK				= 2005;
	public static final int MAKER_SUBWAYICON			= 2006;

	/**
	 * 103 is below 1000, so this icon takes the bottom-anchored branch of getIconDrawable even
	 * though it is listed among the 1000-series codes.
	 */
	public static final int MARKER_MY_LOCATION 			= 103;
	public static final int MARKER_GPSVALID				= 1002;
	public static final int MARKER_BUSSTATION			= 1004;
	public static final int MARKER_SAVE					= 1006;
	public static final int MARKER_GPSTRACKER			= 1007;
	public static final int MARKER_GPSTRACKER_WEAK		= 1008;
	public static final int MARKER_PATH_FINDERTRACKER	= 1009;
	public static final int MARKER_GPS_SHINE            = 1010;
	public static final int MARKER_LOCATION				= 1011;
	public static final int MAP_INROOM				= 1012;
	public static final int MARKER_RUNTIMEBUSMARK				= 1101;
	 
	/**
	 * 401 is also the value of MARKER_POI_1_P, so in getIconDrawable and getIcon this code
	 * resolves to map_icon_biaoji_a_p.
	 */
	public static final int MARKER_NULL_DOT 			= 401;
	public static final int MARKER_NAVIDST				= 15;
	public static final int MARKER_GEOINTENT			= 24;
	public static final int MARKER_ROUTE				= 101;
	public static final int MARKER_ROUND				= 100;

	//1200系列推荐信息相关Marker
	public static final int MARKER_RECOMMEND_BUSINESS	= 1201;
	public static final int MARKER_RECOMMEND_VIEWGUIDE	= 1202;

	/**
	 * The _P series uses the map_icon_biaoji_*_p resources, except 400, which reuses
	 * map_icon_biaoji like MARKER_POI and MARKER_GEOINTENT.
	 */
	public static final int MARKER_POI_P 				= 400;
	public static final int MARKER_POI_1_P				= 401;
	public static final int MARKER_POI_2_P				= 402;
	public static final int MARKER_POI_3_P 				= 403;
	public static final int MARKER_POI_4_P 				= 404;
	public static final int MARKER_POI_5_P				= 405;
	public static final int MARKER_POI_6_P 				= 406;
	public static final int MARKER_POI_7_P 				= 407;
	public static final int MARKER_POI_8_P				= 408;
	public static final int MARKER_POI_9_P 				= 409;
	public static final int MARKER_POI_10_P 			= 410;
	public static final int MARKER_POI_11_P 			= 411;
	public static final int MARKER_POI_12_P 			= 412;

	/**
	 * 500 and 501 are below 1000, so their icons are bottom-anchored.
	 */
	public static final int MARKER_POI_SMALL 			= 500;
	public static final int MARKER_LINE_NUMBER				= 501;
	
	public static final int MARKER_START 				= 25;

	public static final int MARKER_POI_1 				= 1;
	public static final int MARKER_POI_2				= 2;
	public static final int MARKER_POI_3 				= 3;
	public static final int MARKER_POI_4 				= 4;
	public static final int MARKER_POI_5				= 5;
	public static final int MARKER_POI_6 				= 6;
	public static final int MARKER_POI_7 				= 7;
	public static final int MARKER_POI_8				= 8;
	public static final int MARKER_POI_9 				= 9;
	public static final int MARKER_POI_10 				= 10;
	public static final int MARKER_POI_11 				= 11;
	public static final int MARKER_POI_12 				= 12;

	public static final int MARKER_END 					= 13;
	public static final int MARKER_POI 					= 0;
	public static final int MARKER_ACENTER 				= 14;

	public static final int MARKER_NAVI_PATH			= 16;
	public static final int MARKER_DRIVE_PATH			= 17;
	public static final int MARKER_WALK_PATH			= 18;
 
	public static final int MARKER_NAVI_TMC_DEF			= 19;
	public static final int MARKER_NAVI_TMC_FAST		= 20;
	public static final int MARKER_NAVI_TMC_SLOW		= 21;
	public static final int MARKER_NAVI_TMC_JAM			= 22;
	public static final int MARKER_NAVI_TMC_BLOCK		= 23;

	/**
	 * These 519 to 523 codes have cases only in getIcon; getIconDrawable falls to its default for
	 * them, returns null and caches nothing.
	 */
	public static final int MARKER_NAVI_TMC_DEF_UNSELECTED			= 519;
	public static final int MARKER_NAVI_TMC_FAST_UNSELECTED			= 520;
	public static final int MARKER_NAVI_TMC_SLOW_UNSELECTED			= 521;
	public static final int MARKER_NAVI_TMC_JAM_UNSELECTED			= 522;
	public static final int MARKER_NAVI_TMC_BLOCK_UNSELECTED		= 523;
	public static final int MARKER_STEP_PATH            = 26;

	public static final int MARKER_POLICE = 301;
	public static final int MARKER_ACCIDENT = 300;
	public static final int MARKER_JAM = 302;

	public static MapView mMapView;
	/**
	 * Integer-keyed cache read by getIconDrawable; keys are marker codes, raw resource ids from
	 * getMarkerId(int), or drawable hashCodes returned by the bitmap and text variants.
	 */
	private static Hashtable<Integer,Drawable> caches = new Hashtable<Integer, Drawable>();
	/**
	 * String-keyed cache that lets the register methods find a drawable they built before; keys
	 * are a resource id in decimal, a caller key, or the composite text key built in
	 * getMarkerIdByText.
	 */
	private static final Hashtable<String,Drawable> drawablecaches = new Hashtable<String,Drawable>();

	/**
	 * Returns the same Drawable instance to every caller for a given id, so bounds set on it later
	 * apply wherever it is drawn; an unknown id yields null.
	 */
	public static Drawable getIconDrawable(Context context, int id) {
		// The cache is checked before the switch, which is how keys returned by getMarkerId and
		// the other register methods resolve here even though no case matches them.
		Drawable drawable = caches.get(id);
		if(drawable == null) {
			// Codes below 1000, negatives included, are anchored at bottom center; codes of 1000
			// or more are centered on the point.
			if(id < 1000) {
				switch (id) {
					case MARKER_POI:
					case MARKER_GEOINTENT:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji);
						break;
					case MARKER_POI_1:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_a);
						break;
					case MARKER_POI_2:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_b);
						break;
					case MARKER_POI_3:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_c);
						break;
					case MARKER_POI_4:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_d);
						break;
					case MARKER_POI_5:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_e);
						break;
					case MARKER_POI_6:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_f);
						break;
					case MARKER_POI_7:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_g);
						break;
					case MARKER_POI_8:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_h);
						break;
					case MARKER_POI_9:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_i);
						break;
					case MARKER_POI_10:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_j);
						break;
					case MARKER_POI_11:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_k);
						break;
					case MARKER_POI_12:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_l);
						break;
					case MARKER_END:
						drawable = context.getResources().getDrawable(R.drawable.bus_end_icon);
						break;
					case MARKER_ACENTER:
						drawable = context.getResources().getDrawable(R.drawable.marker_acnt);
						break;
					case MARKER_NAVIDST:
						drawable = context.getResources().getDrawable(R.drawable.restdistance);
						break;
					case MARKER_MY_LOCATION:
						drawable = context.getResources().getDrawable(R.drawable.icon_gps);
						break;
					case MARKER_NAVI_PATH:					
						drawable = context.getResources().getDrawable(R.drawable.navi_path);
						break;
					case MARKER_DRIVE_PATH:					
						drawable = context.getResources().getDrawable(R.drawable.drive_path);
						break;
					case MARKER_WALK_PATH:						
						drawable = context.getResources().getDrawable(R.drawable.walk_path);
						break;
					case MARKER_NAVI_TMC_DEF:						
						drawable = context.getResources().getDrawable(R.drawable.navi_tmc_def);
						break;
					case MARKER_NAVI_TMC_FAST:						
						drawable = context.getResources().getDrawable(R.drawable.navi_tmc_fast);
						break;
					case MARKER_NAVI_TMC_SLOW:						
						drawable = context.getResources().getDrawable(R.drawable.navi_tmc_slow);
						break;
					case MARKER_NAVI_TMC_JAM:						
						drawable = context.getResources().getDrawable(R.drawable.navi_tmc_jam);
						break;
					case MARKER_NAVI_TMC_BLOCK:						
						drawable = context.getResources().getDrawable(R.drawable.navi_tmc_block);
						break;
					case MARKER_STEP_PATH:
						drawable = context.getResources().getDrawable(R.drawable.navi_cover);
						break;
					case MARKER_START:					
						drawable = context.getResources().getDrawable(R.drawable.bus_start_icon);
						break;

					case MARKER_ROUND:
						drawable = context.getResources().getDrawable(R.drawable.marker_round);
						break;

					case MARKER_ROUTE:
						drawable = context.getResources().getDrawable(R.drawable.marker_route);
						break;

					case MARKER_ACCIDENT:
						drawable = context.getResources().getDrawable(R.drawable.marker_accident);
						break;

					case MARKER_POLICE:
						drawable = context.getResources().getDrawable(R.drawable.marker_police);
						break;

					case MARKER_JAM:
						drawable = context.getResources().getDrawable(R.drawable.marker_jam);
						break;

					case MARKER_POI_P:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji);
						break;

					case MARKER_POI_1_P:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_a_p);
						break;

					case MARKER_POI_2_P:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_b_p);
						break;

					case MARKER_POI_3_P:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_c_p);
						break;

					case MARKER_POI_4_P:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_d_p);
						break;

					case MARKER_POI_5_P:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_e_p);
						break;

					case MARKER_POI_6_P:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_f_p);
						break;

					case MARKER_POI_7_P:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_g_p);
						break;

					case MARKER_POI_8_P:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_h_p);
						break;

					case MARKER_POI_9_P:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_i_p);
						break;

					case MARKER_POI_10_P:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_j_p);
						break;
					case MARKER_POI_11_P:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_k_p);
						break;
					case MARKER_POI_12_P:
						drawable = context.getResources().getDrawable(R.drawable.map_icon_biaoji_l_p);
						break;
					case MARKER_POI_SMALL:
						drawable = context.getResources().getDrawable(R.drawable.v2_icon_morepoi);
						break;
					case MARKER_LINE_NUMBER:
						drawable = context.getResources().getDrawable(R.drawable.left_bottom_no);
						break;
					default:
						break;
				}
				// On the default path drawable is still null, and boundCenterBottom passes null
				// through unchanged.
				drawable = boundCenterBottom(drawable);
			} else {
				switch (id) {
					case MARKER_GPSTRACKER:
						drawable = context.getResources().getDrawable(R.drawable.marker_gpstracker);
						break;
					case MARKER_GPSTRACKER_WEAK:
						drawable = context.getResources().getDrawable(R.drawable.marker_gps_weak_tracker);
						break;
					case MARKER_PATH_FINDERTRACKER:
						drawable = context.getResources().getDrawable(R.drawable.marker_path_finder_tracker);
						break;
					case MARKER_GPSVALID:
					case MARKER_GPS_SHINE:
						drawable = context.getResources().getDrawable(R.drawable.marker_gpsvalid);
						break;
					case MARKER_LOCATION:
						drawable = context.getResources().getDrawable(R.drawable.marker_location);
						break;

					case MARKER_BUSSTATION:
						drawable = context.getResources().getDrawable(R.drawable.marker_station);
						break;

					case MARKER_RECOMMEND_BUSINESS:
						drawable = context.getResources().getDrawable(R.drawable.recommend_business);
						break;

					case MARKER_RECOMMEND_VIEWGUIDE:
						drawable = context.getResources().getDrawable(R.drawable.marker_viewpot);
						break;
					case MARKER_RUNTIMEBUSMARK:					
						drawable = context.getResources().getDrawable(R.drawable.runtime_bus_marker);
						break;
					case MARKER_SAVE:					
						drawable = context.getResources().getDrawable(R.drawable.favor);
						break;
					case MAP_INROOM:					
						drawable = context.getResources().getDrawable(R.drawable.pos_maproom);
						break;
					case MARKER_CMCC:
						drawable = context.getResources().getDrawable(R.drawable.marker_cmcc);
						break;
					case MARKER_CMCC2:
						drawable = context.getResources().getDrawable(R.drawable.marker_cmcc2);
						break;
					case MARKER_CMCC3:
						drawable = context.getResources().getDrawable(R.drawable.marker_cmcc3);
						break;	
					case MAKER_BUSICON:
						drawable = context.getResources().getDrawable(R.drawable.v2_icon_mapbus);
						break;	
					case MAKER_FOOTWALK:
						drawable = context.getResources().getDrawable(R.drawable.v2_icon_mapfootwalk);
						break;
					case MAKER_SUBWAYICON:
						drawable = context.getResources().getDrawable(R.drawable.v2_icon_mapsubway);
						break;	
					default:
						break;	

				}
				// As above, boundCenter returns null for an unmatched code.
				drawable = boundCenter(drawable);
			}
			
			// A null result is not cached, so each later call with an unknown id runs the switch
			// again.
			if(drawable != null) {
				caches.put(id, drawable);
			}
		}
		return drawable;
	}

	/**
	 * Empties both tables. Keys from the bitmap and text methods then match no switch case, so
	 * getIconDrawable returns null for them until they are registered again.
	 */
	public static void clearCache() {
		caches.clear();
		drawablecaches.clear();
	}

	/**
	 * Registers a resource drawable under its own resource id and returns that id unchanged, so
	 * getIconDrawable(markerKey) then yields the bottom-anchored drawable.
	 */
	public static int getMarkerId(Context context, int markerKey, MapView mapView) {

		// The string form of the id guards against decoding the resource twice; for example,
		// 2130837504 is stored under "2130837504".
		Drawable drawable = drawablecaches.get(markerKey + "");
		if(drawable == null) {
			// Resources.getDrawable throws Resources.NotFoundException when markerKey is not a
			// valid drawable id, and nothing is cached in that case.
			drawable = boundCenterBottom(context.getResources().getDrawable(markerKey));
			drawablecaches.put(markerKey + "", drawable);
			caches.put(markerKey, drawable);
		}
		return markerKey;
	}

	/**
	 * Wraps a bitmap as a bottom-anchored drawable keyed by markerKey and returns the drawable's
	 * hashCode as its marker id.
	 */
	public static int getMarkerId(Context context, String markerKey, Bitmap bit, MapView mapView) {

		int markerId = 0;

		// When markerKey is already cached, the bit argument is ignored and the existing
		// drawable's id is returned, so a new bitmap under an old key never replaces the image.
		Drawable drawable = drawablecaches.get(markerKey);
		if (drawable != null) {
			// Hashing the cached instance again gives the same number that was stored in caches on
			// the first call.
			markerId = drawable.hashCode();
		} else {
			drawable = boundCenterBottom(new BitmapDrawable(context.getResources(), bit));

			markerId = drawable.hashCode();
			drawablecaches.put(markerKey, drawable);
			caches.put(markerId, drawable);
		}

		return markerId;
	}

	/**
	 * @brief 展示停车数的marker并设置颜色值
	 */

	private static int getMarkerIdByText(Context context, String markerKey, int pkey, int textColor, MapView mapView) {
		// The cache key joins the hash of the label text with the hash of the background id's
		// decimal string, so the same count on a different background gets its own entry; for
		// example, text "5" gives "53-" followed by the hash of the id string.
		String markKey = markerKey.hashCode() + "-" + String.valueOf(pkey).hashCode();

		int markerId = 0;

		Drawable drawable = drawablecaches.get(markKey);
		if (drawable != null) {
			markerId = drawable.hashCode();
		} else {
			// Decodes the background resource that getMarkerDrawableByParkNum chose, which holds
			// the label.
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), pkey);

			float inScreenDensity = context.getResources().getDisplayMetrics().density;

			Bitmap.Config bitmapConfig = bitmap.getConfig();

			// Bitmap.getConfig can return null for some decoded formats, so ARGB_8888 is used as
			// the fallback for the copy.
			if (bitmapConfig == null) {
				bitmapConfig = Bitmap.Config.ARGB_8888;
			}

			// The mutable copy is required because a Canvas can only draw into a mutable bitmap.
			bitmap = bitmap.copy(bitmapConfig, true);

			Canvas canvas = new Canvas(bitmap);

			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(textColor);
			// The text size scales with screen density; at density 2.0 it is 24 px, and at 1.5 it
			// is 18 px.
			paint.setTextSize((int) (12 * inScreenDensity)); //字体大小
			paint.setShadowLayer(1f, 0f, 1f, Color.DKGRAY);//文字阴影

			Rect rect = new Rect();
			paint.getTextBounds(markerKey, 0, markerKey.length(), rect); //获取Rect区域

			// x centers the measured text width, for example (60 - 14) / 2 = 23; y is the text
			// baseline at half the bitmap height, so the glyphs sit in the upper half.
			canvas.drawText(markerKey, (bitmap.getWidth() - rect.width()) / 2, (bitmap.getHeight()) / 2, paint); // 绘制文字

			Drawable tmpDrawable = new BitmapDrawable(context.getResources(), bitmap);

			// The key is the drawable's hashCode, stored in caches so getIconDrawable can return
			// the labelled bitmap later.
			markerId = tmpDrawable.hashCode();
			drawablecaches.put(markKey, tmpDrawable);
			caches.put(markerId, tmpDrawable);
		}

		return markerId;
	}

	/**
	 * @brief  根据停车数设置marker的颜色值
	 */
	public static int getColorByParkNum(int parkNum) {
		// This value is used when parkNum is 10 or more; a count of 0 or less uses "#fe6947" and 1
		// to 9 uses "#ff9625", matching the ranges in getMarkerDrawableByParkNum.
		String parkColor = "#7fc62b";
		if (parkNum <= 0) {
			parkColor = "#fe6947";

		} else if (parkNum > 0 && parkNum < 10) {
			parkColor = "#ff9625";
		}

		return Color.parseColor(parkColor);
	}


	/**
	 * @brief  根据停车数显示不同的颜色值
	 */
	public static int getMarkerIdByParkNum(Context context, int parkNum, MapView mapView, boolean showParkNum) {
		// With showParkNum set, the count picks both the background and the text color, and the
		// count itself is the label; for example, 5 gives runtime_half_new with "#ff9625".
		// Otherwise every count maps to the single runtimepark_unpaid marker registered by
		// resource id.
		int markerID;
		if (showParkNum) {
			int drawableId = getMarkerDrawableByParkNum(parkNum);
			int parkColor = getColorByParkNum(parkNum);
			markerID = getMarkerIdByText(context, parkNum + "", drawableId, parkColor, mapView);
		} else {
			markerID = getMarkerId(context, R.drawable.runtimepark_unpaid, mapView);
		}
		return markerID;
	}

	/**
	 * @brief  根据停车数设置marker对应的drawable
	 */
	public static int getMarkerDrawableByParkNum(int parkNum) {
		// The ranges are 0 or less for runtime_black_new, 1 to 9 for runtime_half_new, and 10 or
		// more for runtime_full_new, so a count of 10 already counts as full.
		int drawableId;
		if (parkNum <= 0) {
			drawableId = R.drawable.runtime_black_new;
		} else if (parkNum > 0 && parkNum < 10) {
			drawableId = R.drawable.runtime_half_new;
		} else {
			drawableId = R.drawable.runtime_full_new;
		}
		return drawableId;
	}

	/**
	 * Like getMarkerId with a bitmap, except that the bitmap is first scaled to width by height,
	 * and only on a cache miss; a later call with the same key but a different size returns the
	 * first scaled drawable.
	 */
	public static int getConvertedMarkerId(Context context, String markerKey, Bitmap bit, int width, int height, MapView mapView) {
		Drawable drawable = drawablecaches.get(markerKey);
		int key = 0;
		if (drawable != null) {
			key = drawable.hashCode();
		} else {
			// createScaledBitmap with filtering set smooths the resize; the drawable then wraps
			// the scaled copy rather than the caller's bitmap.
			bit = Bitmap.createScaledBitmap(bit, width, height, true);
			drawable = boundCenterBottom(new BitmapDrawable(context.getResources(), bit));
			key = drawable.hashCode();
			drawablecaches.put(markerKey, drawable);
			caches.put(key, drawable);
		}
		return key;
	}
	
	/**
	 * Sets the bounds so that the point (0, 0) sits at the bottom center of the image. For width
	 * 31 and height 40, the bounds become left -15, top -39, right 16, bottom 1, so the extra
	 * pixel on odd widths goes to the right.
	 */
	public static Drawable boundCenterBottom(Drawable drawable) {  
        if (drawable == null)return null;  
        int width = drawable.getIntrinsicWidth();
        int left = -width / 2;  
        int right = width - width / 2;  
        // The bottom edge is 1 rather than 0, so the image extends one pixel below the anchor row.
        drawable.setBounds(left, 1 - drawable.getIntrinsicHeight(), right, 1);  
        return drawable;  
    } 

	/**
	 * Sets the bounds so that (0, 0) is the image's center, used by getIconDrawable for codes of
	 * 1000 or more.
	 */
	public static Drawable boundCenter(Drawable drawable) {  
        if (drawable == null)return null;  
        int width = drawable.getIntrinsicWidth();  
        int left = -width / 2;  

        int right = width - width / 2;  

        int height = drawable.getIntrinsicHeight();  
        int top = -height / 2;  

        int bottom = height - height / 2;  

        // For a 31 by 21 image, this gives left -15, top -10, right 16, bottom 11, so the odd
        // pixel goes to the right and bottom.
        drawable.setBounds(left, top, right, bottom);  
        return drawable;
    }  
	
	/**
	 * Gives the same code-to-resource mapping as getIconDrawable, plus the unselected TMC codes
	 * and MARKER_PATH_FINDERTRACKER. It creates and caches no drawable and applies no bounds.
	 */
	public static int getIcon(int id) {
		switch (id) {
			case MARKER_POI:
			case MARKER_GEOINTENT:
				return R.drawable.map_icon_biaoji;
			case MARKER_POI_1:
				return R.drawable.map_icon_biaoji_a;
			case MARKER_POI_2:
				return R.drawable.map_icon_biaoji_b;
			case MARKER_POI_3:
				return R.drawable.map_icon_biaoji_c;
			case MARKER_POI_4:
				return R.drawable.map_icon_biaoji_d;
			case MARKER_POI_5:
				return R.drawable.map_icon_biaoji_e;
			case MARKER_POI_6:
				return R.drawable.map_icon_biaoji_f;
			case MARKER_POI_7:
				return R.drawable.map_icon_biaoji_g;
			case MARKER_POI_8:
				return R.drawable.map_icon_biaoji_h;
			case MARKER_POI_9:
				return R.drawable.map_icon_biaoji_i;
			case MARKER_POI_10:
				return R.drawable.map_icon_biaoji_j;
			case MARKER_POI_11:
				return R.drawable.map_icon_biaoji_k;
			case MARKER_POI_12:
				return R.drawable.map_icon_biaoji_l;
			case MARKER_END:
				return R.drawable.bus_end_icon;
			case MARKER_ACENTER:
				return R.drawable.marker_acnt;
			case MARKER_NAVIDST:
				return R.drawable.restdistance;
			case MARKER_MY_LOCATION:
				return R.drawable.icon_gps;
			case MARKER_NAVI_PATH:					
				return R.drawable.navi_path;						
			case MARKER_DRIVE_PATH:					
				return R.drawable.drive_path;						
			case MARKER_WALK_PATH:					
				return R.drawable.walk_path;						
			case MARKER_NAVI_TMC_DEF:						
				return R.drawable.navi_tmc_def;
			case MARKER_NAVI_TMC_FAST:						
				return R.drawable.navi_tmc_fast;
			case MARKER_NAVI_TMC_SLOW:						
				return R.drawable.navi_tmc_slow;
			case MARKER_NAVI_TMC_JAM:						
				return R.drawable.navi_tmc_jam;
			case MARKER_NAVI_TMC_BLOCK:						
				return R.drawable.navi_tmc_block;
			case MARKER_STEP_PATH:
				return R.drawable.navi_cover;
			case MARKER_START:					
				return R.drawable.bus_start_icon;						
			case MARKER_PATH_FINDERTRACKER:					
				return R.drawable.marker_path_finder_tracker;

			case MARKER_ROUND:
				return R.drawable.marker_round;

			case MARKER_ROUTE:
				return R.drawable.marker_route;

			case MARKER_ACCIDENT:
				return R.drawable.marker_accident;

			case MARKER_POLICE:
				return R.drawable.marker_police;

			case MARKER_JAM:
				return R.drawable.marker_jam;

			case MARKER_POI_P:
				return R.drawable.map_icon_biaoji;

			case MARKER_POI_1_P:
				return R.drawable.map_icon_biaoji_a_p;

			case MARKER_POI_2_P:
				return R.drawable.map_icon_biaoji_b_p;

			case MARKER_POI_3_P:
				return R.drawable.map_icon_biaoji_c_p;

			case MARKER_POI_4_P:
				return R.drawable.map_icon_biaoji_d_p;

			case MARKER_POI_5_P:
				return R.drawable.map_icon_biaoji_e_p;

			case MARKER_POI_6_P:
				return R.drawable.map_icon_biaoji_f_p;

			case MARKER_POI_7_P:
				return R.drawable.map_icon_biaoji_g_p;

			case MARKER_POI_8_P:
				return R.drawable.map_icon_biaoji_h_p;

			case MARKER_POI_9_P:
				return R.drawable.map_icon_biaoji_i_p;

			case MARKER_POI_10_P:
				return R.drawable.map_icon_biaoji_j_p;

			case MARKER_POI_11_P:
				return R.drawable.map_icon_biaoji_k_p;

			case MARKER_POI_12_P:
				return R.drawable.map_icon_biaoji_l_p;
			case MARKER_POI_SMALL:
				return R.drawable.v2_icon_morepoi;
			case MARKER_LINE_NUMBER:
				return R.drawable.left_bottom_no;
			case MARKER_GPSTRACKER:
				return R.drawable.marker_gpstracker;
			case MARKER_GPSTRACKER_WEAK:
				return R.drawable.marker_gps_weak_tracker;
			case MARKER_GPSVALID:
			case MARKER_GPS_SHINE:
				return R.drawable.marker_gpsvalid;
			case MARKER_LOCATION:
				return R.drawable.marker_location;
			case MARKER_BUSSTATION:
				return R.drawable.marker_station;
			case MARKER_RUNTIMEBUSMARK:
				return R.drawable.runtime_bus_marker;
			case MARKER_SAVE:
				return R.drawable.favor;
			case MAP_INROOM:
				return R.drawable.pos_maproom;
			case MARKER_CMCC:
				return R.drawable.marker_cmcc;
			case MARKER_CMCC2:
				return R.drawable.marker_cmcc2;
			case MARKER_CMCC3:
				return R.drawable.marker_cmcc3;
			case MAKER_BUSICON:
				return R.drawable.v2_icon_mapbus;
			case MAKER_FOOTWALK:
				return R.drawable.v2_icon_mapfootwalk;
			case MAKER_SUBWAYICON:
				return R.drawable.v2_icon_mapsubway;
			case MARKER_NAVI_TMC_DEF_UNSELECTED:
				return R.drawable.navi_tmc_def_unseleced;
			case MARKER_NAVI_TMC_FAST_UNSELECTED:
				return R.drawable.navi_tmc_fast_unseleced;
			case MARKER_NAVI_TMC_SLOW_UNSELECTED:
				return R.drawable.navi_tmc_slow_unseleced;
			case MARKER_NAVI_TMC_JAM_UNSELECTED:
				return R.drawable.navi_tmc_jam_unseleced;
			case MARKER_NAVI_TMC_BLOCK_UNSELECTED:
				return R.drawable.navi_tmc_block_unseleced;
			// 0 is returned for any code without a case, including the recommend codes and keys
			// from the register methods; callers must treat 0 as meaning no icon.
			default:
				return 0;
		}
	}
}
