/*
 * Handles an incoming VIEW intent whose http link points at one of the share hosts, expands that
 * short link through ShortUrlModule and acts on the parameters of the resulting long URL.
 * processIntent only accepts the link and marks a suspended task; startAssNetWork then sends the
 * expansion request, and resHandler passes the long URL to processLenUri. processLenUri picks one
 * handler by query key: a POI by id or by coordinates, a route, a navigation destination or a
 * share record. The first four keys match the formats MessageShared writes. The handlers add POIs
 * through map_callback_, start reverse-geocode, POI-detail or bus-route tasks through the
 * inherited suspend-task fields, or open drive-route and navigation layouts.
 */
package com.autonavi.minimap.intent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Message;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.RoutePlanManageFragment;
import com.autonavi.minimap.MapStatic;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.map.CDPoint;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.module.BusRouteModule;
import com.autonavi.minimap.module.ModuleHandler;
import com.autonavi.minimap.module.PoiDetailModule;
import com.autonavi.minimap.module.ReverseGeocodeModule;
import com.autonavi.minimap.module.ShortUrlModule;
import com.autonavi.minimap.navi.NaviStartLayout;
import com.autonavi.minimap.protocol.ass.AssShortURLResponsor;
import com.autonavi.minimap.protocol.mps.MpsPoiDetailResponsor;
import com.autonavi.minimap.route.drive.DriveRouteRequestLayout;
import com.autonavi.minimap.stackmanager.BaseActivity;
import com.autonavi.minimap.util.DES;
import com.autonavi.minimap.util.DialogUtil;
import com.autonavi.minimap.util.VirtualEarthProjection;

public class MsgSharedIntent extends BaseIntent {
	/**
	 * processIntent accepts only URIs whose scheme equals SCHEME and whose host equals one of the
	 * five HOST values; String.equals makes both comparisons exact and case-sensitive.
	 */
	public static String SCHEME = "http";
	public static String HOST = "share1.example";
	public static String HOST2 = "share2.example";
	public static String HOST3 = "10.2.134.117";
	public static String HOST4 = "share4.example";
	public static String HOST5 = "share5.example";
	public static String ACTION = "android.intent.action.VIEW";
	
	Uri uri = null;
	
	/**
	 * Long URI returned by the expansion; its query parameters drive processLenUri.
	 */
	Uri len_uri = null;
	
	ShortUrlModule shareModule;
	
	private ModuleHandler resHandler;
	
	private ModuleHandler handler_poi_detail_;
	
	/**
	 * Task that fetches a POI by id when the link's coordinates do not parse; startSusPendTask
	 * starts it only when the base class has nothing to start.
	 */
	PoiDetailModule poi_detail_task_ = null;
	
	public MsgSharedIntent(Context context, Intent intent) {
		super(context, intent);
		initHandlers();
	}
	
	/**
	 * Returns true only for a VIEW action with data, the http scheme and a known host. It does not
	 * parse the parameters; it only records a pending suspended task so that startAssNetWork can
	 * expand the link later.
	 */
	public boolean processIntent(){
		boolean ret = false;
		
		if(action_ == null || !action_.equals(ACTION) ||data_str_ == null) {
			return ret;
		}
		
        uri = Uri.parse(data_str_);
        // reset runs before the host check, so a rejected link still clears poi_detail_task_ and
        // whatever super.reset clears.
        reset();  
        
        String host_ = uri.getHost();
		if (uri.getScheme().equals(SCHEME) && 
			(host_.equals(HOST) || 
			 host_.equals(HOST2) ||
			 host_.equals(HOST3) ||
			 host_.equals(HOST4) ||
			 host_.equals(HOST5) )) {
			has_suspend_task = true;
			return_value = true;
			ret = return_value;
		}
		
		return ret;
	}
	
	void reset()
	{
		super.reset();
		poi_detail_task_ = null;
	}
	
	/**
	 * Falls back to the POI-detail request only when the base call returns false, so a base task
	 * takes precedence.
	 */
	public boolean startSusPendTask(){
		boolean r = super.startSusPendTask();
		if(!r){
			if(poi_detail_task_ != null){
				poi_detail_task_.startQuestTask();
				r = true;
			}
		}
		return r;
	}


	/**
	 * Clears the pending flag and asks ShortUrlModule to expand data_str_; the false flag is the
	 * opposite of MessageShared's long-to-short request. The long URL arrives in resHandler.
	 */
	public void startAssNetWork(){
		has_suspend_task = false;
        shareModule = new ShortUrlModule(context_);
        shareModule.setLongToShortFlag(false);
        shareModule.setParamUrl(data_str_);
        shareModule.setHandler(resHandler);
        shareModule.startRequest();
	}
	
