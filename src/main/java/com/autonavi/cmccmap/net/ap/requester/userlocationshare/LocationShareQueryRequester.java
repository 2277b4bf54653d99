/*
 * Fetches one page of the user's location shares from "search_user_share" of the "user_share"
 * type. serialize sends the page number and the page size from the constructor inside a
 * "usershare" object. The reply text is parsed into a JSONObject and passed to
 * LShareQueryOperationBuilder, which returns a LocationShareOperationInput that holds the page
 * counters and the CMShare list. Unlike the other share requesters, this one does not override
 * getPostBuffer, so the body is whatever the base class produces.
 */
package com.autonavi.cmccmap.net.ap.requester.userlocationshare;

import android.content.Context;
import android.support.annotation.NonNull;

import com.autonavi.jalnovio.net.ap.BaseJsonResultApRequester;
import com.autonavi.jalnovio.net.ap.builder.locationshare.LShareQueryOperationBuilder;
import com.autonavi.jalnovio.share.data.CMShare;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationShareQueryRequester 
	extends BaseJsonResultApRequester<Void, LocationShareQueryRequester.LocationShareOperationInput>{
	private int mPage;   //请求页;
	private int mPageMaxNumber; //每页的数量;
	public LocationShareQueryRequester(Context context,int page, int pageNum) {
		super(context);
		mPage = page;
		mPageMaxNumber = pageNum;
	}
	@Override
	protected String serialize(Void arg0) throws IOException {
		JSONObject json = new JSONObject();
		JSONObject userShareJson = new JSONObject();
		try {
			// Both numbers are sent as JSON strings, so page 2 with 20 per page gives
			// {"usershare":{"pageno":"2","pagenum":"20"}}.
			userShareJson.put("pageno", String.valueOf(mPage));
			userShareJson.put("pagenum", String.valueOf(mPageMaxNumber));
			json.put("usershare", userShareJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
	@Override
	protected String getType() {
		return "user_share";
	}
	@Override
	protected String getFunction() {
		return "search_user_share";
	}
	@Override
	protected LocationShareOperationInput deserializeResult(String arg0)
			throws IOException, JSONException {
		// new JSONObject throws JSONException when the reply is not a JSON object, and that
		// exception leaves this method.
		return LShareQueryOperationBuilder.jsonToLocationPath(new JSONObject(arg0));
	}
	@NonNull
	@Override
	public Class getResultType() {
		return LocationShareOperationInput.class;
	}
	//查询结果;
	public static class LocationShareOperationInput {
		//共有多少条记录;
		private int mAllCount;
		//共有多少页;
		private int mAllIndex;
		//当前页数;
		private int mCurIndex;
		//当前请求页的记录数;
		private int mCurCount;
		//请求的位置列表
		private final List<CMShare> mShareList = new ArrayList<CMShare>();
		public int getCurCount() {
			return mCurCount;
		}
		public void setCurCount(int mCurCount) {
			this.mCurCount = mCurCount;
		}
		public int getAllCount() {
			return mAllCount;
		}
		public int getCurIndex() {
			return mCurIndex;
		}
		public void setCurIndex(int mCurIndex) {
			this.mCurIndex = mCurIndex;
		}
		public int getAllIndex() {
			return mAllIndex;
		}		
		public void setAllIndex(int mAllIndex) {
			this.mAllIndex = mAllIndex;
		}
		
		/**
		 * Unlike the other setters, this one returns the same instance, so calls can be chained.
		 */
		public LocationShareOperationInput setAllCount(int mTotalCount) {
			this.mAllCount = mTotalCount;
			return LocationShareOperationInput.this;
		}
		/**
		 * Returns the live list, not a copy; the field is final, so callers fill or clear it in
		 * place.
		 */
		public List<CMShare> getShareList() {
			return mShareList;
		}
	}
	
	public static class LocationShareOperationOutput {
		public String mOperationData = null;
		public int mOperationType;
	}
	
}
