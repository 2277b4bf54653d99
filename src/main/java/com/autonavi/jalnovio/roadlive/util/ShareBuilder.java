/*
 * Collects share content through chained setters that each return this, then doShare passes it to
 * ShareHelpe and opens its selection dialog. Every field starts as null, so anything left unset
 * reaches ShareHelpe as null.
 */
package com.autonavi.jalnovio.roadlive.util;

import android.app.Activity;
import android.graphics.Bitmap;

import com.autonavi.jalnovio.roadlive.view.ShareHelpe;

/**
 * description :路况直播相关类
 */
public class ShareBuilder {

    protected String mText = null;

    protected String mTitle = null;

    protected Bitmap mImageBitmap = null;

    protected String mImageUrl = null;

    protected String mRefLink = null;

    protected String mTime = null;

    protected String mPlace = null;

    public String getmTime() {
        return mTime;
    }

    public ShareBuilder setmTime(String mTime) {
        this.mTime = mTime;
        return this;
    }

    public String getmPlace() {
        return mPlace;
    }

    public ShareBuilder setmPlace(String mPlace) {
        this.mPlace = mPlace;
        return this;
    }

    public ShareBuilder setmTitle(String mTitle) {
        this.mTitle = mTitle;
        return this;
    }

    public ShareBuilder setmImageBitmap(Bitmap mImageBitmap) {
        this.mImageBitmap = mImageBitmap;
        return this;
    }

    public ShareBuilder setmImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
        return this;
    }

    public ShareBuilder setmRefLink(String mRefLink) {
        this.mRefLink = mRefLink;
        return this;
    }

    /**
     * Builds a new ShareHelpe on every call from the current field values, passed as title, time,
     * place, link, image URL and bitmap.
     */
    public void doShare(Activity activity) {
        new ShareHelpe(activity, mTitle, mTime, mPlace, mRefLink, mImageUrl, mImageBitmap).showSelectDialog();
    }
}
