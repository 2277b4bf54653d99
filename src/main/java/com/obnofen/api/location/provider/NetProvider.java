/*
 * Produces network-based (cell and Wi-Fi) positions. startLocation gathers a NetInfo either
 * synchronously, then calls normalLocate, or asynchronously through NetInfoUtil, whose callback
 * arrives in onWifiChanged. From there the provider either re-sends its last result, when the
 * device looks stationary or the serving cell is unchanged, or calls executeLocaiton, which runs a
 * NetLocationTask whose result comes back through onLocationChanged. mNetInfo holds the scan
 * behind the last request and mLocation the last result. A notification goes out only once the
 * option interval has passed since the time of the location GPSDataManager holds.
 */
package com.obnofen.api.location.provider;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.obnofen.api.bean.NetInfo;
import com.obnofen.api.database.GPSDataManager;
import com.obnofen.api.database.PositionDBManger;
import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.location.CmccLocationListener;
import com.obnofen.api.location.CmccLocationQualityReport;
import com.obnofen.api.location.option.NetOption;
import com.obnofen.api.requester.request.JsonHttpTask;
import com.obnofen.api.requester.response.DataResponse;
import com.obnofen.api.service.LocationServcie;
import com.obnofen.api.util.DataConverter;
import com.obnofen.api.util.DeviceInfoUtil;
import com.obnofen.api.util.ErrorInfoUtil;
import com.obnofen.api.util.NetInfoUtil;
import com.obnofen.api.util.ResultConverter;
import com.obnofen.api.util.SensorUtil;
import com.loc.fence.GeoFenceConstant;
import com.loc.utils.PositionUtil;

import org.json.JSONObject;

public class NetProvider extends BaseContextProvider implements CmccLocationListener, NetInfoUtil.OnWifiChangedCallback {
	
	/**
	 * Fallback used when setOption gets null, so mOption is never null.
	 */
	private final NetOption		DEF_OPTION		= new NetOption();	// 默认配置项
	private NetOption			mOption			= DEF_OPTION;	// 定位配置
	AsyncTask 					mLocationTask 	= null;	// 网络定位任务
	/**
	 * Java runs field initializers after super(context) returns, so this sees mContext as the
	 * superclass constructor left it.
	 */
	SensorUtil                  sensor          = new SensorUtil(mContext);
	private double              speed           = 0d;
	/**
	 * Set by startLocation's synchronous branches and by executeLocaiton; null means no scan has
	 * been recorded yet, which startLocation and onWifiChanged treat as a first fix.
	 */
	private NetInfo             mNetInfo        = null;
	/**
	 * Last result from onLocationChanged, error results included; normalLocate and onWifiChanged
	 * re-send this same object instead of issuing a request.
	 */
	private CmccLocation        mLocation       = null;
	public NetProvider(Context context) {
		super(context);
		if(sensor!=null ){
			sensor.initListener();
		}
	}

	
	@Override
	public void startLocation() {
		// With caching on, only a first fix in multi-shot mode scans synchronously; every other
		// case here requests NetInfo asynchronously and registers this provider as the callback,
		// so the flow resumes in onWifiChanged.
		if(mOption.isLocationCacheEnable()){//开启缓存
			if(mNetInfo == null){//第一次定位
				if(mOption.isOnceLocationLatest()){//定位一次
					NetInfoUtil.getNetInfo(mContext,mOption.isWifiScan(), mOption.isOnceLocationLatest(), new Handler(),true);
					NetInfoUtil.setmOnWifiChangedCallback(this);
				}else{//定位多次
					mNetInfo = NetInfoUtil.getNomarInfo(mContext,mOption.isWifiScan());
					normalLocate(mNetInfo);
				}
			}else{//回调后定位
	            NetInfoUtil.getNetInfo(mContext, mOption.isWifiScan(),mOption.isOnceLocationLatest(),new Handler(),true);
	            NetInfoUtil.setmOnWifiChangedCallback(this);
			}
		}else{//未开启缓存
			// Without caching, the once-latest mode scans asynchronously and any other mode scans
			// synchronously on every call.
			if(mOption.isOnceLocationLatest()){//定位一次	
				NetInfoUtil.getNetInfo(mContext, mOption.isWifiScan(),mOption.isOnceLocationLatest(), new Handler(),true);
				NetInfoUtil.setmOnWifiChangedCallback(this);
			}else{
				mNetInfo = NetInfoUtil.getNomarInfo(mContext, mOption.isWifiScan());
				normalLocate(mNetInfo);
			}
		}
	}
	
