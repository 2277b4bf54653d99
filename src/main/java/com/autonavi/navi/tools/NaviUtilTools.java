/*
 * Static helpers for a navigation screen, with no shared state except the ProjectionUtil instance
 * used by calDistance. One group turns meters, seconds and byte counts into short display strings,
 * some of them as SpannableStringBuilders with larger digits and smaller units. Another projects
 * between degrees and whole-world Web Mercator pixel coordinates, by default at zoom 20, where
 * pixel (0,0) is the north-west corner; latLongToPixels and pixelsToLatLong invert each other up
 * to rounding. CDPoint values here hold longitude in x and latitude in y, and GeoPoint values hold
 * pixel x and y. The remaining helpers work on flat pixel geometry, resource lookup, storage paths
 * and a native coordinate offset.
 */
package com.autonavi.navi.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.location.Location;
import android.os.Environment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.R;
import com.autonavi.common.jni.JniNative;
import com.autonavi.framecommon.utils.ToolKit;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.util.ProjectionUtil;
import com.autonavi.minimap.util.VirtualEarthProjection;
import com.autonavi.navi.PointList;

public class NaviUtilTools {

    /**
     * Width and height of one tile in pixels; the whole map at a zoom is this value shifted left
     * by the zoom.
     */
    private static final int PixelsPerTile = 256;
    private static final int EarthRadiusInMeters = 6378137;
    /**
     * At this latitude the Mercator y equals half the circumference, which makes the projected
     * world square; pixelsToLat(0) gives about this value back.
     */
    private static final double MinLatitude = -85.0511287798;
    private static final double MaxLatitude = 85.0511287798;
    private static final double MinLongitude = -180;
    private static final double MaxLongitude = 180;
    /**
     * Equals 2π times EarthRadiusInMeters, so half of it is the largest Mercator x or y in meters.
     */
    private static final double EarthCircumferenceInMeters = 4.007501668557849E07;
    /**
     * Single instance shared by every calDistance call.
     */
    private static ProjectionUtil projectionUtil = new ProjectionUtil();

    /**
     * Returns {number, unit}: 1000 m and above become kilometers rounded to one decimal, e.g. 1500
     * gives {"1.5","公里"} and 2000 gives {"2.0","公里"}, while 999 gives {"999","米"}.
     */
    public static String[] switchStrFromMeter(int meters) {
        int num = 1000;
        String[] strs = new String[2];
        if (meters >= num) {
            strs[0] = String.valueOf(Math.round((float) meters / num * 10) / 10f);
            strs[1] = "公里";
        } else {
            strs[0] = String.valueOf(meters);
            strs[1] = "米";
        }
        return strs;
    }

    public static String getRestDistance(int restDistance) {
        int num = 1000;
        // Kilometers rounded to one decimal: 12345 m gives 12.3; from 1000 km on the decimal is
        // dropped, so 1234567 m gives 1234.6 and then "1235".
        float Distance = Math.round((float) restDistance / num * 10) / 10f;
        if (Distance >= num) {
            return "" + Math.round(Distance);
        } else {
            return "" + Distance;
        }
    }

    /**
     * Takes seconds. Under 60 s the text is still "1分钟"; under an hour it is whole minutes; e.g.
     * 3725 s is 62 minutes, giving "1时2分". Seconds left over are dropped, not rounded.
     */
    public static String getRestTime(int restTime) {
        int num = 60;
        String restTimeStr = "";
        int minute = restTime / num;
        if (minute < num) {
            if (minute == 0) {
                restTimeStr = "1分钟";
            } else {
                restTimeStr = minute + "分钟";
            }
        } else {
            int hour = minute / num;
            minute = minute % num;
            restTimeStr = hour + "时" + minute + "分";
        }
        return restTimeStr;
    }

    /**
     * Elapsed time between two instants in milliseconds, written as getRestTime does.
     */
    public static String getDistanceTime(long startTime, long endTime) {
        // The millisecond difference is cut to whole seconds before the cast to int.
        return getRestTime((int) ((endTime - startTime) / 1000));
    }

    /**
     * Clock time of arrival after restTime seconds from now, e.g. "14:05到达".
     */
    public static String getExpectedTime(int restTime) {
        // Formats in the device's default time zone; the 1000L keeps the second-to-millisecond
        // product in long arithmetic.
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(
                new Date(System.currentTimeMillis() + restTime * 1000L)) + "到达";
    }

