/*
 * Moves order results onto a Handler's thread. Callers invoke onOrderDone from any thread, and it
 * packs the success flag and data into a Message for OrderUIHandler. The handler's handleMessage
 * unpacks them and calls the subclass's onUIOderDone on the handler's thread. The handler keeps
 * the Tref given to the constructor through SafeHandler and stops delivery once getReference()
 * returns null.
 */
package com.autonavi.jalnovio.order;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.autonavi.jalnovio.handlers.SafeHandler;

/**
 * 用于UI线程的订购结果回调
 *
 */
public abstract class OnOrderHanderListenner <Tref> implements OnOrderListenner {
	OrderUIHandler<Tref> mOrderUIHandler = null;
	
	public OnOrderHanderListenner(Tref ref) {
		mOrderUIHandler = new OrderUIHandler<Tref>(ref,this);
	}
	
	private static final byte REQ_END = 0x00;
	static class OrderUIHandler<Tref> extends SafeHandler<Tref> {
		OnOrderHanderListenner  mOrderListenner = null;
		
		public OrderUIHandler(Handler.Callback callback, Tref reference,OnOrderHanderListenner  orderListenner) {
			super(callback, reference);
			mOrderListenner = orderListenner;
		}
		
		public OrderUIHandler(Looper looper, Handler.Callback callback,
				Tref reference, OnOrderHanderListenner orderListenner) {
			super(looper, callback, reference);
			mOrderListenner = orderListenner;
		}

		public OrderUIHandler(Looper looper, Tref reference, OnOrderHanderListenner orderListenner) {
			super(looper, reference);
			mOrderListenner = orderListenner;
		}

		public OrderUIHandler(Tref reference, OnOrderHanderListenner orderListenner) {
			super(reference);
			mOrderListenner = orderListenner;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops the result when the reference held by SafeHandler is gone.
			if(getReference() == null) return;
			if(mOrderListenner==null) return;
			switch (msg.what) {
			case REQ_END:
				mOrderListenner.onUIOderDone(msg.arg1==0,(String)msg.obj);
				break;
			default:
				break;
			}
		}
	}
	
	protected abstract void onUIOderDone(boolean isSuccess,String data);
	
	@Override
	public void onOrderDone(boolean isSuccess,String data) {
		// obtainMessage() leaves what at 0, which equals REQ_END, so handleMessage routes the
		// message to onUIOderDone. arg1 of 0 means success and 1 means failure.
		Message msg = mOrderUIHandler.obtainMessage();
		msg.arg1 = isSuccess?0:1;
		msg.obj = data;
		msg.sendToTarget();
	}
}
