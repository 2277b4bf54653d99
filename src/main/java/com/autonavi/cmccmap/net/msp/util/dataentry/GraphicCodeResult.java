/*
 * Holds picture verification code bytes together with their availability time text.
 */
package com.autonavi.cmccmap.net.msp.util.dataentry;

public class GraphicCodeResult {
	public final byte[] picVerCode;
	public final String availTime;
	public GraphicCodeResult(byte[] picVerCode, String availTime) {
		super();
		this.picVerCode = picVerCode;
		this.availTime = availTime;
	}
	
}
