/*
 * Process-wide registry of in-progress behaviors keyed by their built key; callers add or look up
 * a behavior, and finishing one removes it, stamps its end time and pushes it onto the send
 * thread's queue.
 */
package com.belratix.mandroid.handle;

import android.content.Context;

import com.belratix.mandroid.TObject;
import com.belratix.mandroid.pojo.Behavior;
import com.belratix.mandroid.thread.BehSendThread;
import com.belratix.mandroid.tools.TLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 记录码峰行为，结束后交给发送线程
 *
 */
public class BehaviorHandle extends TObject {
	
	protected static BehaviorHandle instance;
	private Map<String, Behavior> behaviors = new ConcurrentHashMap<String, Behavior>();

	public BehaviorHandle(Context context) {
	}
	
	
	/**
	 * 增加码峰行为
	 * @param barBT
	 */
	public void addBehavior(Behavior barBT){
		// A behavior whose key is already present replaces the earlier entry.
		behaviors.put(barBT.getKey(), barBT);
	}
	
	/**
	 * 获取码峰行为
	 * @param key
	 * @return
	 */
	public Behavior getBehavior(String key){
		if(behaviors.containsKey(key)){
			return behaviors.get(key);
		}
		return null;
	}
	
	//移除指定码峰
	private Behavior endBehavior(String key) {

		Behavior bt = null;
		
		try {
			if(behaviors.containsKey(key)){
				bt = behaviors.remove(key);
				// The end time is stamped at the moment of removal.
				bt.setEndTime(System.currentTimeMillis());
			}
		} catch (Throwable e) {
			TLog.log("BehaviorHandler--endBehavior发生异常:" + e);
		}
		
		return bt;
	}
	
	//移除指定码峰并放入发送队列
	public void finishBehavior(Context context, String eventTag, String eventFlag) {
		
		Behavior bt = endBehavior(Behavior.buildKey(eventTag, eventFlag));
		
        // An unknown key, or one already finished, queues nothing.
        if (bt != null) {
        	BehSendThread.push2Queue(bt);
        }
	}
	
	public static synchronized BehaviorHandle getInstance(Context context){
		// Created lazily under the class lock; the context passed on later calls is ignored.
		if (instance == null) {
			instance = new BehaviorHandle(context);
		}
		return instance;
	}

}
