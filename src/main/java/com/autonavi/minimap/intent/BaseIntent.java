/*
 * Base for classes that turn an incoming Intent into map actions. The constructor reads the action
 * and data string, then builds ModuleHandlers for geocode, bus route and reverse geocode replies.
 * Work is queued by setting one task slot plus has_suspend_task, and startSusPendTask later runs
 * the first set slot. Results go to the IntentCallMapInterface given to setMapCallBack. Error
 * replies go through onNetWorkError, which cancels the current module and clears the network task
 * slots.
 */
package com.autonavi.minimap.intent;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.autonavi.jalnovio.R;
import com.autonavi.jalnovio.ui.dialog.CustomSimpleDialog;
import com.autonavi.jalnovio.ui.dialog.CustomWaitingDialog;
import com.autonavi.jalnovio.ui.dialog.factory.CmccDialogBuilder;
import com.autonavi.jalnovio.ui.dialog.factory.CmccWaitingDialogBuilder;
import com.autonavi.minimap.data.BusPaths;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.data.PoiList;
import com.autonavi.minimap.fromto.BusFromToResult;
import com.autonavi.minimap.map.GeoPoint;
import com.autonavi.minimap.module.BaseModule;
import com.autonavi.minimap.module.BusRouteModule;
import com.autonavi.minimap.module.GeocodeModule;
import com.autonavi.minimap.module.ModuleHandler;
import com.autonavi.minimap.module.ReverseGeocodeModule;
import com.autonavi.minimap.protocol.ass.AssBusRouteResponsor;
import com.autonavi.minimap.stackmanager.BaseActivity;

public abstract class BaseIntent {
    String action = null;

    Context context_;
    Intent start_intent;
    Intent intent_;
    String data_str_;
    String action_;
    protected boolean has_suspend_task = false;
    GeocodeModule geocode_task_ = null;
    BusRouteModule bus_route_task_;
    ReverseGeocodeModule reverse_geocode_task_ = null;    
	BaseModule cur_net_work_task = null;
	boolean return_value = false;
    protected IntentCallMapInterface map_callback_ = null;
    GeoPoint reGeoPoint = null;
    CustomWaitingDialog mWaitingDialog = null;


    /**
     * context_ must be assigned before the handler setup calls, since each ModuleHandler is
     * created with it.
     */
    public BaseIntent(Context c, Intent it)
    {
        context_ = c;
        intent_ = it;
        this.init();
        this.InitGeoHandler();
        this.InitHandlers();
    }

    void init()
    {
        // With a null context or intent, action_ and data_str_ stay null.
        if (context_ == null || intent_ == null)
        {
            return;
        }
        if (intent_ != null)
        {
            action_ = intent_.getAction();
            data_str_ = intent_.getDataString();
            has_suspend_task = false;
        }
        
    }
    
    /**
     * Only the network task slots are cleared; add_poi_task, add_pois_task, to_from_task and
     * reGeoPoint keep their values.
     */
    void reset()
    {
        has_suspend_task = false;
        geocode_task_ = null;
        bus_route_task_ = null;
        reverse_geocode_task_ = null;
        cur_net_work_task = null;
    }
    
    public void setMapCallBack(IntentCallMapInterface p)
    {
    	map_callback_ = p;
    }
    
    public boolean haveWorkTask()
    {
    	return has_suspend_task;
    }
    
    public void cancelNetWork()
    {
    	// Clearing the flag first means a later startSusPendTask runs nothing until new work is
    	// queued.
    	has_suspend_task = false;
        if (cur_net_work_task != null)
        {
            cur_net_work_task.cancelNetwork();
        	cur_net_work_task.destroyProgressBar();
        }
        this.reset();
    }
    public abstract boolean processIntent();

