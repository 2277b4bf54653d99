package com.calnenix.mobile.analytics;

/**
 * Applies a setting value, saving it when persist is set.
 */
class WTTaskSetConfigSetting extends WTTask< Boolean >
{
	private final String key;
	private final String value;
	private final boolean persist;
	private final WTDataCollector wtdc;

	protected WTTaskSetConfigSetting( String key, String value, boolean persist, WTDataCollector wtdc )
	{
		this.key = key;
		this.value = value;
		this.persist = persist;
		this.wtdc = wtdc;
	}

	@Override
	protected Boolean runTask()
	{
		return wtdc.getConfig().setConfigValue( key, value, persist );
	}

	@Override
	protected WTDebugHook.WTDebugEventType getTaskType()
	{
		return WTDebugHook.WTDebugEventType.SET_CONFIG_SETTING;
	}
}
