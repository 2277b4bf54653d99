/*
 * Fetches a page of comments for an item under command 0x00DC. The request body is the line
 * string, the id and the city code, followed by two shorts for page index and page size. The reply
 * is a string that is not used and then a JSON string, which deserialize maps onto
 * CommentResponseInfo. dealTel and dealTime are static display helpers: one masks an 11-character
 * phone string, the other formats the first eight characters of a time string.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.notify.CommentInformation;
import com.autonavi.jalnovio.notify.CommentRequestParam;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GETCommentRequester extends HttpTaskHmp<CommentRequestParam, Object> 
{
	public GETCommentRequester (Context context, CommentRequestParam objRequest) 
	{
		super (context, objRequest);
	}

	@Override
	public short getCommandId() 
	{
		return (short)0x00DC;
	}

	@Override
	protected byte[] serialize(CommentRequestParam param, String line) 
	{
		byte [] uidData 		= ConvertHelper.getBstrData(line);
		int total 				= uidData.length;
		byte [] idData 		= ConvertHelper.getBstrData(param.mId);
		total += idData.length;
		byte [] cityCodeData 		= ConvertHelper.getBstrData(param.mCityCode);
		total += cityCodeData.length;
		// Adds four bytes for the two shorts. For example, 10 + 8 + 6 encoded bytes give a 28-byte
		// body, with page index at offset 24 and page size at offset 26.
		total += 2 + 2;
		short indexPage = param.mIndexPage;
		short pageSize = param.mPageSize;

		byte [] data = new byte[total];
		int nStart = 0;

		System.arraycopy(uidData, 0, data, nStart, uidData.length);
		nStart += uidData.length;

		System.arraycopy(idData, 0, data, nStart, idData.length);
		nStart += idData.length;

		System.arraycopy(cityCodeData, 0, data, nStart, cityCodeData.length);
		nStart += cityCodeData.length;

		ConvertHelper.writeNetShort(data, indexPage, nStart);
		nStart += 2;

		ConvertHelper.writeNetShort(data, pageSize, nStart);
		nStart += 2;
		return data;
	}

	@Override
	protected CommentResponseInfo deserialize(InputStream in) throws IOException,
			HmpProtocolException 
	{
		CommentResponseInfo info = new CommentResponseInfo();
		// Both strings are read outside the try, so stream errors propagate as a plain IOException
		// rather than being wrapped. The first string is not used.
		String key		= ProtocolHelper.getHmpString(in);
		String jsonString = ProtocolHelper.getHmpString(in);
		// On a JSONException, the fields parsed so far are kept and the rest stay at their
		// defaults. commentList therefore stays the initial empty list unless the comment array
		// was reached.
		try {
			JSONObject jsonObj = new JSONObject(jsonString);
			info.resultCode = jsonObj.getInt("result");
			info.message = jsonObj.getString("message");
			info.totalSize = jsonObj.getInt("totalcount");
			info.curPageSize = jsonObj.getInt("pagesize");
			info.commentList = parseJSONToCommentInfoArray(jsonObj
					.getJSONArray("comment"));
		} catch (JSONException e) {
		}
		return info;
	}
	
	/**
	 * An entry missing any of content, grade, auth or time is skipped whole, so the list can be
	 * shorter than the array.
	 */
	private ArrayList<CommentInformation> parseJSONToCommentInfoArray(
			JSONArray jsonArray) {
		ArrayList<CommentInformation> list = new ArrayList<CommentInformation>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				CommentInformation objCommentInformation = new CommentInformation();
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				objCommentInformation.mContent = jsonObj.getString("content");
				objCommentInformation.mGrade = jsonObj.getInt("grade");
				objCommentInformation.mPhoneNumber = jsonObj.getString("auth");
				objCommentInformation.mTime = jsonObj.getString("time");
				list.add(objCommentInformation);
			} catch (JSONException e) {
			}
		}
		return list;
	}
	
	public static final int PHONELENGTH = 11;
	public static final int TIMELENGTH_MIN = 8;

	/**
	 * Returns null unless tel has exactly 11 characters. Otherwise it keeps the first three and
	 * last four characters and masks the middle four, e.g. 12345678901 becomes 123****8901.
	 */
	public static String dealTel(String tel) {
		if (tel == null || tel.length() != PHONELENGTH) {
			return null;
		} else {
			StringBuilder filterTel = new StringBuilder();
			filterTel.append(tel.substring(0, 3));
			filterTel.append("****");
			filterTel.append(tel.substring(7, 11));
			return filterTel.toString();
		}
	}

	/**
	 * Returns null for strings shorter than eight characters. Otherwise it inserts dashes after
	 * characters four and six and drops anything past the eighth, e.g. abcdefgh99 becomes
	 * abcd-ef-gh.
	 */
	public static String dealTime(String time) {
		if (time == null || time.length() < TIMELENGTH_MIN) {
			return null;
		} else {
			StringBuilder timeString = new StringBuilder();
			timeString.append(time.substring(0, 4));
			timeString.append("-");
			timeString.append(time.substring(4, 6));
			timeString.append("-");
			timeString.append(time.substring(6, 8));
			return timeString.toString();
		}
	}
	
	/**
	 * commentList starts as an empty list rather than null, so callers can iterate it even when
	 * parsing stopped early.
	 */
	public static class CommentResponseInfo {
		public int resultCode;
		public String message;
		public int totalSize;
		public int curPageSize;
		public ArrayList<CommentInformation> commentList = new ArrayList<CommentInformation>();
	}

}
