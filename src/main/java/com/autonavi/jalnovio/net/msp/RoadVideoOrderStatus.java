/*
 * Process-wide singleton that records whether the road video service is ordered and whether a
 * status query has produced a result, notifying BaseOrderStatus listeners on changes.
 * requestOrderStatus starts a RoadVideoOrderTask on AsyncTaskExecutor only while no result is
 * recorded, and its callback stores the outcome. init must supply a Context first, because the
 * task is built with mContext.
 */
package com.autonavi.jalnovio.net.msp;

import com.autonavi.cmccmap.net.msp.IOrderStatus;
import android.content.Context;

import com.autonavi.jalnovio.order.OnOrderListenner;
import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.autonavi.minimap.tasks.RoadVideoOrderTask;

import java.util.concurrent.atomic.AtomicBoolean;

public class RoadVideoOrderStatus extends BaseOrderStatus {

	private static RoadVideoOrderStatus self = new RoadVideoOrderStatus();

	private RoadVideoOrderStatus() {
	}

	public static RoadVideoOrderStatus instance() {
		return self;
	}

	/**
	 * Static atomics, so the task callback and other threads read and write one shared value.
	 */
	private static AtomicBoolean mIsRequested = new AtomicBoolean(false);
	private static AtomicBoolean mIsOrdered = new AtomicBoolean(false);

	private Context mContext = null;

	public void init(Context context) {
		this.mContext = context;
	}

	@Override
	public boolean isRequested() {
		return mIsRequested.get();
	}

	@Override
	public boolean isOrdered() {
		return mIsOrdered.get();
	}

	@Override
	public IOrderStatus setOrdered(boolean isOrdered) {
		// Stores the value before notifying, so listeners read the new state.
		if (mIsOrdered.getAndSet(isOrdered) != isOrdered) {
			// getAndSet returns the old value, so listeners are told only when the stored value
			// flips.
			dispatchNotify();
		}
		return this;
	}

	@Override
	public IOrderStatus setRequested(boolean isRequested) {
		mIsRequested.set(isRequested);
		return this;
	}

	@Override
	public void requestOrderStatus() {
		if (isRequested() == false) {
			setRequested(false);
			AsyncTaskExecutor.execute(new RoadVideoOrderTask(mContext,
					new OnOrderListenner() {
						@Override
						public void onOrderDone(boolean isOrdered, String errorInfo) {
							// True only when a result was already recorded with the same value,
							// and then nothing notifies. On a first result that leaves the value
							// unchanged, setOrdered stays silent and the branch below notifies
							// instead.
							boolean isOrderChanged = (isOrdered(
									) == isOrdered && isRequested());
						    setRequested(true);
                            setOrdered(isOrdered);
							if (isOrderChanged == false) {
								dispatchNotify();
							}
						}
					}), (Void[]) null);
		}
	}
}
