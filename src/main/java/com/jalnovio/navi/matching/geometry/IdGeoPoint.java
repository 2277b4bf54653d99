/*
 * A latitude and longitude pair extended with a long node id set at construction.
 */
package com.jalnovio.navi.matching.geometry;

public class IdGeoPoint extends GeoPoint2
{
	private long nodeId;

	public IdGeoPoint(double lat, double lng, long nodeId)
	{
		super(lat, lng);
		
		this.nodeId = nodeId;
	}
}
