package com.autonavi.jalnovio.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;

import com.autonavi.baselib.os.MultiSimCardSupport;
import com.autonavi.baselib.os.TelephonyManagerEx;
import com.autonavi.jalnovio.act.LoginActivity;
import com.autonavi.jalnovio.act.RegisterActivity;
import com.autonavi.jalnovio.config.GetTokenRepeatCountConfig;
import com.autonavi.jalnovio.config.GetTokenRepeatTimeSpanConfig;
import com.autonavi.jalnovio.config.GetTokenSendSMSCountConfig;
import com.autonavi.jalnovio.config.ManualLoginConfig;
import com.autonavi.jalnovio.config.ManualLogoutConfig;
import com.autonavi.jalnovio.net.msp.HttpResponseMsp;
import com.autonavi.jalnovio.net.msp.NetExceptionSync;
import com.autonavi.jalnovio.net.msp.RegisterSync;
import com.autonavi.jalnovio.net.msp.ResultCode;
import com.autonavi.cmccmap.net.msp.TokenRequester;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.cmccmap.userinfo.UserInfoManager;
import com.autonavi.jalnovio.util.PhoneHelper;
import com.autonavi.minimap.CmapActivityStack;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * GetToken Main Process
 * 
 */
class GetTokenServer extends Thread {
	/**
	 * LOG_TAG is a compile-time constant, so it is inlined here even though it is declared on the
	 * next line.
	 */
	private static final Logger logger = LoggerFactory.getLogger(GetTokenServer.LOG_TAG); 
    private static final String LOG_TAG = "Login-GetTokenServer";
	//监听器管理器
	private final GetTokenListenerTransport mListenerTransport;
	//Context
	private Context mContext;
	//Token获取器
	private TokenRequester mTokenGetter = null;
	//注册
	private RegisterSync mRegisterSync;
	//异常判断
	private NetExceptionSync mNetExceptionSync;
	/**
	 * Constructor method
	 */
	protected GetTokenServer(Context context) {
		// The thread name identifies this worker in thread dumps; the thread does nothing until
		// start() is called.
		super("GetTokenServer-Thread");				
		this.mContext = context;
		mListenerTransport = new GetTokenListenerTransport();		
	}
	/**
	 * get token, request token from server if local token is not exist
	 * @param listener
	 */
	public void getToken(final IGetTokenListener listener) {
		getToken(listener, null);
	}

	/**
	 * get token, request token from server if local token is not exist
	 * @param listener, listener
	 * @param looper, the listener will invoke method, if looper is not null, call listener method on the looper thread
	 */
	public void getToken(final IGetTokenListener listener, Looper looper) {
		// The lock must be held for notifyAll; it wakes run() when it is parked on an empty or
		// answered transport.
		synchronized (mListenerTransport) {
			mListenerTransport.addListener(listener, looper);
			mListenerTransport.notifyAll();
		}
	}
	
	/**
	 * remove listener
	 * @param listener
	 */
	public void removeListener(final IGetTokenListener listener) {
		synchronized (mListenerTransport) {
			mListenerTransport.removeListener(listener);
		}
	}
	/**
	 * notify get sms status
	 * @param successed true: send sms successed
	 */
	public void notifierSmsStatus(boolean successed) {
		if(mTokenGetter!=null){
			mTokenGetter.notifierSmsStatus(successed);
		}
	}
	
