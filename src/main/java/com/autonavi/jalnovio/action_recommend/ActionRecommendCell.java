/*
 * Row model for one recommended campaign, mapped by the DbTable and DbField annotations onto the
 * table "ActionRecommendCell": an ID key, a link, an image URL, a local file path, and a start and
 * end time. It holds plain getters and setters with no checks, and toString prints every field.
 */
package com.autonavi.jalnovio.action_recommend;

import com.autonavi.baselib.db.anno.DbField;
import com.autonavi.baselib.db.anno.DbTable;

@DbTable(name = "ActionRecommendCell")
public class ActionRecommendCell {

	/**
	 * The key is not generated by the database, so each row needs its ID set before it is saved.
	 */
	@DbField(isDbKey = true, isDbGenerate = false, name = "ID")
	private String mID;
	@DbField(name = "linkURL")
	private String mLinkURL;
	@DbField(name = "imageURL")
	private String mImageURL;
	@DbField(name = "localPath")
	private String mLocalPath;
	/**
	 * Times are boxed Long values and stay null until set.
	 */
	@DbField(name = "startTime")
	private Long mStartTime;
	@DbField(name = "endTime")
	private Long mEndTime;

	public String getID() {
		return mID;
	}

	public void setID(String mID) {
		this.mID = mID;
	}

	public String getLinkURL() {
		return mLinkURL;
	}

	public void setLinkURL(String mLinkURL) {
		this.mLinkURL = mLinkURL;
	}

	public String getImageURL() {
		return mImageURL;
	}

	public void setImageURL(String mImageURL) {
		this.mImageURL = mImageURL;
	}

	public String getLocalPath() {
		return mLocalPath;
	}

	public void setLocalPath(String mLocalPath) {
		this.mLocalPath = mLocalPath;
	}

	public Long getStartTime() {
		return mStartTime;
	}

	public void setStartTime(Long mStartTime) {
		this.mStartTime = mStartTime;
	}

	public Long getEndTime() {
		return mEndTime;
	}

	public void setEndTime(Long mEndTime) {
		this.mEndTime = mEndTime;
	}

	@Override
	public String toString() {
		return "ActionRecommendCell [mID=" + mID + ", mlinkURL=" + mLinkURL + ", mImageURL=" + mImageURL
				+ ", mLocalPath=" + mLocalPath + ", mStartTime=" + mStartTime + ", mEndTime=" + mEndTime + "]";
	}

}
