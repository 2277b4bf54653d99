/*
 * Serializable pairing of one bus id with an array of station names.
 */
package com.autonavi.minimap.data;

import java.io.Serializable;

public class BusStation implements Serializable{
	public String mBusId;
	public String[] mBusStationName;
}
