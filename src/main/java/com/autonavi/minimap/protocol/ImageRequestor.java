/*
 * Requestor whose URL is exactly the image address passed to the constructor.
 */
package com.autonavi.minimap.protocol;

public class ImageRequestor extends Requestor {

	private static final long serialVersionUID = -6411403273100891137L;
	
	String mUrl;
	public ImageRequestor(String imageurl) {
		mUrl = imageurl;
	}

	@Override
	public String getURL() {
		return mUrl;
	}

}
