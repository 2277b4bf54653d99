/*
 * Turns one environment sample, delivered in a Handler message, into the parameters of a waiting
 * behavior and then finishes that behavior. handleMessage takes a PhoneEnvCollector from msg.obj
 * and reads its CPU and memory max/min/avg figures plus its traffic and battery strings into a
 * string map. If the behavior found under the tag and flag key is a StatusBehavior, the map is
 * attached to it, and the behavior is finished through BehaviorHandle either way.
 */
package com.belratix.mandroid.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belratix.mandroid.pojo.Behavior;
import com.belratix.mandroid.pojo.MaxMinAvg;
import com.belratix.mandroid.pojo.StatusBehavior;
import com.belratix.mandroid.thread.env.PhoneEnvCollector;
import com.belratix.mandroid.tools.TLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OnRecieveEnvDataCallbackHandle implements Handler.Callback {
	private Context context;
	private String tag;
	private String flag;

	public OnRecieveEnvDataCallbackHandle() {
	}

	public OnRecieveEnvDataCallbackHandle(Context context, String tag, String flag) {
		this.context = context;
		this.tag = tag;
		this.flag = flag;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Object o=msg.obj;
		// Returning true marks the message as handled even when there is nothing to record.
		if(o==null){
			return true;
		}
		
		try{
			PhoneEnvCollector fvs=(PhoneEnvCollector)o;
			
			MaxMinAvg cpuAvg = fvs.getCpuStats();
			MaxMinAvg memoryAvg = fvs.getMemoryStats();  
			
			// ConcurrentHashMap rejects null values, so a null traffic or battery string throws
			// here, is caught below, and finishBehavior is then skipped.
			Map<String, String> eparams=new ConcurrentHashMap<String, String>();
			String down = fvs.getDownloadTraffic(context);
			String up=fvs.getUploadTraffic(context);
			String bt=fvs.getBatteryDrain();

			eparams.put("BYTE_DOWN", down);
			eparams.put("BYTE_UP", up);
			eparams.put("BATTERY", bt);
			
			eparams.put("CPU", String.valueOf(cpuAvg.getAvg()));
			eparams.put("CPU_MAX", String.valueOf(cpuAvg.getMax()));
			eparams.put("CPU_MIN", String.valueOf(cpuAvg.getMin()));
			eparams.put("MEMORY", String.valueOf(memoryAvg.getAvg()));
			eparams.put("MEMORY_MAX", String.valueOf(memoryAvg.getMax()));
			eparams.put("MEMORY_MIN", String.valueOf(memoryAvg.getMin()));
			
			BehaviorHandle bh=BehaviorHandle.getInstance(context);
			// With the no-argument constructor, tag and flag are null, so this looks up the key
			// "null.null".
			Behavior b=bh.getBehavior(Behavior.buildKey(tag, flag));
			if(b instanceof StatusBehavior){
				((StatusBehavior)b).setParams(eparams);
			}
			bh.finishBehavior(context,tag,flag);
		}catch(Throwable t){
			TLog.log("OnRecieveEnvDataCallbackHandle发生异常"+t);
		}
		
		return true;
	}

}
