package com.autonavi.minimap.save.helper;

import com.autonavi.minimap.data.POI;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 旧版收藏路线xml中一条item的读写
 */
public class XmlRouteItemUtils {

	public static void addToXML(XmlSerializer serializer, RouteItem item) throws IOException {
		serializer.startTag("", "item");
		serializer.attribute("", "route_type", String.valueOf(item.route_type));
		serializer.attribute("", "id", item.getKeyId());
		addTag(serializer, "type", String.valueOf(item.type));
		addTag(serializer, "version", item.version);
		addTag(serializer, "route_name", item.route_name);
		addTag(serializer, "route_len", String.valueOf(item.route_len));
		addTag(serializer, "method", String.valueOf(item.method));
		addTag(serializer, "start_x", String.valueOf(item.start_x));
		addTag(serializer, "start_y", String.valueOf(item.start_y));
		addTag(serializer, "end_x", String.valueOf(item.end_x));
		addTag(serializer, "end_y", String.valueOf(item.end_y));
		addTag(serializer, "from_name", item.from_poi == null ? null : item.from_poi.getmName());
		addTag(serializer, "to_name", item.to_poi == null ? null : item.to_poi.getmName());
		serializer.endTag("", "item");
	}

	private static void addTag(XmlSerializer serializer, String tag, String text) throws IOException {
		serializer.startTag("", tag);
		serializer.text(text == null ? "" : text);
		serializer.endTag("", tag);
	}

	/**
	 * 读入item中名为tagName的子标签
	 */
	public static void initDataFromXML(XmlPullParser parser, String tagName, RouteItem item)
			throws XmlPullParserException {
		String text;
		try {
			text = parser.nextText();
		} catch (IOException e) {
			return;
		}
		if ("type".equals(tagName)) {
			item.type = strToInteger(text);
		} else if ("version".equals(tagName)) {
			item.version = text;
		} else if ("route_name".equals(tagName)) {
			item.route_name = text;
		} else if ("route_len".equals(tagName)) {
			item.route_len = strToInteger(text);
		} else if ("method".equals(tagName)) {
			item.method = strToInteger(text);
		} else if ("start_x".equals(tagName)) {
			item.start_x = strToInteger(text);
		} else if ("start_y".equals(tagName)) {
			item.start_y = strToInteger(text);
		} else if ("end_x".equals(tagName)) {
			item.end_x = strToInteger(text);
		} else if ("end_y".equals(tagName)) {
			item.end_y = strToInteger(text);
		} else if ("from_name".equals(tagName)) {
			item.from_poi = namedPoi(text, item.start_x, item.start_y);
		} else if ("to_name".equals(tagName)) {
			item.to_poi = namedPoi(text, item.end_x, item.end_y);
		}
	}

	private static POI namedPoi(String name, int x, int y) {
		POI poi = new POI();
		poi.setmName(name, true);
		poi.setPoint(x, y);
		return poi;
	}

	/**
	 * @return 不是整数时为0
	 */
	public static int strToInteger(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