    /** 6 点到 18 点为白天 */
    public static boolean isDayTime() {
        // Reads the hour in the device's default time zone.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 18;
    }

    /**
     * Looks up the R.drawable field named type followed by id, e.g. ("icon", 3) reads field
     * "icon3"; any failure, such as no such field, leaves the result 0.
     */
    public static int getDrawableID(String type, int id) {
        int m_DrawableId = 0;
        try {
            m_DrawableId = R.drawable.class.getDeclaredField(
                    type + id).getInt(R.drawable.class);
        } catch (Exception e) {

        }
        return m_DrawableId;
    }

    // 由Distance计算点
    public static GeoPoint getDistancePoint(int p_x, int p_y, int s_x, int s_y,
            int distance) {
        // Returns the point that lies distance units from s along the line toward p, or null when
        // p and s coincide. Example: p=(0,0), s=(10,0), distance 4 gives disXY=100,
        // retxd=10*4/10=4 and the point (6,0). The offsets are truncated toward zero by the int
        // casts.
        GeoPoint retp = null;
        double disXY = (s_x - p_x) * (s_x - p_x) + (s_y - p_y) * (s_y - p_y);
        if (disXY == 0) {
            retp = null;
        } else {
            double retxd = (s_x - p_x) * distance / Math.sqrt(disXY);
            double retyd = (s_y - p_y) * distance / Math.sqrt(disXY);
            retp = new GeoPoint((int) (s_x - retxd), (int) (s_y - retyd));

        }
        return retp;

    }

    // 计算每像素对应的距离，单位为米
    public static float computeMeterPerPixel(int x, int y) {
        // Measures 1000 pixels along x at zoom 20 and divides by 1000, which averages the scale
        // over that span instead of one pixel; the y of each result is passed as latitude and x as
        // longitude.
        CDPoint geo0 = VirtualEarthProjection.PixelsToLatLong(x, y, 20);
        CDPoint geo1 = VirtualEarthProjection.PixelsToLatLong(x + 1000, y, 20);
        float[] distance = new float[1];
        android.location.Location.distanceBetween(geo0.y, geo0.x, geo1.y,
                geo1.x, distance);
        return distance[0] / 1000.0f;
    }

    /**
     * 点到线段的垂直点坐标
     * 
     * @param x1
     *            线上某坐标X
     * @param y1
     *            线上某坐标Y
     * @param x2
     *            线上某坐标X
     * @param y2
     *            线上某坐标Y
     * @param x0
     *            点坐标X
     * @param y0
     *            点坐标Y
     * @return 垂直点坐标
     */
    public static Point getPointToLine(int x1, int y1, int x2, int y2, int x0,
            int y0) {
        // The result is the foot of the perpendicular from (x0,y0) on the line, or the nearer end
        // point when that foot falls outside the segment; vertical and horizontal segments get
        // their own branches so the slope is never divided by zero.
        Point tmpPoint = new Point();
        double x = 0;
        double y = 0;
        double dX = 0;
        double dY = 0;
        if (x2 - x1 == 0) {
            tmpPoint.x = x1;
            y = y0;
            tmpPoint.y = (int) y;
            // A vertical segment's foot is (x1,y0); when y0 is beyond the segment, dX>0 means y1
            // is nearer, e.g. y1=0, y2=10, y0=15 gives dX=5-15<0 and picks y2.
            if (!(y >= Math.min(y1, y2) && y <= Math.max(y1, y2))) {
                dX = Math.abs(tmpPoint.y - y2) - Math.abs(tmpPoint.y - y1);
                if (dX > 0) {
                    tmpPoint.y = y1;
                } else {
                    tmpPoint.y = y2;
                }
            }
        } else if (y2 - y1 == 0) {
            tmpPoint.y = y1;
            x = x0;
            tmpPoint.x = (int) x;
            if (!(x >= Math.min(x1, x2) && x <= Math.max(x1, x2))) {
                dX = Math.abs(tmpPoint.x - x2) - Math.abs(tmpPoint.x - x1);
                if (dX > 0) {
                    tmpPoint.x = x1;
                } else {
                    tmpPoint.x = x2;
                }
            }
        } else {
            // Foot of the perpendicular from the slope k: for segment (0,0)-(10,10) and point
            // (10,0), k=1, x=(0+0+10)/2=5 and y=5.
            double k = (y2 - y1) / (double) (x2 - x1);
            double k1 = k * k;
            x = ((k1 * x1) + k * (y0 - y1) + x0) / (k1 + 1);
            y = k * (x - x1) + y1;
            tmpPoint.x = (int) x;
            tmpPoint.y = (int) y;
            if (!(x >= Math.min(x1, x2) && x <= Math.max(x1, x2))
                    || !(y >= Math.min(y1, y2) && y <= Math.max(y1, y2))) {
                // Distances to each end point are summed as |dx|+|dy| from the unrounded foot, and
                // the end with the smaller sum is returned.
                dX = Math.sqrt((x - x1) * (x - x1))
                        + Math.sqrt((y - y1) * (y - y1));
                dY = Math.sqrt((x - x2) * (x - x2))
                        + Math.sqrt((y - y2) * (y - y2));
                if (dX < dY) {
                    tmpPoint.x = x1;
                    tmpPoint.y = y1;
                } else {
                    tmpPoint.x = x2;
                    tmpPoint.y = y2;
                }
            }
        }
        return tmpPoint;
    }