	/**
	 * Only the first key present is handled, in the order p, q, r, n, s, and a long URL with none
	 * of them does nothing. Example: "...?q=39.9,116.4,Home" goes to processPOIXY.
	 */
	void processLenUri(){
		if(len_uri != null){
			String ptId = len_uri.getQueryParameter("p");
	        String pt = len_uri.getQueryParameter("q");
	        String route = len_uri.getQueryParameter("r");
	        String navi = len_uri.getQueryParameter("n");
	        String shared = len_uri.getQueryParameter("s");
	        if(ptId != null){
	        	processPOIID(ptId);
	        }else if(pt != null){
	        	processPOIXY(pt);
	        }else if(route != null){
	        	processRoute(route);
	        }else if(navi != null){
	        	precessNavi(navi);
	        }else if(shared != null){
	        	processShare(shared);
	        }
	        
		}
	}
	
	private void processPOIXY(String strXY)
    {
        int x, y;
        if(strXY.length() == 0)
        {
        	return_value = false;
        	return;
        }
        
        // Expected format is "lat,lng[,name]", so str_x holds latitude and str_y longitude. Java's
        // split drops trailing empty fields, so "39.9,116.4," yields two fields and no name.
        String[] vec_str = strXY.split(",");
        if(vec_str == null)
        {
        	return_value = false;
        	return;
        }
        
        int count = vec_str.length;
        if(count < 2)
        {
        	return_value = false;
        	return;
        }
        
        String str_x = vec_str[0];
        String str_y = vec_str[1];
        String str_name = "";
        if(count > 2)
        {
        	str_name = vec_str[2];
        }

        try{
        	double dx = Double.parseDouble(str_y);
        	double lat = Double.parseDouble(str_x);
            Point p_ = VirtualEarthProjection.LatLongToPixels(lat, dx, 20);
            x = p_.x;
            y = p_.y;
        }catch(Exception e){
            return_value = false;
            return;
        }
    
        // With a name, the point is shown at once and success is reported; without one, its
        // address is looked up by reverse geocoding.
        if(str_name.length()> 0)
        {
            POI poi = new POI();
            poi.setmName(str_name, true);
            poi.setPoint(x, y);
            poi.mIconId = 24;
            poi.mResponseTap = true;
            if(map_callback_ != null){
            	map_callback_.addPoi(poi, 13);
            }
            onNetWorkSucess(0);
            
        }else
        {
        	GeoPoint re_pixel_ = new GeoPoint(x, y);
        	reGeo(re_pixel_);
        }
    }
	
	/**
	 * Stores the point and a new ReverseGeocodeModule whose reply goes to re_geo_handler_, marks
	 * it as the current suspended task and starts it; a null point is ignored.
	 */
	private void reGeo(GeoPoint pt)
    {
        if(pt != null)
        {
        	reGeoPoint = pt;
        	reverse_geocode_task_ = new ReverseGeocodeModule(context_);
        	reverse_geocode_task_.setHandler(re_geo_handler_);
        	has_suspend_task = true;
        	cur_net_work_task = reverse_geocode_task_;
        	return_value = true;
        	startSusPendTask();
        }
    }
	
	private void processPOIID(String strPointID)
    {
        int x, y;

        if(strPointID.length() == 0)
        {
            return_value = false;
            return;
        }

        // Expected format is "id,lat,lng,name[,addr]". Fewer than four fields fails. The address
        // is read only when there are exactly five fields, so a sixth field leaves it empty.
        String[] vec_str = strPointID.split(",");
        if(vec_str == null)
        {
            return_value = false;
            return;
        }

        int count = vec_str.length;
        if(count < 4)
        {
            return_value = false;
            return;
        }

        String str_poiid = vec_str[0];
        String str_x = vec_str[1];
        String str_y = vec_str[2];
        String str_name = vec_str[3];
        String str_addr = "";
        if(count == 5)
        {
            str_addr = vec_str[4];
        }
        
        
        // If either coordinate fails to parse, the POI is fetched by id over the network instead
        // of being rejected.
        try{
        	double dx = Double.parseDouble(str_y);
            double lat = Double.parseDouble(str_x);
            Point p_ = VirtualEarthProjection.LatLongToPixels(lat, dx, 20);
            x = p_.x;
            y = p_.y;
        }catch(Exception e){
        	processPOIID0(str_poiid);
            return;
        }
        
        POI poi = new POI();
        poi.mId = str_poiid;
        poi.setPoint(x, y);
        poi.setmName(str_name, true);
        poi.setmAddr(str_addr, true);
        poi.mIconId = 24;
        poi.mResponseTap = true;
        if(map_callback_ != null){
        	map_callback_.addPoi(poi, 13);
        }
        onNetWorkSucess(0);
    }
	