    // Returns false only when a suspended task was pending but none of the task slots was set.
    public boolean startSusPendTask()
    {
        boolean bRet = true;
        // Slots are checked in fixed priority: single POI, POI list, reverse geocode, geocode, bus
        // route. Only the first set slot runs, and the flag is cleared beforehand, so a second
        // call does nothing.
        if (has_suspend_task)
        {
        	has_suspend_task = false;
        	if (this.add_poi_task != null)
        	{
        		this.add_poi_task.exec(this);
        	}
        	else if (this.add_pois_task != null)
        	{
        		this.add_pois_task.exec(this);
        	}
        	else if (this.reverse_geocode_task_ != null)
        	{
        		// A reverse geocode slot without reGeoPoint starts no request but still returns
        		// true.
        		if (reGeoPoint != null)
        		{
        			reverse_geocode_task_.startReverseGeocode(reGeoPoint.x, reGeoPoint.y, this.context_.getResources().getString(R.string.wait_for_search));
        		}
        	}
        	else if (geocode_task_ != null)
        	{
        		geocode_task_.startGeoCodeTask();
        	}
        	else if (bus_route_task_ != null)
        	{
        		bus_route_task_.startQuestTask();
        	}
        	else
        	{
        		bRet = false;
        	}
        }
        
    	return bRet;
    }
 
    public void onNetWorkError()
    {
    	// All pending work is cleared before the map is told stat 0.
    	cancelNetWork();
    	if (map_callback_ != null)
    		map_callback_.onNetStatInfo(0);
    }
    
    public void onNetWorkSucess(int msgId)
    {
    	if (map_callback_ != null)
    	{
    		// Only msgId 1 opens POI detail. Any other value, such as the 0 every handler here
    		// passes, reports stat 1.
    		if (msgId == 1)
    		{
    			map_callback_.goPOIDetail(1);
    		}
    		else
    			map_callback_.onNetStatInfo(1);
    	}
    }
    
    
    protected ToFrom to_from_task = null;
    public void onBusLineSearchSuccess(POI start,POI end, BusPaths  Stacks)
    {
    	 // Forwards only when both endpoints are non-null; Stacks itself may be null.
    	 if (start != null && end != null)
    		 map_callback_.goBusline(start, end, Stacks);
    }
    
    /**
     * Start and end names default to empty, and both points to (0,0); dirflg starts unset.
     */
    public class ToFrom
    {
    	String dirflg;
    	String StartName = "";
    	GeoPoint mStartPt = new GeoPoint(0,0);
    	String EndName = "";
    	GeoPoint mEndPt = new GeoPoint(0,0);
    }
    
