/*
 * Process-wide singleton that records whether the runtime parking service is ordered and whether a
 * status query has produced a result, notifying BaseOrderStatus listeners on changes. A query runs
 * a RuntimeParkOrderTask on AsyncTaskExecutor and passes an emulator flag through to it. It runs
 * only while no result is recorded, and init must supply the Context first.
 */
package com.autonavi.jalnovio.net.msp;

import com.autonavi.cmccmap.net.msp.IOrderStatus;
import android.content.Context;
import android.util.Log;

import com.autonavi.jalnovio.util.AsyncTaskExecutor;
import com.autonavi.minimap.tasks.RuntimeParkOrderTask;

import java.util.concurrent.atomic.AtomicBoolean;

public class RuntimeParkOrderStatus extends BaseOrderStatus {
	private static RuntimeParkOrderStatus self = new RuntimeParkOrderStatus();

	private RuntimeParkOrderStatus() {	}

	public void init(Context context) {
		this.mContext = context;
	}

	public synchronized static RuntimeParkOrderStatus instance() {
		return self;
	}

	/**
	 * Static atomics shared by callers and the thread that runs the task callback.
	 */
	private static AtomicBoolean mIsRequested = new AtomicBoolean(false);
	private static AtomicBoolean mIsOrdered = new AtomicBoolean(false);

	private Context mContext = null;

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
			// Notifies only when getAndSet shows that the stored value actually changed.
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
		// The no-argument form always queries with isEmulator set to false.
		requestOrderStatus(false);
	}

	public void requestOrderStatus(boolean isEmulator) {
		if (isRequested() == false) {
			Log.i("RuntimeParkOrder", "requestOrderStatus");
			setRequested(false);
			AsyncTaskExecutor.execute(new RuntimeParkOrderTask(mContext,
					new RuntimeParkOrderTask.OnRuntimeParkOrderListener() {
						@Override
						public void onOrder(boolean isOrdered) {
							// True only when an earlier result matched this one, in which case no
							// listener is told. For a first result with an unchanged value, the
							// branch below supplies the notification that setOrdered skips.
							boolean isOrderChanged = (isOrdered(
									) == isOrdered && isRequested());
							setRequested(true);
							setOrdered(isOrdered);
							if (isOrderChanged == false) {
								dispatchNotify();
							}
						}
					}, isEmulator), (Void[]) null);
		}
	}
}
