/*
 * Sends the device push token to the server with PushSyncTokenRequester and keeps the latest
 * requester so that it can be aborted.
 */
package com.autonavi.cmccmap.net.ap.utils.commen;

import android.content.Context;

import com.autonavi.cmccmap.net.ap.HttpTaskAp;
import com.autonavi.jalnovio.net.ap.requester.commen.PushSyncTokenRequester;

/**
 * 推送设备token同步助手
 */
public class SyncTokenPusher {

    /**
     * The last requester started; cancelSync aborts only this one.
     */
    PushSyncTokenRequester mSyncTokenRequester = null;

    private SyncTokenPusher(){

    }

    public static SyncTokenPusher getInstance(){
        // Returns a new pusher on every call, so cancelSync can reach only syncs started through
        // the same instance.
        return new SyncTokenPusher();
    }

    /**
     * 同步token
     * @param context
     * @param token
     */
    public void syncToken(Context context, String token){
        // With no listener, the outcome of the sync is not observed.
        syncToken( context,token,null);
    }

    /**
     * 同步token
     * @param context
     * @param token
     * @param listener
     */
    public void syncToken(Context context, String token,HttpTaskAp.ApListener<Void> listener){
        // Replaces the reference without aborting the previous requester, which can then no longer
        // be cancelled through this pusher.
        mSyncTokenRequester = getRequester(context,token);
        mSyncTokenRequester.request(listener);
    }

    /**
     * 取消同步
     */
    public void cancelSync(){
        if(null != mSyncTokenRequester){
            mSyncTokenRequester.abort();
        }
    }

    private PushSyncTokenRequester getRequester(Context context, String token){
       return new  PushSyncTokenRequester(context,token);
    }


}
