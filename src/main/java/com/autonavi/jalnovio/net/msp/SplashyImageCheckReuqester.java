/*
 * HTTP task that sends no request body and returns the splash image IDs listed by the server,
 * using the address from SplashyIdUrlConfig. The reply is read as a string and walked with a pull
 * parser, and the text of each SplashID element is collected in document order.
 */
package com.autonavi.jalnovio.net.msp;

import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import android.content.Context;
import android.util.Xml;

import com.autonavi.jalnovio.config.SplashyIdUrlConfig;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.cmccmap.userinfo.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SplashyImageCheckReuqester extends HttpTaskMsp<Void, ArrayList<String>> {

	public SplashyImageCheckReuqester(Context context, UserInfo userInfo, RequestInfo requestInfo) {
		super(context, SplashyIdUrlConfig.getInstance().getConfig(), userInfo, requestInfo, null);
	}

	@Override
	protected byte[] serialize(Void t) throws IOException {
		return null;
	}

	@Override
	protected ArrayList<String> deserialize(InputStream serializeStream) throws IOException {
		// The whole reply is kept as a string so it can be quoted in the exception if parsing
		// fails.
		String key = deserializeString(serializeStream);
		XmlPullParser parser = Xml.newPullParser();
		ByteArrayInputStream byteInputStream = new ByteArrayInputStream(key.getBytes());
		ArrayList<String> idLists = null;
		String splashId = null;
		try {
			parser.setInput(byteInputStream, "UTF-8");
			int event = parser.getEventType(); // 触发第一个事件
			idLists = new ArrayList<String>();
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					if ("SplashID".equals(parser.getName())) {
						// Steps onto the element's text. For <SplashID>7</SplashID>, splashId
						// becomes "7" here and is added when the loop reaches the closing tag.
						parser.next();
						splashId = parser.getText();
					}
					break;
				case XmlPullParser.END_TAG:
					if ("SplashID".equals(parser.getName())) {
						idLists.add(splashId);
						// Reset so that text from one element cannot be added again for the next.
						splashId = null;
					}
					break;
				default:
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			// A reply with no SplashID elements yields an empty list, while malformed XML becomes
			// a protocol exception carrying the raw content.
			throw new MspProtocolException(
					"result xml data can`t be parsed and content:" + key);
		}
		return idLists;
	}

	@Override
	protected boolean isNeedCounter() {
		return false;
	}
}