	   /**
	    * Two scans count as the same place when their first cell entries share MNC, LAC and CID; a
	    * scan with no cells gives false, forcing a new request. Example: old (lac 4100, cid 12)
	    * against new (lac 4100, cid 13) returns false.
	    */
	   private boolean compareCellInfo(NetInfo mLaseTimeNetInfo,NetInfo mThisTimeNetInfo){
	        if(mLaseTimeNetInfo.getCellItems().size() == 0 || mThisTimeNetInfo.getCellItems().size() == 0){
	                return false;
	            }
	        NetInfo.CellItem mOldCellItem = mLaseTimeNetInfo.getCellItems().get(0);
            NetInfo.CellItem mNewCellItem = mThisTimeNetInfo.getCellItems().get(0);
            if(mOldCellItem.getMnc() != mNewCellItem.getMnc() 
                    || mOldCellItem.getLac() != mNewCellItem.getLac() 
                    || mOldCellItem.getCid() != mNewCellItem.getCid()){
                return false;
            }else{
                Log.i("NetProvider:", "true");
                return true;              
        }
	    }
    @Override
	public void stopLocation() {
		// cancel(true) makes AsyncTask run onCancelled instead of onPostExecute. onCancelled runs
		// only after doInBackground returns, so the HTTP request is aborted here directly.
		if(mLocationTask != null){
			mLocationTask.cancel(true);
			// execute() returns the task itself, so this is the NetLocationTask built in
			// executeLocaiton and its HTTP request can be reached.
			if(mLocationTask instanceof NetLocationTask){
				((NetLocationTask) mLocationTask).mLocationTask.abort();
			}
		}
	}

	@Override
	public void destory() {
		if(sensor !=null){
			sensor.clear();;
		}
		stopLocation();
	}

	/**
	 * 设置定位配置
	 */
	public void setOption(NetOption option) {
		// Null restores the defaults so later calls never see a null option.
		if (option == null) {
			mOption = DEF_OPTION;
		} else {
			mOption = option;
		}
	}

	/**
	 * 获取定位配置
	 */
	public NetOption getOption() {
		return mOption;
	}

	@Override
	public void onLocationChanged(CmccLocation location) {
		// Only results with error code 0 go through PositionUtil.convertLocation; failures are
		// stored and forwarded as they are.
		if(location.getErrorCode()==0){
			location =  PositionUtil.convertLocation(location);
		}
		mLocation = location;
		//判断距上次定位是否超过定位间隔
	    CmccLocation mLocationLaste =GPSDataManager.getInstance(mContext).getLocation();
		// Example: interval 2000 ms, stored location time 10000, now 11500; 1500 is not over 2000,
		// so nothing is sent, though mLocation has already been replaced.
		if(System.currentTimeMillis() - mLocationLaste.getTime() > getOption().getInterval()){
			notifyLocationChange(location);
		}
	}

	
	@Override
	public void onWifiChanged(NetInfo mNewNetInfo) {
		if(mNetInfo!=null){
			// A previous result plus the same serving cell re-sends mLocation without a request;
			// mNetInfo is not replaced here, so later scans keep comparing against the scan of the
			// last real request.
			if(mLocation!=null && compareCellInfo(mNetInfo, mNewNetInfo)){
				CmccLocation mLocationLaste =GPSDataManager.getInstance(mContext).getLocation();
				if(System.currentTimeMillis() - mLocationLaste.getTime() > getOption().getInterval()){
					notifyLocationChange(mLocation);
				}	
			}else{
				normalLocate(mNewNetInfo);
			}
			
		}else{ //首次定位
			normalLocate(mNewNetInfo);
		}
	
	}
	
	private void normalLocate(NetInfo mNetInfo){
		if(sensor == null){
			sensor = new SensorUtil(mContext);
		}
		// Speed under 0.1 counts as stationary: a previous result is relabelled type 2, refreshed
		// with sensor readings when enabled, and re-sent; a moving device or no previous result
		// triggers a request.
		if(sensor.getSpeed()< 0.1){//设备静止
			if(mLocation!= null){
				// This changes the very object already handed to listeners earlier.
				mLocation.setLocationType(2);
				if(mOption.isSensorEnable()){
					mLocation.setSpeed((int)sensor.getSpeed()); 
					mLocation.setAltitude((int)sensor.getAltitude());
					mLocation.setBearing(sensor.getBearing()); 
				}	
				CmccLocation mLocationLaste =GPSDataManager.getInstance(mContext).getLocation();
				//判断距上次定位是否超过定位间隔
				if(System.currentTimeMillis() - mLocationLaste.getTime()  > getOption().getInterval()){
					notifyLocationChange(mLocation);
				}
			}else{
				executeLocaiton(mNetInfo);
			}
			
		}else{
			executeLocaiton(mNetInfo);
		}
	
	}
	
