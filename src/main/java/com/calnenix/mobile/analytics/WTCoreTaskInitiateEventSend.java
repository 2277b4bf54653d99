/*
 * Wraps one event send as a task that passes sendAll straight to the collector's event sender and
 * returns nothing.
 */
package com.calnenix.mobile.analytics;

class WTCoreTaskInitiateEventSend extends WTTask< Void >
{
	private WTDataCollector wtdc;
	private final boolean sendAll;

	protected WTCoreTaskInitiateEventSend( WTDataCollector wtdc, boolean sendAll )
	{
		this.wtdc = wtdc;
		this.sendAll = sendAll;
	}

	@Override
	protected Void runTask() throws Exception
	{
		// Needs the event sender that initialization sets on the collector.
		wtdc.getEventSender().sendEvents( sendAll );
		return null;
	}

	@Override
	protected WTDebugHook.WTDebugEventType getTaskType()
	{
		return WTDebugHook.WTDebugEventType.INITIATE_EVENT_SEND;
	}

	@Override
	protected boolean canBeDisabled()
	{
		return true;
	}
}
