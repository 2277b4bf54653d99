/*
 * Loads the details of one recommended action picture. The request body is "PicID=" plus the given
 * cell's id. The XML reply is walked tag by tag to fill a new cell with the id, image URL, link
 * URL, start time and end time. The result is null unless the id, image URL and link URL were all
 * found, so callers get either a usable cell or nothing.
 */
package com.autonavi.jalnovio.net.msp;

import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import android.content.Context;
import android.util.Xml;

import com.autonavi.jalnovio.action_recommend.ActionRecommendCell;
import com.autonavi.jalnovio.config.ActionRecommendImgUrlConfig;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.hmp.HmpProtocolException;
import com.autonavi.cmccmap.userinfo.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionRecommendImgRequester extends
		HttpTaskMsp<ActionRecommendCell, ActionRecommendCell> {
	private static final String ACTIONRECOMMEND_TAG = "PicID"; // XML 列表Tag
	private static final String ACTIONRECOMMEND_LINKURL_TAG = "ClickURL"; // 链接地址Tag
	private static final String ACTIONRECOMMEND_IMAGEURL_TAG = "PicURL"; // 图片地址Tag
	private static final String ACTIONRECOMMEND_STARTTIME_TAG = "StartTime"; // 开始时间
	private static final String ACTIONRECOMMEND_ENDTIME_TAG = "EndTime";// 结束时间

	public ActionRecommendImgRequester(Context context, UserInfo userInfo,
			RequestInfo requestInfo, ActionRecommendCell actionRecommendcell) {
		super(context, ActionRecommendImgUrlConfig.getInstance().getConfig(),
				userInfo, requestInfo, actionRecommendcell);
	}

	@Override
	protected byte[] serialize(ActionRecommendCell v) throws IOException {
		String s = ACTIONRECOMMEND_TAG + "=" + v.getID();
		return super.serializeString(s);
	}

	@Override
	protected boolean isNeedCounter() {
		return false;
	}

	@Override
	protected ActionRecommendCell deserialize(InputStream stream)
			throws HmpProtocolException, IOException {
		ActionRecommendCell param = new ActionRecommendCell();
		// Times are expected as fourteen digits from year to second and are read in the default
		// time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());
		String result = deserializeString(stream);
		ByteArrayInputStream inputStream = new ByteArrayInputStream(
				result.getBytes());
		XmlPullParser xmlParser = Xml.newPullParser();
		// An XmlPullParserException stops parsing without an error; the fields read so far still
		// go to the check at the end.
		try {
			xmlParser.setInput(inputStream, "UTF-8");
			int eventCode = xmlParser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
				case XmlPullParser.END_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag = xmlParser.getName();
					if (ACTIONRECOMMEND_TAG.equals(tag)) {
						// nextText returns the element's text and leaves the parser on its end
						// tag, so the loop's next() moves past that tag.
						param.setID(xmlParser.nextText());
					}else if (ACTIONRECOMMEND_IMAGEURL_TAG.equals(tag))
					{
						param.setImageURL(xmlParser.nextText());
					} else if (ACTIONRECOMMEND_LINKURL_TAG.equals(tag)) {
						param.setLinkURL(xmlParser.nextText());
					} else if (ACTIONRECOMMEND_STARTTIME_TAG.equals(tag)) {

						{
							String startTime = xmlParser.nextText();
							// An unparsable start time is stored as 0 instead of failing the whole
							// reply.
							long startLong = 0L;
							try {
								startLong = sdf.parse(startTime).getTime();
							} catch (ParseException e) {
							}
							param.setStartTime(startLong);
						}
					} else if (ACTIONRECOMMEND_ENDTIME_TAG.equals(tag))
					{

						{
							String endTime = xmlParser.nextText();
							// An unparsable end time gets the same fallback and is stored as 0.
							long endLong = 0L;
							try {
								endLong = sdf.parse(endTime).getTime();
							} catch (ParseException e) {
							}
							param.setEndTime(endLong);
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventCode = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
		}
		// Missing time tags do not cause a null result; only the id and the two URLs are required.
		if ( param.getID()==null ||  param.getImageURL() == null
				|| param.getLinkURL() == null) {
			return null;
		}
		return param;
	}

}
