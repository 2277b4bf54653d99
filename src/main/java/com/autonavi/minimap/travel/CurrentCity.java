/*
 * Looks up the city code for the current GPS location through a reverse geocoding request, stores
 * it here and in the app settings, and reports success or failure to a listener. getInstance
 * returns a new object on each call, so the cached code and the retry counter belong to that
 * object alone. A failed or empty response starts a fresh request for the latest location. A new
 * startGetCurcity call aborts the pending request and resets the counter.
 */
package com.autonavi.minimap.travel;

import android.content.Context;
import android.os.Looper;

import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeBean;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.autonavi.cmccmap.net.ap.listenner.ApHandlerListener;
import com.autonavi.cmccmap.net.ap.requester.getcitycode.GetCityinfoRequester;
import com.autonavi.minimap.GpsController;

public class CurrentCity {
	public Context mContext;
	private String mCurrentCityCode="";
	private CurrentCity(Context context) {
		this.mContext = context;
	}
	public static CurrentCity getInstance(Context mContext) {
		return new CurrentCity(mContext);
	}
	GetCityinfoRequester cityListRequester;
	public interface AdcodeListener {
		void onSuccess();

		void onFailed();
	}
	int ncount=0;
	public void startGetCurcity(final AdcodeListener listener) {
		ncount=0;
		// With no GPS controller the method returns without calling either listener method.
		if(GpsController.instance() ==null){
			return;
		}
		if(cityListRequester !=null){
			cityListRequester.abort();
		}
		cityListRequester =  new GetCityinfoRequester(mContext,GpsController.instance().getLocation()); 
		cityListRequester.request(new ApHandlerListener<Context, RGeoCodeResultBean>(
				mContext) {
			// Records which requester this callback belongs to, so an error from a request aborted
			// by a later startGetCurcity call is ignored instead of retried.
			private GetCityinfoRequester mRequester = cityListRequester;

			@Override
			public void onUIStart() {

			}

			@Override
			public void onUIFinished(
					HttpResponseAp<RGeoCodeResultBean> response) {
				RGeoCodeResultBean baseRGeoCodeResultBean =  response.getInput();
				if(baseRGeoCodeResultBean ==null || baseRGeoCodeResultBean.getResult() == null || baseRGeoCodeResultBean.getResult().size() <=0){
					this.onUIError(null, 0);
					return ;
				}
				mCurrentCityCode = response.getInput().getResult().get(0).getCitycode();
				AutoNaviSettingConfig.instance().setCurrentLocateCityCode(mCurrentCityCode);
				if(listener!=null){
					listener.onSuccess();
				}
			}

			@Override
			public void onUIError(Exception e, int error_stats) {
				if(mRequester.isAborted()){
					return;
				}
				ncount++;
				// Errors one to three each start a retry, and the fourth calls onFailed, so one
				// start makes at most four requests.
				if(ncount>3){
					if(listener!=null){
						listener.onFailed();
					}
				}else{
					mRequester = cityListRequester =  new GetCityinfoRequester(mContext,GpsController.instance().getLocation()); 
					cityListRequester.request(this, Looper.myLooper());
				}
			}

			@Override
			public void onUIEnd() {
			}
		});
	}
	public String getCurrentCityCode() {
		return mCurrentCityCode;
	}
}