    ModuleHandler geo_handler_;
    public void InitGeoHandler()
    {
        geo_handler_ = new ModuleHandler(context_)
        {
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                case 1002: // request failed
                    onNetWorkError();
                    break;

                case 1001: // geocode result
                	{
                		GeoPoint geo = (GeoPoint)msg.obj;
                        if (geo != null)
                        {
                        	POI poi = new POI();
                        	// The name comes from geocode_task_, so the slot must still be set
                        	// when the result arrives; cancelNetWork nulls it.
                        	poi.setmName(geocode_task_.mAddress, true);
    	            		poi.setPoint(geo.x, geo.y);
    	           	     	poi.mIconId = 24;
    	           	     	poi.mResponseTap = true;
    	           	     	if (map_callback_ != null)
    	           	     		map_callback_.addPoi(poi, 13);
                        }
                        // Success is reported even when no GeoPoint came back.
                        onNetWorkSucess(0);
                	}
                    break;
                case 1020: // show waiting dialog
                	// The dialog is built on the first show request and reused. Cancelling it
                	// calls cancelNetWork, and taps outside do not cancel it.
                	if (mWaitingDialog == null)
                	{
                		mWaitingDialog = CmccWaitingDialogBuilder.buildWaitingDialog(mContext, "正在搜索", true, new DialogInterface.OnCancelListener() {					
                			@Override
                			public void onCancel(DialogInterface arg0) {
                				cancelNetWork();
                			}
                		});
                    	mWaitingDialog.setCanceledOnTouchOutside(false);
                	}
                	mWaitingDialog.show();
                	break;
                case 1021: // hide waiting dialog
                	if (mWaitingDialog != null)
                		mWaitingDialog.dismiss();
                	break;
                default:
                    super.handleMessage(msg);
                    if (isHandled() == true)
                    {
                    }
                    break;
                }
            }                

        };
    }
    
    void startOtherActivity(Intent it) 
    {
		// The runnable reads this field when it runs 100 ms later, not when it is posted. new
		// Handler() needs a Looper on the calling thread.
		start_intent = it;

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				context_.startActivity(start_intent);
			}
		}, 100);

    }
    ModuleHandler bus_route_handler;
    ModuleHandler re_geo_handler_;
    private void InitHandlers()
    {
        bus_route_handler = new ModuleHandler(context_)
        {
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                case 1002: // request failed
                    onNetWorkError();
                    break;
                case 1001: // bus route result
                    AssBusRouteResponsor r = (AssBusRouteResponsor)msg.obj;
                    BusPaths Stacks = r.getResults();
                    // Only a result with at least one path is stored in BaseActivity.mapStatic and
                    // opens BusFromToResult with an empty bundle; otherwise an error dialog is
                    // shown. Success is reported in both cases.
                    if (Stacks != null && Stacks.mPathNum > 0)
                    {
                        BaseActivity.mapStatic.setBusRouteResponsor(r);
                        Intent intent = new Intent(BaseIntent.this.context_, BusFromToResult.class);
                        Bundle bundle = new Bundle();
                        intent.putExtras(bundle);
                        startOtherActivity(intent);
                    }
                    else
                    {
                        CustomSimpleDialog dialog = CmccDialogBuilder.buildDialog(context_);
                        dialog.setTitle(R.string.alert_errortip);
                        dialog.setMessage(R.string.act_fromto_error_nonebus);
                        dialog.setSureText(R.string.alert_button_confirm);
                        dialog.show();
                    }
                    onNetWorkSucess(0);
                    break;
                default:
                    super.handleMessage(msg);
                    if (isHandled() == true)
                    {
                    }
                    break;
                }
            }                

        };


        re_geo_handler_ = new ModuleHandler(this.context_)
        {
            public void handleMessage(Message msg)
            {
            	try
            	{
            		switch (msg.what)
                    {
                    case 1005: // reverse geocode result
                        // arg1 0 replaces the description with a fixed default name before the POI
                        // is built.
                        if (msg.arg1 == 0)
                        {                       
                        	reverse_geocode_task_.mDesc = "位置";
                        }
                        POI poi = new POI();
                		poi.setmName(reverse_geocode_task_.mDesc, true);
                		// The POI is placed at reGeoPoint, the point startSusPendTask sent. An
                		// exception anywhere in this handler is caught below, so nothing is
                		// reported for that message.
                		poi.setPoint(reGeoPoint.x, reGeoPoint.y);
                		poi.mIconId = 24;
                 	    poi.mResponseTap = true;
                 	    if (map_callback_ != null)
       	           	     	map_callback_.addPoi(poi, 13);
       	           	     onNetWorkSucess(0);
                        break;
                    case 1006: // request failed
                    	onNetWorkError();
                    	break;
                    default:
                    	super.handleMessage(msg);
                    	if (isHandled() == true)
                    	{
                    	}
                    	break;
                    }
            	}catch(Exception ex)
            	{
            		ex.toString();
            	}
                
            }
        };        


    }
    AddPoiTask add_poi_task = null;
    /**
     * Zoom defaults to 17. Without a map callback, exec neither adds the POI nor reports success.
     */
    public class AddPoiTask
    {
    	int zoom_level = 17;
    	POI poi = null;
    	public void exec(BaseIntent intent_base)
    	{
    		if (intent_base.map_callback_ != null)
    		{
    			intent_base.map_callback_.addPoi(poi, zoom_level);
    			intent_base.onNetWorkSucess(0);
    		}
    	}
    }
    AddPoisTask add_pois_task = null;
    public class AddPoisTask
    {
    	PoiList pois = null;
    	/**
    	 * Like AddPoiTask.exec, this adds nothing and reports nothing when no map callback is set.
    	 */
    	public void exec(BaseIntent intent_base)
    	{
    		if (intent_base.map_callback_ != null)
    		{
    			intent_base.map_callback_.addPois(pois);
    			intent_base.onNetWorkSucess(0);
    		}
    	}
    }
}
