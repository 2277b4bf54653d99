/*
 * Keeps a list of IOrderNotifier listeners for an order status and pushes the current isOrdered()
 * value to each of them. clearInformation resets the requested and ordered flags through the
 * IOrderStatus setters left to subclasses, then notifies the listeners. A listener added twice is
 * called twice per dispatch.
 */
package com.autonavi.jalnovio.net.msp;

import com.autonavi.cmccmap.net.msp.IOrderStatus;
import com.autonavi.cmccmap.net.msp.IOrderNotifier;
import com.autonavi.cmccmap.net.msp.INotifiable;
import java.util.ArrayList;
import java.util.List;

/**
 * 触发器类<br/>
 * 主要用于订阅触发器的使用
 */
public abstract class BaseOrderStatus implements INotifiable<IOrderNotifier>, IOrderStatus{
	List<IOrderNotifier> mNotifyList = new ArrayList<IOrderNotifier>();
	
	@Override
	public void addNotifier(IOrderNotifier notifier) {
		// No duplicate check; ArrayList.remove(Object) later drops only the first matching entry.
		mNotifyList.add(notifier);
	}

	@Override
	public void removeNotifier(IOrderNotifier notifier) {
		mNotifyList.remove(notifier);
	}

	@Override
	public void dispatchNotify(){
		// Uses a for-each over an ArrayList, so a notifier must not add or remove notifiers from
		// inside its callback, or the iterator throws ConcurrentModificationException.
		for (IOrderNotifier orderNotifier : mNotifyList) {
			if(orderNotifier != null) {
				orderNotifier.notifierOrderStatusChanged(isOrdered());
			}
		}
	}
	
	@Override
	public IOrderStatus clearInformation() {
		// The setters are chained, so setRequested must return an IOrderStatus; the listeners are
		// told only after both flags have been reset.
		setRequested(false).setOrdered(false);
		dispatchNotify();
		return this;
	}
	
	@Override
	public void clearNotifier(){
		mNotifyList.clear();
	}
}
