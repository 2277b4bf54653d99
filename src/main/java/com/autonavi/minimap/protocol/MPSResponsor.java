/*
 * Stores the leading four-byte result code. The returned body offset is always 5, which is where
 * MNMpsDataProvider starts parseData.
 */
package com.autonavi.minimap.protocol;

import com.autonavi.minimap.util.Convert;

public abstract class MPSResponsor extends Responsor {
	private static final long serialVersionUID = 699324694796253103L;


	public int parseMpsHeader(byte[] responseFlag, int postion) {
		int result = Convert.getInt(responseFlag, postion);
		resultCode = result;
		return postion + 4 + 1 - postion;
	}

}
