/*
 * Request parameter carrying the POI id for an indoor map query.
 */
package com.autonavi.jalnovio.notify;

public class IndoorMapRequestParam {

	public String poiid;//detail的id
}
