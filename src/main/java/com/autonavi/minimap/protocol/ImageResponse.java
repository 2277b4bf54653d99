/*
 * Keeps the whole downloaded body as imageData and ignores the offset and length arguments.
 */
package com.autonavi.minimap.protocol;

public class ImageResponse extends MPSResponsor {
	
	private static final long serialVersionUID = 7525210252011522418L;
	public byte[] imageData;
	@Override
	public void parseData(byte[] data, int offset, int dataLenght) {
		imageData = data;
		
	}

}
