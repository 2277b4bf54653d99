package com.calnenix.mobile.analytics;

/**
 * Reads the current value of a setting as text; null when unknown.
 */
class WTTaskGetConfigValue extends WTTask< String >
{
	private final WTDataCollector wtdc;
	private final String key;

	protected WTTaskGetConfigValue( WTDataCollector wtdc, String key )
	{
		this.wtdc = wtdc;
		this.key = key;
	}

	@Override
	protected String runTask()
	{
		Object value = wtdc.getConfig().getSettingValue( key );
		return value == null ? null : value.toString();
	}

	@Override
	protected WTDebugHook.WTDebugEventType getTaskType()
	{
		return WTDebugHook.WTDebugEventType.GET_CONFIG_VALUE;
	}
}
