/*
 * Request parameters for a paged comment query: id, city and page.
 */
package com.autonavi.jalnovio.notify;

public class CommentRequestParam {
	public String mId;	
	public String mCityCode;
	public short mIndexPage;
	public short mPageSize;	
}
