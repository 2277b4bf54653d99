/*
 * Turns offline-map index XML into lookup maps on a CacheState and patches version attributes in a
 * local index file. readCityIndex and readCityUpdate pull-parse the same preInfo/cityInfo layout
 * with running variables that each closing tag copies into a province or city record and then
 * resets. readCityIndex fills cachedTiles, cachedPages, pageKeys, tileKeys and stats, while
 * readCityUpdate fills only indexPages and counters. updateCityVersion needs both to have run,
 * since it finds a city through tileKeys and then indexPages, and it writes the new version back
 * through parseXml and writeXml.
 */
package com.jalnovio.navi.offline;

import android.util.Log;

import com.jalnovio.navi.offline.cache.CacheState;
import com.jalnovio.navi.offline.cache.CityData;
import com.jalnovio.navi.offline.cache.OfflineProvinceData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Has only static methods and no fields; results go into the CacheState passed in.
 */
public final class OfflineXmlHelper {
	/**
	 * Expects a data root with preInfo elements for provinces and cityInfo elements nested inside
	 * them; a cityInfo outside a preInfo reaches pageList.put while pageList is null and throws
	 * NullPointerException. Non-numeric filesize, filecount or download text throws
	 * NumberFormatException.
	 */
	public static void readCityIndex(File uri, CacheState state)
			throws Exception {
		// LinkedHashMaps keep document order; a repeated name overwrites the earlier value but
		// keeps its first position.
		LinkedHashMap<String, String> pageKeys = null;
		LinkedHashMap<String, String> tileKeys = null;
		LinkedHashMap<String, CityData> cachedTiles = null;
		LinkedHashMap<String, CityData> pageList = null;
		LinkedHashMap<String, OfflineProvinceData> cachedPages = null;
		OfflineProvinceData eachPage = null;
		CityData eachTile = null;

		// The page-prefixed variables hold the current province's own text and the plain ones the
		// current city's; eachTile being non-null is what routes a tag to the city set.
		String pageName = "";
		String pageJianPin = "";
		String pagePinYin = "";
		String pageCityCode = "";
		String pageUrl = "";
		int urlSize = -1;
		// -1 marks a value not read yet; allSize sums every filesize inside one preInfo, city ones
		// included.
		long allSize = -1;

		String name = "";
		String pinYin = "";
		String jianPin = "";
		String cityCode = "";
		String fileId = "";
		String fileUrl = "";
		long fileSize = -1;

		String commonFileId = "";
		String crossAdcode = "";
		String md5="";
		
		int download = 0;

		// Closed in the finally block even when parsing throws.
		FileInputStream input = new FileInputStream(uri);
		try {
		XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		xmlPullParser.setInput(input, "utf-8");
		int eventType = xmlPullParser.getEventType(); // 产生第一个事件
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tagName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				// getEventType() before any next() reports START_DOCUMENT, so these maps exist
				// before the first START_TAG writes to pageKeys.
				cachedPages = new LinkedHashMap<String, OfflineProvinceData>();
				cachedTiles = new LinkedHashMap<String, CityData>();
				pageKeys = new LinkedHashMap<String, String>();
				tileKeys = new LinkedHashMap<String, String>();
				break;
			// 判断当前事件是否是标签元素开始事件
			case XmlPullParser.START_TAG:
				// Only stats is touched; a missing code attribute leaves stats.code at its
				// previous value.
				if ("data".equalsIgnoreCase(tagName))
				{
					state.stats.version = xmlPullParser
							.getAttributeValue(null, "version");
					String code = xmlPullParser
							.getAttributeValue(null, "code");
					if (code != null) {
						state.stats.code = Integer.parseInt(code);
					}
					
				} else if ("preInfo".equalsIgnoreCase(tagName)) // 判断开始标签元素是否是pre
				{
					// Cities read until the matching end tag go into this pageList; allSize and
					// urlSize start at -1 here because the previous preInfo end reset them.
					eachPage = new OfflineProvinceData();
					pageList = new LinkedHashMap<String, CityData>();
					String version = xmlPullParser
							.getAttributeValue(null, "version");
					String attrCityCode = xmlPullParser.getAttributeValue(null,
							"citycode");
					eachPage.version = version;
					eachPage.cityCode = attrCityCode;
				} else if ("name".equalsIgnoreCase(tagName)) // 判断开始标签元素是否是name
				{
					// eachTile is non-null only between a cityInfo start and end, so this tag
					// fills the city field inside a city and the province field elsewhere.
					if (eachTile == null) {
						pageName = xmlPullParser.nextText();
					} else {
						name = xmlPullParser.nextText();
					}
				} else if ("pinyin".equalsIgnoreCase(tagName)) {
					if (eachTile == null) {
						pagePinYin = xmlPullParser.nextText();
					} else {
						pinYin = xmlPullParser.nextText();
					}
				} else if ("jianpin".equalsIgnoreCase(tagName)) {
					if (eachTile == null) {
						pageJianPin = xmlPullParser.nextText();
					} else {
						jianPin = xmlPullParser.nextText();
					}
				} else if ("code".equalsIgnoreCase(tagName)) {
					if (eachTile == null) {
						pageCityCode = xmlPullParser.nextText();
					} else {
						cityCode = xmlPullParser.nextText();
					}
				} else if ("filesize".equalsIgnoreCase(tagName)) {
					fileSize = Long.parseLong(xmlPullParser.nextText());
					// With a province filesize of 10 and cities of 20 and 30, allSize goes -1, 10,
					// 30, 60; the -1 start counts as 0 on the first add.
					allSize = (allSize < 0 ? 0 : allSize) + fileSize;
				} else if ("filecount".equalsIgnoreCase(tagName)) {
					// The last filecount read wins; it is not summed like filesize.
					urlSize = Integer.parseInt(xmlPullParser.nextText());
				} else if ("url".equalsIgnoreCase(tagName)) {
					// Must come before filename in the same element, since a cityInfo end clears
					// pageUrl.
					pageUrl = xmlPullParser.nextText();
				} else if ("filename".equalsIgnoreCase(tagName)) {
					String file = xmlPullParser.nextText();
					// No separator is inserted: pageUrl "U" and file name "F" give "U", then the
					// fixed query fragment, then "F".
					fileUrl = pageUrl + "APP=CMCC&Type=offnavi&" + file;
					// Keyed by the province name outside a city and by the city name inside one;
					// name keeps the previous city's value until this city's name tag is read, so
					// name must precede filename.
					if (eachTile == null)
						pageKeys.put(pageName, fileUrl);
					else
						pageKeys.put(name, fileUrl);
				} else if ("fileid".equalsIgnoreCase(tagName)) {
					fileId = xmlPullParser.nextText();
				} else if ("commonfileid".equalsIgnoreCase(tagName)) {
					commonFileId = xmlPullParser.nextText();
				} else if ("crossadcode".equalsIgnoreCase(tagName)) {
					crossAdcode = xmlPullParser.nextText();
				} else if ("md5".equalsIgnoreCase(tagName)) {
					md5 = xmlPullParser.nextText();
				} else if ("download".equalsIgnoreCase(tagName)) {
					download = Integer.parseInt(xmlPullParser.nextText());
				} else if ("cityInfo".equalsIgnoreCase(tagName))
				{
					// Only the record is created; running values are not cleared here, so province
					// tags read before the first cityInfo carry into that city unless it has its
					// own.
					eachTile = new CityData();
					String attrCityCode = xmlPullParser.getAttributeValue(null,
							"citycode");
					String version = xmlPullParser
							.getAttributeValue(null, "version");
					eachTile.cityCode = attrCityCode;
					eachTile.version = version;
				}
				break;
			// 判断当前事件是否是标签元素结束事件
			case XmlPullParser.END_TAG:
				// Registers the city under its name in the province's list, in cachedTiles and in
				// tileKeys, then resets per-city values so the next city does not inherit them.
				if ("cityInfo".equalsIgnoreCase(tagName))
				{
					eachTile.name = name;
					eachTile.jianPin = jianPin;
					eachTile.pinYin = pinYin;
					eachTile.code = cityCode;
					eachTile.fileSize = fileSize;
					eachTile.fileCount = urlSize;
					eachTile.download = download;
					eachTile.fileUrl = fileUrl;
					eachTile.fileId = fileId;
					eachTile.commonFileId = commonFileId;
					eachTile.crossAdcode = crossAdcode;
					// The province name read so far, so a preInfo name tag placed after its cities
					// arrives too late for them.
					eachTile.provinceName = pageName;
					eachTile.md5 = md5;
					pageList.put(eachTile.name, eachTile);
					cachedTiles.put(eachTile.name, eachTile);
					// City name to province name; updateCityVersion uses this to reach the
					// province in indexPages.
					tileKeys.put(eachTile.name, eachTile.provinceName);
					eachTile = null;
					// Set to null rather than empty, so a following city without these tags stores
					// null.
					jianPin = null;
					pinYin = null;
					cityCode = null;

					fileSize = -1;
					urlSize = -1;
					md5="";
					download = 0;
					fileUrl = "";
					fileId = "";
					pageUrl = "";
					commonFileId="";
					crossAdcode="";
				} else if ("preInfo".equalsIgnoreCase(tagName)) {
					eachPage.name = pageName;
					eachPage.pinYin = pagePinYin;
					eachPage.jianPin = pageJianPin;
					eachPage.code = pageCityCode;
					eachPage.fileSize = allSize;
					eachPage.fileCount = urlSize;
					eachPage.download = download;
					eachPage.fileUrl = fileUrl;
					eachPage.fileId = fileId;
					eachPage.commonFileId=commonFileId;
					eachPage.crossAdcode=crossAdcode;
					eachPage.cities = pageList;
					eachPage.md5=md5;
					
					// A non-empty fileUrl means the province has its own file; it is mirrored as a
					// CityData whose provinceName is itself, so tileKeys maps the name to itself
					// and it can be looked up like any city.
					if (!fileUrl.equals("")) {
						CityData item = new CityData();
						item.code = eachPage.code;
						item.cityCode = eachPage.cityCode;
						item.version = eachPage.version; 
						item.name = eachPage.name;
						item.pinYin = eachPage.pinYin;
						item.jianPin = eachPage.jianPin;
						item.fileCount = eachPage.fileCount;
						item.fileId = eachPage.fileId;
						item.commonFileId = eachPage.commonFileId;
						item.crossAdcode = eachPage.crossAdcode;
						// Carries the province total from allSize, not only the size of the
						// province's own file.
						item.fileSize = eachPage.fileSize;
						item.download = eachPage.download;
						item.fileUrl = eachPage.fileUrl;
						item.md5=eachPage.md5;
						item.provinceName = item.name;
						cachedTiles
								.put(item.name, item);
						pageList.put(
								item.name, item);
						tileKeys.put(item.name,
								item.name);
					}
					cachedPages.put(eachPage.name, eachPage);
					eachPage = null;
					pageList = null;
					pageUrl = "";

					fileUrl = "";
					fileId = "";
					fileSize = -1;
					allSize = -1;
					urlSize = -1;
					download = 0;
				}
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next(); // 开始下一个节点
		}
		} finally {
			input.close();
		}

