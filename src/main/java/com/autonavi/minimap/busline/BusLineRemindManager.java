/*
 * Keeps one shared registry of realtime-bus requests, each paired with a BusLineBean that records
 * the line key, station and a tip type (0, 1 or 2 in this code). registerTask hands a request to a
 * RequestTaskDeque, stores the returned Future on the bean and maps task to bean in taskBenas;
 * every unregister path finds beans there, cancels through that stored handle and drops the entry.
 * Type-2 station tips are also queued in busLineStationBeanList, which is capped at 20 with the
 * oldest evicted first. When a BusLineTipListenner sees the bus come within range, it cancels its
 * own task and calls doBusAlertReciver, which checks the configured work-time windows, broadcasts
 * to BusLineRemindReceiver and may send an SMS. init must supply a Context first, because
 * requesters and the broadcast both use it.
 */
package com.autonavi.minimap.busline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.autonavi.baselib.net.http.impl.IHttpResponse;
import com.autonavi.baselib.net.http.impl.IHttpTask;
import com.autonavi.jalnovio.config.databean.WeekBean;
import com.autonavi.jalnovio.config.databean.WorkTimeBean;
import com.autonavi.jalnovio.config.realtimebus.RealtimeBusDisstaionConfig;
import com.autonavi.jalnovio.config.realtimebus.RealtimeBusUpDownTimeConfig;
import com.autonavi.jalnovio.config.realtimebus.RealtimeWeekConfig;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.requester.realtime_bus.GetRealInfoByLineRequester;
import com.autonavi.cmccmap.net.ap.requester.realtime_bus.GetRealInfoByLineSationRequester;
import com.autonavi.cmccmap.net.ap.requester.sendsms.SendSmsRequester;
import com.autonavi.cmccmap.net.task.RequestTaskDeque;
import com.autonavi.cmccmap.net.task.RequestTaskListenner;
import com.autonavi.minimap.busline.BusLineBean.BUSLINE_TYPE;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BusLineRemindManager {
    /**
     * Eager singleton; the private constructor leaves instance() as the only way in, so every
     * caller shares the same maps and task deque.
     */
    private static BusLineRemindManager self = new BusLineRemindManager();
    private Context mMainContext;
    /**
     * Runs the registered requests; the Future it returns for each is kept on the bean and is what
     * unRegisterTask later passes back to cancel it.
     */
    private RequestTaskDeque mTaskDeque = RequestTaskDeque.getNewInstance();
    Logger mBusLineLogger = LoggerFactory.getLogger(BusLineRemindManager.class
	    .getName());
    /**
     * Task-to-bean map. It is a ConcurrentHashMap, so the unregister loops can remove entries
     * while iterating entrySet without a ConcurrentModificationException.
     */
    Map<IHttpTask, BusLineBean> taskBenas = new ConcurrentHashMap<IHttpTask, BusLineBean>();
    /**
     * Type-2 station-tip beans in registration order; index 0 is the oldest and the first evicted
     * by registerTask.
     */
    List<BusLineBean> busLineStationBeanList = Collections
	    .synchronizedList(new LinkedList<BusLineBean>());
    public static final String BUS_ONWORK = "上班";
    public static final String BUS_OFFWORK = "下班";
    public static final String BUS_TEMPRORRARY = "临时";
    /**
     * The marks "0", "1" and "2" pair with the integer tip types: isRmark checks type 0 against
     * the go-to-work window, type 1 against the off-work window and never gates type 2.
     */
    public static final String BUS_ONWORK_MARK = "0";
    public static final String BUS_OFFWORK_MARK = "1";
    public static final String BUS_TEMPRORRARY_MARK = "2";
    /**
     * Cap on busLineStationBeanList; a 21st type-2 tip evicts and cancels the oldest one.
     */
    public static final int DEFAULT_BUSLINESTATION_BEAN_COUNT = 20;
    /**
     * Compared against the LineLength a response reports: above it arms the listener, at or below
     * it fires the alert.
     */
    public static final int DEFAULT_DIS_LENGTH = 100;

    private BusLineRemindManager() {
    }

    public static BusLineRemindManager instance() {
	return self;
    }

    /**
     * 注册公交实时站到站定时请求
     * 
     * @param cityCode
     * @param lineCode
     * @param keyName
     * @param distance
     * @param stationName
     * @param isSms
     */
    public IHttpTask registerBusLineStationTip(String cityCode, String lineCode,
	    String keyName, int distance, String stationName, boolean isSms) {
	// Uses tip type 2, the only type that goes into the capped queue and is never gated by the
	// work-time windows.
	return registerBusLineStationTip(cityCode, lineCode, keyName, distance,
		stationName, isSms, 2);
    }

    /**
     * com_coordinate is sent as the request's keyName, while com_address only reaches the bean;
     * tranNumber "1" and serviceType "0" are fixed. The bean is marked line_station_tip so that
     * registerTask applies the same-key replacement and, for type 2, the queue cap.
     */
    public IHttpTask registerBusLineStationTip(String cityCode,
	    String com_address, String com_coordinate, int distance,
	    String stationName, boolean isSms, int tiptype) {
	Map<String, String> params = new HashMap<String, String>();
	params.put("city", cityCode);
	params.put("keyName", com_coordinate);
	params.put("stationName", stationName);
	params.put("tranNumber", "1");
	params.put("serviceType", "0");

	BusLineBean busBean = BusLineBean.buildBusLineStationTipBean(cityCode,
		com_coordinate, com_address, distance, stationName, isSms);
	busBean.setBeanType(BUSLINE_TYPE.line_station_tip);
	busBean.setTipType(tiptype);
	// Each registration gets its own listener, so the firstRequest and isAlerted flags never carry
	// over between tips.
	RequestTaskListenner listener = new BusLineTipListenner(busBean);
	GetRealInfoByLineSationRequester request = new GetRealInfoByLineSationRequester(
		mMainContext, params);
	IHttpTask task = registerTask(request, busBean, listener);
	return task;
    }

    /**
     * 注册公交实时站到站定时请求
     * 
     * @param mBusBean
     */
    public IHttpTask registerBusLineStationTip(BusLineBean mBusBean) {
	Map<String, String> params = new HashMap<String, String>();
	params.put("city", mBusBean.getCityCode());
	params.put("keyName", mBusBean.getKeyName());
	params.put("stationName", mBusBean.getDisStationName());
	params.put("tranNumber", "1");
	params.put("serviceType", "0");
	mBusBean.setBeanType(BUSLINE_TYPE.line_station_tip);
	RequestTaskListenner listener = new BusLineTipListenner(mBusBean);
	GetRealInfoByLineSationRequester request = new GetRealInfoByLineSationRequester(
		mMainContext, params);
	IHttpTask task = registerTask(request, mBusBean, listener);
	return task;
    }

    /**
     * The caller's listener receives the responses; the bean here only serves as the task's record
     * in taskBenas for the has... lookups and cancellation.
     */
    public IHttpTask registerBusLineRuntimeInfo(String cityCode,
	    String lineCode, RequestTaskListenner listenner) {
	Map<String, String> params = new HashMap<String, String>();
	params.put("city", cityCode);
	params.put("keyName", lineCode);
	params.put("serviceType", "0");
	BusLineBean mBusBean = new BusLineBean(cityCode, "", "", lineCode, "",
		"0", 0, "", false, null);
	RequestTaskListenner listener = listenner;
	GetRealInfoByLineRequester rea = new GetRealInfoByLineRequester(
		mMainContext, params);
	IHttpTask task = registerTask(rea, mBusBean, listener);
	return task;
    }

    /**
     * Returns the requester without registering it, so nothing is tracked in taskBenas and the
     * caller must run it.
     */
    public IHttpTask searchBusStationNameRealTime(String city, String keyName,
	    String stationName) {
	Map<String, String> params = new HashMap<String, String>();
	params.put("city", city);
	params.put("keyName", keyName);
	params.put("stationName", stationName);
	params.put("tranNumber", "1");
	params.put("serviceType", "0");
	BusLineBean mBusBean = new BusLineBean(city, "", stationName, keyName,
		"", "0", 0, "", false, null);
	GetRealInfoByLineSationRequester rea = new GetRealInfoByLineSationRequester(
		mMainContext, params);
	return rea;
    }

    /**
     * @param task
     * @param busBean
     *            该task对应的公交信息 也代表着Task的类型
     * @param mTaskListener
     */
    public IHttpTask registerTask(IHttpTask task, BusLineBean busBean,
	    RequestTaskListenner mTaskListener) {
	// 取消不必要的公交站到站提醒服务
	unRegisterSameLineStationTipTask(busBean);
	// Before this, unRegisterSameLineStationTipTask has already cancelled any same-key task of the
	// same tip type. Trace: with 20 beans queued, adding one makes the size 21 > 20, so index 0 is
	// removed and every task matching it is cancelled, leaving 20.
	if (isBusLineStationTipTask(busBean)
		&& busBean.getTipType() == 2) {
	    busLineStationBeanList.add(busBean);
	    while (DEFAULT_BUSLINESTATION_BEAN_COUNT < busLineStationBeanList
		    .size() && !busLineStationBeanList.isEmpty()) {
		unRegisterBusLineStationTipTask(busLineStationBeanList.remove(0));
	    }
	}
	// The handle is stored on the bean before the map entry is added, so any later lookup through
	// taskBenas finds a bean it can cancel.
	java.util.concurrent.Future<?> handleName = mTaskDeque.registerTask(task, mTaskListener);
	busBean.setTaskHanle(handleName);
	taskBenas.put(task, busBean);
	mBusLineLogger.debug("registerTask == >" + busBean.toString());
	return task;
    }

    public void unregisterAllTask() {
	for (Entry<IHttpTask, BusLineBean> set : taskBenas.entrySet()) {
	    unRegisterTask(set.getKey());
	}
    }

    /**
     * Cancels every go-to-work (0) and off-work (1) task and leaves type-2 temporary tips running.
     */
    public void unregisterOnOrOffWorkTask() {
	for (Entry<IHttpTask, BusLineBean> set : taskBenas.entrySet()) {
	    if (set.getValue().getTipType() == 0)
		unRegisterTask(set.getKey());
	    if (set.getValue().getTipType() == 1)
		unRegisterTask(set.getKey());
	}
    }

    public void unregisterBusnameAndStation(String busName, String stationName,
	    String key) {
	for (Entry<IHttpTask, BusLineBean> set : taskBenas.entrySet()) {
	    // Matches on both the line key and the station name and cancels every task that matches,
	    // not just the first.
	    if (set.getValue().getKeyName().equals(busName)
		    && set.getValue().getStaionName().equals(stationName))
		unRegisterTask(set.getKey());
	}
    }

    /**
     * A null task or one not in taskBenas is ignored. Otherwise the equal queued beans are removed
     * first, then the deque task is cancelled through the bean's handle and the map entry is
     * dropped.
     */
    public void unRegisterTask(IHttpTask task) {
	if (null != task) {
	    BusLineBean busBean = taskBenas.get(task);
	    if (null != busBean) {
		Iterator<BusLineBean> it = busLineStationBeanList
			.iterator();
		while (it.hasNext()) {
		    if (it.next().equalsTempLineStationTip(busBean)) {
			it.remove();
		    }
		}
		mTaskDeque.unregisterTask(busBean.getTaskHanle());
		taskBenas.remove(task);
		mBusLineLogger.debug("unRegisterTask == >" + busBean.toString());
	    }
	}
    }

    public boolean unRegisterBusLineStationTipTask(String city,
	    String com_address, String com_coordinate) {
	return unRegisterBusLineStationTipTask(city, com_address,
		com_coordinate, 2);
    }

    /**
     * Builds a probe bean with distance 0, no station and no SMS purely for comparison; it is
     * never registered.
     */
    public boolean unRegisterBusLineStationTipTask(String city,
	    String com_address, String com_coordinate, int type) {
	BusLineBean busBean = BusLineBean.buildBusLineStationTipBean(city,
		com_coordinate, com_address, 0, null, false);
	busBean.setTipType(type);
	return unRegisterBusLineStationTipTask(busBean);
    }

    public boolean unRegisterBusLineTipTask(String city, String com_address) {
	// The probe passes through the same path, which marks it line_station_tip before matching.
	return unRegisterBusLineStationTipTask(BusLineBean.buildBusLineBean(
		city, com_address));
    }

    /**
     * Overwrites the passed bean's type before comparing. Returns true only when at least one
     * registered task matched and was cancelled; removing queued beans alone leaves it false.
     */
    public boolean unRegisterBusLineStationTipTask(BusLineBean busBean) {
	boolean hasSituation = false;
	if (null != busBean) {
	    busBean.setBeanType(BUSLINE_TYPE.line_station_tip);
	    Iterator<BusLineBean> it = busLineStationBeanList.iterator();
	    while (it.hasNext()) {
		if (it.next().equalsTempLineStationTip(busBean)) {
		    it.remove();
		}
	    }

	    for (Entry<IHttpTask, BusLineBean> set : taskBenas.entrySet()) {
		if (set.getValue().equalsLineStationTip(busBean)) {
		    unRegisterTask(set.getKey());
		    hasSituation = true;
		}
	    }
	}
	return hasSituation;
    }

    /**
     * 取消不必要的到站提醒服务
     * 
     * @param busBean
     */
    public void unRegisterSameLineStationTipTask(BusLineBean busBean) {
	// A task is cancelled only when both beans are station tips with the same key and the same tip
	// type. So a new type-2 tip for key K replaces the previous type-2 tip for K but leaves a
	// type-0 or type-1 task for K running, and the reverse.
	for (Entry<IHttpTask, BusLineBean> set : taskBenas.entrySet()) {
	    BusLineBean entryBusBean = set.getValue();
	    if (isBusLineStationTipTask(entryBusBean)
		    && isBusLineStationTipTask(busBean)) {
		if (entryBusBean.mKeyName.equals(busBean.mKeyName)) {
		    // 防止添加道站提醒使取消上下班任务
		    if (1 == busBean.getTipType()
			    && 1 == entryBusBean.getTipType())
			unRegisterTask(set.getKey());
		    if (busBean.getTipType() == 0
			    && entryBusBean.getTipType() == 0)
			unRegisterTask(set.getKey());
		    // 防止添加道站提醒使取消相同任务
		    if (2 == busBean.getTipType()
			    && 2 == entryBusBean.getTipType())
			unRegisterTask(set.getKey());
		}
	    }
	}
    }

    public boolean isBusLineStationTipTask(BusLineBean busBean) {
	return busBean.getBeanType().equals(BUSLINE_TYPE.line_station_tip);
    }

    /**
     * Must run before any register or searchBusStationNameRealTime call, since those build their
     * requesters with this Context, and before doReciver, which throws without it.
     */
    public void init(Context ctx) {
	this.mMainContext = ctx;
    }

    /**
     * 当应该触发提醒时 总入口函数
     * 
     * @param bean
     */
    public void doBusAlertReciver(final BusLineBean bean) {
	// A null bean is ignored.
	if (bean != null) {
	    // The configured value overwrites the bean's distance, which the SMS text then prints (0
	    // gives the arriving wording, anything else a count).
	    bean.setDistance(RealtimeBusDisstaionConfig.getInstance()
		    .getConfig());
	    // 判断是否应该触发提醒
	    if (BusLineRemindManager.instance().isRmark(bean)) {
		// 发送一条广播
		Bundle b = new Bundle();
		b.putSerializable(BusTipDialog.BUNDLE_BUSBEAN,
			bean.getSerializableBean());
		// The broadcast goes out first, so an SMS failure, including the Looper.prepare exception
		// noted in doSmsSend, is only logged and never blocks the on-screen tip.
		BusLineRemindManager.instance().doReciver(b);
		try {
		    BusLineRemindManager.instance().doSmsSend(bean);
		} catch (Exception e) {
		    mBusLineLogger.error(e.toString());
		}
	    }
	}
    }

    /**
     * 根据配置 是否满足触发提醒的时间
     * 
     * @param bean
     * @return true 可以触发提醒
     */
    public boolean isRmark(BusLineBean bean) {
	// Starts as true, so any tip type other than 0 or 1 is always allowed.
	boolean bMark = true;
	WorkTimeBean wtGoBean = RealtimeBusUpDownTimeConfig.getInstance()
		.getGoWorkTime();
	WorkTimeBean wtOffBean = RealtimeBusUpDownTimeConfig.getInstance()
		.getOffWorkTime();
	WeekBean wbGoBean = RealtimeWeekConfig.getInstance().getOnWeekStr();
	WeekBean wbOffBean = RealtimeWeekConfig.getInstance().getOffWeekStr();

	long curTimeStamp = System.currentTimeMillis();
	Date date = new Date(curTimeStamp);
	SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
	// "EEEE" gives the full weekday name in the default locale; the configured week string is
	// searched for that name as a substring, so both must use the same locale's names.
	String dateString = formatter.format(date).toString();

	// Each bound is today's date with the configured hour and minute; seconds and milliseconds
	// come from the current clock because setCalendarObj leaves them unchanged.
	long goStartTimeStamp = setCalendarObj(wtGoBean.getStartHour(),
		wtGoBean.getStartMinute()).getTimeInMillis();
	long goEndTimeStamp = setCalendarObj(wtGoBean.getEndHour(),
		wtGoBean.getEndMinute()).getTimeInMillis();

	long offStartTimeStamp = setCalendarObj(wtOffBean.getStartHour(),
		wtOffBean.getStartMinute()).getTimeInMillis();
	long offEndTimeStamp = setCalendarObj(wtOffBean.getEndHour(),
		wtOffBean.getEndMinute()).getTimeInMillis();

	// Example with a 07:00–09:00 window on a listed weekday: 08:15 passes, 09:30 fails. If the end
	// is earlier than the start, no time of day lies inside, so the tip is always blocked.
	if (bean.getTipType() == 0) {
	    if (wbGoBean.getmWeekString().contains(dateString)) {
		if (curTimeStamp < goStartTimeStamp
			|| curTimeStamp > goEndTimeStamp) {
		    bMark = false;
		}
	    } else {
		bMark = false;
	    }
	}

	if (bean.getTipType() == 1) {
	    if (wbOffBean.getmWeekString().contains(dateString)) {
		if (curTimeStamp < offStartTimeStamp
			|| curTimeStamp > offEndTimeStamp) {
		    bMark = false;
		}
	    } else {
		bMark = false;
	    }
	}

	return bMark;
    }

    /**
     * Padding to two digits and parsing back leaves the minute value unchanged, e.g. 5 becomes
     * "05" and then 5 again.
     */
    public Calendar setCalendarObj(int hour, int minute) {
	String min = "";
	if (Integer.valueOf(minute).toString().length() > 1) {
	    min = String.valueOf(minute);
	} else {
	    min = "0" + minute;
	}
	Calendar calendar = Calendar.getInstance();
	calendar.setTimeInMillis(System.currentTimeMillis());
	calendar.set(Calendar.HOUR_OF_DAY, hour);
	calendar.set(Calendar.MINUTE, Integer.parseInt(min));
	return calendar;
    }

    public void doSmsSend(BusLineBean bean) {
	if (bean != null) {
	    if (bean.mIsSmsTip) {
		// Looper.prepare throws on a thread that already has a Looper, and doBusAlertReciver
		// catches that. The looper is quit once the request returns, so Looper.loop only runs
		// what is already queued and then lets this thread go.
		Looper.prepare();
		SendSmsRequester requester = new SendSmsRequester(mMainContext,
			buildSmsContent(bean));
		try {
		    requester.request();
		} catch (IOException e) {
		    e.printStackTrace();
		}
		Looper.myLooper().quitSafely();
		Looper.loop();
	    }
	}
    }

    private String buildSmsContent(BusLineBean bean) {
	StringBuilder content = new StringBuilder();
	// Example: key K, station S, distance 0 gives "K到达S即将到站，请您做好准备。" and distance 3 gives "还有3站，"
	// in the middle; a timestamp and a fixed signature follow, and the whole text goes under
	// "content" in a JSON object.
	content.append(bean.getKeyName() + "到达" + bean.getStaionName());
	if (bean.getDistance() == 0) {
	    content.append("即将到站，");
	} else {
	    content.append("还有" + bean.getDistance() + "站，");
	}
	content.append("请您做好准备。");

	content.append(" （");
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	content.append(sdf.format(new Date()));
	content.append("）");
	content.append("【中国移动　和地图】");
	JSONObject jsonContent = new JSONObject();
	try {
	    jsonContent.put("content", content.toString());
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	return jsonContent.toString();
    }

    @SuppressWarnings("unused")
    private String getCurrentPhoneNumber() {
	return "";
    }

    /**
     * The explicit component means only BusLineRemindReceiver gets this broadcast; a null bundle
     * sends it without extras.
     */
    public void doReciver(Bundle b) {
	if (mMainContext != null) {
	    Intent mIntent = new Intent();
	    mIntent.setClass(mMainContext, BusLineRemindReceiver.class);
	    mIntent.setAction(BusLineRemindReceiver.INTENT_ACTION);
	    if (b != null) {
		mIntent.putExtras(b);
	    }
	    mMainContext.sendBroadcast(mIntent);
	} else {
	    mBusLineLogger.error("mMainContext is null");
	    // With no Context from init, the error is logged and then thrown to the caller.
	    throw new NullPointerException("mMainContext is null");
	}
    }

    /**
     * Relies on BusLineBean.equals; stops at the first match.
     */
    public boolean hasTask(BusLineBean bean) {
	boolean found = false;
	for (Entry<IHttpTask, BusLineBean> set : taskBenas.entrySet()) {
	    if (set.getValue().equals(bean)) {
		found = true;
		break;
	    }
	}
	return found;
    }

    public boolean hasBusLineRuntimeInfoTask(BusLineBean bean) {
	return hasTask(bean);
    }

    public boolean hasBusLineStationTipTask(BusLineBean bean) {
	boolean found = false;
	for (Entry<IHttpTask, BusLineBean> set : taskBenas.entrySet()) {
	    if (set.getValue().equalsTempLineStationTip(bean)) {
		found = true;
		break;
	    }
	}
	return found;
    }

    /**
     * Matches on line key alone, across every tip type and runtime-info task.
     */
    public boolean hasSameLineBusTipTask(BusLineBean bean) {
	boolean found = false;
	for (Entry<IHttpTask, BusLineBean> set : taskBenas.entrySet()) {
	    if (set.getValue().mKeyName.equals(bean.mKeyName)) {
		found = true;
		break;
	    }
	}
	return found;
    }

    public boolean hasSameLineBusTipTask(String keyName) {
	boolean has = false;
	for (Entry<IHttpTask, BusLineBean> set : taskBenas.entrySet()) {
	    if (set.getValue().mKeyName.equals(keyName)) {
		has = true;
		break;
	    }
	}
	return has;
    }

    public Collection<BusLineBean> getAllBusTask() {
	// Returns the map's live values view, so later registrations and cancellations show up in it.
	return taskBenas.values();
    }

    /**
     * One instance per registered bean; its flags track that tip's progress across repeated
     * responses.
     */
    public class BusLineTipListenner implements RequestTaskListenner {
	BusLineBean mBusBean;
	/**
	 * Stays true until a response reports the bus farther than DEFAULT_DIS_LENGTH, so a bus
	 * already close on the first response cannot trigger an alert.
	 */
	boolean firstRequest = true;
	/**
	 * Set before cancelling, so a response arriving after the cancel cannot alert a second time.
	 */
	boolean isAlerted = false;

	public BusLineTipListenner(BusLineBean bean) {
	    this.mBusBean = bean;
	}

	@Override
	public void onTaskQuit(IHttpTask task) {

	}

	@Override
	public void onException(IHttpTask task, Exception e,
		String ignorePostException) {
	}

	@Override
	public void onTaskDone(IHttpTask task, IHttpResponse response) {
	    if (response instanceof HttpResponseAp) {
		HttpResponseAp requestBack = (HttpResponseAp) response;
		try {
		    // Only the first array element is read; a malformed response throws and is swallowed
		    // below, leaving the state unchanged.
		    JSONArray jValueArray = (JSONArray) requestBack.getInput();
		    JSONObject jValue = jValueArray.getJSONObject(0);
		    mBusLineLogger.debug("Recived task ->" + jValue.toString()
			    + ";busBean ->" + mBusBean);
		    if (null != jValue && jValue.has("LineLength")) {
			int dis = jValue.getInt("LineLength");
			// Trace: responses of 250, 180 and then 90 arm on 250 and alert on 90. A first
			// response of 60 does not arm; a later 150 arms it, and the next response at or below
			// 100 alerts.
			if (firstRequest) {
			    if (dis > DEFAULT_DIS_LENGTH) {
				firstRequest = false;
			    }
			}
			if (dis <= DEFAULT_DIS_LENGTH && !firstRequest
				&& !isAlerted) {
			    isAlerted = true;
			    // 取消自身的任务
			    unRegisterTask(task);
			    // 当应该触发提醒时 总入口函数
			    doBusAlertReciver(mBusBean);
			}
		    }
		} catch (JSONException e) {

		} catch (Exception e) {

		}
	    }
	}
    }
}