    /**
     * 求车在路段的序列号
     */
    public static int getCarOnSeg(int index, GeoPoint gp, PointList list) {
        int segNum = -1;
        if (index == 1 && list.m_Num > 0) {

        }
        return segNum;
    }

    public static double pixelsToLat(long y) {
        return pixelsToLat(y, 20);
    }

    /**
     * Inverse Mercator for the y axis: y=0 gives about 85.05° north, and y at half the map size
     * gives exp(0)=1, atan(1)=π/4 and so 0°. The map size a*b is an int product, which stays
     * positive only for zoom up to 22.
     */
    public static double pixelsToLat(long y, int zoom) {

        // A three step algorithm:
        // 1 - Calculate the pixels to meters
        // 2 - Meters to lat/lon
        // 3 - Radians to degrees

        int a = 1 << zoom;
        int b = PixelsPerTile;
        double c = EarthCircumferenceInMeters / (a * b);
        double r = Math.PI / 2
                - 2
                * Math.atan(Math
                        .exp(-((EarthCircumferenceInMeters / 2 - c * y) / EarthRadiusInMeters)));
        return r * (180 / Math.PI);
    }

    public static double pixelsToLng(long x) {
        return pixelsToLng(x, 20);
    }
    /**
     * Puts longitude in x and latitude in y, the order the rest of these helpers read.
     */
    public static CDPoint latLngToCDPoint(LatLng latlng){
        return new CDPoint(latlng.longitude,latlng.latitude);
    }
    /**
     * Linear in x: x=0 gives -180° and x at half the map size gives 0°.
     */
    public static double pixelsToLng(long x, int zoom) {

        // A three step algorithm:
        // 1 - Calculate the pixels to meters
        // 2 - Meters to lat/lon
        // 3 - Radians to degrees

        int a = 1 << zoom;
        int b = PixelsPerTile;
        double c = EarthCircumferenceInMeters / (a * b);
        double d = (c * x - EarthCircumferenceInMeters / 2)
                / EarthRadiusInMeters;
        return d * (180 / Math.PI);
    }

    /**
     * Same two formulas as pixelsToLat and pixelsToLng, computed together so the scale c is worked
     * out once; the result has longitude in x and latitude in y.
     */
    public static CDPoint pixelsToLatLong(long x, long y, int zoom) {

        CDPoint geoPoint = new CDPoint();

        // A three step algorithm:
        // 1 - Calculate the pixels to meters
        // 2 - Meters to lat/lon
        // 3 - Radians to degrees

        int a = 1 << zoom;
        int b = PixelsPerTile;
        double c = EarthCircumferenceInMeters / (a * b);

        // calculate latitude
        double tempResultD = Math.PI / 2
                - 2
                * Math.atan(Math
                        .exp(-((EarthCircumferenceInMeters / 2 - c * y) / EarthRadiusInMeters)));
        geoPoint.y = tempResultD * (180 / Math.PI);

        // calculate longitude
        tempResultD = (c * x - EarthCircumferenceInMeters / 2)
                / EarthRadiusInMeters;
        geoPoint.x = tempResultD * (180 / Math.PI);
        return geoPoint;

    }

    public static CDPoint pixelsToLatLong(long x, long y) {
        return pixelsToLatLong(x, y, 20);
    }

    /**
     * A null point gives null instead of an exception.
     */
    public static CDPoint pixelsToLatLong(GeoPoint data, int zoom) {
        return data == null ? null : pixelsToLatLong(data.x, data.y, zoom);
    }

