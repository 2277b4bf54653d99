/*
 * HTTP task that fetches the details of one splash image from the address in SplashyInfoUrlConfig.
 * serialize sends the image's ID together with a size bucket derived from the screen. deserialize
 * walks the XML reply and writes SplashID, SplashURL, StartTime and EndTime into the same
 * SplashyImage given to the constructor, which it then returns. Date parse failures and malformed
 * XML both surface as MspProtocolException.
 */
package com.autonavi.jalnovio.net.msp;

import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Xml;
import android.view.WindowManager;

import com.autonavi.jalnovio.config.SplashyInfoUrlConfig;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.splashy.SplashyImage;
import com.autonavi.cmccmap.userinfo.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SplashyImageObtainRequester extends HttpTaskMsp<SplashyImage, SplashyImage> {
	/**
	 * Filled in place by deserialize, so fields absent from the reply keep the values the caller
	 * set.
	 */
	private SplashyImage splashyImage;
	private Context mContext;

	public SplashyImageObtainRequester(Context context, UserInfo userInfo, RequestInfo requestInfo, SplashyImage splashyImage) {
		super(context, SplashyInfoUrlConfig.getInstance().getConfig(), userInfo,requestInfo, splashyImage);
		this.splashyImage = splashyImage;
		mContext = context;
	}

	@Override
	protected boolean isNeedCounter() {
		return false;
	}

	@Override
	protected byte[] serialize(SplashyImage request) throws IOException {
		// The body starts with '&'. An image with ID 42 on a 720-pixel-wide screen sends
		// "&SplashID=42&SplashPixels=3".
		String body = "&SplashID=" + request.getSplashID() + "&SplashPixels="
				+ getSplashyRequestPixelsValue();
		return serializeString(body);
	}

	@Override
	protected SplashyImage deserialize(InputStream resultStream) throws IOException {
		String xmlString = deserializeString(resultStream);
		ByteArrayInputStream byteInputStream = new ByteArrayInputStream(
				xmlString.getBytes());
		XmlPullParser parser = Xml.newPullParser();
		// Times are fourteen digits, read in the device's default time zone and stored as epoch
		// milliseconds.
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
		try {
			parser.setInput(byteInputStream, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:// 解析xml开始
					break;
				case XmlPullParser.START_TAG:// 开始解析某个结点
					String name = parser.getName();
					if ("Splash".equals(name)) {
					} else if ("SplashID".equals(name)) {
						// nextText returns the element's text and leaves the parser on its end
						// tag, which the loop's next call then moves past.
						splashyImage.setSplashID(parser.nextText());
					} else if ("SplashURL".equals(name)) {
						splashyImage.setSplashURL(parser.nextText());
					} else if ("StartTime".equals(name)) {
						splashyImage.setStartTime(sf.parse(parser.nextText()).getTime());
					}else if ("EndTime".equals(name)) {
						splashyImage.setEndTime(sf.parse(parser.nextText()).getTime());
					}
					break;
				case XmlPullParser.END_TAG:// 完成解析某个结点
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			throw new MspProtocolException(
					"result xml data can`t be parsed and content:" + xmlString);
		} catch (ParseException e1) {
			throw new MspProtocolException(
					"result xml date can`t be parsed and error:" + e1.getMessage());
		}
		return splashyImage;

	}

	public int getSplashyRequestPixelsValue() {
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Using the smaller side keeps the bucket the same in portrait and landscape: 720x1280
		// gives 3, 480x800 gives 2, and 320x480 gives 1.
		int dialPlateWidth = Math.min(outMetrics.widthPixels,outMetrics.heightPixels);
		if (dialPlateWidth < 480) {
			return 1;
		} else if (dialPlateWidth < 720) {
			return 2;
		}
		return 3;
	}
}
