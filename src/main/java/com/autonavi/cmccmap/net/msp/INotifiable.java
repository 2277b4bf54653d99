package com.autonavi.cmccmap.net.msp;

/**
 * 可通知观察者的接口 1. 添加观察者：addNotifier(notifier) 2. 删除观察者：removeNotifier(notifier)
 * 3. 通知：dispatchNotify()
 * 
 * 
 * @param <T>
 *            观察者的接口
 */
public interface INotifiable<T> {
	void dispatchNotify();

	void clearNotifier();

	/**
	 * The interface fixes no rule for duplicate or null notifiers.
	 */
	void addNotifier(T notifier);

	void removeNotifier(T notifier);
}
