/*
 * Reverse-geocodes one location, or a start and an end location, through RgeocodeRequester and
 * reports progress to an OnRgeocodeListenner on the main looper. The helper keeps a single
 * requester: each request call aborts any previous one before creating and posting the new one.
 * Callers get a fresh helper from newInstance, so this one-at-a-time rule holds per helper
 * instance.
 */
package com.autonavi.cmccmap.net.ap.utils;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.cmccmap.net.ap.dataentry.rgeocode.RGeoCodeResultBean;
import com.autonavi.cmccmap.net.ap.requester.rgeocode.RgeocodeRequester;
import com.zenvivio.utils.StringUtils;

public class RgeocodeHelper {

    static public RgeocodeHelper newInstance(){
        return new RgeocodeHelper();
    }
    private RgeocodeHelper(){

    }

    public interface OnRgeocodeListenner{
        void onReqStart();
        void onReqError();
        void onReqEnd();
        void onReqRecived(RGeoCodeResultBean rGeoCodeResultBean);
    }

    /**
     * The current lookup. It is replaced on every request call, so a helper tracks only one lookup
     * at a time.
     */
    private RgeocodeRequester requester;

    public void request(Context context, Location start, Location end, final OnRgeocodeListenner listenner){

        if(requester != null){
            requester.abort();
            requester = null;
        }
        LatLng sLatlng = new LatLng(start.getLatitude(),start.getLongitude());
        LatLng eLatlng = new LatLng(end.getLatitude(),end.getLongitude());

        requester = new RgeocodeRequester(context,sLatlng,
                eLatlng);

        doPost(requester,listenner);


    }

    public void request(Context context, Location start, final OnRgeocodeListenner listenner){
        if(requester != null){
            requester.abort();
            requester = null;
        }
        // Single-point lookup: the end point is passed as null.
        requester = new RgeocodeRequester(context, new LatLng(start.getLatitude(), start.getLongitude()),null);

        doPost(requester,listenner);
    }

    /**
     * Posts through the requester field, which both request methods have just set, and delivers
     * callbacks on the main looper.
     */
    private void doPost(RgeocodeRequester requester,final OnRgeocodeListenner listenner){
        if(this.requester  != null){
            this.requester.request(new HttpTaskAp.ApListener<RGeoCodeResultBean>() {
                @Override
                public void onStart() {
                    if(null != listenner){
                        listenner.onReqStart();
                    }
                }

                @Override
                public void onFinished(HttpResponseAp<RGeoCodeResultBean> httpResponse) {
                    if (null != httpResponse){
                        // Success requires a non-null body whose status is non-blank and equals
                        // "success". Any other status reports onReqError.
                        if( null != httpResponse.getInput() && StringUtils.isEmpty(httpResponse.getInput().getStatus(),true) == false
                                && httpResponse.getInput().getStatus().equals("success")){
                            // A success with a null or empty result list triggers neither
                            // onReqRecived nor onReqError.
                            if(null != httpResponse.getInput().getResult() && httpResponse.getInput().getResult().size() > 0){
                                if(null != listenner){
                                    listenner.onReqRecived(httpResponse.getInput());
                                }
                            }

                        }else if(null != listenner){
                            listenner.onReqError();
                        }
                    }else if(null != listenner){
                        listenner.onReqError();
                    }
                }

                @Override
                public void onEnd() {
                    if(null != listenner){
                        listenner.onReqEnd();
                    }
                }

                // Transport errors map to the same onReqError as a failed status; the exception
                // and the code are not passed on.
                @Override
                public void onError(Exception exception, int errorCode) {
                    if(null != listenner){
                        listenner.onReqError();
                    }
                }
            }, Looper.getMainLooper());
        }
    }
}