	/**
	 * abort current session
	 */
	public void abort() {
		if(mTokenGetter!=null){
			mTokenGetter.abort();
		}
		if(mRegisterSync!=null){
			mRegisterSync.abort();
		}
		if(mNetExceptionSync!=null){
			mNetExceptionSync.abort();
		}
	}
	/**
	 * thread method
	 */
	@Override
	public void run() {
		// Each pass serves every registered listener with a single result. The loop waits again
		// when the transport is empty or every listener left in it has had the latest result.
		while (!this.isInterrupted()) {
			//1. wait for get token request
			synchronized (mListenerTransport) {
				try {
					// wait() releases the transport lock, so getToken() can add a listener and
					// notify.
					if (mListenerTransport.isEmpty() || mListenerTransport.isAnswered()) {
						mListenerTransport.wait();
					}
				} catch (InterruptedException e) {
					// Interrupting the idle thread fails all pending listeners before the worker
					// exits for good.
					mListenerTransport.onIOException(new IOException("GetTokenServer is interrupted"));
					break;
				}
			}
			//2.获取用户信息
			UserInfo info = UserInfoManager.instance().getUserInfo();
			//3.获取Session信息
			RequestInfo requestInfo = LoginManager.instance().getRequestInfo();
			//4.获取令牌
			String token = info.getToken();
						
			// A null token starts the request path. Any other value, including an empty string, is
			// handed out as it is.
			if (token == null) {
				//4.1 检测手动登录功能
				if (!ManualLogoutConfig.instance().getConfig() &&
						!ManualLoginConfig.instance().getConfig() &&
						// SIM卡就绪
						isSimReady() && 
						// 用户的IMSI不为空
						!TextUtils.isEmpty(info.getImsi()) && 
						// 用户是移动用户
						info.isCmccUser() && 
						// 用户不是国际漫游用户
						!info.IsInternationalUser() ) {
					// Reached only when no manual logout or login flag is set, the SIM is ready,
					// the IMSI is non-empty, and the user is a non-roaming CMCC user.
					try {
						//4.2发送短信标识，开始发送短信获取令牌信息
						ResultCode rc = doRequestToken(info, requestInfo);
						//4.3.1抛出成功信息-获取到令牌信息，抛出成功信息
						if (rc == ResultCode.ok) {
							//4.3.1.1获取令牌信息
							token = info.getToken();
							// info is read again because requestToken stores the new token through
							// UserInfoManager.
							logger.debug("get token success, token=" + token);
							//4.3.1.2 抛出成功结果
							mListenerTransport.onSuccessed(token);
							// Auto-remove listeners were dropped and the rest answered by
							// onSuccessed, so the next pass waits unless new requests arrived.
							continue;
						} 
						//4.3.2未获取到令牌信息
						else {
							//4.3.2.1-1非强制注册
							if (!mListenerTransport.isForceRegister())
								throw new IOException("get token failed, resultCode=" + rc);	
							//4.3.2.1-2强制注册
							else if(RegisterActivity.isApplicationBroughtToBackground(mContext)){
							    //启动注册信息
								openRegisterAct(info, requestInfo);
							}
							else {
								mListenerTransport.onIOException(new IOException("get token failed, resultCode=" + rc));
							}
						}
					} 
					//4.4 抛出异常信息
					catch (IOException e) {
						//4.4.1 任务并中断
						if (mTokenGetter.isAborted()) {
							// An abort from abort() surfaces here as a SocketException and is
							// reported as onAborted rather than as a failure.
							logger.debug("get token canceled");
							mListenerTransport.onAborted();
						}
						//4.4.2 异常信息抛出
						else {
							logger.debug("get token failed, exceptionMsg=" + e.getMessage());			
						    //4.4.3 强制注册，无网异常判断
							if (mListenerTransport.isForceRegister() && -1 == PhoneHelper.getAPNType(mContext)) {
								//4.4.3.1加载请求页面
								mNetExceptionSync = new NetExceptionSync(mContext);
						        // Reached only with force register and APN type -1. A noToken
						        // result retries. Any other result aborts every pending listener.
						        try {
						        	logger.debug("doErrorExceptionTip");
						        	ResultCode result = mNetExceptionSync.openNetExceptionActSync();
						        	//4.4.3.1-1再次请求
						        	if(result == ResultCode.noToken){
						        		logger.debug("retry getToken");
						        		// The listeners are still registered, so step 1 does not
						        		// wait and the token request is repeated at once.
						        		continue;
						        	}else{
						        		logger.debug("doErrorExceptionTip error");
						        		mListenerTransport.onAborted();
						        	}
						        } 
						        //4.4.3-2中断
						        catch (SocketException e1) {
						        	logger.debug("doErrorExceptionTip fail" + e1.getMessage());
						        	// Closing the network error page aborts every pending
						        	// listener.
						        	mListenerTransport.onAborted();
								}
						    }
							//4.4.4-1 强制注册
							else if(mListenerTransport.isForceRegister()){
								//加载注册与登陆页面
								if(RegisterActivity.isApplicationBroughtToBackground(mContext))
								{
									// Listeners are notified only if openRegisterAct actually
									// opens the register page; when it cannot open, they fail below.
									openRegisterAct(info, requestInfo);
								}
								else {
									mListenerTransport.onIOException(e);
								}
							}
							//4.4.4-2 非强制注册  
							else {
								//抛出异常
								mListenerTransport.onIOException(e);
							}
						}
					}
				} 
				//4.5 用户不满足条件
				else {
					// The user is not eligible for SMS login. Force-register listeners get the
					// register page; everyone else fails.
					if (mListenerTransport.isForceRegister())
					{
						if(RegisterActivity.isApplicationBroughtToBackground(mContext))
						{
							openRegisterAct(info, requestInfo);
						}
						else {
							mListenerTransport.onIOException(new IOException("register page can not be opened"));
						}
					}
					else {
						//抛出错误信息
						logger.debug("用户主动退出了登录|用户不是移动用户|用户是国际漫游用户|用户想手动登录，所以不能通过发短信自动登陆");
						// Every listener receives the same exception instance.
						mListenerTransport.onIOException(new IOException("用户主动退出了登录|用户不是移动用户|用户是国际漫游用户|用户想手动登录，所以不能通过发短信自动登陆"));
					}

				}
			} 
			//5. 直接返回令牌信息
			else {
				logger.debug("token is already exist, token=" + token);				
				// An existing token is delivered without any network or SMS traffic.
				mListenerTransport.onSuccessed(token);
				continue;		
			}
		}
	}

