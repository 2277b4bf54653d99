package com.autonavi.cmccmap.net.task;

import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;

/**
 * Callbacks run on the executor thread running the RequestTask, not on the caller's thread.
 */
public interface RequestTaskListenner {
	/**
	 * 任务完成的回调
	 * @param task
	 * @param requestResult
	 * @return void
	 */
    public void onTaskDone(IHttpTask task,IHttpResponse requestResult);
    /**
     * 任务中断退出
     * @param task
     * @return void
     */
    public void onTaskQuit(IHttpTask task);
    /**
     * 任务在处理的过程中发生了异常
     * @param task
     * @param e
     * @param errDes
     * @return void
     */
    public void onException(IHttpTask task,Exception e,String errDes);
}
