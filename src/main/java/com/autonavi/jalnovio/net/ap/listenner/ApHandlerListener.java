/*
 * Relays network task callbacks to the UI side by posting each one as a message to an inner
 * handler built in the constructor around the given reference object. Each callback packs its code
 * and any payload (response, exception or error text) into a message, and handleMessage unpacks it
 * and calls the matching abstract onUI* method that subclasses implement. Messages that arrive
 * once getReference() returns null are dropped.
 */
package com.autonavi.jalnovio.net.ap.listenner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.autonavi.jalnovio.handlers.SafeHandler;
import com.autonavi.jalnovio.net.ap.HttpResponseAp;
import com.autonavi.cmccmap.net.ap.HttpTaskAp;

import java.io.IOException;

/*****************************************************************
 * 统一调用AP时的消息队列类
 * 
 * 返回参数:
 * <TRef> 关联的引用类对象
 * <Ti> 回调对象类型
 * 
 *****************************************************************/
public abstract class ApHandlerListener<TRef,Ti> implements HttpTaskAp.ApListener<Ti> {
	/**
	 * These codes are shared by the posting callbacks and the switch in handleMessage, so each
	 * must stay distinct or an event reaches the wrong hook.
	 */
	public static final int REQ_END = 1;
	public static final int REQ_ERROR = 2;
	public static final int REQ_FINISH = 3;
	public static final int REQ_EXCEPTION = 4;
	public static final int REQ_START = 5;
	private ApUIHandler mHandler = null;
	
	public ApHandlerListener(TRef o)
	{
		// The handler is created once per listener, so every callback of this instance goes
		// through the same handler queue.
		mHandler = new ApUIHandler(o, this);
	}
	
	@Override
	public void onStart() {
		mHandler.obtainMessage(REQ_START).sendToTarget();
	}

	@Override
	public void onFinished(HttpResponseAp<Ti> resultObj) {
		mHandler.obtainMessage(REQ_FINISH,resultObj).sendToTarget();
		
	}

	public void onIOException(IOException exception) {
		mHandler.obtainMessage(REQ_EXCEPTION,exception).sendToTarget();
	}

	@Override
	public void onEnd() {
		mHandler.obtainMessage(REQ_END).sendToTarget();
		
	}

	public void onError(String exception) {
		mHandler.obtainMessage(REQ_ERROR,exception).sendToTarget();
	}
	
	public abstract void onUIStart();
	
	public abstract void onUIFinished(HttpResponseAp<Ti> resultObj);
	
	public abstract void onUIIOException(IOException exception);
	
	public abstract void onUIEnd();
	
	public abstract void onUIError(String exception);

	/*****************************************************************
	 * UI消息队列
	 * 
	 * 返回参数:
	 * <Ti> 关联的引用类对象类型
	 * 
	 *****************************************************************/
	static class ApUIHandler<Ti> extends SafeHandler<Ti>
	{
		/**
		 * Back-reference to the outer listener whose onUI* hooks receive the dispatched events; it
		 * is a raw type, so the payload casts below are unchecked.
		 */
		ApHandlerListener mHandlerListener = null;

		public ApUIHandler(Handler.Callback callback, Ti reference,
				ApHandlerListener handlerListener) {
			super(callback, reference);
			mHandlerListener = handlerListener;
		}

		public ApUIHandler(Looper looper, Handler.Callback callback, Ti reference,
				ApHandlerListener handlerListener) {
			super(looper, callback, reference);
			mHandlerListener = handlerListener;
		}

		public ApUIHandler(Looper looper, Ti reference,
				ApHandlerListener handlerListener) {
			super(looper, reference);
			mHandlerListener = handlerListener;
		}

		public ApUIHandler(Ti reference, ApHandlerListener handlerListener) {
			super(reference);
			mHandlerListener = handlerListener;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			// When getReference() is null or no listener is set, the message is consumed with no
			// onUI* call, so even onUIEnd may never run.
			if(getReference()!=null&&mHandlerListener!=null)
			{
				switch(msg.what)
				{
				case REQ_START:
					mHandlerListener.onUIStart();
					break;
				case REQ_FINISH:
					// The cast holds only because REQ_FINISH is posted solely by onFinished with
					// an HttpResponseAp as msg.obj.
					mHandlerListener.onUIFinished((HttpResponseAp)msg.obj);
					break;
				case REQ_EXCEPTION:
					mHandlerListener.onUIIOException((IOException)msg.obj);
					break;
				case REQ_END:
					mHandlerListener.onUIEnd();
					break;
				case REQ_ERROR:
					mHandlerListener.onUIError((String)msg.obj);
					break;
				
				}
				
			}
		}
		
	}
}
