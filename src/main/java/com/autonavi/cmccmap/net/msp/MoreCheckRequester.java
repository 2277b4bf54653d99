/*
 * Asks the server for application information of one AppType by posting the type, system version
 * and optional device model, then parses the XML reply into AppInfo objects tied to the main
 * database context. Each Application element becomes an AppInfo only once both its AppID and
 * UpdateTime are read. It sends spid and serial-number headers and does not require a session.
 */
package com.autonavi.cmccmap.net.msp;


import com.autonavi.jalnovio.net.msp.MspProtocolException;
import com.autonavi.jalnovio.net.msp.AppInfo;
import android.content.Context;
import android.util.Xml;

import com.autonavi.baselib.db.DbContext;
import com.autonavi.jalnovio.db.DbContextHelper;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.cmccmap.userinfo.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MoreCheckRequester extends
		HttpTaskMsp<AppInfo.AppType, AppInfo[]> {
	private static final String LOG_TAG = "Login-MoreCheck";
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	private AppInfo.AppType mAppType;

	public MoreCheckRequester(Context context, String url, UserInfo userInfo, RequestInfo requestInfo,
			AppInfo.AppType appType) {
		super(context, url, userInfo, requestInfo, appType);

		mAppType = appType;
	}

	@Override
	public byte[] serialize(AppInfo.AppType appType) throws IOException {
		// Uses the stored mAppType rather than the parameter; the constructor passes the same
		// value for both. deviceModel is omitted when null.
		String postString = "appType=" + mAppType.getValue() + "&sysVersion="
				+ mUserInfo.getSysVersion()
				+ (mUserInfo.getDeviceModel() != null ? "&deviceModel="
						+ mUserInfo.getDeviceModel() : "");
		return serializeString(postString);
	}

	/**
	 * The body is decoded as GBK into a string and fed to the parser as bytes. Parser errors
	 * become MspProtocolException, and a reply with no Application elements gives an empty array.
	 */
	@Override
	public AppInfo[] deserialize(InputStream is) throws IOException {
		ArrayList<AppInfo> appInfos = null;
		String str = deserializeString(is);

		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(new ByteArrayInputStream(str.getBytes()),
					"UTF-8");
			int eventType = xmlParser.getEventType();

			appInfos = new ArrayList<AppInfo>();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				// An AppInfo is added once both an AppID and an UpdateTime tag are read within the
				// same Application element.
				if (eventType == XmlPullParser.START_TAG
						&& xmlParser.getName().equals("Application")) {
					// Each AppInfo gets the main DbContext taken from the user's application
					// context.
					DbContext dbContext = DbContextHelper
							.getMainDbContext(mUserInfo.getContext().getApplicationContext());
					AppInfo appInfo = new AppInfo(dbContext);
					appInfo.setAppType(mAppType);
					eventType = xmlParser.next();

					// 读到AppID和UpdateTime两项后，该应用信息才完整
					int checkCount = 0;
					// checkCount is a bit set: AppID sets 1 and UpdateTime sets 2. For example,
					// AppID then UpdateTime gives 1 then 3, so the entry is added; an Application
					// ending with only an AppID (1) is dropped, and a repeated AppID just
					// overwrites the earlier one.
					do {
						if (eventType == XmlPullParser.END_DOCUMENT
								|| (eventType == XmlPullParser.END_TAG
										&& xmlParser.getName().equals("Application"))) {
							break;
						}
						if (eventType == XmlPullParser.START_TAG) {
							String tag = xmlParser.getName();
							if (tag.equals("AppID")) {
								appInfo.setAppId(xmlParser.nextText());
								logger.debug("appInfo:appId="
										+ appInfo.getAppId());
								checkCount |= 1;
							} else if (tag.equals("UpdateTime")) {
								String updateTimeStr = xmlParser.nextText();
								// The UpdateTime text is converted to a long by
								// RequestInfo.convertStrTimeToLong before it is stored.
								long updateTime = RequestInfo
										.convertStrTimeToLong(updateTimeStr);
								appInfo.setUpdateTime(updateTime);
								logger.debug("appInfo:updateTime="
										+ appInfo.getUpdateTime());
								checkCount |= 2;
							}
						}

						if (checkCount == 3) {
							appInfos.add(appInfo);
							break;
						} else {
							eventType = xmlParser.next();
						}
					} while (true);
				}

				// After the inner break this steps past the second counted field or the
				// Application end tag, unless the document has ended. Later tags of
				// the same Application are ignored because they are not named Application.
				if (eventType != XmlPullParser.END_DOCUMENT) {
					eventType = xmlParser.next();
				}
			}
		} catch (XmlPullParserException e) {
			throw new MspProtocolException(
					"result body format error, caused XmlPullParserException\n"
							+ MspProtocolException.getStackTraceString(e));
		}

		return appInfos != null ? appInfos.toArray(new AppInfo[0]) : null;
	}

	@Override
	public boolean isNeedCounter() {
		return false;
	}
}
