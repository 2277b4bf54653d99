/*
 * Runs RequestTask loops on its own thread pool and keeps each periodic task keyed by its Future
 * so it can be stopped later. A periodic registration builds the task, submits it and records it
 * in taskMap under the lock. Unregistering clears the task's running flag and cancels its Future
 * with interruption. Each instance owns a separate pool, either cached or fixed-size.
 */
package com.autonavi.cmccmap.net.task;

import com.autonavi.baselib.net.http.impl.IHttpTask;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 类说明 :http下载任务的管理并且执行类
 */
public class RequestTaskDeque {

	/**已注册的任务 key-Future对象用来取消任务  value request任务*/
	Map<Future,RequestTask> taskMap = new HashMap<Future,RequestTask>();
	/** 执行任务的服务 */
	ExecutorService taskService = null;

	/**
	 * Monitor that serializes submissions and every access to taskMap.
	 */
	private Byte lock = 1;

	private RequestTaskDeque() {
		taskService = Executors.newCachedThreadPool();
	}
	/**
	 * 指定执行请求的线程数
	 * @param threadCount
	 */
	private RequestTaskDeque(int threadCount) {
		taskService = Executors.newFixedThreadPool(threadCount);
	}
	/**
	 * 创建一个新的实例
	 * @return RequestTaskDeque
	 */
	public static RequestTaskDeque getNewInstance() {
		return new RequestTaskDeque();
	}
	/**
	 * 创建一个新的实例
	 * @param threadCount
	 * @return
	 */
	public static RequestTaskDeque getNewInstance(int threadCount) {
		return new RequestTaskDeque(threadCount);
	}
	
	/**
	 * 注册周期性任务，返回future对象用来取消任务
	 * @param task
	 * @param rTListenner
	 * @param time
	 * @return Future
	 */
	public  Future registerTask(IHttpTask task,RequestTaskListenner rTListenner,long time){
		Future future = null;
		// A null task or listener returns null without submitting anything.
		if(task != null&&rTListenner!=null){
			//初始化任务
			RequestTask requestTask = new RequestTask(task,rTListenner);
			// Goes through RequestTask's clamping: 0 keeps the 10000 ms default, and any value up
			// to the 1000 ms timeout becomes 5000.
			requestTask.setTimeInterVal(time);
			future = registerRequestTask(requestTask);
		}
		return future;
	}
    /**
     * 注册周期性任务,默认间隔时间为10秒，超时时间为1秒
     * @param task
     * @param rTListenner
     * @return Future
     */
	public  Future registerTask(IHttpTask task,RequestTaskListenner rTListenner){
		Future future = null;
		if(task != null&&rTListenner!=null){
			//初始化任务
			RequestTask requestTask = new RequestTask(task,rTListenner);
			future = registerRequestTask(requestTask);
		}
		return future;
	}


	
	/**
	 * 添加一个request任务
	 * @param requestTask
	 * @return Future
	 */
	private Future registerRequestTask(RequestTask requestTask){
		Future future = null;
		synchronized (lock) {
			// Submit and put share one lock, so unregisterAllTask cannot run between them and miss
			// a started task.
			future = taskService.submit(requestTask);
			taskMap.put(future, requestTask);
		}
		return future;
	}

	/**
	 * 只执行一次的任务
	 * @param task
	 * @param rTListenner
	 * @return Future
	 */
	public Future registerTaskOnce(IHttpTask task,RequestTaskListenner rTListenner) {
		Future future = null;
		if(task != null&&rTListenner!=null){
			//初始化任务
			RequestTask requestTask = new RequestTask(task,rTListenner);
			requestTask.setOnece(true);
			synchronized (lock) {
				// Once tasks are not recorded in taskMap, so unregisterTask and unregisterAllTask
				// do not reach them; they stop after a single request.
				future = taskService.submit(requestTask);
			}
		}
		return future;
	}
	
	
	/**
	 * 删除所有的任务
	 */
	public void unregisterAllTask(){
		synchronized (lock) {
			Iterator iterator = taskMap.entrySet().iterator();
			Entry<Future,RequestTask> entry = null;
			while(iterator.hasNext()){
				entry = (Entry<Future,RequestTask>)iterator.next();
				// Clearing the flag before cancel(true) makes the loop exit even when the
				// interrupt arrives outside the sleep.
				entry.getValue().setRunning(false);
				entry.getKey().cancel(true);
			}
			taskMap.clear();
		}
	}
	/**
	 * 删除具体的任务
	 * @param future
	 */
	public void unregisterTask(Future future){
		if(future != null){
			//从map中获取任务
			RequestTask task;
			synchronized (lock) {
				task = taskMap.get(future);
			}
			if(task!=null){
				//修改任务的运行状态为false
				task.setRunning(false);
				//取消任务
				future.cancel(true);
				//把任务从map中移除
				synchronized (lock) {
					taskMap.remove(future);
				}
			}
		}
	}
}
