/*
 * Fetches the cross-data configuration. The body is the session key followed by the caller's
 * current version string. If the server's version equals the input, nothing more is read and the
 * result's version is null. Otherwise an int is skipped and the rest of the stream is parsed as
 * UTF-8 XML. Each country, province or city start tag pushes a CrossDataBean, child elements fill
 * the bean on top of the stack, and end tags pop beans into the country slot, the pending city
 * list, the province list or the hot-city list. The version end tag moves those lists into the
 * CrossMapInfo.
 */
package com.autonavi.jalnovio.net.hmp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.cross.data.CrossDataBean;
import com.autonavi.cmccmap.cross.data.CrossMapInfo;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取交叉数据文件
 */
public class CrossDataConfigFileRequester extends HttpTaskHmp<String, CrossMapInfo> {
	private static final String LOG_TAG = CrossDataConfigFileRequester.class
			.getSimpleName();
	private static final Logger logger = LoggerFactory.getLogger(LOG_TAG);

	public CrossDataConfigFileRequester(Context context, String input) {
		super(context, input);
	}

	@Override
	public short getCommandId() {
		return 0x00f8;
	}

	@Override
	protected byte[] serialize(String input, String sessionKey)
			throws IOException {
		byte[] version = ConvertHelper.getBstrData(input);
		byte[] sessionKeyData = ConvertHelper.getBstrData(sessionKey);
		byte[] data = new byte[version.length + sessionKeyData.length];
		// The session key is written first and the version second, even though the allocation
		// lists them the other way round.
		System.arraycopy(sessionKeyData, 0, data, 0, sessionKeyData.length);
		System.arraycopy(version, 0, data, sessionKeyData.length,
				version.length);

		return data;
	}

