/*
 * Turns a memory sampling result into tracked data. It copies the average, maximum and minimum
 * memory figures from a delivered PhoneEnvCollector, plus the device total from AndroidUtils, into
 * a params map. It sets that map on the StatusBehavior under the CollectMemoryData/MemoryFlag key
 * and finishes that behavior.
 */
package com.belratix.mandroid.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belratix.mandroid.pojo.Behavior;
import com.belratix.mandroid.pojo.MaxMinAvg;
import com.belratix.mandroid.pojo.StatusBehavior;
import com.belratix.mandroid.thread.env.PhoneEnvCollector;
import com.belratix.mandroid.tools.AndroidUtils;
import com.belratix.mandroid.tools.TLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 保存内存环境变化数据，设置Behavior的params值
 */
public class MemoryReviceCallBackHandle implements Handler.Callback {
	
	private Context context = null;
	
	public MemoryReviceCallBackHandle(Context context){
		this.context = context;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Object obj = msg.obj;
		if(obj == null){
			// A null obj counts as handled, and nothing is finished.
			return true;
		}
		try{
			PhoneEnvCollector collector = (PhoneEnvCollector) obj;
			MaxMinAvg maxMinAvg = collector.getMemoryStats();
			Map<String, String> params = new ConcurrentHashMap<String, String>();
			params.put("MEMORY", String.valueOf(maxMinAvg.getAvg()));
			params.put("MEMORY_MAX", String.valueOf(maxMinAvg.getMax()));
			params.put("MEMORY_MIN", String.valueOf(maxMinAvg.getMin()));
			// Read at message time, not from the collector, so it reflects the device when the
			// result arrives.
			long memtotal = AndroidUtils.getTotalMemory(this.context);//总内存大小
			params.put("MemoryTotal", String.valueOf(memtotal));
			BehaviorHandle handle = BehaviorHandle.getInstance(context);
			Behavior behavior = handle.getBehavior(Behavior.buildKey("CollectMemoryData", "MemoryFlag"));
			if(behavior instanceof StatusBehavior){
				StatusBehavior statusBehavior = (StatusBehavior)behavior;
				statusBehavior.setParams(params);
			}
			// Runs even when the stored behavior is absent or not a StatusBehavior; the behavior
			// is then finished without these params.
			handle.finishBehavior(context, "CollectMemoryData", "MemoryFlag");
		}catch(Throwable e){
			TLog.log("MemoryReviceCallBackHandle发生异常"+e);
		}
		// Always true, so the Handler's own handleMessage never runs. Failures, such as an obj
		// that is not a collector, are only logged.
		return true;
	}
}
