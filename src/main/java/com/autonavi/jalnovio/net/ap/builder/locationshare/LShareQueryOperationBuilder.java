/*
 * Builds a paged query for the user's location shares and turns the JSON reply into a share list.
 * build needs only the page number and page size from the two setters, both 0 if never set. The
 * static jsonToLocationPath reads the paging counters and every entry of the usershare array into
 * CMShare objects. ByTimeComparator orders those objects by date so the result runs newest first.
 */
package com.autonavi.jalnovio.net.ap.builder.locationshare;

import android.content.Context;

import com.autonavi.jalnovio.net.ap.builder.BaseApRequesterBuilder;
import com.autonavi.cmccmap.net.ap.requester.userlocationshare.LocationShareQueryRequester;
import com.autonavi.jalnovio.share.data.CMShare;
import com.autonavi.jalnovio.util.JSONUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的分享查询ArrayList<CMShare>解析器
 */
public class LShareQueryOperationBuilder extends BaseApRequesterBuilder<LocationShareQueryRequester> {
	/**
	 * Name of the JSON array in the reply that holds one object per share.
	 */
	private static final String KEY_NAVIPOIT = "usershare";
	
	private CMShare share;
	private LocationShareQueryRequester.LocationShareOperationOutput output;
	private LocationShareQueryRequester.LocationShareOperationInput input;
	private List<CMShare> deletingShareList;
	private int mPageMaxNumber;
	private int mPage;

	
	public LShareQueryOperationBuilder(Context ctx) {
		super(ctx);
	}

	
	public LShareQueryOperationBuilder setPage(int page) {
		this.mPage = page;
		return this;
	}
	public LShareQueryOperationBuilder setPageMaxNumber(int pageNum){
		this.mPageMaxNumber = pageNum;
		return this;
	}

	@Override
	public LocationShareQueryRequester build() {
		return new LocationShareQueryRequester(mContext, mPage, mPageMaxNumber);
	}
	
	public static LocationShareQueryRequester.LocationShareOperationInput jsonToLocationPath(JSONObject jObj){
		LocationShareQueryRequester.LocationShareOperationInput input = new LocationShareQueryRequester.LocationShareOperationInput();
		try {
			// A missing key or wrong type anywhere throws JSONException, which stops parsing; the
			// shares added before that are still returned.
			JSONArray jArray = jObj.getJSONArray(KEY_NAVIPOIT);
			int length = jArray.length();
			input.setCurCount(jObj.getInt("count"));
			input.setAllCount(jObj.getInt("sum"));
			input.setCurIndex(jObj.getInt("index"));
			input.setAllIndex(jObj.getInt("sumIndex"));
			
			for (int i = 0; i < length; i++) {
				CMShare share = new CMShare();
				JSONObject shareJson = jArray.getJSONObject(i);
				share.setShareID(shareJson.getString("shareid"));
				// A readflag of "1" marks the share as read; any other value leaves it unread.
				share.setRead(JSONUtil.strToInt(shareJson.getString("readflag")) == 1 ? true : false);
				String time = shareJson.getString("gen_time");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				// An unparsable gen_time only loses the date, which stays unset, while the rest of
				// the share is still filled.
				try {
					Date date = sdf.parse(time);
					share.setShareDate(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				share.setShareMethod(JSONUtil.strToInt(shareJson.getString("shared_type")));
				share.setShareName(shareJson.getString("oname"));
				share.setSharePerson(shareJson.getString("sender_phone"));
				share.setmGeoX(JSONUtil.strToInt(shareJson.getString("longitude")));
				share.setmGeoY(JSONUtil.strToInt(shareJson.getString("latitude")));
				
				input.getShareList().add(share);
				
				//用Collections.sort(list)方法对集合元素进行从小到大排序,再用reverse()方法作倒序处理
				Collections.sort(input.getShareList(), new ByTimeComparator());
				Collections.reverse(input.getShareList());
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return input;
	}
	
	/**
	 * 实现Comparator接口，通过比较两个参与排序的CMShare的shareDate
	 * 中的时间属性来排序
	 */
	static class ByTimeComparator implements Comparator<CMShare> {
		public int compare(CMShare o1, CMShare o2) {
			Date d1 = o1.getShareDate();
			Date d2 = o2.getShareDate();
			// A share without a date sorts before every dated share.
			if (d1 == null || d2 == null) {
				// Because undated shares sort first here, the later reverse moves them to the end
				// of the list.
				return d1 == d2 ? 0 : (d1 == null ? -1 : 1);
			}
			long difTime = d1.getTime() - d2.getTime();
			if (difTime > 0) {
				return 1;
			} else if (difTime < 0) {
				return -1;
			}
			return 0;
		}

	}

}
