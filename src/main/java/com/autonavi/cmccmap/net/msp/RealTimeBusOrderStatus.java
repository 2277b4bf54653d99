/*
 * Process-wide singleton tracking two flags for the real-time bus service: whether it is ordered
 * and whether the status has been fetched. requestOrderStatus starts a RuntimeBusOrderTask while
 * no answer has arrived. The task's callback marks the status as requested, stores the ordered
 * flag and notifies observers through the inherited dispatchNotify.
 */
package com.autonavi.cmccmap.net.msp;

import com.autonavi.jalnovio.net.msp.BaseOrderStatus;
import android.content.Context;

import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.autonavi.minimap.tasks.RuntimeBusOrderTask;

import java.util.concurrent.atomic.AtomicBoolean;

public class RealTimeBusOrderStatus extends BaseOrderStatus{

    private Context mContext = null;
    private static RealTimeBusOrderStatus self = new RealTimeBusOrderStatus();
    private RealTimeBusOrderStatus(){

    }

    /**
     * Must be called before requestOrderStatus, which passes this context to the task.
     */
    public void init(Context context){
        mContext = context;
    }

    public static synchronized RealTimeBusOrderStatus instance() {
        return self;
    }
    
    private static AtomicBoolean mIsRequested = new AtomicBoolean(false);
    private static AtomicBoolean mIsOrdered = new AtomicBoolean(false);
    
    @Override
    public boolean isRequested(){
    	return mIsRequested.get();
    }
    
    @Override
    public boolean isOrdered(){
    	return mIsOrdered.get();
    }
    
    @Override
    public IOrderStatus setOrdered(boolean isOrdered){
    	// dispatchNotify fires only when the stored value actually changes.
    	if(mIsOrdered.getAndSet(isOrdered) != isOrdered){
    		dispatchNotify();
    	}
    	mIsOrdered.set(isOrdered);
    	
    	return this;
    }
    
    @Override
    public IOrderStatus setRequested(boolean isRequested){
    	mIsRequested.set(isRequested);
    	return this;
    }
    
    @Override
    public void requestOrderStatus() {

        // requested becomes true only in the callback, so another call before the answer arrives
        // starts another task.
        if (!isRequested()) {
        	setRequested(false);
            RuntimeBusOrderTask task = new RuntimeBusOrderTask(mContext, new RuntimeBusOrderTask.OnRuntimeBusOrderListener() {
                @Override
                public void onOrder(boolean isOrdered) {
                	// Computed before the setters run. setOrdered notifies only on a change, so
                	// this covers a first answer equal to the current value, e.g. false on a fresh
                	// instance.
                	boolean needNofity = (isOrdered() == isOrdered && !isRequested()) ? true : false;

                	setRequested(true);
                    setOrdered(isOrdered);
                    
                    if(needNofity){
                    	dispatchNotify();
                    }
                }
            });
            AsyncTaskExecutor.execute(task, (Void[]) null);
        }
    }
}
