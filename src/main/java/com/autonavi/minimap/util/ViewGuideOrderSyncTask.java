/*
 * Runs a PoiOrder authorisation check on a background thread and reports its start, result and end
 * to one listener on the UI thread.
 */
package com.autonavi.minimap.util;

import android.os.AsyncTask;

import com.autonavi.jalnovio.order.PoiOrder;

public class ViewGuideOrderSyncTask extends AsyncTask<PoiOrder, Void, PoiOrder> {
    public interface OnPoiOrderListener{
        public void onStart(ViewGuideOrderSyncTask task);
        public void onEnd(ViewGuideOrderSyncTask task);
        public void onPoiOrder(PoiOrder order);
    }
    private OnPoiOrderListener mOrderListener = null;
    public ViewGuideOrderSyncTask(OnPoiOrderListener listener) {
        mOrderListener = listener;
    }
    @Override
    protected void onPreExecute() {
        if(mOrderListener!=null){
            mOrderListener.onStart(this);
        }
    }
    @Override
    protected void onCancelled() {
        if(mOrderListener!=null){
            mOrderListener.onEnd(this);
        }
    }
    @Override
    protected PoiOrder doInBackground(PoiOrder... params) {
        PoiOrder order = params[0];
        // Free orders and orders whose authorisation was already requested skip authOrder and are
        // returned unchanged.
        if(!order.isFree()&&!order.isAuthRequested()){
            order.authOrder();
        }
        return order;
    }
    @Override
    protected void onPostExecute(PoiOrder order) {
        // onPoiOrder comes before onEnd, so callers act on the result before their dialog is
        // dismissed.
        if(!isCancelled()){
            if(mOrderListener!=null){
                mOrderListener.onPoiOrder(order);
                mOrderListener.onEnd(this);
            }
        }
    }
}