    public static CDPoint pixelsToLatLong(GeoPoint data) {
        if (data == null)
            return null;
        CDPoint result = new CDPoint();
        result = pixelsToLatLong(data.x, data.y);
        return result;
    }

    /**
     * gp must not be null; it is read as zoom-20 pixels and only latitude and longitude are set on
     * the new Location.
     */
    public static Location geoPointToLocation(GeoPoint gp, String provider) {
        CDPoint temp = pixelsToLatLong(gp.x, gp.y, 20);
        Location location = new Location(provider);
        location.setLongitude(temp.x);
        location.setLatitude(temp.y);

        return location;
    }

    public static int latToPixels(double latitude) {
        return latToPixels(latitude, 20);
    }

    /**
     * Latitude is clipped first so the logarithm stays finite; beyond ±85.05° the 1-sin or 1+sin
     * term would approach zero.
     */
    public static int latToPixels(double latitude, int zoom) {
        long a;
        // First, convert the latitude to radians.
        latitude = clip(latitude, MinLatitude, MaxLatitude);
        double aa = latitude * Math.PI / 180;
        // Then, construct a Cartesian coordinate using the Mercator
        // projection.
        double b = EarthRadiusInMeters / 2
                * Math.log(((1 + Math.sin(aa)) / (1 - Math.sin(aa))));
        // Center the coordinates and convert to pixels.
        a = (long) PixelsPerTile << zoom;
        // The cast truncates only the meter value (C/2 - b) before it is divided by the
        // meters-per-pixel size, and +0.5 rounds. At zoom 20, latitude 0 gives 20037508 m over
        // about 0.14929 m, roughly 134217727.98, plus 0.5, so 134217728; results are kept within 0
        // to mapsize-1.
        return (int) clip((long) (EarthCircumferenceInMeters * 0.5 - b)
                / (EarthCircumferenceInMeters / a) + 0.5, 0, a - 1);
    }

    public static int lngToPixels(double longitude) {
        return lngToPixels(longitude, 20);

    }

    /**
     * Longitude is clipped to ±180 rather than wrapped around, so 190° is treated as 180°.
     */
    public static int lngToPixels(double longitude, int zoom) {
        long b;
        // First, wrap the longitude to the range [-180, 180].
        longitude = clip(longitude, MinLongitude, MaxLongitude);
        // Then, construct a Cartesian coordinate using the Mercator
        // projection.
        longitude = longitude * Math.PI / 180;
        double bb = EarthRadiusInMeters * longitude;
        // Center the coordinates and convert to pixels.
        b = (long) PixelsPerTile << zoom;
        // At zoom 20, longitude 0 gives (C/2)/(C/2^28) = 2^27 = 134217728 after rounding, and 180°
        // gives the map size, which the clip brings down to mapsize-1.
        return (int) clip((bb + (EarthCircumferenceInMeters * 0.5))
                / (EarthCircumferenceInMeters / b) + 0.5, 0, b - 1);
    }

    /**
     * Combines latToPixels and lngToPixels in one pass and returns x from longitude and y from
     * latitude; coordinates outside the range are clipped, not rejected.
     */
    public static GeoPoint latLongToPixels(double latitude, double longitude,
            int zoom) {
        GeoPoint result = new GeoPoint();
        // A three step algorithm:
        // 1 - Wrap the latitude in an acceptable range
        // 2 - Lat/lon to meters
        // 3 - Meters to pixels

        // So first, wrap the latitude and longitude in a valid range.
        {
            // constrain the latitude to between the min and max
            latitude = clip(latitude, MinLatitude, MaxLatitude);
            // constrain the longitude
            longitude = clip(longitude, MinLongitude, MaxLongitude);
        }

        // 1. represent the angles in radians
        latitude = latitude * Math.PI / 180;
        longitude = longitude * Math.PI / 180;
        // 2. Then, construct a Cartesian coordinate using the Mercator
        // projection.
        double m_XR = EarthRadiusInMeters * longitude;
        double m_YR = EarthRadiusInMeters / 2
                * Math.log(((1 + Math.sin(latitude)) / (1 - Math
                        .sin(latitude))));

        // Step 3 ........
        long mapsize = (long) PixelsPerTile << zoom;

        double groundResoultion = EarthCircumferenceInMeters / mapsize;

        m_XR = (m_XR + (EarthCircumferenceInMeters * 0.5)) / groundResoultion
                + 0.5;
        // As in latToPixels, the cast truncates the meter value before division, so both routines
        // give the same y for the same input.
        m_YR = (long) (EarthCircumferenceInMeters * 0.5 - m_YR) / groundResoultion
                + 0.5;

        m_XR = clip(m_XR, 0, mapsize - 1);
        m_YR = clip(m_YR, 0, mapsize - 1);
        result.x = (int) m_XR;
        result.y = (int) m_YR;

        return result;

    }

