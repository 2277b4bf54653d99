/*
 * Static helpers for the navigation layouts: conversions between navigation and map coordinate
 * types, dp-to-pixel conversion and asset loading, colours and icon names for codes, and route
 * geometry. calcTmcInfo is the most involved helper. It walks a route's steps and links alongside
 * a list of traffic statuses and splits the route coordinates into polyline pieces, each tagged
 * with a status. The calcDistanceForRouteLatLng overloads measure great-circle distance on a
 * sphere. calcLatLngForRouteLatLngWithDistance uses that distance to interpolate a point between
 * two coordinates.
 */
package com.obnofen.api.extend.navi;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.util.TypedValue;
import android.view.WindowManager;

import com.obnofen.api.maps.model.LatLng;
import com.obnofen.api.maps.model.LatLngBounds;
import com.obnofen.api.navi.MapNavi;
import com.obnofen.api.navi.model.MapNaviLink;
import com.obnofen.api.navi.model.MapNaviPath;
import com.obnofen.api.navi.model.MapNaviStep;
import com.obnofen.api.navi.model.MapTrafficStatus;
import com.obnofen.api.navi.model.NaviLatLng;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

class Util {

    public static LatLng convertToLatLng(NaviLatLng naviLatLng) {
        return new LatLng(naviLatLng.getLatitude(), naviLatLng.getLongitude());
    }

    /**
     * Converts element by element into a new list, keeping the order; a null list throws in the
     * loop.
     */
    public static List<LatLng> convertToLatLngs(List<NaviLatLng> naviLatLngs) {
        List<LatLng> latLngs = new ArrayList<LatLng>();
        for (NaviLatLng naviLatLng : naviLatLngs) {
            latLngs.add(convertToLatLng(naviLatLng));
        }

        return latLngs;
    }

    public static NaviLatLng convertToNaviLatLng(LatLng latLng) {
        return new NaviLatLng(latLng.latitude, latLng.longitude);
    }

    public static List<NaviLatLng> convertToNaviLatLngs(List<LatLng> latLngs) {
        List<NaviLatLng> naviLatLngs = new ArrayList<NaviLatLng>();
        for (LatLng latLng : latLngs) {
            naviLatLngs.add(convertToNaviLatLng(latLng));
        }

        return naviLatLngs;
    }

    public static LatLngBounds convertNaviLatLngToLatLngBounds(List<NaviLatLng> naviLatLngs) {
        List<LatLng> latLngs = convertToLatLngs(naviLatLngs);
        return convertLatLngListToLatLngBounds(latLngs);
    }

    /**
     * Every point is included, so the bounds are the smallest box containing all of them.
     */
    public static LatLngBounds convertLatLngListToLatLngBounds(List<LatLng> latLngs) {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng latLng : latLngs) {
            builder.include(latLng);
        }

