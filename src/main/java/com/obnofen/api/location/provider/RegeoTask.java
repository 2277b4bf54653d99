/*
 * Sends a JsonHttpTask request off the main thread, merges the JSON reply into a caller-supplied
 * CmccLocation through ResultConverter.resultToLocation, and hands the result to an
 * OnRequestCallback on the main thread.
 */
package com.obnofen.api.location.provider;

import android.os.AsyncTask;

import com.obnofen.api.location.CmccLocation;
import com.obnofen.api.requester.request.JsonHttpTask;
import com.obnofen.api.requester.response.DataResponse;
import com.obnofen.api.util.ResultConverter;

import org.json.JSONObject;

public class RegeoTask  extends AsyncTask<Void, Void, CmccLocation> {
	JsonHttpTask 	mLocationTask = null;
	OnRequestCallback   mListener = null;
	CmccLocation           mLocation  = null;
    public interface OnRequestCallback {
        /**
         * 请求结果返回
         * 
         */
        public void onResult(CmccLocation location);
    }

    public RegeoTask(JsonHttpTask locationTask,
        OnRequestCallback listener,CmccLocation location) {
        mLocationTask = locationTask;
        mListener = listener;
        mLocation = location;
    }


    @Override
    protected CmccLocation doInBackground(Void... params) {
    	DataResponse<JSONObject> resp = mLocationTask.request();
    	// The request is sent even when the location is null, and null is then returned; a non-200
    	// reply or a conversion exception leaves the location as it was.
    	if(mLocation!=null ){
    		if(resp.getRespCode()== 200 ){
    			try {
					mLocation = ResultConverter.resultToLocation(resp.getResultData(), mLocation);
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}
		}
	
        return mLocation;
    }

    @Override
    protected void onPostExecute(CmccLocation result) {
    	// The callback runs before the superclass hook; with no listener the result is dropped.
    	if (mListener != null) {
    		mListener.onResult(result);
        }
        super.onPostExecute(result);
    }

}
