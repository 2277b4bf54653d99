package com.calnenix.mobile.analytics;

import org.json.JSONObject;

/**
 * A conversion of an optimize test: its id, conversion point (data), type id, test alias (name) and the view it is
 * bound to (wtIdentifier). When tracked it also carries the test, project, value and conversion type.
 */
class WTOptConversion
{
	enum WTConversionType
	{
		WTConversionTypeNormal, WTConversionTypePageView
	}

	protected String id;
	protected String data;
	protected int typeId;
	protected String name;
	protected String wtIdentifier;
	protected String value;
	protected String configKey;
	protected WTConversionType type;
	protected WTOptTest test;
	protected WTOptProject project;

	protected WTOptConversion()
	{
	}

	protected WTOptConversion( JSONObject json, String id )
	{
		this( id, json.optString( "conversionPoint" ), json.optInt( "typeId" ), json.optString( "testAlias" ),
				json.optString( "wtIdentifier" ) );
	}

	protected WTOptConversion( String id, String conversionPoint, int typeId, String testAlias, String wtIdentifier )
	{
		this.id = id;
		this.data = conversionPoint;
		this.typeId = typeId;
		this.name = testAlias;
		this.wtIdentifier = wtIdentifier;
	}

	protected void save( WTOptDatabase db )
	{
		if ( db.getConversion( id ) == null )
		{
			db.insertConversion( id, data, typeId, name, wtIdentifier );
			WTOptimizeManager.getSharedInstance().postNotification( "WTConversionWasInserted", this );
		}
		else
		{
			db.updateConversion( id, data, typeId, name, wtIdentifier );
		}
	}
}