		// Assigned only after the whole file parsed, so a partly parsed file never reaches these
		// fields.
		state.cachedTiles = cachedTiles;
		state.cachedPages = cachedPages;
		state.pageKeys = pageKeys;
		state.tileKeys = tileKeys;
	}

	/**
	 * Same layout as readCityIndex but only state.indexPages is filled: a city's fileId comes from
	 * an update tag, a fileid tag is ignored, filename fills no key map, and a missing data code
	 * sets counters.code to 0.
	 */
	public static void readCityUpdate(File uri, CacheState state)
			throws Exception {
		LinkedHashMap<String, CityData> tiles = null;
		LinkedHashMap<String, OfflineProvinceData> pages = null;
		CityData eachTile = null;
		OfflineProvinceData eachPage = null;

		String pageName = "";
		String pagePinYin = "";
		String pageJianPin = "";
		String pageCityCode = "";
		String pageUrl = "";
		int urlSize = -1;
		String fileId = ""; 
		String fileUrl = "";
		String commonFileId = "";
		String crossAdcode = "";
		String name = "";
		String pinYin = "";
		String jianPin = "";
		String cityCode = "";
		String md5 = "";
		long fileSize = -1;
		long allSize = -1;
		int download = 0;

		FileInputStream input = new FileInputStream(uri);
		try {
		XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance()
				.newPullParser();
		xmlPullParser.setInput(input, "utf-8");
		int eventType = xmlPullParser.getEventType(); // 产生第一个事件
		while (eventType != XmlPullParser.END_DOCUMENT) {
			String tagName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				pages = new LinkedHashMap<String, OfflineProvinceData>();
				break;
			// 判断当前事件是否是标签元素开始事件
			case XmlPullParser.START_TAG:
				if ("data".equalsIgnoreCase(tagName))
				{
					state.counters.version = xmlPullParser
							.getAttributeValue(null, "version");
					String code = xmlPullParser
							.getAttributeValue(null, "code");
					if (code != null) {
						state.counters.code = Integer.parseInt(code);
					} else {
						state.counters.code = 0;
					}
				} else if ("preInfo".equalsIgnoreCase(tagName)) // 判断开始标签元素是否是pre
				{
					eachPage = new OfflineProvinceData();
					tiles = new LinkedHashMap<String, CityData>();
					String version = xmlPullParser
							.getAttributeValue(null, "version");
					String attrCityCode = xmlPullParser.getAttributeValue(null,
							"citycode");

					eachPage.version = version;
					eachPage.cityCode = attrCityCode;
				} else if ("name".equalsIgnoreCase(tagName)) // 判断开始标签元素是否是name
				{
					if (eachTile == null)
						pageName = xmlPullParser.nextText();
					else
						name = xmlPullParser.nextText();
				} else if ("pinyin".equalsIgnoreCase(tagName)) {
					// pinyin, jianpin and code are split between province and city by eachTile,
					// as in readCityIndex.
					if (eachTile == null)
						pagePinYin = xmlPullParser.nextText();
					else
						pinYin = xmlPullParser.nextText();
				} else if ("jianpin".equalsIgnoreCase(tagName)) {
					if (eachTile == null)
						pageJianPin = xmlPullParser.nextText();
					else
						jianPin = xmlPullParser.nextText();
				} else if ("code".equalsIgnoreCase(tagName)) {
					if (eachTile == null)
						pageCityCode = xmlPullParser.nextText();
					else
						cityCode = xmlPullParser.nextText();
				} else if ("filesize".equalsIgnoreCase(tagName)) {
					fileSize = Long.parseLong(xmlPullParser.nextText());
					allSize = (allSize < 0 ? 0 : allSize) + fileSize;
				} else if ("filecount".equalsIgnoreCase(tagName)) {
					urlSize = Integer.parseInt(xmlPullParser.nextText());
				} else if ("url".equalsIgnoreCase(tagName)) {
					pageUrl = xmlPullParser.nextText();
				} else if ("filename".equalsIgnoreCase(tagName)) {
					String file = xmlPullParser.nextText();
					fileUrl = pageUrl + "APP=CMCC&Type=offnavi&" + file;
				} else if ("update".equalsIgnoreCase(tagName)) {
					// The text of the update tag is stored as fileId.
					fileId = xmlPullParser.nextText();
				} else if ("commonfileid".equalsIgnoreCase(tagName)) {
					commonFileId = xmlPullParser.nextText();
				} else if ("crossadcode".equalsIgnoreCase(tagName)) {
					crossAdcode = xmlPullParser.nextText();
				} else if ("md5".equalsIgnoreCase(tagName)) {
					md5 = xmlPullParser.nextText();
				} else if ("download".equalsIgnoreCase(tagName))
				{
					download = Integer.parseInt(xmlPullParser.nextText());
				} else if ("cityInfo".equalsIgnoreCase(tagName))
				{
					eachTile = new CityData();
					String attrCityCode = xmlPullParser.getAttributeValue(null,
							"citycode");
					String version = xmlPullParser
							.getAttributeValue(null, "version");
					eachTile.cityCode = attrCityCode;
					eachTile.version = version;
				}
				break;
			// 判断当前事件是否是标签元素结束事件
			case XmlPullParser.END_TAG:
				// Unlike readCityIndex, commonFileId, crossAdcode and the name, pinyin, jianpin
				// and code values are not cleared here, so a later city lacking those tags keeps
				// the previous city's values.
				if ("cityInfo".equalsIgnoreCase(tagName))
				{
					eachTile.name = name;
					eachTile.jianPin = jianPin;
					eachTile.pinYin = pinYin;
					eachTile.code = cityCode;
					eachTile.fileSize = fileSize;
					eachTile.fileCount = urlSize;
					eachTile.download = download;
					eachTile.fileUrl = fileUrl;
					eachTile.fileId = fileId;
					eachTile.commonFileId = commonFileId;
					eachTile.crossAdcode = crossAdcode;
					eachTile.provinceName = pageName;
					eachTile.md5 = md5;
					// Goes only into this province's map; this method builds no flat city map.
					tiles.put(eachTile.name, eachTile);
					
					fileUrl = "";
					pageUrl = "";
					fileId = "";
					md5 = "";
					fileSize = -1;
					urlSize = -1;
					download = 0;
					eachTile = null;
				} else if ("preInfo".equalsIgnoreCase(tagName)) {
					eachPage.name = pageName;
					eachPage.pinYin = pagePinYin;
					eachPage.jianPin = pageJianPin;
					eachPage.code = pageCityCode;
					eachPage.fileSize = allSize;
					eachPage.fileCount = urlSize;
					eachPage.download = download;
					eachPage.fileUrl = fileUrl;
					eachPage.fileId = fileId;
					eachPage.commonFileId = commonFileId;
					eachPage.crossAdcode = crossAdcode;
					eachPage.cities = tiles;
					eachPage.md5 = md5;
					
					if (!fileUrl.equals("")) {
						CityData item = new CityData();
						item.code = eachPage.code;
						item.cityCode = eachPage.cityCode;
						item.version = eachPage.version;
						item.name = eachPage.name;
						item.pinYin = eachPage.pinYin;
						item.jianPin = eachPage.jianPin;
						item.fileCount = eachPage.fileCount;
						item.fileId = eachPage.fileId;
						item.commonFileId = eachPage.commonFileId;
						item.crossAdcode = eachPage.crossAdcode;
						item.fileSize = eachPage.fileSize;
						item.download = eachPage.download;
						item.fileUrl = eachPage.fileUrl;
						item.md5 = eachPage.md5;
						item.provinceName = item.name;
						tiles.put(item.name, item);
					}
					pages.put(eachPage.name, eachPage);
					// With tiles null, a cityInfo outside any preInfo throws NullPointerException
					// at tiles.put.
					tiles = null;

					pageUrl = "";
					fileUrl = "";
					fileId = "";
					fileSize = -1;
					allSize = -1;
					urlSize = -1;
					download = 0;
					eachPage = null;
				}
				break;
			default:
				break;
			}
			eventType = xmlPullParser.next(); // 开始下一个节点
		}
		} finally {
			input.close();
		}

		state.indexPages = pages;
	}

	/**
	 * cityNode is a city name: tileKeys from readCityIndex gives its province name, and that
	 * province's cities in indexPages from readCityUpdate give the record whose version is
	 * written. An unknown name or province throws NullPointerException at these lookups.
	 */
	public static void updateCityVersion(String uri, CacheState state,
			String cityNode) throws Exception {

		String tileKey = state.tileKeys.get(cityNode);
		CityData tile = state.indexPages
				.get(tileKey).cities
				.get(cityNode);
		// Compared case-insensitively with the citycode attributes in the file.
		String code = tile.cityCode;

		// Closed before any write, since writeXml reopens the same path for overwriting.
		FileInputStream in = new FileInputStream(uri);
		Document doc;
		try {
			doc = parseXml(in);
		} finally {
			in.close();
		}
		// parseXml returns null on failure, and doc.getDocumentElement() then throws
		// NullPointerException.
		Node root = doc.getDocumentElement();
		if (root.hasChildNodes()) {

			NodeList subrt = root.getChildNodes();

			Log.e("root", root.getNodeName());

			root.getAttributes().getNamedItem("version").getNodeValue();

			// Only direct children named division are searched; text nodes and other elements are
			// skipped by the continue.
			for (int j = 0; j < subrt.getLength(); j++) {
				NodeList item = subrt.item(j).getChildNodes();

				String name = subrt.item(j).getNodeName();
				if (name.equalsIgnoreCase("division")) {
					Log.e("subroot", name);
					Element ele = (Element) subrt.item(j);
					Log.e("eee", ele.getAttribute("name"));
				}
				else {
					continue;
				}

				for (int k = 0; k < item.getLength(); k++) {

					Node target = item.item(k);
					String itemname = target.getNodeName();

					if (itemname.equalsIgnoreCase("preInfo")) {

						Node preversion = target.getAttributes()
								.getNamedItem("version");
						Node citycode = target.getAttributes()
								.getNamedItem("citycode");

						Log.e("prov-version,code", preversion.getNodeValue()
								+ "," + citycode.getNodeValue());

						NodeList preinfo = target.getChildNodes();
						boolean isprov = false;
						// A match on the province citycode sets its version attribute; isprov then
						// makes the child loop only log province fields, so cityInfo children of a
						// matched province are not examined.
						if (citycode.getNodeValue().equalsIgnoreCase(code)) {
							preversion.setNodeValue(tile.version);
							// Each match rewrites the whole document to uri right away.
							writeXml(doc, uri);
							isprov = true;
						}

						for (int l = 0; l < preinfo.getLength(); l++) {
							Node prefix = preinfo.item(l);
							String prename = prefix.getNodeName();

							if (isprov) {

								if (prename.equalsIgnoreCase("name")) {
									Log.e("preInfo-name",
											prefix.getFirstChild()
													.getNodeValue());
								} else if (prename.equalsIgnoreCase("filesize")) {
									Log.e("preInfo-filesize",
											prefix.getFirstChild()
													.getNodeValue());
								} else if (prename.equalsIgnoreCase("fileid")) {
									Log.e("preInfo-fileid",
											prefix.getFirstChild()
													.getNodeValue());
								}

								else if (prename
										.equalsIgnoreCase("commonfileid")) {
									Log.e("preInfo-commonfileid",
											prefix.getFirstChild()
													.getNodeValue());
								}
								else if (prename
										.equalsIgnoreCase("crossadcode")) {
									Log.e("preInfo-crossadcode",
											prefix.getFirstChild()
													.getNodeValue());
								}

							}

							else if (prename.equalsIgnoreCase("cityInfo")) {

								Node cityVer = prefix.getAttributes()
										.getNamedItem("version");
								Node cityCode = prefix.getAttributes()
										.getNamedItem("citycode");
								Log.e("city-version,code", cityVer.getNodeValue()
										+ ","
										+ cityCode.getNodeValue());

								// A city match sets its version attribute to the update version,
								// rewrites the file, then logs the city's fields.
								if (cityCode.getNodeValue().equalsIgnoreCase(
										code)) {
									cityVer.setNodeValue(tile.version);
									writeXml(doc, uri);

									NodeList cityinfo = prefix.getChildNodes();
									for (int m = 0; m < cityinfo.getLength(); m++) {

										Node cityname = cityinfo.item(m);
										String cname = cityname.getNodeName();
										if (cname.equalsIgnoreCase("name")) {
											Log.e("city-name",
													cityname.getFirstChild()
															.getNodeValue());
										} else if (cname
												.equalsIgnoreCase("filesize")) {
											Log.e("city-filesize",
													cityname.getFirstChild()
															.getNodeValue());
										} else if (cname
												.equalsIgnoreCase("fileid")) {
											Log.e("city-fileid",
													cityname.getFirstChild()
															.getNodeValue());
										} else if (cname
												.equalsIgnoreCase("commonfileid")) {
											Log.e("city-commonfileid",
													cityname.getFirstChild()
															.getNodeValue());
										} else if (cname
												.equalsIgnoreCase("crossadcode")) {
											Log.e("city-crossadcode",
													cityname.getFirstChild()
															.getNodeValue());
										}

									}
								}

							} else {
								continue;
							}

						}
					}
				}
			}
		}

	}

	/**
	 * Builds a DOM with a default DocumentBuilderFactory; configuration, parse and read errors are
	 * logged and become a null return, so callers must check for null.
	 */
	public static Document parseXml(InputStream is) {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();

			return builder.parse(is);
		} catch (ParserConfigurationException e) {
			Log.e("Error: ", e.getMessage());
			return null;
		} catch (SAXException e) {
			Log.e("Error: ", e.getMessage());
			return null;
		} catch (IOException e) {
			Log.e("Error: ", e.getMessage());
			return null;
		}
	}

	/**
	 * A null path writes to System.out. Otherwise any existing file is overwritten. Errors are
	 * rethrown as RuntimeException, so callers see a failed write.
	 */
	public static void writeXml(Document doc, String path) {
		TransformerFactory tf = TransformerFactory.newInstance();
		try {
			Transformer transformer = tf.newTransformer();
			// Output is UTF-8 with indentation switched on.
			transformer.setOutputProperty("encoding", "UTF-8");
			transformer.setOutputProperty("indent", "yes");
			DOMSource source = new DOMSource(doc);
			StreamResult stream = new StreamResult();
			FileOutputStream out = null;
			if (path == null) {
				// out stays null on this path, so System.out is not closed below.
				stream.setOutputStream(System.out);
			} else {
				out = new FileOutputStream(path);
				stream.setOutputStream(out);
			}
			try {
				transformer.transform(source, stream);
			} finally {
				// Closes the file stream even when transform throws.
				if (out != null) {
					out.close();
				}
			}
		} catch (TransformerConfigurationException e) {
			throw new RuntimeException(e);
		} catch (TransformerException e) {
			throw new RuntimeException(e);
		} catch (FileNotFoundException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}

	}
}
