/*
 * Keeps an in-memory cache of non-deleted messages, sorted by timestamp and mirrored in the
 * database through DbAppMessage. It also polls a remote service for new or changed messages on a
 * repeating alarm. init(Context) must run before the first instance() call, because the
 * constructor loads the cache and throws without a context. start() schedules a broadcast to
 * MessageAlarmReceiver, which posts a MessageRunnable to one background HandlerThread. That
 * runnable fetches message ids, downloads unseen or newer messages, stores them through the
 * singleton and passes their count to NotifierHelper. Every change to the cached list happens
 * while holding mAppMessageList's lock.
 */
package com.autonavi.jalnovio.notify;

import com.autonavi.cmccmap.notify.NotifierHelper;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;

import com.autonavi.baselib.db.DbRTException;
import com.autonavi.jalnovio.config.AutoNaviSettingConfig;
import com.autonavi.jalnovio.config.MessagePushConfig;
import com.autonavi.jalnovio.config.MessageTimeSpanConfig;
import com.autonavi.jalnovio.config.MspMsgDetectionUrlConfig;
import com.autonavi.jalnovio.config.MspMsgObtainUrlConfig;
import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.msp.GetMsgIdRequester;
import com.autonavi.jalnovio.net.msp.GetMsgInfoRequester;
import com.autonavi.jalnovio.net.msp.HttpResponseMsp;
import com.autonavi.jalnovio.net.msp.MspProtocolException;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.minimap.MapStatic;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageManager {

	private static final String LOG_TAG = MessageManager.class.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);
	/**
	 * Cache of non-deleted messages ordered oldest first. It is also the monitor that guards every
	 * read and write of itself.
	 */
	private final List<AppMessage> mAppMessageList = new ArrayList<AppMessage>();
	private DbAppMessage mDbAppMessage;
	private static MessageManager instance = null;
	/**
	 * Zero-length array used only as the monitor for creating the singleton.
	 */
	private static final byte[] instanceLock = new byte[0];
	/**
	 * Set by init and read by initInner, start and stopGetNotice to build the database helper and
	 * the alarm.
	 */
	private static Context context = null;
	private static final String MESSAGE_ACTION = "com.autonavi.jalnovio.notify.MESSAGE_ACTION";
	/**
	 * Milliseconds from start() to the first alarm, because elapsedRealtime counts in
	 * milliseconds, so the first poll comes 20 seconds later.
	 */
	private static final int MSG_START_DELAY = 20000;
	/**
	 * Together with mOperation this makes start idempotent and lets stopGetNotice cancel the same
	 * PendingIntent it scheduled.
	 */
	private boolean mIsStarted = false;
	private PendingIntent mOperation = null;
	/**
	 * Values of the persist.radio.nel system property for which MessageRunnable.run returns
	 * without polling.
	 */
	public static final String NEL_MODE = "1"; //网络抗干扰模式
	public static final String AT_SLAVE_MODE = "2";//被叫后AT指令抗干扰模式
	public static final String MASTOR_MODE = "4"; //主叫回原有网络模式。
	/**
	 * Creates the singleton lazily under instanceLock. If creation throws because init was never
	 * called, instance stays null and the next call tries again.
	 */
	public static MessageManager instance(){
		 if(instance==null){
			 synchronized(instanceLock){
				 if(instance==null){
					 instance = new MessageManager();
				 }
			 }
		 }
		 return instance;
	}
	
	private MessageManager(){
		initInner();
	}
	
	/**
	 * Must precede the first instance() call. A later call changes the context used for alarms but
	 * does not rebuild the database helper of an existing instance.
	 */
	public static void init(Context context){
		MessageManager.context = context;
	}
	
	/**
	 * Database failures during the load are caught and logged, which leaves the cache empty
	 * instead of failing construction.
	 */
	private void initInner(){
		if(context==null){
			throw new NullPointerException("context can not be null, please call init method first");
		}
		mDbAppMessage = new DbAppMessage(context);
		synchronized(mAppMessageList){
			try {
				mAppMessageList.addAll(mDbAppMessage.getNormalMessage());
				sortMsgList(mAppMessageList);
			} catch (RuntimeException e) {
				logger.error(e.getMessage(),e);
			}
		}
	}
	
	/**
	 * The message enters the cache before the database write. If that write throws, the cache
	 * keeps the message unsorted until a later sort.
	 */
	void addMessage(AppMessage message){
		synchronized(mAppMessageList){
			try {
				mAppMessageList.add(message);
				mDbAppMessage.addMessage(message);
				sortMsgList(mAppMessageList);
			} catch (RuntimeException e) {
				logger.error(e.getMessage(),e);
			}
		}
	}
	/**
	 * AppMessage does not override equals, so removal needs the very object held in the cache. The
	 * database row is marked deleted either way, and the caller's object is changed too.
	 */
	public void delMessage(AppMessage message){
		synchronized(mAppMessageList){
			try {
				mAppMessageList.remove(message);
				mDbAppMessage.deleteMessage(message);
			} catch (RuntimeException e) {
				logger.error(e.getMessage(),e);
			}
		}
	}
	/**
	 * Reads the database directly, deleted rows included, and bypasses the cache. On a database
	 * error it returns an empty list. The read may trigger DbAppMessage's purge.
	 */
	List<AppMessage> getAllMessage(){
		List<AppMessage> list = new ArrayList<AppMessage>();
		try {
			list.addAll(mDbAppMessage.getAllMessage());
		} catch (DbRTException e) {
			logger.error(e.getMessage(),e);
		}
		return list;
	}
	/**
	 * Returns a new list so callers can iterate without the lock; the AppMessage objects inside
	 * are shared with the cache.
	 */
	public List<AppMessage> getMessageList(){
		synchronized(mAppMessageList){
			return copyNoticeList(mAppMessageList);
		}
	}
	
	public void updateMessage(AppMessage message){
		synchronized(mAppMessageList){
			try {
				updateMessageList(mAppMessageList,message);
				mDbAppMessage.updateMessage(message);
				sortMsgList(mAppMessageList);
			} catch (RuntimeException e) {
				logger.error(e.getMessage(),e);
			}
		}
	}
	
	/**
	 * Keeps the last cached entry with the same id, removes it and appends the new object; with no
	 * match the message is simply added. For example, ids [1,2,3] updated with id 2 become [1,3,2]
	 * before updateMessage re-sorts.
	 */
	private void updateMessageList(List<AppMessage> list,AppMessage message){
		AppMessage tempMsg = null;
		for(AppMessage m:list){
			if(m.getId().equals(message.getId())){
				tempMsg = m;
			}
		}
		if(tempMsg!=null){
			list.remove(tempMsg);
		}
		list.add(message);
	}
	
	/**
	 * Shallow copy: only the list is new.
	 */
	private List<AppMessage> copyNoticeList(List<AppMessage> list){
		List<AppMessage> retList = new ArrayList<AppMessage>();
		for(AppMessage notice : list ){
			retList.add(notice);
		}
		return retList;
	}
	
	/**
	 * Does nothing after a successful start until stopGetNotice resets the flag. The PendingIntent
	 * targets MessageAlarmReceiver with MESSAGE_ACTION.
	 */
	public void start(){
		if(!mIsStarted){
			logger.debug("message start");
			Intent intent = new Intent(context, MessageAlarmReceiver.class);
			intent.setAction(MESSAGE_ACTION);
			mOperation = PendingIntent.getBroadcast(context, 0, intent, 0);
			startAlarm(context, mOperation);
			mIsStarted = true;
		}
	}
	
	private void startAlarm(Context context, PendingIntent operation) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Wakes the device. For example, with elapsedRealtime at 100000 the first broadcast is due
		// at 120000, then repeats every MessageTimeSpanConfig milliseconds.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + MSG_START_DELAY
				, MessageTimeSpanConfig.getInstance().getConfig().intValue(), operation);
	}
	
	private void stopAlarm(Context context, PendingIntent operation) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(operation);
	}
	
	/**
	 * Cancels the scheduled broadcasts and clears the state so a later start schedules afresh.
	 */
	public void stopGetNotice(){
		if(mIsStarted && mOperation!=null){
			stopAlarm(context, mOperation);
			mIsStarted = false;
			mOperation = null;
		}
	}
	
	/**
	 * Ignores broadcasts while push is turned off in MessagePushConfig and any action other than
	 * MESSAGE_ACTION. It reuses one runnable for the lifetime of this receiver object.
	 */
	public static class MessageAlarmReceiver extends BroadcastReceiver {
		
		private MessageRunnable mMessageRunnable = null;
		@Override
		public void onReceive(Context context, Intent intent) {
			if(!MessagePushConfig.instance().getConfig()) return;
			logger.debug("onReceive MessageAlarmReceiver");
			String action = intent.getAction();
			if (MESSAGE_ACTION.equals(action)) {
				if(mMessageRunnable == null ){
					mMessageRunnable = new MessageRunnable(context);
				}
				MessageHandlerThread.instance().postRunnable(mMessageRunnable);
			 }
		}
	}
	
	/**
	 * One static thread; postRunnable starts it on first use, and posted runnables run one after
	 * another on its looper.
	 */
	static class MessageHandlerThread extends HandlerThread{
		private static MessageHandlerThread instance = new MessageHandlerThread("MessageHandlerThread");
		private Handler mHandler = null;

		public static MessageHandlerThread instance(){
			return instance;
		}

		private MessageHandlerThread(String name) {
			super(name);
		}

		private void init(){
			if(!this.isAlive()){
				this.start();
			}
		}

		public boolean postRunnable(Runnable r){
			init();
			// getLooper waits until a freshly started thread has its looper, so a post right after
			// start still reaches it. The return value is Handler.post's result.
			return getHandler().post(r);
		}

		@Override
		protected void onLooperPrepared() {
			if(mHandler == null ){
				mHandler = new Handler(getLooper());}
		}

		private Handler getHandler(){
			if(mHandler == null ){
				mHandler = new Handler(getLooper());
			}
			return mHandler;
		}
	}
	
	/**
	 * One entry of the id list: a message id and the server time of its last change.
	 */
	public static class MsgDetectionInfo{
		public Long mId;
		public Date mTime;
	}
	
	static class MessageRunnable implements Runnable {
		private Context mContext = null;
		public MessageRunnable(Context context) {
			this.mContext = context;
		}

		/**
		 * A poll is skipped in the listed radio modes or when airplane mode is on. Protocol and IO
		 * failures end the pass with a debug log.
		 */
		public void run() {
			logger.debug("NoticeTimerTask start");
			//NOT_TAS_CAT_MODE的值有可能为空，需要进行判空处理。
			String NOT_TAS_CAT_MODE_value = execCommand("getprop persist.radio.nel");
			if(!TextUtils.isEmpty(NOT_TAS_CAT_MODE_value)){
				// 在抗干扰模式关闭消息推送
				if(NOT_TAS_CAT_MODE_value.equals(AT_SLAVE_MODE)||NOT_TAS_CAT_MODE_value.equals(MASTOR_MODE) || NOT_TAS_CAT_MODE_value.equals(NEL_MODE)){
					return;
				}
			}
			//判断是否开启飞行模式，如果开始，直接返回。
			 int airplaneMode = Settings.System.getInt(MapStatic.app.getContentResolver(), Settings.System.AIRPLANE_MODE_ON,  0);
			 if(airplaneMode == 1){
				 return;
			 }
			try{
				List<AppMessage> messageList = getMessage();
				// 如果消息列表不为空状态栏通知更多消息
				if(messageList.size()>0){
					NotifierHelper.notifierMessage(mContext,messageList.size());
				}	
			}catch (MspProtocolException e) {
				logger.debug(e.getMessage());
			} catch(IOException ex){
				logger.debug(ex.getMessage());
			}
			logger.debug("NoticeTimerTask end");
		}
		
		/**
		 * Runs in two stages: fetch the id list, then download details for each id that is absent
		 * from the database or has a newer server time. For example, if the server lists 5 at T2
		 * and 7, and the database holds 5 at T1, both are fetched: 5 is updated, 7 is added, and
		 * two messages are returned. Any non-ok result aborts the whole pass with an IOException,
		 * though messages stored before that remain.
		 */
		private List<AppMessage> getMessage()throws IOException{
			logger.debug("getMessage start");
			List<AppMessage> resultList = new ArrayList<AppMessage>();
			UserInfo info = UserInfoManager.instance().getUserInfo();
			RequestInfo request = LoginManager.instance().getRequestInfo();
			logger.debug("getMessage  id start");
			GetMsgIdRequester requesId = new GetMsgIdRequester(mContext,MspMsgDetectionUrlConfig.getInstance().getConfig(),info,request);
			HttpResponseMsp responseIdInfo = requesId.request();
			logger.debug("getMessage  id end");
			if(responseIdInfo.getResultCode() != ResultCode.ok ){
				throw new IOException("request failed responseIdInfo ResultCode="+responseIdInfo.getResultCode());
			}
			// The id requester's response input holds a list of MsgDetectionInfo.
			List<MsgDetectionInfo> infoList = (ArrayList<MsgDetectionInfo>)responseIdInfo.getInput();
			List<AppMessage> dbList = MessageManager.instance().getAllMessage();
			for(int i = 0 ;i<infoList.size();i++){
				boolean isExist=false;
				boolean isUpdated=false;
				MsgDetectionInfo itemInfo = infoList.get(i);
				for(AppMessage itemMsg : dbList ){
					// Database rows with a null timestamp make after throw. The inner loop breaks
					// only on a newer time, so it keeps scanning after an equal-or-older match.
					if(itemInfo.mId.equals(itemMsg.getId())){
						isExist=true;
						if(itemInfo.mTime.after(itemMsg.getTimeStamp())){
							isUpdated=true;
							break;
						}
					}
				}
				// Equivalent to !isExist || isUpdated, since isUpdated is set only after isExist.
				if(isExist == false || (isExist&&isUpdated)){
					logger.debug("getMessage  info start:" + itemInfo.mId);
					GetMsgInfoRequester requestMsgInfo =  new GetMsgInfoRequester(mContext,MspMsgObtainUrlConfig.getInstance().getConfig(),info,request,itemInfo.mId);
					HttpResponseMsp responseMsgInfo = requestMsgInfo.request();
					logger.debug("getMessage  info end:" + itemInfo.mId);
					if(responseMsgInfo.getResultCode() != ResultCode.ok ){
						throw new IOException("request failed responseMsgInfo ResultCode="+responseMsgInfo.getResultCode());
					}
					// Updated messages count toward the notification as well as new ones.
					resultList.add((AppMessage)responseMsgInfo.getInput());
					if(isExist == false){
						MessageManager.instance().addMessage((AppMessage)responseMsgInfo.getInput());
						//记录有新的通知
						updateNotic(((AppMessage)responseMsgInfo.getInput()).getId().toString());
					}else if(isUpdated){
						MessageManager.instance().updateMessage((AppMessage)responseMsgInfo.getInput());
					}
				}
			}
			logger.debug("getMessage end");
			return resultList;
		}
		
		private void updateNotic(String message){
			String newMsg = AutoNaviSettingConfig.instance().getString("newnotic", "");
			// ids are stored comma separated, so match whole entries only
			if( !("," + newMsg + ",").contains("," + message + ",")){
				newMsg = newMsg +  "," + message;
				AutoNaviSettingConfig.instance().setString("newnotic", newMsg);
			}
		}
		
		/**
		 * Returns the first line of standard output when the command exits with 0; that line is
		 * null if there was no output. It returns "" on a non-zero exit or any exception. The
		 * finally block closes all three streams and destroys the process on every path.
		 */
		private String execCommand( String command ) {
			Runtime runtime = Runtime.getRuntime(); 
			Process  proc = null;
			try
			{
				 proc = runtime.exec(command); 
				 if( proc.waitFor() == 0 ){ 
					 InputStream inputstream = proc.getInputStream();    
					 InputStreamReader inputstreamreader = new InputStreamReader(inputstream);    
					 BufferedReader bufferedreader = new BufferedReader(inputstreamreader);    
					 String line = bufferedreader.readLine();  
					 return line;
				 }
			}
			catch (Exception ex)
			{
			}
			finally
			{
				if( proc != null ){
					closeQuietly(proc.getOutputStream());
					closeQuietly(proc.getInputStream());
					closeQuietly(proc.getErrorStream());
					proc.destroy();
				}
			}
			   return "";
		}

		/**
		 * Close failures are ignored so cleanup of the other streams continues.
		 */
		private static void closeQuietly( Closeable c ) {
			try
			{
				c.close();
			}
			catch (IOException ex)
			{
			}
		}
	}
	
	/**
	 * Callers catch RuntimeException, so a null timestamp that makes the comparator throw is
	 * logged and the list stays unsorted.
	 */
	private void sortMsgList( List<AppMessage>  inputList ){
		Collections.sort(inputList, comparator);
	}
	
	/**
	 * Ascending by timestamp, so the oldest message comes first; Collections.sort is stable, so
	 * equal timestamps keep their order.
	 */
	private static Comparator<AppMessage> comparator = new Comparator<AppMessage>(){
		public int compare(AppMessage info1, AppMessage info2) {
			return info1.getTimeStamp().compareTo(info2.getTimeStamp());
		}
	};
}
