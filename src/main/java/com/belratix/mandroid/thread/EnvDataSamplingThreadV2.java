/*
 * Runs the same timed sampling as EnvDataSamplingThread, but claims its event tag with
 * ConcurrentHashMap.putIfAbsent instead of a lock. Its tag map is a separate static field, so an
 * instance of this class and one of EnvDataSamplingThread can sample the same tag at once. Rounds
 * of one sample per status tag repeat about every 4 seconds until setTimeOver is called. The
 * collector and the start and end times then go to the handler as message what 0, and the tag is
 * released.
 */
package com.belratix.mandroid.thread;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.belratix.mandroid.thread.env.PhoneEnvCollector;
import com.belratix.mandroid.tools.TLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// @formatter:off
/** 
* @ClassName: EnvDataSamplingThreadV2 
* @Description: 环境数据采样线程。通过传入的采样状态标记，分多次采样
*/
public class EnvDataSamplingThreadV2 implements Runnable 
{
	public static final long SLEEP_INTEVAL_MILLISECS		= 200;			//线程睡眠间隔
	public static final long MAX_COLLECT_MILLISECS			= 1000 * 60 * 10;//最大采样数据的时长
	private static final String RunningFlag	= "running";
	/**
	 * Shared by all instances of this class only; the cast in run() relies on it being created as
	 * a ConcurrentHashMap.
	 */
	private static Map<String,String> glbStatusFlags = new ConcurrentHashMap<String,String>();
	
	private static final int DEFAULT_SAMPLING_RATE					= 4000;		//默认采样频率，单位毫秒
	private List<String> statustags = new ArrayList<String>();
	private Context context;
	private Handler handle;
	private String eventTag 			= "";
	private volatile boolean timeover 	= false;
	private long stTime 				= 0;
	private long endTime 				= 0;
	
	public long getStTime() {
		return stTime;
	}


	public long getEndTime() {
		return endTime;
	}

	
	public Handler getHandle() {
		return handle;
	}


	public boolean isTimeOver() {
		return timeover;
	}
	
	public void setTimeOver()
	{
		// First call wins: endTime records the moment sampling was first told to stop, and repeat
		// calls keep it.
		if(!this.timeover){
			this.timeover 		= true;
			this.endTime = System.currentTimeMillis();
		}
	}


	public EnvDataSamplingThreadV2(Context pcontext, Handler pHandle, String pEventTag, List<String> pStatustags)
	{
		this.statustags		= pStatustags;
		this.context		= pcontext;
		this.handle			= pHandle;
		
		if(pEventTag == null){
			this.eventTag	= "";
		}
		else{
			this.eventTag	= pEventTag.trim();
		}
	}
	
	
	@Override
	public void run() 
	{
		try
		{
			this.stTime 					= System.currentTimeMillis();
			
			TLog.log("ControlThread for eventtag " + this.eventTag + " running...");
			
			String curstatus	= "";
			// Unlocked early check that returns when the tag is already marked; on its own it
			// cannot stop two instances that start together.
			if (glbStatusFlags.containsKey(this.eventTag)) {
				curstatus	= glbStatusFlags.get(this.eventTag);
			}
			
			if (curstatus.equals(RunningFlag)) {
				TLog.log("Tag " + this.eventTag + " \u5df2\u7ecf\u5728\u91c7\u6837");
				return;
			}
			
			// putIfAbsent claims the tag atomically, so of two instances racing past the check
			// only one gets null back. The other returns before the inner try and leaves the
			// winner's flag in place.
			if (((ConcurrentHashMap<String,String>) glbStatusFlags).putIfAbsent(this.eventTag, RunningFlag) != null) {
				TLog.log("Tag " + this.eventTag + " \u5df2\u7ecf\u5728\u91c7\u6837");
				return;
			}
			
			try
			{
				PhoneEnvCollector tmpCollector	= new PhoneEnvCollector(this.context);
				
				int roundedCompleted 			= 0;
				
				while(true)
				{
					/**
					 * 如果采样完成，则退出采样循环
					 */
					if (isTimeOver()) {
						// 完成的采样轮数不足两轮时，结束前再补采一次
						if (roundedCompleted < 2) {
							// Example: if time runs out while waiting after round 1,
							// roundedCompleted is 1 and a second round is added here; after 2 or
							// more rounds nothing extra is taken.
							for (String tmpEventStatus : this.statustags) {
								tmpCollector.addSample(tmpEventStatus);
							}
						}
						break;
					}
					
					for (String tmpEventStatus : this.statustags) {
						tmpCollector.addSample(tmpEventStatus);
					}
					roundedCompleted++;
					
					/**
					 * 休眠4秒直接进行下一轮采样
					 */
					int sleepedIntervals	= 0;
					
					try
					{
						// 20 waits of 200 ms make up the 4-second gap, with the stop flag
						// rechecked between them.
						while (!isTimeOver() && sleepedIntervals < (4000 / SLEEP_INTEVAL_MILLISECS)) {
							Thread.sleep(SLEEP_INTEVAL_MILLISECS);
							
							sleepedIntervals++;
						}
					}
					catch (Throwable ee)
					{
						// 休眠被打断时直接进入下一轮
					}
				}
				
				Message tmpadata					= new Message();
				tmpadata.obj						= tmpCollector;
				/**
				 * 设置时间线
				 */
				Bundle tmpBundle					= new Bundle();
				tmpBundle.putLong("start_time_ms", this.stTime);
				tmpBundle.putLong("end_time_ms", this.endTime);
				
				tmpadata.setData(tmpBundle);
				tmpadata.what						= 0;
				this.handle.sendMessage(tmpadata);
			}
			catch(Throwable e)
			{
				TLog.logError("\u91c7\u6837\u63a7\u5236\u7ebf\u7a0b\u5f02\u5e38", e);
			}
			finally
			{
				glbStatusFlags.remove(this.eventTag);
			}
			
			TLog.log("\u91c7\u6837\u63a7\u5236\u7ebf\u7a0b\u6267\u884c\u5b8c\u6210");
		}
		catch(Throwable e)
		{
			TLog.logError("\u91c7\u6837\u63a7\u5236\u7ebf\u7a0b\u5f02\u5e38", e);
		}
	}
}
