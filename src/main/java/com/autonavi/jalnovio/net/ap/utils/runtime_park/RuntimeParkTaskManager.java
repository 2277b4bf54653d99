/*
 * Schedules repeated HTTP requests for live parking-lot data and writes the returned counts back
 * into the POI objects they came from. Each register call builds a single or list requester,
 * queues it once on the manager's own RequestTaskDeque, and records task, target POIs, future and
 * listener in an ordered handle map. requestAll then queues a WaitRequest that sleeps 30 seconds;
 * when it finishes, its listener re-queues every mapped task, the wait task included, so the round
 * repeats until the map is cleared. The trigger classes are listeners that parse responses, update
 * matching POIs and pass the result to abstract callbacks. init must run first, since requesters
 * are built with the static context.
 */
package com.autonavi.jalnovio.net.ap.utils.runtime_park;

import android.content.Context;
import android.os.Looper;

import com.autonavi.baselib.net.http.impl.IHttpRequest;
import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.jalnovio.locversion.data.WebPOI;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.jalnovio.net.ap.dataentry.runtime_park.RuntimeParkBean;
import com.autonavi.jalnovio.net.ap.dataentry.runtime_park.RuntimeParkTaskHandle;
import com.autonavi.cmccmap.net.ap.requester.runtime_park.GetRuntimeParkInfoListRequester;
import com.autonavi.cmccmap.net.ap.requester.runtime_park.GetRuntimeParkInfoRequester;
import com.autonavi.cmccmap.net.task.RequestTaskDeque;
import com.autonavi.cmccmap.net.task.RequestTaskListenner;
import com.autonavi.minimap.data.POI;
import com.autonavi.minimap.util.Log;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * 管理定时请求停车场相关任务的类
 *
 *
 */
public class RuntimeParkTaskManager {
	/**
	 * Shared by every manager instance and passed to each requester; it stays null until init is
	 * called, so requesters built before init get a null context.
	 */
	private static Context mMainContext = null;
	/**
	 * 每隔30秒请求一次
	 */
	private static final int RUNTIMEPARK_TASK_TIME_INTERVAL = 30*1000;
	/**
	 * 使用单线程
	 */
	private RequestTaskDeque mTaskDeque = RequestTaskDeque.getNewInstance(1);
	/**
	 * Task-to-handle map in insertion order, which decides the order tasks are re-queued each
	 * round. Once the wait task is added, it keeps its first position while its cycle runs.
	 */
	private Map<IHttpTask, RuntimeParkTaskHandle> mTaskBenas = Collections
			.synchronizedMap(new LinkedHashMap<IHttpTask, RuntimeParkTaskHandle>());
	
	/**
	 * One wait task per manager, also used as its map key. Repeated requestAll calls leave a
	 * running cycle and its handle as they are.
	 */
	private IHttpTask mWaittingTask = new WaitRequest();
	/**
	 * Drives the repeat cycle: its only working method is request(), which blocks the calling
	 * thread for the interval. The other IHttpTask methods do nothing, isAborted always reports
	 * false and getHttpRequest returns null.
	 */
	static class WaitRequest implements IHttpTask {
		
		@Override
		public void setAutoRedirect(boolean isAutoRedirect) {
			
		}
		
		@Override
		public void setUseDataChache(boolean useDataCache) {
			
		}
		
		@Override
		public boolean isAborted() {
			return false;
		}
		
		@Override
		public void abort() {
			
		}
		
		@Override
		public void setSocketTimeOut(int time) {
			
		}
		
		@Override
		public void setConnectionTimeOut(int time) {
			
		}
		
		/**
		 * Sleeps 30000 ms, then returns an empty HttpResponseAp so the wait listener sees a
		 * non-null response and starts the next round. If the sleep is interrupted it returns
		 * null, and the wait listener re-queues nothing for a null response.
		 */
		@Override
		public IHttpResponse request() throws IOException {
			Log.d("RUNTIME", "wating for 30 sec");
			try {
				TimeUnit.MILLISECONDS.sleep(RUNTIMEPARK_TASK_TIME_INTERVAL);
			} catch (InterruptedException e) {
				Log.d("RUNTIME", "InterruptedException");
				return null;
			}
			return new HttpResponseAp<Object>(null, null, null, null, null, 0);
		}
		
