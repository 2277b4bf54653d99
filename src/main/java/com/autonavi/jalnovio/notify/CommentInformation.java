/*
 * Plain holder of one comment's fields: ids, text, grade, time and address.
 */
package com.autonavi.jalnovio.notify;

public class CommentInformation {
	public String mId;
	public String mCityCode;	
	public String mSceneryName;
	public String mPhoneNumber;
	public String mContent;
	public int mGrade;
	public String mTime;
	public String mAddr;
}
