/*
 * Requests every POI order for one spid and parses the XML reply into a list of PoiOrderStatus.
 * serialize sends only the spid. deserialize walks pull-parser events: it starts a new record at
 * each SpotId tag, fills it from the tags that follow, and adds it to the list when a Spot element
 * closes.
 */
package com.autonavi.cmccmap.net.msp;


import com.autonavi.jalnovio.net.msp.MspProtocolException;
import com.autonavi.jalnovio.net.msp.PoiOrderStatus;
import android.content.Context;
import android.util.Xml;

import com.autonavi.jalnovio.login.LoginManager;
import com.autonavi.cmccmap.userinfo.UserInfoManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 查询全部POI订单
 */
public class PoiQueryAllOrderRequester extends HttpTaskMsp<Void, List<PoiOrderStatus>>{
	
	private String mSpId;
	public PoiQueryAllOrderRequester(Context context, String servletUrl, String spid) {
		super(context, servletUrl, 
				UserInfoManager.instance().getUserInfo(), 
				LoginManager.instance().getRequestInfo(), 
				null);
		mSpId = spid;
	}

	@Override
	protected byte[] serialize(Void arg) throws IOException {
		String contentString = "spid="+getSpId();

		return serializeString(contentString);
	}

	@Override
	protected  List<PoiOrderStatus> deserialize(InputStream in) throws IOException {
		String content = deserializeString(in);
		// The decoded reply is turned back into bytes so the pull parser can read it as a stream.
		XmlPullParser parser = Xml.newPullParser();
		InputStream xmlInput = new ByteArrayInputStream(content.getBytes());

		PoiOrderStatus order = null;
		try {
			parser.setInput(xmlInput, "UTF-8");
			int eventType = parser.getEventType(); 
			List<PoiOrderStatus> list = new ArrayList<PoiOrderStatus>();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// Each branch steps one event with next() to reach the element's text and
					// stores it in the current record. Tags not listed here are passed over.
					if (name.equals("SpotId")){
						order = new PoiOrderStatus();
						parser.next();
						order.setId(parser.getText());
					}else if (name.equals("SpotName")){
						parser.next();
						order.setName(parser.getText());
					}else if (name.equals("StartTime")){
						parser.next();
						order.setOrderStartTime(parser.getText());
					}else if (name.equals("EndTime")){
						parser.next();
						order.setOrderEndTime(parser.getText());
					}else if (name.equals("Difftime")){
						parser.next();
						String strTime = parser.getText();
						// Difftime is in seconds, and integer division gives whole days, e.g.
						// 200000 / 3600 = 55, then 55 / 24 = 2. The value is shown as a
						// remaining-validity label. A missing text node leaves the label unset.
						if (strTime != null){
							order.setOrderRemainTime("有效期剩余"+Integer.parseInt(strTime)/3600/24+"天");
						}
					}else if (name.equals("CompId")){
						parser.next();
						order.setCompId(parser.getText());
					}else if (name.equals("CompName")){
						parser.next();
						order.setCompName(parser.getText());
					}else if (name.equals("AppId")){
						parser.next();
						order.setAppId(parser.getText());
					}else if (name.equals("AppName")){
						parser.next();
						order.setAppName(parser.getText());
					}else if (name.equals("Pay")){
						parser.next();
						order.setPay(Integer.parseInt(parser.getText()));
					}
					break;
				case XmlPullParser.END_TAG:
					// Only the closing Spot tag commits a record. order is then reset, so fields
					// of the next spot cannot mix into the one just added.
					if ("Spot".equals(parser.getName())) {
						list.add(order);
						order = null;
					}
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
			// An empty list means the reply held no Spot elements.
			return list;
		} catch (XmlPullParserException localXmlPullParserException) {
			// Parser failures become MspProtocolException carrying the raw reply text.
			throw new MspProtocolException("result xml data can`t be parsed and content:" + content);
		}
	}

	@Override
	protected String getSpId() {
		return mSpId;
	}

	@Override
	protected String getSvn() {
		// This requester takes no svn, so the base task's value is used.
		return super.getSvn();
	}

	@Override
	protected boolean isNeedCounter() {
		return true;
	}
	
	public String getServerEncode(){
		return "GBK";
	}
	@Override
	protected boolean isNeedSession() {
		return true;
	}
}