		@Override
		public void request(IRequestListener listener, Looper backLooper) {
			
		}
		
		@Override
		public void request(IRequestListener listener) {
			
		}
		
		@Override
		public IHttpRequest getHttpRequest() {
			return null;
		}
		
		@Override
		public void connect() throws IOException {
			
		}
		
		@Override
		public void connect(IConnectListener listenter, Looper looper) {
			
		}
		
		@Override
		public void connect(IConnectListener listenter) {
			
		}
		
		private WaitRequest() {
			
		}
	}
	/**
	 * Don't invoke UI
	 */
	class WaitRequestTaskListenner implements RequestTaskListenner {
		
		@Override
		public void onTaskQuit(IHttpTask task) {
			
		}
		
		/**
		 * Re-queues every mapped task with its stored listener. The wait entry is among them, so
		 * the wait task is queued again and the next 30-second round begins; the order follows the
		 * map's insertion order.
		 */
		@Override
		public void onTaskDone(IHttpTask task, IHttpResponse response) {
			if (response != null) {
				// Iterating a synchronizedMap needs its lock held by hand; holding it also keeps
				// requestAll and the unregister methods from changing the map mid-round.
				synchronized (mTaskBenas) {
					// A cycle whose wait entry was cleared or replaced (unRegisterAllTasks, then
					// requestAll) stops here, so only the current cycle goes on.
					RuntimeParkTaskHandle waitHandle = mTaskBenas.get(mWaittingTask);
					if (waitHandle == null || waitHandle.getRequestTaskListenner() != this) {
						return;
					}
					Iterator<Map.Entry<IHttpTask, RuntimeParkTaskHandle>> iter = mTaskBenas
							.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry<IHttpTask, RuntimeParkTaskHandle> entry = iter.next();
						RuntimeParkTaskHandle handle = entry.getValue();
						if (handle != null) {
							// The true flag is not passed on by registerTask, so each task is
							// simply queued once more.
							registerTask(entry.getKey(),
									handle.getRequestTaskListenner(), true);
						}
					}
				}
			}
		}
		