	/**
	 * Starts a POI-detail request for the id; the startSusPendTask override starts it when the
	 * base call reports that nothing was started.
	 */
	void processPOIID0(String poi_id)
	{
		poi_detail_task_ = new PoiDetailModule(context_, poi_id);
		poi_detail_task_.setHandler(handler_poi_detail_);
		cur_net_work_task = poi_detail_task_;
		has_suspend_task = true;
		return_value = true;
		startSusPendTask();
	}
	
	
	private void initHandlers(){
		// Code 1001 adds the returned POI, if any, and reports success even when no POI came back;
		// 1006 reports a network error. Exceptions thrown while handling are caught and dropped.
		handler_poi_detail_ = new ModuleHandler(context_){
			public void handleMessage(Message msg){
				try{
					switch(msg.what)
					{
					case 1001:
						MpsPoiDetailResponsor mpsResponsor = (MpsPoiDetailResponsor) msg.obj;
						if(mpsResponsor != null){
							POI poi_ = mpsResponsor.getPoi();
							if(poi_ != null){
								poi_.mIconId = 24;
								if(map_callback_ != null){
						        	map_callback_.addPoi(poi_, 13);
						        }
							}
						}
						onNetWorkSucess(0);
						break;
					case 1006:
						onNetWorkError();
						break;
					default:
						super.handleMessage(msg);
						break;
					}
				}catch(Exception e){
					e.toString();
				}
			}
		};
		
		// Handles the expansion reply. On 1001 a non-empty result replaces data_str_ and is parsed
		// and dispatched; on 1002 the text of the message object is shown in an error dialog.
		resHandler = new ModuleHandler(context_){
			public void handleMessage(Message msg){
				// only the result (1001/1002) ends the request; the wait box's own 1011 goes to super
				if(shareModule != null && (msg.what == 1001 || msg.what == 1002)){
					shareModule.destroyProgressBar();
					shareModule.cancelNetwork();
				}
				
				switch (msg.what){					
				case 1001:
					AssShortURLResponsor responsor = (AssShortURLResponsor)msg.obj;
					if(responsor != null){
						String res_url_ = responsor.getResultUrl();
						if(res_url_ != null && res_url_.length() > 0){
							data_str_ = res_url_;
							len_uri = Uri.parse(data_str_);
							processLenUri();
						}
					}
					break;
				case 1002:
					String message = msg.obj.toString();
					DialogUtil.resultError(context_, message);
					break;
				default:
					super.handleMessage(msg);
					break;
				}
			}
		};
	}
	
