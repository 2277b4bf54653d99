package com.autonavi.jalnovio.upgrade;

import android.content.Context;
import android.util.Xml;

import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import com.autonavi.cmccmap.userinfo.UserInfo;
import com.autonavi.jalnovio.db.DbContextHelper;
import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.net.msp.MspProtocolException;
import com.autonavi.jalnovio.upgrade.UpgradeInfoManager.UpgradeInfo;
import com.autonavi.jalnovio.upgrade.UpgradeInfoManager.UpgradeType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * MSP版本检查：上报系统版本和机型，应答为Upgrade的XML
 * （Title、Version、Type、FileSize、BlockSize、Desc、WebUrl、DownloadUrl、MD5）
 */
public class UpgradeCheckRequest extends HttpTaskMsp<Void, UpgradeInfo> {

	public UpgradeCheckRequest(Context context, String url, UserInfo userInfo, RequestInfo requestInfo) {
		super(context, url, userInfo, requestInfo, null);
	}

	@Override
	protected byte[] serialize(Void output) throws IOException {
		String postString = "sysVersion=" + mUserInfo.getSysVersion()
				+ (mUserInfo.getDeviceModel() != null ? "&deviceModel=" + mUserInfo.getDeviceModel() : "");
		return serializeString(postString);
	}

	@Override
	protected UpgradeInfo deserialize(InputStream is) throws IOException {
		String str = deserializeString(is);
		UpgradeInfo info = new UpgradeInfo(DbContextHelper.getMainDbContext(mUserInfo.getContext().getApplicationContext()));
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new ByteArrayInputStream(str.getBytes()), "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if ("Title".equals(tag)) {
						info.setTitle(parser.nextText());
					} else if ("Version".equals(tag)) {
						info.setVersion(parser.nextText());
					} else if ("Type".equals(tag)) {
						info.setType(UpgradeType.getInstance(Integer.parseInt(parser.nextText().trim())));
					} else if ("FileSize".equals(tag)) {
						info.setFileSize(Long.parseLong(parser.nextText().trim()));
					} else if ("BlockSize".equals(tag)) {
						info.setBlockSize(Integer.parseInt(parser.nextText().trim()));
					} else if ("Desc".equals(tag)) {
						info.setDesc(parser.nextText());
					} else if ("WebUrl".equals(tag)) {
						info.setWebUrl(parser.nextText());
					} else if ("DownloadUrl".equals(tag)) {
						info.setDownloadUrl(parser.nextText());
					} else if ("MD5".equals(tag)) {
						info.setMd5(parser.nextText());
					}
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			throw new MspProtocolException("result xml data can`t be parsed and content:" + str);
		} catch (NumberFormatException e) {
			throw new MspProtocolException("result xml number can`t be parsed and content:" + str);
		}
		if (info.getType() == null) {
			info.setType(UpgradeType.NO_UPGRADE);
		}
		return info;
	}

	@Override
	protected boolean isNeedCounter() {
		return false;
	}
}