	/**
	 * Setting ManualLoginConfig first makes later passes skip the SMS path. Nothing is notified
	 * when the current page is LoginActivity or RegisterActivity, or when a login already exists.
	 */
	private void openRegisterAct(UserInfo info, RequestInfo requestInfo) {
		// we are not allowed to auto-login on two page: LoginActivity and
		// RegisterActivity(in page flow)
		ManualLoginConfig.instance().setConfig(true);
		//判断当前页面
		String activitystack = CmapActivityStack.get().getCurrentActivity();
		if (!LoginActivity.class.getName().equals(activitystack)
				&& !RegisterActivity.class.getName().equals(activitystack)) {
			/**判断登陆信息是否已经存在*/
			if (!LoginManager.instance().checkLogIn()) {
				/**没有登陆信息的时候，重新走注册*/
				mRegisterSync = new RegisterSync(mContext, info, requestInfo);
				ResultCode rc;
				try {
					logger.debug("doRegisterAndLogin begin");
					// Blocks this worker until the register page reports a result.
					rc = mRegisterSync.openRegisterAct();
					//注册成功
					if (rc == ResultCode.ok) {
						logger.debug("doRegisterAndLogin successed");
						//获取令牌
						String token = info.getToken();
					    //抛出
						mListenerTransport.onSuccessed(token);
					}
					//未注册成功
					else {
						throw new IOException(
								"doRegisterAndLogin failed, resultCode=" + rc);
					}
				} catch (IOException e) {
					logger.debug("doRegisterAndLogin failed");
					// A register failure is reported to listeners as an abort, not as an
					// IOException.
					mListenerTransport.onAborted();
				}

			}
		}
	}
	
