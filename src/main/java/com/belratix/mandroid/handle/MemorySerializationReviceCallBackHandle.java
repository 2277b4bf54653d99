/*
 * Stores the memory sample sequence from a delivered PhoneEnvCollector as one MEMORY_SERIALIZATION
 * text on the StatusBehavior under the MemorySerializationCollect/MemorySerializationFlag key,
 * then finishes that behavior. Null payloads and any exception are treated as handled.
 */
package com.belratix.mandroid.handle;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.belratix.mandroid.pojo.Behavior;
import com.belratix.mandroid.pojo.StatusBehavior;
import com.belratix.mandroid.thread.env.PhoneEnvCollector;
import com.belratix.mandroid.tools.TLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 保存内存取样序列数据，设置Behavior的params值
 */
public class MemorySerializationReviceCallBackHandle implements Handler.Callback {

	private Context context = null;

	@Override
	public boolean handleMessage(Message msg) {
		Object obj = msg.obj;
		if(obj == null){
			return true;
		}
		try{
			PhoneEnvCollector collector = (PhoneEnvCollector) obj;
			Map<String, String> params = new ConcurrentHashMap<String, String>();
			TLog.log("memeory serialization value"+ collector.getMemorySerialization().toString().replace("[", "").replace("]", ""));
			// Brackets are stripped from the toString text; if it reads "[40, 42]", the stored
			// value is "40, 42".
			params.put("MEMORY_SERIALIZATION",collector.getMemorySerialization().toString().replace("[", "").replace("]", ""));
			BehaviorHandle handle = BehaviorHandle.getInstance(context);
			Behavior behavior = handle.getBehavior(Behavior.buildKey("MemorySerializationCollect", "MemorySerializationFlag"));
			if(behavior instanceof StatusBehavior){
				StatusBehavior statusBehavior = (StatusBehavior)behavior;
				statusBehavior.setParams(params);
			}
			// Called whatever the behavior's type, so a non-StatusBehavior is finished without the
			// sequence.
			handle.finishBehavior(context, "MemorySerializationCollect", "MemorySerializationFlag");
		}catch(Throwable e){
			TLog.log("MemorySerializationReviceCallBackHandle发生异常"+e);
		}
		// Always true, so the Handler's own handleMessage never runs.
		return true;
	}
}