    public static GeoPoint latLongToPixels(double latitude, double longitude) {
        return latLongToPixels(latitude, longitude, 20);

    }

    /**
     * Reads y as latitude and x as longitude; null gives null.
     */
    public static GeoPoint latLongToPixels(CDPoint data, int zoom) {
        return data == null ? null : latLongToPixels(data.y, data.x, zoom);
    }

    public static GeoPoint latLongToPixels(CDPoint data) {
        return data == null ? null : latLongToPixels(data, 20);
    }

    /**
     * Math.max then Math.min: when minValue is larger than maxValue the result is always maxValue.
     */
    public static double clip(double n, double minValue, double maxValue) {
        return Math.min(Math.max(n, minValue), maxValue);
    }

    /**
     * Maps 2 to 4, 1 to 5 and 3 to 3; any other type gives 1.
     */
    public static int getTmcTextureIndex(int type) {
        switch (type) {
        case 2:
            return 4;
        case 1:
            return 5;
        case 3:
            return 3;
        }
        return 1;
    }

    /**
     * Same minute and hour split as getRestTime(int), but under a minute shows "<1" and the digits
     * and unit words get separate text sizes.
     */
    public static SpannableStringBuilder getRestTime(Context mContext,
            int restTime) {
        int min = 60;
        SpannableStringBuilder spanBuilder = null;
        int minute = restTime / min;
        if (minute < min) {
            if (minute == 0) {
                spanBuilder = getRestTimeWithMinute(mContext, "<1");
            } else {
                spanBuilder = getRestTimeWithMinute(mContext, minute + "");
            }
        } else {
            int hour = minute / min;
            minute = minute % min;
            spanBuilder = getRestTimeWithHourAndMinute(mContext, hour + "",
                    minute + "");
        }
        return spanBuilder;
    }

