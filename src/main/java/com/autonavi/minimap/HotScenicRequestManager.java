/*
 * Sends hot-scenic-info HTTP requests for POIs through one shared RequestTaskDeque and records
 * each request with its POI and future. init must supply the Context before registerTask(POI, ...)
 * builds a request. A listener extending HostScenicTaskListenner unpacks the response into a
 * HotScenicBean and passes it with its POI to onHotScenicInfoDone. clearAll drops the records and
 * unregisters all queued tasks.
 */
package com.autonavi.minimap;

import android.content.Context;

import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.dataentry.scenic_area.HotScenicRequestBean;
import com.autonavi.cmccmap.net.ap.requester.scenic_area.GetHotScenicInfoRequester;
import com.autonavi.cmccmap.net.task.RequestTaskDeque;
import com.autonavi.cmccmap.net.task.RequestTaskListenner;
import com.autonavi.cmccmap.net.utils.GetHotScenicInfoRuquestBuilder;
import com.autonavi.jalnovio.ui.bean.HotScenicBean;
import com.autonavi.minimap.data.POI;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

public class HotScenicRequestManager {

	private static Context mMainContext = null;
	private static final HotScenicRequestManager _self = new HotScenicRequestManager();
	private static RequestTaskDeque taskDeque = RequestTaskDeque.getNewInstance();
	/**
	 * Keyed by the requester object; entries are added on each POI registration and removed only
	 * by clearAll.
	 */
	private Map<IHttpTask, HotScenicRequestBean> taskBenas = new ConcurrentHashMap<IHttpTask, HotScenicRequestBean>();
	
	public static void init(Context context){
		mMainContext = context;
	}
	
	public static HotScenicRequestManager getInstance(){
		return _self;
	}
	
	
	public abstract static class HostScenicTaskListenner implements RequestTaskListenner{

		POI mPoi = null;

		public HostScenicTaskListenner(POI poi){
			this.mPoi = poi;
		}
		
		@Override
		public void onException(IHttpTask task, Exception e, String message) {
			
		}

		@Override
		public void onTaskDone(IHttpTask task, IHttpResponse response) {
			// Responses of any other type, or with null input, are dropped without a callback; the
			// cast assumes the input is a HotScenicBean.
			if(response instanceof HttpResponseAp){
				HttpResponseAp hResp = (HttpResponseAp)response;
				HotScenicBean hBean = (HotScenicBean)hResp.getInput();
				if(hBean != null){
					onHotScenicInfoDone(mPoi, hBean);
				}
			}
		}

		@Override
		public void onTaskQuit(IHttpTask task) {
		}
		
		protected abstract void onHotScenicInfoDone(POI poi,HotScenicBean bean);
	};
	
	
	public void registerTask(POI poi , RequestTaskListenner listener){
		
		// A null POI or one with an empty id sends no request.
		if(poi == null || poi.getmId().equals(""))
			return;
		
		HotScenicRequestBean bean = new HotScenicRequestBean();
		bean.setPoi(poi);
		
		GetHotScenicInfoRequester ihting =
    			new GetHotScenicInfoRuquestBuilder(mMainContext).usePoi(poi).build();
		// The future is stored in the bean before the bean is added to the map.
		bean.setTaskHandle(registerTask(ihting, listener));
		taskBenas.put(ihting, bean);
	}
	
	public Future<?> registerTask(IHttpTask mt , RequestTaskListenner li){
		return taskDeque.registerTaskOnce(mt, li);
	}
	
	public void clearAll(){
		taskBenas.clear();
		taskDeque.unregisterAllTask();
	}
}
