package com.calnenix.mobile.analytics;

/**
 * Every configuration setting: its key (also the name of the string resource in res/values/calnenix.xml that sets it),
 * its type, default and current value. Server URLs default to this machine.
 */
enum WTCoreConfigSetting
{
	DCSID( "wt_dc_dcsid", String.class, "" ),
	ACCOUNT_GUID( "wt_dc_account_guid", String.class, "" ),
	COLLECTION_URL_BASE( "wt_dc_url", String.class, "http://127.0.0.1:18080/dc/v1/" ),
	RCS_URL_BASE( "wt_dc_rcs_url", String.class, "http://127.0.0.1:18080/rcs/" ),
	DEBUG( "wt_dc_debug", Boolean.class, false ),
	TIMEZONE( "wt_dc_timezone", String.class, "8" ),
	MAX_SESSION_MILLIS( "wt_dc_max_session_millis", Integer.class, 28800000 ),
	SESSION_TIMEOUT_MILLIS( "wt_dc_session_timeout_millis", Integer.class, 1800000 ),
	BATTERY_CHECK_MILLIS( "wt_dc_battery_check_millis", Integer.class, 60000 ),
	BATTERY_MIN_CHG_PERCENT( "wt_dc_battery_min_chg_percent", Integer.class, 10 ),
	ONLY_SEND_OVER_WIFI( "wt_dc_only_send_over_wifi", Boolean.class, false ),
	RCS_ENABLED( "wt_dc_rcs_enabled", Boolean.class, false ),
	RCS_POLL_INTERVAL_MILLIS( "wt_dc_rcs_poll_interval_millis", Integer.class, 3600000 ),
	SEND_SCREEN_VIEW_WITH_ACTIVITY_VIEW_ENABLED( "wt_dc_send_screen_view_with_activity_view", Boolean.class, false ),
	ACTIVITY_AUTOMATICS_ENABLED( "wt_dc_activity_automatics_enabled", Boolean.class, true ),
	OPT_OUT_STATE( "wt_dc_opt_out_state", Integer.class, 0 ),
	BATCH_TYPE( "wt_opt_batch_type", Integer.class, 0 ),
	OPTIMIZE_POLL_INTERVAL_MILLISECONDS( "wt_opt_poll_interval_millis", String.class, "600000" ),
	OPTIMIZE_PROJECT_LOCATIONS( "wt_opt_project_locations", String.class, "" ),
	OPTIMIZE_TESTS_UPDATE_TIMEOUT_MILLISECONDS( "wt_opt_tests_update_timeout_millis", Double.class, 0.0 ),
	OPTIMIZE_TEST_LOADING_TIMEOUT_MILLISECONDS( "wt_opt_test_loading_timeout_millis", Long.class, 3000L ),
	OPTIMIZE_REQUEST_TIMEOUT_MILLIS( "wt_opt_request_timeout_millis", String.class, "10000" ),
	OPTIMIZE_DOMAIN_ID( "wt_opt_domain_id", String.class, "0" ),
	OPTIMIZE_URL_BASE( "wt_opt_url_base", String.class, "http://127.0.0.1:18080/opt/" ),
	OPTIMIZE_KEY_TOKEN( "wt_opt_key_token", String.class, "" ),
	OPTIMIZE_STAGING_MODE( "wt_opt_staging_mode", String.class, "false" ),
	OPTIMIZE_ACCOUNT_GUID( "wt_opt_account_guid", String.class, "" );

	private final String key;
	private final Class< ? > type;
	private final Object defaultValue;
	private volatile Object value;

	WTCoreConfigSetting( String key, Class< ? > type, Object defaultValue )
	{
		this.key = key;
		this.type = type;
		this.defaultValue = defaultValue;
		this.value = defaultValue;
	}

	protected static WTCoreConfigSetting fromKey( String key )
	{
		for ( WTCoreConfigSetting setting : values() )
		{
			if ( setting.key.equals( key ) )
			{
				return setting;
			}
		}
		return null;
	}

	protected String getKey()
	{
		return key;
	}

	protected Object getValue()
	{
		return value;
	}

	protected String getStringValue()
	{
		return String.valueOf( value );
	}

	protected Object getDefaultValue()
	{
		return defaultValue;
	}

	/**
	 * Only the collection URL must be configured; it has a default.
	 */
	protected boolean isRequired()
	{
		return this == COLLECTION_URL_BASE;
	}

	protected boolean isValid( String text )
	{
		return parse( text ) != null;
	}

	/**
	 * Returns false, keeping the current value, when the text does not parse as the setting's type.
	 */
	protected boolean setValue( String text )
	{
		Object parsed = parse( text );
		if ( parsed == null )
		{
			return false;
		}
		value = parsed;
		return true;
	}

	protected void resetToDefault()
	{
		value = defaultValue;
	}

	private Object parse( String text )
	{
		if ( text == null )
		{
			return null;
		}
		try
		{
			if ( type == Boolean.class )
			{
				return "true".equalsIgnoreCase( text.trim() ) ? Boolean.TRUE
						: "false".equalsIgnoreCase( text.trim() ) ? Boolean.FALSE : null;
			}
			if ( type == Integer.class )
			{
				return Integer.valueOf( text.trim() );
			}
			if ( type == Long.class )
			{
				return Long.valueOf( text.trim() );
			}
			if ( type == Double.class )
			{
				return Double.valueOf( text.trim() );
			}
			return text;
		}
		catch ( NumberFormatException e )
		{
			return null;
		}
	}
}
