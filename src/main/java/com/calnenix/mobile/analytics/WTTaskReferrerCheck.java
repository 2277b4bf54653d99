package com.calnenix.mobile.analytics;

/**
 * Reports the install referrer kept in the referrer store, which conversion events carry as WT.fr.
 */
class WTTaskReferrerCheck extends WTTask< String >
{
	private final WTDataCollector wtdc;

	protected WTTaskReferrerCheck( WTDataCollector wtdc )
	{
		this.wtdc = wtdc;
	}

	@Override
	protected String runTask()
	{
		String referrer = new WTCoreKvpStore( "WTReferrerStore", wtdc.getContext() ).get( "referrer" );
		WTCoreLog.debug( "Install referrer: " + referrer );
		return referrer;
	}

	@Override
	protected WTDebugHook.WTDebugEventType getTaskType()
	{
		return WTDebugHook.WTDebugEventType.REFERRER_CHECK;
	}
}