	/**
	 * Prepares the request and a partial CmccLocation that NetLocationTask completes from the
	 * reply; the time is stamped at request time, not when the response arrives.
	 */
	private void executeLocaiton(NetInfo netInfo){
		// Recorded before the request is sent, so compareCellInfo compares against this scan even
		// if the request fails.
		this.mNetInfo = netInfo;
		JsonHttpTask httpTask = LocationServcie.netLocation(this.mNetInfo, DeviceInfoUtil.getDeviceInfo(mContext), mOption, NetInfoUtil.getLocalMacAddressFromIp());
		CmccLocation cmccLocation = new CmccLocation();		
		CmccLocationQualityReport qualityReport = new CmccLocationQualityReport();
		//Wifi状态
		qualityReport.setWifiAble(DataConverter.isWifiConnected(mContext));
		//网络类型
		qualityReport.setNetType(NetInfoUtil.getNetworkMainType(mContext));
		//GPS状态
		if(mOption.getLocationMode().ordinal() != 0){
			qualityReport.setGPSStatus(DataConverter.isGpsOpen(mContext,false));
		}else{
			qualityReport.setGPSStatus(DataConverter.isGpsOpen(mContext,true));
		}
		
		//方向速度高度
		if(mOption.isSensorEnable()){
			cmccLocation.setSpeed((int)sensor.getSpeed()); 
			cmccLocation.setAltitude((int)sensor.getAltitude());
			cmccLocation.setBearing(sensor.getBearing()); 
		}		
		//定位类型
		if(this.mNetInfo.getWifiItems().size()!=0){
			cmccLocation.setLocationType(4);
		}else{
			cmccLocation.setLocationType(1);
		}
		//卫星个数
		qualityReport.setGPSSatellites(GeoFenceConstant.gpsSatellites);
		cmccLocation.setSatellites(DataConverter.strongGpsCount);
	    //设置定位质量
		cmccLocation.setLocationQualityReport(qualityReport);
		cmccLocation.setTime(System.currentTimeMillis()); 
		mLocationTask = new NetLocationTask(httpTask, this, mContext,cmccLocation)
				.execute((Void) null);
	
	}
	

	/**
	 * 网络定位请求任务
	 * 
	 */
	static final class NetLocationTask extends AsyncTask<Void, Void, CmccLocation> {
		JsonHttpTask mLocationTask = null;
		CmccLocationListener mListener = null;
	    Context	mContext = null;
	    PositionDBManger manger = null;
	    CmccLocation mLocation  = null;
	    public NetLocationTask(JsonHttpTask locationTask,
				  CmccLocationListener listener,Context context,CmccLocation location) {
			mLocationTask = locationTask;
			mListener = listener;
			mContext = context;
			mLocation = location;
		}

		@Override
		protected void onCancelled(CmccLocation result) {
			super.onCancelled(result);
			// onCancelled runs only after doInBackground finishes, so this abort follows the one
			// stopLocation already made.
			mLocationTask.abort();
		}

		@Override
		protected CmccLocation doInBackground(Void... params) {
			DataResponse<JSONObject> resp = mLocationTask.request();
			// HTTP 200 merges the JSON reply into mLocation; any other status marks it with error
			// code 6 and the matching text from ErrorInfoUtil, so the listener gets a location
			// either way.
			if(resp.getRespCode()== 200){
				ResultConverter.netResultToCmccLocation(resp.getResultData(), mLocation);
				
			}else{
				mLocation.setErrorCode(6);
				mLocation.setErrorInfo(ErrorInfoUtil.codeToInfo(6));
			}
			return mLocation;
		}
		@Override
		protected void onPostExecute(CmccLocation result) {
			super.onPostExecute(result);
			isCancelled();
			if(mListener != null ){
				// The listener is the NetProvider, so this re-enters its onLocationChanged.
				mListener.onLocationChanged(result);
			}
		}
	}


	
}
