/*
 * Fetches the list of recommended action picture ids. It sends no body and does not use the
 * counter. It reads the whole reply as a string and collects the text of each PicID element in
 * document order with a pull parser. Malformed XML becomes an MspProtocolException that carries
 * the raw reply.
 */
package com.autonavi.jalnovio.net.msp;

import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import android.content.Context;
import android.util.Xml;

import com.autonavi.jalnovio.config.ActionRecommendIdUrlConfig;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.hmp.HmpProtocolException;
import com.autonavi.cmccmap.userinfo.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ActionRecommendIdRequester extends HttpTaskMsp<Void, ArrayList<String>> {
	private static final String ACTIONRECOMMEND_TAG = "PicID"; // XML 列表Tag
	
	public ActionRecommendIdRequester(Context context, UserInfo userInfo,
			RequestInfo requestInfo) {
		super(context, ActionRecommendIdUrlConfig.getInstance().getConfig(),
				userInfo, requestInfo, null);
	}

	@Override
	protected byte[] serialize(Void v) throws IOException {
		return null;
	}

	@Override
	protected boolean isNeedCounter() {
		return false;
	}

	@Override
	protected ArrayList<String> deserialize(InputStream stream)
			throws HmpProtocolException, IOException {
		String result = deserializeString(stream);
		XmlPullParser xmlParser = Xml.newPullParser();
		// The string is re-encoded with the platform default charset before it is parsed as UTF-8.
		ByteArrayInputStream inputStream = new ByteArrayInputStream(
				result.getBytes());
		try {
			xmlParser.setInput(inputStream, "UTF-8");
			int eventCode = xmlParser.getEventType();

			ArrayList<String> lists = new ArrayList<String>();
			String actionID = null;
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:
				case XmlPullParser.END_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if (ACTIONRECOMMEND_TAG.equals(xmlParser.getName()))
					{
						// Advancing here consumes the element's text event, so the loop's own
						// next() lands on the matching end tag; for
						// <r><PicID>7</PicID><PicID>9</PicID></r> the result is ["7", "9"].
						eventCode = xmlParser.next();
						actionID = xmlParser.getText();
					}
					break;
				case XmlPullParser.END_TAG:
					if (ACTIONRECOMMEND_TAG.equals(xmlParser.getName()))
					{
						// Each closing PicID appends the text captured at its start tag, then
						// clears it for the next element.
						lists.add(actionID);
						actionID = null;
					}

					break;
				}
				eventCode = xmlParser.next();
			}
			return lists;
		} catch (XmlPullParserException e) {
			throw new MspProtocolException("result xml data error: " + result);
		}
	}	
	
}