    /**
     * The digits get size 20 and the unit 15, both passed through toolKit.dip2px; each span covers
     * exactly the characters just appended, and SPAN_EXCLUSIVE_EXCLUSIVE keeps later appended text
     * from taking that size.
     */
    private static SpannableStringBuilder getRestTimeWithMinute(
            Context mContext, String minute) {
        ToolKit toolKit = new ToolKit(mContext);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(minute);
        int minuteStart = 0;
        int minuteEnd = minuteStart + minute.length();
        spanBuilder.setSpan(
                new AbsoluteSizeSpan(toolKit.dip2px(20)),
                minuteStart, minuteEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String minuteStr = "分钟";
        spanBuilder.append(minuteStr);
        int minuteStrStart = minuteEnd;
        int minuteStrEnd = minuteStrStart + minuteStr.length();
        spanBuilder.setSpan(
                new AbsoluteSizeSpan(toolKit.dip2px(15)),
                minuteStrStart, minuteStrEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanBuilder;
    }

    /**
     * Spans follow each other with no gap: for "1时2分" the hour covers 0–1, 时 1–2, the minute 2–3
     * and 分 3–4, with digits at 20 and unit words at 15.
     */
    private static SpannableStringBuilder getRestTimeWithHourAndMinute(
            Context mContext, String hour, String minute) {
        ToolKit toolKit = new ToolKit(mContext);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(hour);
        int hourStart = 0;
        int hourEnd = hourStart + hour.length();
        spanBuilder.setSpan(
                new AbsoluteSizeSpan(toolKit.dip2px(20)),
                hourStart, hourEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String hourStr = "时";
        spanBuilder.append(hourStr);
        int hourStrStart = hourEnd;
        int hourStrEnd = hourStrStart + hourStr.length();
        spanBuilder.setSpan(
                new AbsoluteSizeSpan(toolKit.dip2px(15)),
                hourStrStart, hourStrEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.append(minute);
        int minuteStart = hourStrEnd;
        int minuteEnd = minuteStart + minute.length();
        spanBuilder.setSpan(
                new AbsoluteSizeSpan(toolKit.dip2px(20)),
                minuteStart, minuteEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        String minuteStr = "分";
        spanBuilder.append(minuteStr);
        int minuteStrStart = minuteEnd;
        int minuteStrEnd = minuteStrStart + minuteStr.length();
        spanBuilder.setSpan(
                new AbsoluteSizeSpan(toolKit.dip2px(15)),
                minuteStrStart, minuteStrEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanBuilder;
    }

    /**
     * Same pattern with two parts: distance at size 16 and Unit at 12, both through dip2px.
     */
    public static SpannableStringBuilder getCrossDataName(Context mContext,
            String distance, String Unit) {
        ToolKit toolKit = new ToolKit(mContext);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(distance);
        int hourStart = 0;
        int hourEnd = hourStart + distance.length();
        spanBuilder.setSpan(
                new AbsoluteSizeSpan(toolKit.dip2px(16)), hourStart,
                hourEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.append(Unit);
        int hourStrStart = hourEnd;
        int hourStrEnd = hourStrStart + Unit.length();
        spanBuilder.setSpan(
                new AbsoluteSizeSpan(toolKit.dip2px(12)),
                hourStrStart, hourStrEnd,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanBuilder;
    }

    public static DisplayMetrics getScreenInfo(Activity mActivity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics of the activity's default display.
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * 偏移转换 WGS84经纬度转换为火星经纬度
     */
    public static double[] offsetCoordinat(double latitude, double longitude) {
        double geoPoint[] = new double[2];
        // Degrees are scaled by 10^6 and truncated to int before the native call, so precision is
        // limited to one millionth of a degree, e.g. 39.9087654 becomes 39908765.
        int len[] = JniNative
                .ChinaEncrypt((int)(latitude * 1E6), (int)(longitude * 1E6));
        // The two returned values are scaled back to degrees in the order the native array gives
        // them.
        geoPoint[0] = (double)len[0] / 1E6;
        geoPoint[1] = (double)len[1] / 1E6;
        return geoPoint;
    }

    public static String getResourcesPath() {
        String state = Environment.getExternalStorageState();
        String basePath;
        // When external storage is not mounted, the app's files directory is used instead.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            basePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        } else {
            // 使用内部存储
            // use inner storage
            basePath = MapStatic.app.getFilesDir().getAbsolutePath();
        }

        // The folder name is appended with no trailing slash.
        return basePath + "/jalnovio";
    }

    /**
     * Returns what follows the last '=': "a=b=c" gives "c", text without '=' comes back whole, and
     * null or empty gives "".
     */
    public static String getCrossDataPackageName(String data) {
        String applicationName = "";
        if (TextUtils.isEmpty(data)) {
            return applicationName;
        }
        // split drops trailing empty parts, so "abc=" yields the single part "abc".
        String[] parts = data.split("=");
        applicationName = parts[parts.length - 1];
        return applicationName;
    }

    public static String getFloatSizeString(long size) {
        String fileSize = "";
        if (size < 1024) {
            fileSize = String.valueOf(size) + "B";
        } else {
            // size/1024 is long division before the float cast, so the KB value is always whole;
            // 1536 bytes gives "1.0KB".
            float kb = (float) (size / 1024);
            if (kb < 1024) {
                fileSize = (int) (kb * 100) / 100f + "KB";
            } else {
                // Truncated, not rounded, to two decimals: 5000000 bytes is 4882 KB, 4882/1024 =
                // 4.7676, giving "4.76MB".
                fileSize = (int) (kb / 1024 * 100) / 100f + "MB";
            }
        }
        return fileSize;
    }

    /**
     * Whole units only, by long division: 1536 bytes gives "1KB" and 5000000 bytes gives "4MB".
     */
    public static String getSizeString(long size) {
        String fileSize = "";
        if (size < 1024) {
            fileSize = String.valueOf(size) + "B";
        } else {
            long kiloByte = size / 1024;
            if (kiloByte < 1024) {
                fileSize = String.valueOf(kiloByte) + "KB";
            } else {
                fileSize = String.valueOf(kiloByte / 1024) + "MB";
            }
        }
        return fileSize;
    }

    public static int calDistance(double x1, double y1, double x2, double y2) {
        // Passes the four values in the same order to the shared projectionUtil.
        return projectionUtil.ComputeFormCD(x1,y1,x2,y2);
    }

}