	@Override
	protected CrossMapInfo deserialize(InputStream inputStream)
			throws IOException, HmpProtocolException {
		logger.debug("CrossMapInfo deserialize");
		ProtocolHelper.getHmpString(inputStream);
		String newVersion = ProtocolHelper.getHmpString(inputStream);
		CrossMapInfo info = new CrossMapInfo();
		// The request time is set whether or not the version changed.
		info.setRequestTime(System.currentTimeMillis());
		if (newVersion.equals(getInput())) {
			// On a match, only the request time is set; the data version, base data and lists stay
			// unset.
			info.setVersion(null);
		} else {
			info.setVersion(newVersion);
			// An int sits between the version string and the XML; it is read and discarded.
			ProtocolHelper.getNetInt(inputStream);
			List<CrossMapInfo.ProvinceCrossData> lstProvince = new ArrayList<CrossMapInfo.ProvinceCrossData>();
			List<CrossMapInfo.CityCrossData> lstCity = new ArrayList<CrossMapInfo.CityCrossData>();
			List<CrossMapInfo.CityCrossData> lstHotCity = new ArrayList<CrossMapInfo.CityCrossData>();
			// The stack holds the open country, province and city beans, so child tags always
			// update the innermost open one.
			Stack<CrossDataBean> stack = new Stack<CrossDataBean>();
			XmlPullParser parser = Xml.newPullParser();
			try {
				parser.setInput(inputStream, "utf-8");
				int eventCode = parser.getEventType();

				while (eventCode != XmlPullParser.END_DOCUMENT) {
					switch (eventCode) {
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if ("version".equals(tag)) {
							String dataversion = parser.getAttributeValue(null,
									"version");
							if (dataversion == null) {
								dataversion = "";
							}
							info.setDataVersion(dataversion);
						} else if ("country".equals(tag)) {
							// The admin code is taken from the first attribute, whatever its name.
							String code = parser.getAttributeValue(0);
							CrossDataBean bean = new CrossDataBean();
							bean.setCategoryTag(tag);
							bean.setAdminCode(code);
							stack.push(bean);
						} else if ("province".equals(tag)) {
							String code = parser.getAttributeValue(0);
							CrossDataBean bean = new CrossDataBean();
							bean.setCategoryTag(tag);
							bean.setAdminCode(code);
							stack.push(bean);
						} else if ("city".equals(tag)) {
							String code = parser.getAttributeValue(0);
							CrossDataBean bean = new CrossDataBean();
							bean.setCategoryTag(tag);
							bean.setAdminCode(code);
							stack.push(bean);
						} else if ("name".equals(tag)) {
							// The name, pinyin, durl, size, citycode and hotcity tags must sit
							// inside an open country, province or city. With an empty stack, peek
							// throws EmptyStackException, which none of the catch clauses below
							// handle.
							CrossDataBean bean = stack.peek();
							// next() moves to the element's text event, and getText returns its
							// content. For an empty element, that call lands on the END_TAG
							// instead.
							parser.next();
							bean.setBeanName(parser.getText());
						} else if ("pinyin".equals(tag)) {
							CrossDataBean bean = stack.peek();
							parser.next();
							bean.setSimpleName(parser.getText());
						} else if ("durl".equals(tag)) {
							CrossDataBean bean = stack.peek();
							parser.next();
							bean.setUrl(parser.getText());
						} else if ("size".equals(tag)) {
							CrossDataBean bean = stack.peek();
							parser.next();
							String value = parser.getText();
							if (!TextUtils.isEmpty(value)) {
								// Non-numeric size text makes Long.parseLong throw
								// NumberFormatException, which is not caught here.
								bean.setDataSize(Long.parseLong(value));
							}
						} else if ("citycode".equals(tag)) {
							CrossDataBean bean = stack.peek();
							parser.next();
							String value = parser.getText();
							if (!TextUtils.isEmpty(value)) {
								bean.setCityCode(value);
							}
						} else if ("hotcity".equals(tag)) {
							CrossDataBean bean = stack.peek();
							parser.next();
							boolean hot = false;
							String value = parser.getText();
							if (!TextUtils.isEmpty(value)) {
								// Only the value 1 retags the bean as hotcity, which later routes
								// it to lstHotCity when its city or province closes.
								hot = Integer.parseInt(value) == 1 ? true
										: false;
								if (hot) {
									bean.setCategoryTag(tag);
								}
							}
						}

						break;
					case XmlPullParser.END_TAG:
						tag = parser.getName();
						if ("country".equals(tag)) {
							// The country bean becomes the base data; its children reach it only
							// through name and the other child tags.
							info.setBaseCrossData(stack.pop());
						} else if ("city".equals(tag)) {
							// Non-hot cities pile up in lstCity until the enclosing province
							// closes.
							CrossDataBean bean = stack.pop();
							CrossMapInfo.CityCrossData cityCrossData = new CrossMapInfo.CityCrossData(
									bean);
							if ("hotcity".equals(bean.getCategoryTag())) {
								lstHotCity.add(cityCrossData);
							} else {
								lstCity.add(cityCrossData);
							}
						} else if ("province".equals(tag)) {
							CrossDataBean bean = stack.pop();
							// A province flagged hot goes to the hot-city list and takes no
							// cities, so lstCity is not cleared at that point.
							if ("hotcity".equals(bean.getCategoryTag())) {
								lstHotCity.add(new CrossMapInfo.CityCrossData(bean));
							}else{
								CrossMapInfo.ProvinceCrossData provinceCrossData = new CrossMapInfo.ProvinceCrossData(
										bean);
								// For example, a province closing after three non-hot cities gets
								// those three, and clearing lstCity then starts the next province
								// empty.
								provinceCrossData
										.setCityCrossDatas(lstCity
												.toArray(new CrossMapInfo.CityCrossData[0]));
								lstProvince.add(provinceCrossData);
								lstCity.clear();
							}
						} else if ("version".equals(tag)) {
							// The lists reach info only when a version element closes, so the XML
							// data must lie inside that element.
							info.setProvinceCrossData(
									lstProvince.toArray(new CrossMapInfo.ProvinceCrossData[0]));
							lstProvince.clear();
							info.setHotCityCrossData(lstHotCity.toArray(new CrossMapInfo.CityCrossData[0]));
							lstHotCity.clear();
						}
						break;
					default:
						break;
					}
					eventCode = parser.next();
				}
			} catch (FileNotFoundException e) {
				logger.debug(e.getMessage(), e);
				throw new IOException(e.getMessage());
			} catch (XmlPullParserException e) {
				logger.debug(e.getMessage(), e);
				throw new HmpProtocolException(e.getMessage());
			} catch (IOException e) {
				logger.debug(e.getMessage(), e);
				throw new IOException(e.getMessage());
			}
		}
		return info;
	}

}
