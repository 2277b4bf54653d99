/*
 * Fetches the list of message IDs with their update times. serialize sends the system version and
 * device model taken from the UserInfo model. deserialize walks the XML reply with a pull parser:
 * each Message element becomes one MsgDetectionInfo, filled from its MsgID and UpdateTime children
 * and added when the element closes. Parse and date errors become MspProtocolException. Session
 * and counting are both off.
 */
package com.autonavi.jalnovio.net.msp;

import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import android.content.Context;
import android.util.Xml;

import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.notify.MessageManager;
import com.autonavi.cmccmap.userinfo.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取消息ID列表<br/>
 */
public class GetMsgIdRequester extends HttpTaskMsp<UserInfo, ArrayList<MessageManager.MsgDetectionInfo>> 
{
	/**
	 * 构造方法
	 * @param userInfo 请求时对应的用户信息
	 */
	public GetMsgIdRequester(Context context, String httpAddress, UserInfo userInfo, RequestInfo requestInfo) 
	{
		// userInfo is passed both as the request's user and as its input model, so serialize
		// builds the body from the same object.
		super(context, httpAddress, userInfo, requestInfo, userInfo);
	}
	
	@Override
	protected byte[] serialize(UserInfo input) throws IOException 
	{
		StringBuilder builder = new StringBuilder();
		// The body starts with '&', for example "&sysVersion=v&deviceModel=m".
		builder.append("&sysVersion=").append(input.getSysVersion());
		// A null device model is sent as "all" rather than being left out.
		builder.append(input.getDeviceModel() != null ? "&deviceModel=" + input.getDeviceModel() : "&deviceModel=all");
		return serializeString(builder.toString());
	}

	@Override
	protected ArrayList<MessageManager.MsgDetectionInfo> deserialize(InputStream in)throws IOException 
	{
		String content = deserializeString(in);
		 //得到xml解析器对象
		XmlPullParser pullParser = Xml.newPullParser();
		// The decoded string is turned back into bytes with the platform default charset, and the
		// parser then reads them as UTF-8.
		ByteArrayInputStream byteArr = new ByteArrayInputStream(content.getBytes());
		try
		{
		//初始化xml解析器，传入内容和相应字符编码
			pullParser.setInput(byteArr, "UTF-8");
			//得到事件类型
			int type = pullParser.getEventType();
			// A reply with no Message elements gives an empty list rather than an exception.
			ArrayList<MessageManager.MsgDetectionInfo> list = new ArrayList<MessageManager.MsgDetectionInfo>();
			MessageManager.MsgDetectionInfo msg = null;
			//只要事件类型没有到文档结束，就循环
			while(type!=XmlPullParser.END_DOCUMENT)
			{
				switch(type)
				{
					case XmlPullParser.START_TAG:
						//获取节点标签的名字
						String name = pullParser.getName();
						//通过标签名字的不同做不同的操作
						if(name.equals("Message"))
						{
							// A new entry is started for each Message; MsgID and UpdateTime tags
							// write into whichever entry is current.
							msg = new MessageManager.MsgDetectionInfo();
						}
						else if(name.equals("MsgID"))
						{
							//解析下一个节点
							pullParser.next();
							//取下一个节点的内容
							msg.mId = Long.parseLong(pullParser.getText());
						}
						else if(name.equals("UpdateTime"))
						{
							pullParser.next();
							String time = pullParser.getText();
							// UpdateTime is parsed as four-digit year, month, day, hour, minute
							// and second with no separators, for 14 digits in all; a mismatch
							// throws ParseException, handled below.
							SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
							msg.mTime = df.parse(time);
						}
						break;
			
					case XmlPullParser.END_TAG:
						String name1 = pullParser.getName();
						if(name1.equals("Message"))
						{
						//表示一个Message节点解析完毕
							list.add(msg);
							//将message至为空，准备下次使用
							msg = null;
						}
						break;
				}
				//表示解析下一个节点
				type = pullParser.next();
			}
			return list;
		}
		catch (XmlPullParserException e)
		{
			// The raw content is included in the message so the reply can be inspected.
			throw new MspProtocolException("result xml data can`t be parsed and content:" + content);
		}
		catch (ParseException e) 
		{
			throw new MspProtocolException("result xml data : id or time can`t be parsed and content:" + content);
		}
	}
	
	@Override
	protected boolean isNeedCounter() 
	{
		return false;
	}
	
	@Override
	protected boolean isNeedSession()
	{
		return false;
	}
}