        return builder.build();
    }

    public static int dipToPixel(Context context, int dip) {
        // The float result is truncated, not rounded: 10dp at density 2.75 is 27.5 and returns 27.
        float pixel = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
        return (int) pixel;
    }

    /**
     * Returns pairs of points and status. A null navigator or path gives an empty list, and a path
     * with no statuses comes back as one piece with status 0.
     */
    public static List<Pair<List<LatLng>, Integer>> calcTmcInfo(int type, MapNavi mapNavi,
                                                                MapNaviPath path) {
        final List<Pair<List<LatLng>, Integer>> tmc =
                new ArrayList<Pair<List<LatLng>, Integer>>();

        if (mapNavi == null || path == null) {
            return tmc;
        }

        // Statuses are requested for the whole path, from 0 to its full length.
        final List<MapTrafficStatus> tmcStatus =
                mapNavi.getTrafficStatuses(type, 0, path.getAllLength());

        if (tmcStatus == null || tmcStatus.isEmpty()) {
            tmc.add(new Pair<List<LatLng>, Integer>(Util.convertToLatLngs(path.getCoordList()), 0));
            return tmc;
        }

        final List<NaviLatLng> points = new ArrayList<NaviLatLng>();
        // statusIndex points at the status being filled. preLength is how much of that status's
        // length earlier links have already used, and it can go negative to credit a status for a
        // link it takes over.
        int statusIndex = 0;
        int preLength = 0;
        for (int index = 0; index < path.getSteps().size(); index++) {
            MapNaviStep step = path.getSteps().get(index);
            for (int i = 0; i < step.getLinks().size(); i++) {
                MapNaviLink link = step.getLinks().get(i);
                if (statusIndex < tmcStatus.size()) {
                    MapTrafficStatus status = tmcStatus.get(statusIndex);
                    // stepLength is the part of the current status that links have not yet
                    // covered.
                    int stepLength = status.getLength() - preLength;
                    int linkLength = link.getLength();
                    // A link shorter than what remains stays in the current piece, and its length
                    // counts against the status.
                    if (linkLength < stepLength) {
                        points.addAll(link.getCoords());
                        preLength += linkLength;
                    } else if (linkLength > stepLength) {
                        // Integer halving decides which status owns the link. With 20 left, a
                        // 50-long link (half 25) goes to the next status, while a 30-long link
                        // (half 15) closes the current one.
                        if (linkLength / 2 > stepLength) {
                            // the link mostly belongs to the next status, so process it again
                            preLength = -stepLength;
                            i--;
                            statusIndex++;
                            if (!points.isEmpty()) {
                                tmc.add(new Pair<List<LatLng>, Integer>(Util.convertToLatLngs(points),
                                        status.getStatus()));
                                points.clear();
                            }
                        } else {
                            points.addAll(link.getCoords());
                            // The overflow of the link past the status end is charged to the next
                            // status; a 30-long link with 20 left leaves preLength at 10.
                            preLength = linkLength - stepLength;
                            statusIndex++;
                            if (!points.isEmpty()) {
                                tmc.add(new Pair<List<LatLng>, Integer>(Util.convertToLatLngs(points),
                                        status.getStatus()));
                                points.clear();
                            }
                        }
                    } else {
                        // An exact fit closes the piece with no carry-over into the next status.
                        points.addAll(link.getCoords());
                        preLength = 0;
                        statusIndex++;
                        if (!points.isEmpty()) {
                            tmc.add(new Pair<List<LatLng>, Integer>(Util.convertToLatLngs(points),
                                    status.getStatus()));
                            points.clear();
                        }
                    }
                } else {
                    // Once the statuses run out, the remaining links are gathered into one
                    // trailing piece.
                    points.addAll(link.getCoords());
                }
            }
        }
        // Whatever is still collected after the last link is emitted with status 0.
        if (!points.isEmpty()) {
            tmc.add(new Pair<List<LatLng>, Integer>(Util.convertToLatLngs(points), 0));
        }

        return tmc;
    }

    /**
     * Reorders the arguments to longitude first for the overload below.
     */
    public static int calcDistanceForRouteLatLng(NaviLatLng p1, NaviLatLng p2) {
        return calcDistanceForRouteLatLng(p1.getLongitude(), p1.getLatitude(), p2.getLongitude(), p2.getLatitude());
    }

    public static int calcDistanceForRouteLatLng(double lon1, double lat1, double lon2, double lat2) {
        // DEF_PI180 converts degrees to radians, and EARTH_D is the sphere diameter that scales
        // the result.
        double DEF_PI180 = 0.01745329251994329;
        double EARTH_D = 1.27420015798544E07;

        double radLat1 = lat1 * DEF_PI180;
        double radLat2 = lat2 * DEF_PI180;
        double radLon1 = lon1 * DEF_PI180;
        double radLon2 = lon2 * DEF_PI180;

        double a = Math.sin(radLat1);
        double b = Math.sin(radLat2);
        double c = Math.cos(radLat1);
        double d = Math.cos(radLat2);
        double e = Math.sin(radLon1);
        double f = Math.sin(radLon2);
        double g = Math.cos(radLon1);
        double h = Math.cos(radLon2);

        // i is the difference of the two points as 3D unit vectors (cos lat cos lon, cos lat sin
        // lon, sin lat), so its length is the chord between them on a unit sphere.
        double[] i = new double[3];
        i[0] = c * g - d * h;
        i[1] = c * e - d * f;
        i[2] = a - b;

        // A chord of length k spans an angle of 2 asin(k/2), so the diameter times asin(k/2) is
        // the arc length; the result is truncated to an int.
        return (int) (EARTH_D * Math.asin(Math.sqrt(i[0] * i[0] + i[1] * i[1] + i[2] * i[2]) / 2));
    }

    public static NaviLatLng calcLatLngForRouteLatLngWithDistance(NaviLatLng p0, NaviLatLng p1, double distance) {
        // dis is the truncated int distance, so the fraction below is taken against whole units.
        double dis = calcDistanceForRouteLatLng(p0, p1);

        double startLat = p0.getLatitude();
        double startLon = p0.getLongitude();

        double endLat = p1.getLatitude();
        double endLon = p1.getLongitude();

        // f is the share of the way from p0 to p1, applied linearly to latitude and longitude; dis
        // 100 and distance 25 give a point a quarter of the way along. Coincident points give f of
        // 0 and return p0's coordinates, and a distance greater than dis extrapolates past p1.
        double f = dis == 0 ? 0 : distance / dis;
        double b = endLat - startLat;
        double a = endLon - startLon;

        double dLat = b * f + startLat;
        double dLon = a * f + startLon;

        NaviLatLng result = new NaviLatLng();
        result.setLatitude(dLat);
        result.setLongitude(dLon);
        return result;
    }

    /**
     * Codes 1 to 4 map to green, amber, red and dark red. Any other code, including the 0 that
     * calcTmcInfo uses for untagged pieces, is grey.
     */
    public static int convertTmcStatusToColor(int status) {
        int color = Color.rgb(128, 128, 128);
        if (status == 1) {
            color = Color.rgb(0, 197, 12);
        } else if (status == 2) {
            color = Color.rgb(255, 176, 23);
        } else if (status == 3) {
            color = Color.rgb(230, 33, 0);
        } else if (status == 4) {
            color = Color.rgb(170, 18, 0);
        }

        return color;
    }

    /**
     * Returns null when the asset can't be loaded. Otherwise it wraps the already density-scaled
     * bitmap using the screen display metrics.
     */
    public static Drawable getAssetsDrawable(Context context, String fileName) {
        Bitmap bitmap = getAssetsBitmap(context, fileName);
        if (bitmap == null) {
            return null;
        }

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        Resources resources = new Resources(context.getAssets(), displayMetrics, null);
        return new BitmapDrawable(resources, bitmap);
    }

    public static Bitmap getAssetsBitmap(Context context, String fileName) {
        AssetManager am = context.getResources().getAssets();

        Bitmap bitmap = null;

        try {
            // A missing or unreadable asset raises IOException, which is swallowed and leaves
            // bitmap null.
            InputStream is = am.open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
        }

        // assets are drawn for density 2, scale them to the screen density
        float resample = context.getResources().getDisplayMetrics().density / 2;
        // At density 3 the asset is scaled by 1.5. At density 2 the factor is exactly 1 and the
        // bitmap is returned unscaled.
        if (resample != 1 && bitmap != null) {
            Matrix matrix = new android.graphics.Matrix();
            matrix.postScale(resample, resample);
            Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
            // The unscaled original is recycled once the scaled copy exists, so only the scaled
            // bitmap is kept.
            bitmap.recycle();
            bitmap = scaledBitmap;
        }

        return bitmap;
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        // Uses the application context's window manager and default display, rather than the given
        // context's resources as the other helpers do.
        WindowManager windowManager = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics;
    }

    /**
     * Codes 2 through 16 map to the name with the same number, and any other code falls back to
     * sou9.
     */
    public static String formatNaviTurnIcon(int icon) {
        if (icon == 2) {
            return "sou2";
        } else if (icon == 3) {
            return "sou3";
        } else if (icon == 4) {
            return "sou4";
        } else if (icon == 5) {
            return "sou5";
        } else if (icon == 6) {
            return "sou6";
        } else if (icon == 7) {
            return "sou7";
        } else if (icon == 8) {
            return "sou8";
        } else if (icon == 9) {
            return "sou9";
        } else if (icon == 10) {
            return "sou10";
        } else if (icon == 11) {
            return "sou11";
        } else if (icon == 12) {
            return "sou12";
        } else if (icon == 13) {
            return "sou13";
        } else if (icon == 14) {
            return "sou14";
        } else if (icon == 15) {
            return "sou15";
        } else if (icon == 16) {
            return "sou16";
        } else {
            return "sou9";
        }
    }

}
