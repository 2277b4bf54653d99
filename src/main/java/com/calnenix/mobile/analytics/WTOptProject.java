package com.calnenix.mobile.analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * An optimize project of one domain and the tests loaded for it.
 */
class WTOptProject
{
	protected long domainIdentifier;
	protected long identifier;
	protected double lastUpdated;
	protected String cacheStatus;
	protected List< WTOptTest > tests = new ArrayList< WTOptTest >();

	protected WTOptProject( long domainIdentifier, long identifier, double lastUpdated, String cacheStatus )
	{
		this.domainIdentifier = domainIdentifier;
		this.identifier = identifier;
		this.lastUpdated = lastUpdated;
		this.cacheStatus = cacheStatus;
	}
}
