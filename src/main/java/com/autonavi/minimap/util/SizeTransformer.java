/*
 * Formats a byte count as B, KB or MB text, truncating rather than rounding to two decimals.
 */
package com.autonavi.minimap.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class SizeTransformer {
	public static String convertSize(long size){
		DecimalFormat df = new DecimalFormat("#.##");
		df.setRoundingMode(RoundingMode.DOWN);
		float kb = size / 1024f;
		if(kb<1){
			if(kb<0.01)
				return size + "B";
			else
				return df.format(kb) + "KB";		
		}
		float mb = kb / 1024f;
		if(mb<1){
			if(mb<0.01)
				return df.format(kb) + "KB";
			else
				return df.format(mb) + "MB";
		}
		// From 1 MB up the fraction is dropped, so 1572864 bytes prints as "1MB".
		return (int)mb + "MB";
	}
}
