package com.calnenix.mobile.analytics;

import java.util.Map;

/**
 * WTCoreTaskProcessEvent processes all track and client event calls and adds the event to the eventstore.
 */
class WTCoreTaskProcessEvent extends WTTask< Map< String, Object > >
{
	final String TAG = this.getClass().getSimpleName();

	private final WTCoreKeyValuePairs _event;
	private final WTDataCollector _wtdc;
	private final boolean _isActivityLifeCycleEvent;


	protected WTCoreTaskProcessEvent( WTCoreKeyValuePairs event, WTDataCollector wtdc )
	{
		this(event,wtdc,false);
	}

	protected WTCoreTaskProcessEvent( WTCoreKeyValuePairs event, WTDataCollector wtdc, boolean isActivityLifeCycleEvent )
	{
		_event = event;
		_wtdc = wtdc;
		_isActivityLifeCycleEvent = isActivityLifeCycleEvent;
	}

	@Override
	protected Map< String, Object > runTask()
	{
		// The setting is cast straight to Boolean, so it must be present.
		boolean isAutomaticTaggingEnabled = (Boolean) _wtdc.getConfig().getSettingValue( "wt_dc_activity_automatics_enabled" );

        //if this is a lifecycle event and automatic lifecycle tagging is not enabled, stop processing this event
        if(_isActivityLifeCycleEvent && (!_isActivityLifeCycleEvent || !isAutomaticTaggingEnabled))
        {
            cancelTask();
            return null;
        }

        try {
			// in opt-out state 3 the event is stored without client info, session params or referrer
			if ( 3 != WTDataCollector.getInstance().getConfig().getOptOutState() ) {
				_event.putAll( WTCoreClientInfo.getClientInfo( _wtdc.getContext() ) );

				// Throws when WT.ets is missing. The event is then logged and not added to the
				// store, because addEvent comes after.
				_wtdc.getSession().applySessionParams( _event );

				appendReferrerIfConversion( _event );
			}
			_wtdc.getEventStore().addEvent( _event );
		} catch ( Exception e ) {
			WTCoreLog.error( TAG + ".runTask() Error processing event: " + _event.toString(), e );
		}

		// The event is returned even when processing failed.
		return _event;
	}

	/**
	 * if the event is a conversion event, check and append the persisted referrer to the query string
	 */
	protected void appendReferrerIfConversion(WTCoreKeyValuePairs event){
		if(event.containsKey("WT.conv")){
			WTCoreKvpStore referrerStore = new WTCoreKvpStore("WTReferrerStore", _wtdc.getContext());
			String referrerStr = referrerStore.get("referrer");
			if(!WTCoreUtils.isNullOrEmpty(referrerStr)){
				// The stored referrer is added both as query parameters and as WT.fr.
				event.addQueryString(referrerStr);
				event.put( "WT.fr", referrerStr );
			}
		}
	}

	@Override
	protected WTDebugHook.WTDebugEventType getTaskType()
	{
		return WTDebugHook.WTDebugEventType.PROCESS_EVENT;
	}

	@Override
	protected boolean canBeDisabled()
	{
		return true;
	}
}