    /**
     * send sms and request get token
     * @param info
     * @param requestInfo
     */
	private ResultCode doRequestToken(UserInfo info, RequestInfo requestInfo) throws IOException {		
		//1. create token getter
		mTokenGetter = new TokenRequester(mContext, info, requestInfo);
		// At most SMS count times repeat count requests are made, for example 2 SMSs times 3
		// repeats gives up to 6, with a fresh round after each SMS. Null is returned when the SMS
		// count config is 0 or less.
		ResultCode resultCode = null;
		// InterruptedException is turned into a SocketException, so run() handles it through its
		// IOException path.
		try {
			//2. sms send enable mode, send sms
			if (isSmsSendEnableMode(mContext)) {
				//3-1. loop send sms	
				for (int i=0; i < GetTokenSendSMSCountConfig.getInstance().getConfig(); i++) {
					//4. send SMS
					mTokenGetter.sendSMS();
					logger.debug("sms send finished!");
					//5. request token from server	
					
					//5-1. try to request token from server 
					resultCode = requestToken(GetTokenRepeatCountConfig.getInstance().getConfig());
					//5-2. successful to get token, send sms end and return result
					if(resultCode == ResultCode.ok){						
						// Stops sending further SMSs once a token has arrived.
						return resultCode;
					}
				}
			} else {				
				//6. skip send SMS
				logger.debug("not sms send enable mode");
				//7. no token
				resultCode = ResultCode.noToken;
			}
		} catch (InterruptedException e) {
			//8. sms sending is interrupted
			throw new SocketException("send sms thread interrupted");
		}
		return resultCode;
	}
	
	/**
	 * request get token from server
	 * @param count
	 * @return
	 * @throws IOException
	 */
	private ResultCode requestToken(int count) throws IOException {
		// Sleeps only between attempts, never after the last. For example, count 3 gives 3
		// requests and 2 sleeps. Null is returned when count is 0 or less.
		ResultCode rc = null;
		//1-1. try request get token from server, at most count times
		for (int i=0; i < count; i++) {
			//2-1. new http request post
			HttpResponseMsp<String> httpResponse = mTokenGetter.request();
			//3-1. get result code
			rc = httpResponse.getResultCode();
			//4-1. successful to get token
			if (rc == ResultCode.ok) {
				//5-1. new token and set to UserInfo
				String token = httpResponse.getInput();
				// Stores the token where run() reads it back through info.getToken().
				UserInfoManager.instance().getUserInfo().setToken(token);					
				break;
			}
			//6. token getter is not end, request get token from server anather time after RepeatTimeSpan 
			if (i < count-1) {
				try {
					Thread.sleep(GetTokenRepeatTimeSpanConfig.getInstance().getConfig());
				} catch (InterruptedException e) {				
					throw new SocketException("token get interrupted");
				}
			}
			// get token is end
			if (mTokenGetter.isAborted()) {
				// Checked after each attempt, so an abort stops the loop within one request or
				// sleep.
				throw new SocketException("token get aborted");
			}
		}
		return rc;
	}
	
	/**
	 * check is HTC RRM mode
	 * @return
	 * @throws InterruptedException
	 */
	private boolean isHTCRRMMode() throws InterruptedException {
		// An empty result, "0" or "3" counts as not in this mode, and so does an IOException.
		// InterruptedException still propagates to the caller.
		try {
			String text = execCommandGetLine("getprop persist.radio.nel");
			if (!TextUtils.isEmpty(text) && !text.equals("0") && !text.equals("3")) {
				return true;
			}
		}
		catch (IOException ex) {
		}
		return false;	
	}
	/**
	 * check sms send enable mode
	 * @param context
	 * @return
	 */
	private boolean isSmsSendEnableMode(Context context) throws InterruptedException {
		// All three checks must pass before any SMS is sent.
		return !isAirPlaneModeOn(context) && 
			 !isHTCRRMMode() && 
			 MultiSimCardSupport.instance().getSimID() >= 0;
	}
	
