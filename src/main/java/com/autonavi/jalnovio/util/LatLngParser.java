/*
 * Converts between point lists and "lng,lat;lng,lat" text, and builds LatLng objects, which take
 * latitude first, from longitude-first text. Blank input or separators and too-short single pairs
 * raise LatLngParseException. Malformed numbers surface as NumberFormatException from
 * Double.parseDouble.
 */
package com.autonavi.jalnovio.util;

import com.obnofen.api.maps.model.LatLng;
import com.autonavi.minimap.map.CDPoint;
import com.obdetra.jalnovio.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 经纬度解析
 */
public class LatLngParser {
	/**
	 * 转换成x,y;x,y的格式
	 * @param iterable
	 */
	public static String parseLngLatStr(Iterable<CDPoint> iterable) {
		return parseLngLatStr(iterable, ",", ";");
	}
	/**
	 * 将列表转换成lng,lat格式字符串
	 * @param iterable
	 * @param splitChar 经纬度之间的符号
	 * @param finalChar 结束字符
	 */
	public static String parseLngLatStr(Iterable<CDPoint> iterable, String splitChar, String finalChar) {
		if (iterable != null) {
			StringBuilder retStr = new StringBuilder();
			for (Iterator<CDPoint> iterator = iterable.iterator(); iterator.hasNext();) {
				CDPoint latlonP = iterator.next();
				if (latlonP != null) {
					// The point's x is written before its y, so points (1,2) and (3,4) give
					// "1,2;3,4;" before trimming.
					retStr.append(latlonP.x + splitChar + latlonP.y + finalChar);
				}
			}
			if (retStr.length() > 0) {
				// Only one trailing character is removed, which strips finalChar fully when it is
				// one character long.
				retStr = retStr.replace(retStr.length() - 1, retStr.length(), "");
			}
			return retStr.toString();
		}
		return "";
	}
	/**
	 * 将标准数据格式转换成列表
	 * 
	 * @param data
	 * @throws LatLngParseException 
	 */
	public static ArrayList<LatLng> commonStrToLatLngArray(String data) throws LatLngParseException {
		// The separators are escaped because String.split treats them as regular expressions.
		return strToLatLngArray(data, "\\,", "\\;");
	}
	/**
	 * 将lng,lat格式字符串转换成LatLng
	 * 
	 * @param data lnglat字符串数据
	 * @param splitChar 经纬度之间分隔符
	 * @throws LatLngParseException 
	 */
	public static final LatLng strToLatLng(String data , String splitChar) throws LatLngParseException{
		if(StringUtils.isBlankWithSpaces(data, false)){
			throw new LatLngParseException("empty str string");
		}
		if(StringUtils.isBlankWithSpaces(splitChar,false)){
			throw new LatLngParseException("empty spliting string");
		}
		// splitChar is a regular expression; fields beyond the second are ignored.
		String[] dataArr = data.split(splitChar);
		if(dataArr.length < 2){
			throw new LatLngParseException("wrong lnglat string");
		}
		double lon = Double.parseDouble(dataArr[0]);
		double lat = Double.parseDouble(dataArr[1]);
		return new LatLng(lat, lon);
	}
	/**
	 * 将lnglat数据格式转换成列表, lng,lat;lng,lat格式
	 * 
	 * @param data lnglat字符串数据
	 * @param singleSplitter 经纬度之间分隔符 如 xx,xx;xx,xx;
	 * @param doubleSplitter 各个经纬度之间的分隔符
	 * @throws LatLngParseException 
	 */
	public static ArrayList<LatLng> strToLatLngArray(String data, String singleSplitter, String doubleSplitter) throws LatLngParseException {
		if(StringUtils.isBlankWithSpaces(singleSplitter, false)){
			throw new LatLngParseException("empty single split string");
		}
		if(StringUtils.isBlankWithSpaces(doubleSplitter, false)){
			throw new LatLngParseException("empty double split string");
		}
		if(StringUtils.isBlankWithSpaces(data, true)){
			throw new LatLngParseException("empty input str");
		}
		ArrayList<LatLng> arrayList = new ArrayList<LatLng>();
		// With one separator the tokens alternate longitude and latitude. "1,2,3,4" gives two
		// points: latitude 2 with longitude 1, then latitude 4 with longitude 3. An unpaired last
		// token is dropped.
		if(singleSplitter.equals(doubleSplitter)){//如果一样处理起来省事很多
			String[] dataArr1 = data.split(doubleSplitter);
			double lng = 0, lat = 0;
			for(int i=0; i<dataArr1.length; i++){
				if(i%2 == 0){
					lng = Double.parseDouble(dataArr1[i]);
				}else{
					lat = Double.parseDouble(dataArr1[i]);
					arrayList.add(new LatLng(lat, lng));
				}
			}
		}else{
			String[] dataArr = data.split(doubleSplitter);
			for (String singlePointStr : dataArr) {
				String[] singleDataArr = singlePointStr.split(singleSplitter);
				// Entries with fewer than two fields, such as empty pieces between separators, are
				// skipped rather than rejected.
				if(singleDataArr.length >= 2){
					double lon = Double.parseDouble(singleDataArr[0]);
					double lat = Double.parseDouble(singleDataArr[1]);
					arrayList.add(new LatLng(lat, lon));
				}
			}
		}
		return arrayList;
	}
}