	private void processRoute(String routeParam){
		
		String poi1name = "指定起点";
		
		String poi2name = "指定终点";
		
		// Expected are eight fields: start lat, lng and name, end lat, lng and name, then two
		// integers. Any coordinate that fails to parse aborts without a result.
		String[] vec_str = routeParam.split(",");
        if(vec_str == null || vec_str.length < 8)
        {
            return;
        }
        int x1, y1, x2, y2;
        try{
        	double lng = Double.parseDouble(vec_str[1]);
        	double lat = Double.parseDouble(vec_str[0]);
        	Point p = VirtualEarthProjection.LatLongToPixels(lat, lng, 20);
        	x1 = p.x;
        	y1 = p.y;
        }catch(Exception e){
        	return;
        }
    	
        
        try{
        	double lng = Double.parseDouble(vec_str[4]);
        	double lat = Double.parseDouble(vec_str[3]);
        	Point p = VirtualEarthProjection.LatLongToPixels(lat, lng, 20);
        	x2 = p.x;
        	y2 = p.y;
        }catch(Exception e){
        	return;
        }
        
    	// Empty names keep the placeholders for an unnamed start and end.
    	if(vec_str[2].length() > 0){
    		poi1name = vec_str[2];
    	}
    	
    	if(vec_str[5].length() > 0){
    		poi2name = vec_str[5];
    	}
    	
    	// Field 6 goes to the static MapStatic.method, or 0 if it is not an integer. Field 7
    	// chooses the branch: 0 (also the fallback) uses DriveRouteRequestLayout and 1 uses
    	// BusRouteModule.
    	try{
        	MapStatic.method = Integer.parseInt(vec_str[6]);
        }catch(Exception e){
        	MapStatic.method = 0;
        }
    	
    	int t = 0;
    	try{
    		t = Integer.parseInt(vec_str[7]);
    	}catch(Exception e){
    	}
    	
		// Both endpoints are written to the static MapStatic points and to BaseActivity.mapStatic
		// before any request is made.
		final POI p1 = new POI();
		p1.setmName(poi1name, true);
		p1.setPoint(x1, y1);
		MapStatic.fromPt = p1.getPoint();
		BaseActivity.mapStatic.setFromPoint(p1);
		
		final POI p2 = new POI();
		p2.setmName(poi2name, true);
		p2.setPoint(x2, y2);
		MapStatic.toPt = p2.getPoint();
		BaseActivity.mapStatic.setToPoint(p2);
		
		// The pixel points are converted back to lat/long for LatLng. On success, context_ is cast
		// to RoutePlanManageFragment.OnDriveFormRequestListener, so the context must implement
		// that interface.
		if(t == 0){
			CDPoint start, end;
			start = VirtualEarthProjection.PixelsToLatLong(p1.getX(), p1.getY(), 20);
			final LatLng startPt = new LatLng(start.y, start.x);
			
			end = VirtualEarthProjection.PixelsToLatLong(p2.getX(), p2.getY(), 20);
			final LatLng endPt = new LatLng(end.y, end.x);
			
			// 算好后由地图显示驾车路线
			DriveRouteRequestLayout start_drive_route = new DriveRouteRequestLayout(context_, new DriveRouteRequestLayout.Notifier() {
				@Override
				public void onRequested() {
					((RoutePlanManageFragment.OnDriveFormRequestListener) context_).onDriveFormRequested(p1.getmName(), startPt,
							p2.getmName(), endPt, p1, p2);
				}

				@Override
				public void onFailed() {
				}
			});
			start_drive_route.request(p1.getmName(), startPt, p2.getmName(), endPt);
		}else if(t == 1){
			// The bus request becomes the current suspended task and is started by
			// startSusPendTask below; for any other mode value, no task is set here.
			bus_route_task_ = new BusRouteModule(context_, MapStatic.fromPt, MapStatic.toPt, MapStatic.method);
			bus_route_task_.setHandler(bus_route_handler);
			has_suspend_task = true;
			cur_net_work_task = bus_route_task_;
		}
		
		startSusPendTask();
    	
	}
	
	private void precessNavi(String naviParam){
		int x, y;
	
		// Expected are five fields, of which only fields 2 and 3 (destination lat and lng) are
		// used. Field 4 must parse as a non-negative integer, and a non-positive pixel coordinate
		// aborts.
		String[] vec_str = naviParam.split(",");
		if(vec_str == null || vec_str.length < 5)
	    {
	        return;
	    }
		
		try{
	    	double lng = Double.parseDouble(vec_str[3]);
	    	double lat = Double.parseDouble(vec_str[2]);
	    	Point p = VirtualEarthProjection.LatLongToPixels(lat, lng, 20);
	    	x = p.x;
	    	y = p.y;
	    	
	    	if(x <= 0 || y <= 0){
	    		return;
	    	}
	    	
	    	if(Integer.parseInt(vec_str[4]) < 0){
	    		return;
	    	}
	    	
	    }catch(Exception e){
	    	return;
	    }

		// The destination is converted from pixels back to lat/long before NaviStartLayout.start
		// receives it.
		GeoPoint end_pixel_pt = new GeoPoint(x, y);

		CDPoint end_cd_pt = VirtualEarthProjection.PixelsToLatLong(end_pixel_pt.x,
                end_pixel_pt.y, 20);
		LatLng toPt = new LatLng(end_cd_pt.y, end_cd_pt.x);
		
		NaviStartLayout navi_start_node_ = new NaviStartLayout(context_);
        navi_start_node_.start(toPt);
        
	}
	
	private void processShare(String shareParam){
		if(shareParam.length() == 0)
        {
        	return_value = false;
        	return;
        }
        
        // Expected are at least six fields, with integers in fields 0 and 1. Fields 4 and 5 are
        // decrypted by a DES instance keyed by the sso_key string, and any exception there is
        // ignored.
        String[] vec_str = shareParam.split(",");
        if(vec_str == null)
        {
        	return_value = false;
        	return;
        }
        
        int count = vec_str.length;
        if(count < 6)
        {
        	return_value = false;
        	return;
        }
        
        try{
        	Integer.parseInt(vec_str[0]); 
        	Integer.parseInt(vec_str[1]);
        }catch(NumberFormatException e){
        	return_value = false;
        	return;
        }
        String str_u = vec_str[4];
        String str_p = vec_str[5];

        try{
        	DES _des = DES.getInstance(context_.getString(R.string.sso_key));
        	_des.decrypt(str_u);
        	_des.decrypt(str_p);
        }catch(Exception e){
        }

	}
	

}
