/*
 * Checked exception LatLngParser raises for blank input or separators, or short pairs.
 */
package com.autonavi.jalnovio.util;

public class LatLngParseException extends Exception {

	public LatLngParseException(){
		
	}
	
	public LatLngParseException(String err){
		super(err);
	}
}
