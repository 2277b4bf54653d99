/*
 * Turns a CPU sampling result into tracked data. When the Handler delivers a PhoneEnvCollector, it
 * copies the average, maximum and minimum CPU figures into a new params map. It attaches that map
 * to the StatusBehavior stored under the CollectCpuData/CpuFlag key, then finishes that behavior
 * through the BehaviorHandle singleton.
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

/**
 * 保存cpu环境变化数据，设置Behavior的params值
 */
public class CpuReviceCallBackHandle implements Handler.Callback {

	private Context context = null;

	public CpuReviceCallBackHandle(Context context) {
		this.context = context;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Object obj = msg.obj;
		// A null obj counts as handled, and nothing is finished.
		if(obj == null){
			return true;
		}
		try{
			PhoneEnvCollector collector = (PhoneEnvCollector) obj;
			MaxMinAvg maxMinAvg = collector.getCpuStats();
			Map<String, String> params = new ConcurrentHashMap<String, String>();
			params.put("CPU", String.valueOf(maxMinAvg.getAvg()));
			params.put("CPU_MAX", String.valueOf(maxMinAvg.getMax()));
			params.put("CPU_MIN", String.valueOf(maxMinAvg.getMin()));
			BehaviorHandle handle = BehaviorHandle.getInstance(context);
			Behavior behavior = handle.getBehavior(Behavior.buildKey("CollectCpuData", "CpuFlag"));
			if(behavior instanceof StatusBehavior){
				StatusBehavior statusBehavior = (StatusBehavior)behavior;
				statusBehavior.setParams(params);
			}
			// Runs even when the stored behavior is absent or not a StatusBehavior; the behavior
			// is then finished without CPU params.
			handle.finishBehavior(context, "CollectCpuData", "CpuFlag");
		}catch(Throwable e){
			TLog.log("CpuReviceCallBackHandle发生异常"+e);
		}
		// Always true, so the Handler's own handleMessage never runs. Failures such as an obj that
		// is not a collector are only logged.
		return true;
	}
}
