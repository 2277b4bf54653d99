/*
 * Static helpers for the location-version web pages. They read the GPS fix and pass its
 * coordinates through JniNative.ChinaEncrypt, add or strip the ku login key on URLs, and build the
 * shared request header map. The openNewPage family only picks a start method. Each start method
 * packs the URL, callback and flags into an Intent for LocationVersionActivity, starts it, then
 * may log a ChaMaUtil event for certain URLs. The bind key from LoginManager feeds both the ku
 * query parameter and the ku header.
 */
package com.autonavi.jalnovio.locversion.util;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;

import com.autonavi.jalnovio.locversion.LocationVersionActivity;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.common.jni.JniNative;
import com.autonavi.minimap.GpsController;
import com.autonavi.minimap.chama.ChaMaUtil;
import com.autonavi.minimap.data.POI;
import com.obdetra.jalnovio.poi_detail.PoiDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class LocVersionHelper {

    /**
     * Shared by every getHeaderMap call and handed out as is, so entries a caller adds or changes
     * stay for later callers.
     */
    private static final Map<String, String> HEADERMAP = new HashMap<String,String>();
    public static Location getLocation(){
       // Stays null when there is no GpsController instance or it has no location, so callers must
       // check for null.
       Location  temp =null;
       if(GpsController.instance()!=null){
           Location location = GpsController.instance().getLocation();
           if(location != null){
               double[] xy = LocVersionHelper.deflecte(location.getLongitude(), location.getLatitude());
               // Copies the fix so its other fields are kept; only longitude and latitude are then
               // replaced by the converted pair.
               temp = new Location(location);
               temp.setLongitude(xy[0]);
               temp.setLatitude(xy[1]);
           }
       }

        return temp;
    }
    /**
     * 偏转
     * @param x1
     * @param y1
     * @return
     */
    public static double[] deflecte(double x1, double y1){

        // Degrees go in as integer millionths, and the cast truncates: 116.3971285 becomes
        // 116397128, so anything past six decimals is lost. The returned pair is divided back by
        // 1E6, giving {x, y} in degrees.
        int[] xy = JniNative.ChinaEncrypt((int)(x1*1E6), (int)(y1*1E6));
        double[] out = new double[2];
        out[0] = xy[0] / 1E6;
        out[1] = xy[1] / 1E6;

        return out;
    }

    /**
     * 为URL加上ku参数，ku为空时不添加
     * @param url
     * @return
     */
    public static String urlAddKu(String url) {
        // TextUtils.isEmpty covers both null and "", and either leaves the URL untouched.
        String ku = LoginManager.instance().getRequestInfo().getBindKey();
        if(TextUtils.isEmpty(ku)){
            return url;
        }
        // A URL that already has a query gets an extra pair, so "p?a=1" with key K becomes
        // "p?a=1&ku=K", while "p" becomes "p?ku=K".
        if (url.contains("?")) {
            url += "&ku=" + ku;
        } else {
            url += "?ku=" + ku;
        }
        return url;
    }

    /**
     * 为URL去除ku参数及其后的内容
     * @param url
     * @return
     */
    public static String urlRemoveKu(String url) {
        if(!TextUtils.isEmpty(url)){
            // The "&ku=" form is checked first, and split keeps only the text before its first
            // match, so later parameters go too: "p?a=1&ku=K&b=2" gives "p?a=1".
            if(url.contains("&ku=")){
                url=url.split("&ku=")[0];
            }else if(url.contains("?ku=")){
                // The question mark is escaped because split takes a regular expression;
                // "p?ku=K&a=1" gives "p".
                url=url.split("\\?ku=")[0];
            }
        }
        return url;
    }

    /**
     * 打开新页面
     * @param context
     * @param url
     */
    public static void openNewPage(Context context, String url){
        // Passes a null callback, so the page opens with its title bar.
        LocVersionHelper.openNewPage(context, url,null);
    }
    
    
    /**
     * 打开无标题栏的新页面
     * @param context
     * @param url
     */
    public static void openNewPageNotitle(Context context, String url){
        LocVersionHelper.startLocVersionActivityNotitle(context, url,null,false);
    }

    /**
     * 打开新页面，并传入callback对应的js方法
     * @param context
     * @param url
     * @param callback
     */
    public static void openNewPage(Context context, String url, String callback){
    	LocVersionHelper.startLocVersionActivity(context, url,callback,false);
    }

    /**
     * Goes through the no-title start method, with isFinish false.
     */
    public static void openNewPageNotile(Context context,String url,String callback){
    	LocVersionHelper.startLocVersionActivityNotitle(context, url,callback,false);
    }

    public static void openNewPageNotile(Context context,String url,String callback,boolean isFinish){
    	LocVersionHelper.startLocVersionActivityNotitle(context, url,callback,isFinish);
    }   
    
    /**
     * Routes to the five-argument startLocVersionActivity, which also sets notitle and passes
     * jsonString on as an extra.
     */
    public static void openNewPageNotile(Context context, String url, String callback, String jsonString,boolean isFinish) {
    	LocVersionHelper.startLocVersionActivity(context, url,callback,jsonString,isFinish);
    }   
    
    /**
     * Both openNewPageStatus forms open without a title bar and add status as an extra; the
     * four-argument form passes isFinish false.
     */
    public static void openNewPageStatus(Context context, String url, String callback, String status,boolean isFinish) {
    	LocVersionHelper.startLocVersionActivityStatus(context, url,callback,status,isFinish);
    }
    
    public static void openNewPageNotile(Context context, String url, String callback, String jsonString) {
    	LocVersionHelper.startLocVersionActivity(context, url,callback,jsonString,false);
    }       
    
    public static void openNewPageStatus(Context context, String url, String callback, String status) {
    	LocVersionHelper.startLocVersionActivityStatus(context, url,callback,status,false);
    }
    
    /**
     * 打开无标题栏的新页面，并传入callback对应的js方法和jsonString
     * @param context
     * @param url
     * @param callback
     */
    public static void startLocVersionActivity(Context context, String url,
                                        String callback,String jsonString,boolean isFinish) {
        // Uses the same extra keys as the other start methods; only this one adds jsonString
        // alongside notitle.
        Intent intent = new Intent(context, LocationVersionActivity.class);
        intent.putExtra("loading_url", url);
        intent.putExtra("loading_callback", callback);
        intent.putExtra("notitle", true);
        intent.putExtra("jsonString", jsonString);
        intent.putExtra("isfinish", isFinish);
    	context.startActivity(intent);
        // The ChaMaUtil check runs after the start is requested and gets the URL as passed in.
        filterChamaRecord(context,url);
    }   
    
    /**
     * 打开新页面，并传入callback对应的js方法
     * @param context
     * @param url
     * @param callback
     */
    public static void startLocVersionActivity(Context context, String url,
                                        String callback, boolean isFinish) {
        // The only start method that leaves notitle unset; the plain openNewPage calls end up
        // here.
        Intent intent = new Intent(context, LocationVersionActivity.class);
        intent.putExtra("loading_url", url);
        intent.putExtra("loading_callback", callback);
        intent.putExtra("isfinish", isFinish);
    	context.startActivity(intent);
        filterChamaRecord(context,url);
    }       
    
    public static void startLocVersionActivityNotitle(Context context, String url,
                                        String callback,boolean isFinish){
        Intent intent = new Intent(context, LocationVersionActivity.class);
        intent.putExtra("loading_url", url);
        intent.putExtra("loading_callback", callback);
        intent.putExtra("notitle", true);
        intent.putExtra("isfinish", isFinish);
    	context.startActivity(intent);
        filterChamaRecord(context,url);
    }   
    
    public static void startLocVersionActivityStatus(Context context, String url,
                                        String callback,String status,boolean isFinish) {
        Intent intent = new Intent(context, LocationVersionActivity.class);
        intent.putExtra("loading_url", url);
        intent.putExtra("loading_callback", callback);
        intent.putExtra("notitle", true);
        intent.putExtra("status", status);
        intent.putExtra("isfinish", isFinish);
    	context.startActivity(intent);
        filterChamaRecord(context,url);
    }    

    public static String urlEncode(String s) {
        try {
            // If UTF-8 were reported unsupported, the input comes back unencoded. URLEncoder turns
            // spaces into plus signs, not %20.
            s = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        return s;
    }

    
    public static Map<String, String> getHeaderMap(){
    	// The gzip entry is put only while the map is empty, and after the first call it never is
    	// again, since ku is added on every call.
    	if(LocVersionHelper.HEADERMAP.isEmpty()){
    		LocVersionHelper.HEADERMAP.put("Content-Encoding", "gzip");
    	}
        final String ku = LoginManager.instance().getRequestInfo().getBindKey();
    	// Overwritten on each call with the current bind key, or an empty string when there is
    	// none, so the value follows login changes.
    	LocVersionHelper.HEADERMAP.put("ku", ku==null ? "" : ku);
    	return LocVersionHelper.HEADERMAP;
    }
    
    /**
     * 跳到poi详情
     * @param poi
     */
    public static void poiDetail(Context ctx, POI poi){
        Intent intent = new Intent(ctx, PoiDetailActivity.class);
        Bundle bundle = new Bundle();
        // The same POI object goes in under both keys, "POI" and "DETAIL_POI".
        bundle.putSerializable("POI", poi);
        bundle.putSerializable("DETAIL_POI", poi);
        intent.putExtras(bundle);
        ctx.startActivity(intent);
    }
    
    private static void filterChamaRecord(Context ctx, String url) {
        if (url != null) {
            // Lowercasing makes the match case-insensitive. A null URL logs nothing, and the event
            // fires at most once per open even if both substrings occur.
            url = url.toLowerCase();
            if (url.contains("cheliangweizhangchaxun")
                    || url.contains("cheliangweizhangxiangxi")) {
                ChaMaUtil.instance().monEvent(ctx, "IQC", "", "", "", "", "", "", "");
            }
        }
    }
}
