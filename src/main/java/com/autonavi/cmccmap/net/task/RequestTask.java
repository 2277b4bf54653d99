/*
 * Repeatedly runs one HTTP task on the calling thread, passes each response or exception to a
 * RequestTaskListenner, then sleeps for the interval before the next request. The loop ends when
 * isRunning is cleared, when the sleep is interrupted, or after one pass when the once flag is
 * set. The timeout is applied to the task as its connection timeout only at the start of run, so
 * later setTimeOut calls do not affect a running task, while the interval is reread on every pass.
 */
package com.autonavi.cmccmap.net.task;

import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;

import java.io.IOException;
import java.net.SocketException;
import java.util.concurrent.TimeUnit;

/**
 * 类说明 :使用指定httptask周期性定时下载内容的任务
 */
public class RequestTask implements Runnable {
	/** 该任务是否现在是执行任务 */
	private volatile boolean isRunning = true;

	/** 执行的httptask */
	private IHttpTask httpTask = null;

	/** 任务执行的结果回调接口 */
	private RequestTaskListenner rTListenner = null;
	/** 该任务执行间隔 */
	private long timeInterVal = 10000;
	/** 该任务等待超时时间 */
	private long timeOut = 1000;
	/** 仅仅执行一次 */
	private boolean isOnece = false;

	
	public RequestTask(IHttpTask httpTask, RequestTaskListenner rTListenner) {
		super();
		this.httpTask = httpTask;
		this.rTListenner = rTListenner;
		// Without a listener the task starts in the stopped state, so run never enters the request
		// loop.
		if(this.rTListenner==null){
			isRunning=false;
		}
	}

	
	
	public boolean isOnece() {
		return isOnece;
	}


	public void setOnece(boolean isOnece) {
		this.isOnece = isOnece;
	}



	public long getTimeOut() {
		return timeOut;
	}



	public void setTimeOut(long timeOutValue) {
		// Zero is ignored; a timeout at or above the current interval is replaced by a fifth of
		// the interval, e.g. interval 10000 and value 15000 give 2000.
		if(timeOutValue!=0){
			//如果用户设置的超时时间比一次间隔还长，就把超时时间设置为间隔时间的五分之一
			if(timeOutValue>=this.timeInterVal){
				this.timeOut=this.timeInterVal/5;
			}else{
				this.timeOut = timeOutValue;
			}
		}
	}



	public long getTimeInterVal() {
		return timeInterVal;
	}



	public void setTimeInterVal(long timeInterValValue) {
		// Zero is ignored; an interval at or below the current timeout becomes five times the
		// timeout, e.g. timeout 1000 and value 500 give 5000.
		if(timeInterValValue!=0){
			//如果间隔时间比超时时间还短，就把间隔时间设为超时时间的五倍。
			if(timeInterValValue<=this.timeOut){
				this.timeInterVal=this.timeOut*5;
			}else{
				this.timeInterVal = timeInterValValue;
			}
		}
	}



	public RequestTaskListenner getrTListenner() {
		return rTListenner;
	}
	
	public void setrTListenner(RequestTaskListenner rTListenner) {
		this.rTListenner = rTListenner;
	}
	
	public boolean isRunning() {
		return isRunning;
	}
	public void setRunning(boolean isRunning) {
		this.isRunning = isRunning;
	}
	@Override
	public void run() {
		if(httpTask!=null){
			//设置下载超时时间
			httpTask.setConnectionTimeOut((int)timeOut);
			IHttpResponse response = null;
			//执行下载任务
			while(this.isRunning){
				try{
					do {
						response = httpTask.request();
						// Checked after the blocking request returns, so a stop during the request
						// reports onTaskQuit instead of delivering the response.
						if(!this.isRunning){
							rTListenner.onTaskQuit(httpTask);
							return;
						}
						rTListenner.onTaskDone(httpTask,response);
						break;
					} while (true);
				}catch (SocketException e) {
					rTListenner.onException(httpTask,e,"httpTask SocketException");
				}catch (IOException e) {
					rTListenner.onException(httpTask,e,"httpTask IOException");
				}catch (Exception e) {
					rTListenner.onException(httpTask,e,"httpTask Exception");
				}
				if(this.isOnece){
					this.isRunning=false;
					return;
				}
				//等待下一次请求
				try {
		            Thread.yield();
		            // An interrupt during this sleep, such as one from Future.cancel(true), ends
		            // the task after onException and then onTaskQuit.
		            TimeUnit.MILLISECONDS.sleep(this.timeInterVal);
		        } catch (InterruptedException e) {
		        	rTListenner.onException(httpTask, e, "sleep InterruptedException");
		        	rTListenner.onTaskQuit(httpTask);
		            return;
		        }
			}
		}else{
			rTListenner.onException(httpTask, new NullPointerException("Null Http task"), "Null Http task");
		}
	}
}
