/*
 * Timer job that, once fired, marks the sampling thread of the status behavior stored under the
 * given tag and flag as timed out, then hands that behavior its own params back; a missing or
 * non-status behavior is left alone.
 */
package com.belratix.mandroid.ext;

import android.content.Context;

import com.belratix.mandroid.handle.BehaviorHandle;
import com.belratix.mandroid.pojo.Behavior;
import com.belratix.mandroid.pojo.StatusBehavior;
import com.belratix.mandroid.tools.TLog;

import java.util.TimerTask;

/**
 * 入库超过一定时间后，强制出库
 *
 */
public class CtxTimerTask extends TimerTask{

    private Context ctx;
    private String eventFlag;
    private String eventTag;

    public CtxTimerTask(Context ctx, String eventTag, String eventFlag) {
        this.ctx = ctx;
        this.eventFlag = eventFlag;
        this.eventTag = eventTag;
    }

    @Override
    public void run() {
        // Cancelling first stops any further runs if the task was scheduled to repeat.
        cancel();
        BehaviorHandle hbase = BehaviorHandle.getInstance(ctx);
        try {
        	Behavior behavior = hbase.getBehavior(Behavior.buildKey(eventTag, eventFlag));
        	
        	if(behavior instanceof StatusBehavior){
        		StatusBehavior statusBehavior = (StatusBehavior) behavior;
        		statusBehavior.getSamplingThread().setTimeOver();
        		statusBehavior.setParams(statusBehavior.getParams());
        	}

        } catch (Throwable e) {
            TLog.log("CtxTimerTask异常:" + e);
        }
		
    }
 
}
