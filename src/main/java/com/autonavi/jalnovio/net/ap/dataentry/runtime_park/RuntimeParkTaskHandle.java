/*
 * Pairs a caller-supplied object with the Future of a running parking request and its listener, so
 * the caller can later find and manage that request. Handles are built through the static
 * factories or the public constructors. The owner object is fixed at construction, while the
 * Future and the listener can be swapped afterwards.
 */
package com.autonavi.jalnovio.net.ap.dataentry.runtime_park;

import com.autonavi.cmccmap.net.task.RequestTaskListenner;

import java.util.concurrent.Future;

public class RuntimeParkTaskHandle {
	
	/**
	 * The owner object has no setter, so it identifies this handle for its whole life, and
	 * matching against it uses reference identity.
	 */
	Object mObj = null;
	RequestTaskListenner mRequestTaskListenner = null;
	Future<?> taskHandle = null;
	/**
	 * Being private, the no-argument constructor can't be called from other classes, so every
	 * outside-built handle receives an owner object, even if that object is null.
	 */
	private RuntimeParkTaskHandle(){}
	
	public RuntimeParkTaskHandle(Object obj)
	{
		this.mObj = obj;
	}
	public RuntimeParkTaskHandle(Object obj,Future<?> taskHandle,RequestTaskListenner mRequestTaskListenner)
	{
		this.mObj = obj;
		this.taskHandle = taskHandle;
		this.mRequestTaskListenner = mRequestTaskListenner;
	}
	/**
	 * Both factories are static synchronized methods, so calls to them lock on the class object
	 * and run one at a time, even though each only calls a constructor.
	 */
	public synchronized static RuntimeParkTaskHandle newInstance(Object obj)
	{
		return new RuntimeParkTaskHandle(obj);
	}
	/**
	 * The Future parameter is raw here but is passed into the wildcard-typed field, so any Future
	 * is accepted.
	 */
	public synchronized static RuntimeParkTaskHandle newInstance(Object obj,Future taskHandle,RequestTaskListenner mRequestTaskListenner)
	{
		return new RuntimeParkTaskHandle(obj,taskHandle,mRequestTaskListenner);
	}
	public Object getObj()
	{
		return mObj;
	}
	public Future<?> getTaskHandle()
	{
		return this.taskHandle;
	}
	/**
	 * Returns this so the setter can be chained right after a factory call, for example
	 * newInstance(obj).setTaskHandle(future).
	 */
	public RuntimeParkTaskHandle setTaskHandle(Future<?> taskHandle)
	{
		 this.taskHandle = taskHandle;
		 return this;
	}
	/**
	 * Uses == rather than equals(), so a different object with equal content does not match, and a
	 * handle built with null matches only a null argument.
	 */
	public boolean equalObj(Object obj)
	{
		return this.mObj == obj ? true : false;
	}

	
	public RequestTaskListenner getRequestTaskListenner() {
		return mRequestTaskListenner;
	}
	public void setRequestTaskListenner(RequestTaskListenner mRequestTaskListenner) {
		this.mRequestTaskListenner = mRequestTaskListenner;
	}
}
