/*
 * Collects road details, an area code and picture strings, then builds a ShareRoadLiveRequester
 * from them. Pictures can be replaced as a list, appended one at a time, or read from files as
 * Base64, which skips blank results. The area code can be set directly or taken from the located
 * city. build joins the pictures with commas into one argument and passes every other field as it
 * stands, null where it was never set.
 */
package com.autonavi.jalnovio.net.ap.builder.road_live;

import android.content.Context;

import com.autonavi.cmccmap.global.SwitchedCurrentCityHelp;
import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.road_live.ShareRoadLiveRequester;
import com.autonavi.dataset.dao.cityinfo.City;
import com.obdetra.jalnovio.utils.FileReaderUtil;
import com.obdetra.jalnovio.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareRoadLiveRequesterBuilder extends BaseApRequesterBuilder<ShareRoadLiveRequester> {
    private String mRoadId;
    private String mDesc;
    /**
     * Starts empty, so build with no pictures joins an empty collection.
     */
    private ArrayList<String> mPicStrs=new ArrayList<>();
    private String mAdCode;
    private String mLineString;
    private String mRoadName;
    private String mSectionName;

    public ShareRoadLiveRequesterBuilder(Context context) {
        super(context);
    }

    public ShareRoadLiveRequesterBuilder setRoadId(String mRoadId) {
        this.mRoadId = mRoadId;
        return this;
    }

    public ShareRoadLiveRequesterBuilder setDesc(String mDesc) {
        this.mDesc = mDesc;
        return this;
    }

    /**
     * picUrls must be non-null, because addAll is called on it after the clear.
     */
    public ShareRoadLiveRequesterBuilder setPicStrs(List<String > picUrls) {
        mPicStrs.clear();
        mPicStrs.addAll(picUrls);
        return this;
    }

    /**
     * Appends without checks, so null or blank strings added here reach the joined picture
     * argument.
     */
    public ShareRoadLiveRequesterBuilder addPicStrs(String  picStr) {
        mPicStrs.add(picStr);
        return this;
    }

    public ShareRoadLiveRequesterBuilder setAdCode(String mAdCode) {
        this.mAdCode = mAdCode;
        return this;
    }

    public ShareRoadLiveRequesterBuilder useLocationAdCode(){

        // Uses the located city, not the switched city; when it is null, any ad code set earlier
        // is kept.
        City currentCity=SwitchedCurrentCityHelp.getInstance().getLocCityInfo();
        if(currentCity!=null){
            setAdCode(currentCity.getAdcode());
        }
        return this;
    }
    /**
     * files must be non-null. Each result of FileReaderUtil.readFileAsBase64 that StringUtils.isBlank rejects
     * is skipped; the rest are appended after any entries already present.
     */
    public ShareRoadLiveRequesterBuilder withFiles(File[] files){
        // A file that reads as blank is skipped, so three files with one blank result add two
        // strings.
        for (File file:files){
            String picStr= FileReaderUtil.readFileAsBase64(file);
            if(StringUtils.isBlank(picStr))continue;
            addPicStrs(picStr);
        }
        return  this;
    }

    public ShareRoadLiveRequesterBuilder setLineString(String mLineString) {
        this.mLineString = mLineString;
        return this;
    }
    public ShareRoadLiveRequesterBuilder setRoadName(String mRoadName) {
        this.mRoadName = mRoadName;
        return this;
    }
    public ShareRoadLiveRequesterBuilder setSectionName(String mSectionName) {
        this.mSectionName = mSectionName;
        return this;
    }

    @Override
    public ShareRoadLiveRequester build() {
        // All collected picture strings go to StringUtils.joinIterable with "," as separator, and that result
        // is the requester's picture argument.
        String picUrlJson= StringUtils.joinIterable(mPicStrs,",");
        return new ShareRoadLiveRequester(mContext, mRoadId, mDesc, picUrlJson, mAdCode, mLineString, mRoadName, mSectionName);
    }
}
