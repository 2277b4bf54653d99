package com.calnenix.mobile.analytics;

import java.util.concurrent.Callable;

/**
 * Base of every unit of SDK work. A task runs through call() on an executor, or through run() on a plain thread or
 * scheduler. Tasks that can be disabled are skipped while the SDK build is disabled (BuildConfig.enabled).
 */
abstract class WTTask< T > implements Runnable, Callable< T >
{
	private volatile boolean cancelled;

	protected abstract T runTask() throws Exception;

	/**
	 * The debug event posted with the task's result; null posts nothing.
	 */
	protected WTDebugHook.WTDebugEventType getTaskType()
	{
		return null;
	}

	protected boolean canBeDisabled()
	{
		return false;
	}

	protected void cancelTask()
	{
		cancelled = true;
	}

	@Override
	public T call() throws Exception
	{
		if ( canBeDisabled() && !BuildConfig.enabled )
		{
			return null;
		}
		T result = runTask();
		if ( !cancelled && getTaskType() != null )
		{
			WTDebugHook.getInstance().postDebugEvent( getTaskType(), result );
		}
		return result;
	}

	/**
	 * A failure is logged and rethrown unchecked.
	 */
	@Override
	public void run()
	{
		try
		{
			call();
		}
		catch ( Exception e )
		{
			WTCoreLog.error( getClass().getSimpleName() + " failed", e );
			throw new RuntimeException( e );
		}
	}
}
