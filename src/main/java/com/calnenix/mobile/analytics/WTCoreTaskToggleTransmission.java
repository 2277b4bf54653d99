/*
 * Turns event transmission on or off on the collector's event sender and returns the requested
 * state, not a value read back from the sender.
 */
package com.calnenix.mobile.analytics;

class WTCoreTaskToggleTransmission extends WTTask< Boolean >
{
    final private WTDataCollector wtdc;
	final private boolean transmitEnabled;

	protected WTCoreTaskToggleTransmission( WTDataCollector wtdc, boolean transmitEnabled )
	{
		this.wtdc = wtdc;
		this.transmitEnabled = transmitEnabled;
	}

	@Override
	protected Boolean runTask() throws Exception
	{
		// Requires initialization to have set the event sender on the collector.
		WTCoreEventSender eventSender = wtdc.getEventSender();

		if ( transmitEnabled )
		{
			eventSender.enableTransmission();
		}
		else
		{
			eventSender.disableTransmission();
		}

		return transmitEnabled;
	}

	@Override
	protected WTDebugHook.WTDebugEventType getTaskType()
	{
		return WTDebugHook.WTDebugEventType.TOGGLE_EVENT_SEND;
	}

	@Override
	protected boolean canBeDisabled()
	{
		return true;
	}
}