		@Override
		public void onException(IHttpTask task, Exception exception, String errmsg) {
			
		}
		private WaitRequestTaskListenner() {
			
		}
	}
	/**
	 * 防止随便调用构造函数
	 */
	private RuntimeParkTaskManager() {

	}
	/**
	 * Each call builds a separate manager with its own deque and map; only the context is shared
	 * between them.
	 */
	public synchronized static RuntimeParkTaskManager newInstance() {
		return new RuntimeParkTaskManager();
	}

	/**
	 * Stores the context used by every requester this class builds; call it before any register
	 * method.
	 */
	public static void init(Context context) {
		mMainContext = context;
	}

	/**
	 * 注册一个基本类型的任务
	 */
	private Future<?> registerTask(IHttpTask task,
			RequestTaskListenner requestTaskListenner, boolean isIntervalTask) {
		int intervalMills = RUNTIMEPARK_TASK_TIME_INTERVAL; // 定时任务时间间隔

		return registerTask(task, requestTaskListenner, intervalMills,
				isIntervalTask);

	}

	private Future<?> registerTask(IHttpTask task,
			RequestTaskListenner requestTaskListenner, int intervalMills,
			boolean isIntervalTask) {
		// Queues the task a single time. intervalMills and isIntervalTask are not passed on, so
		// repetition comes only from the wait cycle that requestAll starts.
		return mTaskDeque.registerTaskOnce(task, requestTaskListenner);
	}
	/**
	 * 等待一个间隔后重新请求所有已注册的任务
	 */
	public void requestAll() {
		// With nothing registered, or a cycle already running, no wait task is queued.
		synchronized (mTaskBenas) {
			// When this branch runs the wait entry is absent, so size() counts only request tasks
			// here.
			if(mTaskBenas.size() > 0 && !mTaskBenas.containsKey(mWaittingTask)) {
				WaitRequestTaskListenner waitListenner = new WaitRequestTaskListenner();
				// A fresh listener for each cycle lets an old cycle's callback tell, through the
				// identity check in onTaskDone, that it has been replaced.
				Future<?> waitTask = registerTask(mWaittingTask, waitListenner, false);
				
				// The wait handle has no target POI; its future is what the unregister methods
				// pass to the deque.
				RuntimeParkTaskHandle handle = RuntimeParkTaskHandle.newInstance(null, waitTask, waitListenner);
				
				mTaskBenas.put(mWaittingTask, handle);
			}
		}
	}

	/**
	 * 添加一个 定时 获取 POI List runtime_park 信息 请求
	 */
	public IHttpTask registerRuntimeParkInfoTask(POI[] pois,
			RuntimeParkInfoPoiListTrigger listenner, boolean isIntervalTask) {
		// Returns null before touching the listener when there is nothing to request: an empty
		// array, or one whose POIs have no runtime park.
		if (pois == null || pois.length == 0) {
			
			return null;
		}
		String[] parkIds = RuntimeParkTaskHelper.retrieveParkIdList(pois);
		if (parkIds == null || parkIds.length == 0) {
			
			return null;
		}
		// The listener gets the full array, not only the POIs with parks, so its onTaskDone
		// matches returned park IDs against every entry.
		if(listenner!=null){
			listenner.setPois(pois);
		}
		
		// The city code comes from the first POI, even if that POI has no runtime park.
		String cityCode = StringUtils.normalizeAdcode(pois[0].getmCityCode());
		IHttpTask task = buildHttpTask(parkIds,cityCode);

		// The request runs now, once; it repeats only while a requestAll cycle is running.
		Future<?> future = registerTask(task, listenner, isIntervalTask);

		RuntimeParkTaskHandle handle = RuntimeParkTaskHandle.newInstance(pois,
				future, listenner);

		mTaskBenas.put(task, handle);

		// The returned task is the key that unregisterTask(IHttpTask) uses to cancel this request.
		return task;
	}

	/**
	 * 添加一个 定时 获取 POI List runtime_park 信息 请求
	 */
	public IHttpTask registerRuntimeParkInfoTask(WebPOI[] pois,
			RuntimeParkInfoWebPoiListTrigger listenner, boolean isIntervalTask) {
		if (pois == null || pois.length == 0) {
			
			return null;
		}
		String[] parkIds = RuntimeParkTaskHelper.retrieveParkIdList(pois);
		if (parkIds == null || parkIds.length == 0) {
			
			return null;
		}
		if(listenner!=null){
			listenner.setPois(pois);
		}
		// Same flow as the POI[] overload; only the city-code getter differs.
		String cityCode = StringUtils.normalizeAdcode(pois[0].getCityCode());
		IHttpTask task = buildHttpTask(parkIds,cityCode);

		Future<?> future = registerTask(task, listenner, isIntervalTask);

		RuntimeParkTaskHandle handle = RuntimeParkTaskHandle.newInstance(pois,
				future, listenner);

		mTaskBenas.put(task, handle);

		return task;
	}

	/**
	 * 添加一个 定时 runtime_park 信息 请求
	 */
	public IHttpTask registerRuntimeParkInfoTask(WebPOI poi,
			RequestTaskListenner listenner, boolean isIntervalTask) {
		if (poi == null || poi.hasRuntimePark() == false
				|| poi.getRuntimeParkID().equals("")) {
			return null;
		}
		// Single-POI requests use the POI's adcode, while the array overloads use the first POI's
		// city code.
		String cityCode = StringUtils.normalizeAdcode(poi.getAdCode());
		IHttpTask task = buildHttpTask(poi.getRuntimeParkID(),cityCode);

		Future<?> future = registerTask(task, listenner, isIntervalTask);

		RuntimeParkTaskHandle handle = RuntimeParkTaskHandle.newInstance(poi,
				future, listenner);

		mTaskBenas.put(task, handle);

		return task;
	}

	/**
	 * 添加一个 定时 runtime_park 信息 请求
	 */
	public IHttpTask registerRuntimeParkInfoTask(POI poi,
			RequestTaskListenner listenner, boolean isIntervalTask) {
		if (poi == null || poi.hasRuntimePark() == false
				|| poi.getRuntimeParkID().equals("")) {
			return null;
		}
		String cityCode = StringUtils.normalizeAdcode(poi.getmAdcode());
		IHttpTask task = buildHttpTask(poi.getRuntimeParkID(),cityCode);

		Future<?> future = registerTask(task, listenner, isIntervalTask);

		RuntimeParkTaskHandle handle = RuntimeParkTaskHandle.newInstance(poi,
				future, listenner);

		mTaskBenas.put(task, handle);

		return task;
	}

	/**
	 * Build List Task to request park info
	 */
	private IHttpTask buildHttpTask(String[] parkIds,String cityCode) {
		// One list request covers all the given park IDs.
		return new GetRuntimeParkInfoListRequester(mMainContext, parkIds,cityCode);
	}

	/**
	 * Build Task to request park info
	 */
	private IHttpTask buildHttpTask(String parkId,String cityCode) {
		return new GetRuntimeParkInfoRequester(mMainContext, parkId,cityCode);
	}

	/**
	 * 取消注册定时获取 调相关的所有定时任务
	 */
	public void unregisterTask(Object obj) {
		// Removes every entry whose handle reports a match from equalObj, so one call can cancel
		// several tasks tied to the same object.
		if (obj == null) {
			return;
		}
		synchronized (mTaskBenas) {
			Iterator<Map.Entry<IHttpTask, RuntimeParkTaskHandle>> iter = mTaskBenas
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<IHttpTask, RuntimeParkTaskHandle> entry = iter.next();
				RuntimeParkTaskHandle handle = entry.getValue();
				if (handle.equalObj(obj)) {
					// 通过迭代器移除，避免遍历中修改集合
					iter.remove();
					mTaskDeque.unregisterTask(handle.getTaskHandle());
				}
			}
		}
	}

	/**
	 * 取消注册定时获取 调相关的任务
	 */
	public void unregisterTask(IHttpTask task) {
		if (task == null) {
			return;
		}
		RuntimeParkTaskHandle handle = mTaskBenas.get(task);
		if (handle != null) {
			mTaskBenas.remove(task);
			// Cancels through the future stored when the task was registered.
			mTaskDeque.unregisterTask(handle.getTaskHandle());
		}
	}
	/**
	 * 清除所有的任务
	 */
	public void unRegisterAllTasks() {
		// The map is cleared first, so a wait round that finishes afterwards finds no wait entry
		// and re-queues nothing.
		synchronized (mTaskBenas) {
			Iterator<Map.Entry<IHttpTask, RuntimeParkTaskHandle>> iter = mTaskBenas
					.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<IHttpTask, RuntimeParkTaskHandle> entry = iter.next();
				iter.remove();
			}
		}
		// The old deque is told to drop all tasks and is then replaced, so later registrations go
		// to a new deque.
		mTaskDeque.unregisterAllTask();
		mTaskDeque = RequestTaskDeque.getNewInstance(1);
	}

	
	/**
	 * 活动监听的抽象类
	 * 
	 */
	public static abstract class RuntimeParkPoiInfoTrigger implements RequestTaskListenner {
		// 需要更新停车场信息的POI
		POI mPoi = null;
		
		public RuntimeParkPoiInfoTrigger(POI poi) {
			super();
			this.mPoi = poi;
		}
		
		public POI getPoi() {
			return mPoi;
		}
		public void setPoi(POI poi) {
			this.mPoi = poi;
		}
		
		public abstract void onRuntimeParkInfoRecieved(POI poi, String parkId, String parkName,
				String parkAddress,
				int totalNum,int usedNum,int remainNum);
		
		@Override
		public void onTaskQuit(IHttpTask iHttpTask) {
			
			
		}
		
		/**
		 * Handles only HttpResponseAp responses with non-null input, and reads just the first
		 * RuntimeParkBean. Any exception, such as an empty list at get(0), a wrong element type or
		 * a null parkID, is caught and dropped, and then the callback is skipped.
		 */
		@Override
		public void onTaskDone(IHttpTask iHttpTask, IHttpResponse response) {
			boolean isApProduct = (response instanceof HttpResponseAp<?>);
			
			try {
				if (isApProduct) {
					HttpResponseAp<?> ap = (HttpResponseAp<?>) response;
						
						if(ap.getInput()!=null) {
							List<RuntimeParkBean> parkBeans = (List<RuntimeParkBean>) ap
									.getInput();
							
							RuntimeParkBean runtimePark = parkBeans.get(0);
							if(runtimePark != null) {
								String parkID = runtimePark.getParkId();
								
								String parkName = runtimePark.getParkName();
								
								String parkAddress = runtimePark.getParkAddress();
								
								int totalNum = runtimePark.getTotalNum();
								
								int remainNum = runtimePark.getRemainNum();
								
								// Example: a total of 120 and a remain of 45 give usedNum 75.
								int usedNum = totalNum - remainNum;
								// The POI is updated only when the returned parkID matches its
								// runtime park ID, but the callback below runs either way,
								// possibly with mPoi null.
								if(mPoi!=null && parkID.equals(mPoi.getRuntimeParkID())) {
									mPoi.setRuntimeParkTotal(totalNum);
								}
								if(mPoi!=null && parkID.equals(mPoi.getRuntimeParkID())) {
									mPoi.setRuntimeParkLeftCount(remainNum);
								}
								this.onRuntimeParkInfoRecieved(mPoi, parkID,parkName,parkAddress,totalNum,usedNum,remainNum);
							}
						}
					}
			} catch (Exception ex) {

			}
		}
		
		@Override
		public void onException(IHttpTask iHttpTask, Exception exception,
				String errmsg) {
			
		}
	}
	
	

	/**
	 * 活动监听的抽象类
	 * 
	 */
	public static abstract class RuntimeParkWebPoiInfoTrigger implements RequestTaskListenner {
		// 需要更新停车场信息的POI
		WebPOI mPoi = null;
		
		public RuntimeParkWebPoiInfoTrigger(WebPOI poi) {
			super();
			this.mPoi = poi;
		}
		
		public WebPOI getPoi() {
			return mPoi;
		}
		public void setPoi(WebPOI poi) {
			this.mPoi = poi;
		}
		
		public abstract void onRuntimeParkInfoRecieved(WebPOI poi, String parkId, String parkName,
				String parkAddress,
				int totalNum,int usedNum,int remainNum);
		
		@Override
		public void onTaskQuit(IHttpTask iHttpTask) {
			
			
		}
		
		/**
		 * Same parsing as RuntimeParkPoiInfoTrigger, applied to a WebPOI.
		 */
		@Override
		public void onTaskDone(IHttpTask iHttpTask, IHttpResponse response) {
			boolean isApProduct = response instanceof HttpResponseAp<?>;
			
			try {
				if (isApProduct == true) {
					HttpResponseAp<?> ap = (HttpResponseAp<?>) response;
						
						if(ap.getInput()!=null) {
							List<RuntimeParkBean> parkBeans = (List<RuntimeParkBean>) ap
									.getInput();
							
							RuntimeParkBean runtimePark = parkBeans.get(0);
							if(runtimePark != null) {
								String parkID = runtimePark.getParkId();
								
								String parkName = runtimePark.getParkName();
								
								String parkAddress = runtimePark.getParkAddress();
								
								int totalNum = runtimePark.getTotalNum();
								
								int remainNum = runtimePark.getRemainNum();
								
								int usedNum = totalNum - remainNum;
								if(mPoi!=null && parkID.equals(mPoi.getRuntimeParkID())) {
									mPoi.setRuntimeParkTotal(totalNum);
								}
								if(mPoi!=null && parkID.equals(mPoi.getRuntimeParkID())) {
									mPoi.setRuntimeParkLeftCount(remainNum);
								}
								this.onRuntimeParkInfoRecieved(mPoi, parkID,parkName,parkAddress,totalNum,usedNum,remainNum);
							}
						}
					}
			} catch (Exception ex) {
				
			}
		}
		
		@Override
		public void onException(IHttpTask iHttpTask, Exception exception,
				String errmsg) {
			
		}
	}

	/**
	 * 活动监听的抽象类
	 * 
	 */
	public static abstract class RuntimeParkInfoPoiListTrigger implements RequestTaskListenner {
		// 需要更新停车场信息的POI列表
		POI[] mPois = null;
		
		public RuntimeParkInfoPoiListTrigger(POI[] pois) {
			super();
			this.mPois = pois;
		}
		
		/**
		 * Leaves mPois null; registerRuntimeParkInfoTask fills it through setPois before the task
		 * is queued.
		 */
		public RuntimeParkInfoPoiListTrigger() {
			super();
		}
		public POI[] getPois() {
			return mPois;
		}
		public void setPois(POI[] pois) {
			this.mPois = pois;
		}
		
		public abstract void onPoiListRuntimeParkInfoRecieved(POI[] pois);
		
		@Override
		public void onTaskQuit(IHttpTask iHttpTask) {
			
			
		}
		
		/**
		 * Walks every returned bean and writes its counts into each POI whose runtime park ID
		 * matches, so duplicate POIs for one park are all updated. It then calls the callback once
		 * with the whole array.
		 */
		@Override
		public void onTaskDone(IHttpTask iHttpTask, IHttpResponse response) {
			boolean isApProduct = response instanceof HttpResponseAp<?>;
			
			try {
				if (isApProduct == true) {
					HttpResponseAp<?> ap = (HttpResponseAp<?>) response;
						List<RuntimeParkBean> parkBeans = (List<RuntimeParkBean>) ap
								.getInput();
						// A missing or empty list ends here without the callback.
						if (parkBeans == null||parkBeans ==null||parkBeans.size()==0) {
							return;
						}
						
						for (RuntimeParkBean runtimePark : parkBeans) {
							if(runtimePark == null) {
								continue;
							}
							
							String parkID = runtimePark.getParkId();
							
							String parkName = runtimePark.getParkName();
							
							String parkAddress = runtimePark.getParkAddress();
							
							int totalNum = runtimePark.getTotalNum();
							
							int remainNum = runtimePark.getRemainNum();
							
							int usedNum = totalNum - remainNum;
								
								// A null mPois throws here; the catch below swallows it, and no
								// callback is made.
								for (POI poi : mPois) {
									 if(poi != null && parkID.equals(poi.getRuntimeParkID())) {
										 poi.setRuntimeParkTotal(totalNum);
										 poi.setRuntimeParkLeftCount(remainNum);
									}
								}
								
							}
						
						// Called once, even when no bean matched any POI.
						this.onPoiListRuntimeParkInfoRecieved(mPois);
					}
			} catch (Exception ex) {
			}
		}
		
		@Override
		public void onException(IHttpTask iHttpTask, Exception exception,
				String errmsg) {
			
		}
	}
	
	
	/**
	 * 活动监听的抽象类
	 * 
	 */
	public static abstract class RuntimeParkInfoWebPoiListTrigger implements RequestTaskListenner {
		// 需要更新停车场信息的POI列表
		WebPOI[] mPois = null;
		
		public RuntimeParkInfoWebPoiListTrigger(WebPOI[] pois) {
			super();
			this.mPois = pois;
		}
		
		public RuntimeParkInfoWebPoiListTrigger() {
			super();
		}
		public WebPOI[] getPois() {
			return mPois;
		}
		public void setPois(WebPOI[] pois) {
			this.mPois = pois;
		}
		
		public abstract void onPoiListRuntimeParkInfoRecieved(WebPOI[] pois);
		
		@Override
		public void onTaskQuit(IHttpTask iHttpTask) {
			
			
		}
		
		/**
		 * Same flow as the POI list trigger; exceptions are printed instead of dropped silently.
		 */
		@Override
		public void onTaskDone(IHttpTask iHttpTask, IHttpResponse response) {
			boolean isApProduct = response instanceof HttpResponseAp<?>;
			
			try {
				if (isApProduct == true) {
					HttpResponseAp<?> ap = (HttpResponseAp<?>) response;
						
						List<RuntimeParkBean> parkBeans = (List<RuntimeParkBean>) ap.getInput();
						
						if (parkBeans == null||parkBeans ==null||parkBeans.size()==0) {
							return;
						}
						
						for (RuntimeParkBean runtimePark : parkBeans) {
							if(runtimePark == null) {
								continue;
							}
							
							String parkID = runtimePark.getParkId();
							
							String parkName = runtimePark.getParkName();
							
							String parkAddress = runtimePark.getParkAddress();
							
							int totalNum = runtimePark.getTotalNum();
							
							int remainNum = runtimePark.getRemainNum();
							
							int usedNum = totalNum - remainNum;
								
								for (WebPOI poi : mPois) {
									 if(poi != null && parkID.equals(poi.getRuntimeParkID())) {
										 poi.setRuntimeParkTotal(totalNum);
										 poi.setRuntimeParkLeftCount(remainNum);
									}
								}
								
							}
						
						this.onPoiListRuntimeParkInfoRecieved(mPois);
					}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		@Override
		public void onException(IHttpTask iHttpTask, Exception exception, String errmsg) {
			
		}
	}

}