	/**
	 * is airplane mode on
	 * @param context
	 * @return boolean flag
	 */
    private boolean isAirPlaneModeOn(Context context) {
        // Defaults to 0, meaning off, when the setting is absent.
        return Settings.System.getInt(context.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }
    
	/**
	 * execute command specified line
	 * @param cmd command
	 * @return line text
	 * @throws IOException
	 * @throws InterruptedException
	 */
	private String execCommandGetLine(String cmd) throws IOException, InterruptedException {
		// Returns only the first line of stdout. Null is returned when the exit code is non-zero
		// or the output is empty. waitFor() blocks until the command exits.
		InputStream is = null;
		String text = null;
		final Process process = Runtime.getRuntime().exec(cmd);
		try {
		if (process.waitFor() == 0) {
			is = process.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			try {
    			text = reader.readLine();
    		}
    		finally {
    			is.close();
    		}
		}
		} finally {
			process.destroy();
		}
		return text;
	}
	
	/**
	 * 验证sim卡状态
	 * @return boolean flag
	 */
	private boolean isSimReady() {
		int state = TelephonyManagerEx.instance().getSimState();
		// 5: SIM ready
		boolean ready = state == 5;
		
		return ready;
	}
	

	/**
	 * Get Token Listener Transport, this class save all IGetTokenListeners and notify the listeners
	 * 
	 */
	static class GetTokenListenerTransport implements IGetTokenListener {		
		/**
		 * Message codes that TransportHandler maps back to the listener callbacks.
		 */
		public static final int TYPE_SUCCESSED = 1;
		public static final int TYPE_IO_EXCEPTION = 2;
		public static final int TYPE_ABORTED = 3;
		//Listener
		private final Map<IGetTokenListener, Handler> mListenerMap;
		// True once a result has gone to every registered listener; adding a listener clears it.
		private volatile boolean mAnswered = false;
		
		public GetTokenListenerTransport() {
			// A null Handler value means the listener is called directly on the server thread.
			mListenerMap = new HashMap<IGetTokenListener, Handler>();
		}
		/**
		 * determine listener'set is empty
		 * @return boolean flag
		 */
		public boolean isEmpty() {
			return mListenerMap.isEmpty();
		}
		/**
		 * whether every registered listener has had the latest result
		 * @return boolean flag
		 */
		public boolean isAnswered() {
			return mAnswered;
		}
		/**
		 * add listener
		 * @param listener
		 * @param looper
		 */
		public void addListener(IGetTokenListener listener, Looper looper) {
			if (listener == null) {
				throw new IllegalArgumentException("the argument 'listener' can`t be null");
			}

			Handler handler = null;
			if (looper != null) {
				// With a looper, callbacks are posted to that looper's thread instead.
				handler = new TransportHandler(looper, listener);
			}
			synchronized (mListenerMap) {
				// Adding the same listener again replaces its handler, so each listener gets at
				// most one callback per result.
				mListenerMap.put(listener, handler);
				mAnswered = false;
			}
		}
		/**
		 * remove listener
		 * @param listener
		 */
		public void removeListener(IGetTokenListener listener) {
			synchronized (mListenerMap) {
				mListenerMap.remove(listener);
			}
		}
		/**
		 * tell token
		 * @param token string token信息
		 */
		@Override
		public void onSuccessed(final String token) {
			//1. copy listener set
			Map<IGetTokenListener, Handler> copyMap = null;
			// The snapshot lets callbacks add or remove listeners without a
			// ConcurrentModificationException.
			synchronized (mListenerMap) {
				copyMap = new HashMap<IGetTokenListener, Handler>(mListenerMap);
				mAnswered = true;
			}
			Set<Map.Entry<IGetTokenListener, Handler>> entrySet = copyMap.entrySet();
			for (final Map.Entry<IGetTokenListener, Handler> entry : entrySet) {
				IGetTokenListener listener = entry.getKey();
				Handler handler = entry.getValue();
				//2. remove listener
				if (listener.isAutoRemove()) {
					// Removal happens before the callback, so a listener that re-registers inside
					// its callback stays registered.
					synchronized (mListenerMap) {
						mListenerMap.remove(listener);
					}
				}
				//3-1.send SUCCESSED message
				if (handler != null) {
					// A posted message runs later on the looper thread; the listener has already
					// been removed by then.
					Message msg = Message.obtain();
					msg.what = TYPE_SUCCESSED;
					msg.obj = token;
					handler.sendMessage(msg);
				} else {
					//3-2. SUCCESSED message
					listener.onSuccessed(token);
				}
			}
		}

		/**
		 * 通知IO异常
		 * @param exception
		 */
		@Override
		public void onIOException(final IOException exception) {
			//1. copy listener set
			Map<IGetTokenListener, Handler> copyMap = null;
			synchronized (mListenerMap) {
				copyMap = new HashMap<IGetTokenListener, Handler>(mListenerMap);
				mAnswered = true;
			}
			Set<Map.Entry<IGetTokenListener, Handler>> entrySet = copyMap.entrySet();
			for (final Map.Entry<IGetTokenListener, Handler> entry : entrySet) {
				IGetTokenListener listener = entry.getKey();
				Handler handler = entry.getValue();
				//2. remove listener
				if (listener.isAutoRemove()) {
					synchronized (mListenerMap) {
						mListenerMap.remove(listener);
					}
				}
				//3-1.send TYPE_IO_EXCEPTION message
				if (handler != null) {
					Message msg = Message.obtain();
					msg.what = TYPE_IO_EXCEPTION;
					msg.obj = exception;
					handler.sendMessage(msg);
				} else {
					//3-2. send IOExceoptino message
					listener.onIOException(exception);
				}
			}
		}

		/**
		 * 操作中断信息
		 */
		@Override
		public void onAborted() {
			//1. copy listener set
			Map<IGetTokenListener, Handler> copyMap = null;
			synchronized (mListenerMap) {
				copyMap = new HashMap<IGetTokenListener, Handler>(mListenerMap);
				mAnswered = true;
			}
			Set<Map.Entry<IGetTokenListener, Handler>> entrySet = copyMap.entrySet();
			for (final Map.Entry<IGetTokenListener, Handler> entry : entrySet) {
				IGetTokenListener listener = entry.getKey();
				Handler handler = entry.getValue();
				//2. remove listener
				if (listener.isAutoRemove()) {
					synchronized (mListenerMap) {
						mListenerMap.remove(listener);
					}
				}
				//3-1. send TYPE_ABORTED message
				if (handler != null) {
					Message msg = Message.obtain();
					msg.what = TYPE_ABORTED;
					handler.sendMessage(msg);
				} else {
					//3-2. Aborted listener
					listener.onAborted();
				}
			}
		}
		/**
		 * 是否强制认证
		 * @return 是否要强制认证标识
		 */
		@Override
		public boolean isForceRegister() {
			// True if any registered listener forces registration. An empty transport gives false.
			Map<IGetTokenListener, Handler> copyMap = null;
			synchronized (mListenerMap) {
				copyMap = new HashMap<IGetTokenListener, Handler>(mListenerMap);
			}
			Set<Map.Entry<IGetTokenListener, Handler>> entrySet = copyMap.entrySet();
			//是否要强制认证标识
			boolean forceRegister = false;
			//遍历map信息
			for (final Map.Entry<IGetTokenListener, Handler> entry : entrySet) {
				//获取监听实体信息
				IGetTokenListener listener = entry.getKey();
				//获取Handlder实体信息
				Handler handler = entry.getValue();
				//判断是否要强制认证
				if (listener.isForceRegister()) {
					forceRegister = true;
					break;
				}
			}
			return forceRegister;
		}
		/**
		 * auto remove 
		 * @return boolean flag 
		 */
		@Override
		public boolean isAutoRemove() {
			return true;
		}

		/**
		 * token handler thread handler
		 *
		 */
		static class TransportHandler extends Handler {
			/**
			 * listener object
			 */
			private IGetTokenListener mListener;		
			public TransportHandler(Looper looper, IGetTokenListener listener) {
				super(looper);
				if(listener == null)
					throw new IllegalArgumentException("the argument 'listener' can`t be null, it is necessary for this class");
				mListener = listener;
			}			
			@Override
			public void handleMessage(Message msg) {			
				// Unknown message codes are ignored.
				switch(msg.what) {
				//successed
				case TYPE_SUCCESSED:
				{
					String token = (String)msg.obj;
					mListener.onSuccessed(token);
					break;
				}
				//IO异常
				case TYPE_IO_EXCEPTION:
				{
					IOException exception = (IOException)msg.obj;
					mListener.onIOException(exception);
					break;
				}
				//中断
				case TYPE_ABORTED:
				{
					mListener.onAborted();
					break;
				}
				}
			}
		}
	}
}
