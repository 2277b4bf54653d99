/*
 * Fetches one message by its ID. serialize sends the ID as a msgID parameter. deserialize walks
 * the XML reply with a pull parser and builds an AppMessage, marked unread, from the MsgID,
 * MsgContent, UpdateTime and MsgTitle elements. A reply with no Message element, bad XML or a bad
 * date all end in MspProtocolException. Session and counting are both off.
 */
package com.autonavi.jalnovio.net.msp;

import com.autonavi.cmccmap.net.msp.HttpTaskMsp;
import android.content.Context;
import android.util.Xml;

import com.autonavi.jalnovio.login.RequestInfo;
import com.autonavi.jalnovio.notify.AppMessage;
import com.autonavi.jalnovio.notify.MessageState;
import com.autonavi.cmccmap.userinfo.UserInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 获取消息<br/>
 */
public class GetMsgInfoRequester extends HttpTaskMsp<Long, AppMessage> 
{
	/**
	 * 构造方法
	 * @param userInfo 请求时对应的用户信息
	 */
	public GetMsgInfoRequester(Context context, String httpAddress, UserInfo userInfo, RequestInfo requestInfo, Long model) 
	{
		// The Long model is the message ID that serialize sends.
		super(context, httpAddress, userInfo, requestInfo, model);
	}
	
	@Override
	protected byte[] serialize(Long input) throws IOException 
	{
		// Example: an input of 42 gives "&msgID=42"; a null input gives "&msgID=null".
		return serializeString("&msgID=" + input);
	}

	@Override
	protected AppMessage deserialize(InputStream in)throws IOException 
	{
		String content = deserializeString(in);
		 //得到xml解析器对象
		XmlPullParser pullParser = Xml.newPullParser();
		ByteArrayInputStream byteArr = new ByteArrayInputStream(content.getBytes());
		try
		{
		//初始化xml解析器，传入内容和相应字符编码
			pullParser.setInput(byteArr, "UTF-8");
			//得到事件类型
			int type = pullParser.getEventType();
			// Stays null until a Message start tag appears, so a reply without one fails the check
			// after the loop.
			AppMessage message = null;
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
							// Each new Message tag replaces the previous object, so when several
							// are present only the last one is returned.
							message = new AppMessage();
							message.setState(MessageState.unread);
						}
						else if(name.equals("MsgID"))
						{
							//解析下一个节点
							pullParser.next();
							//取下一个节点的内容
							message.setId(Long.parseLong(pullParser.getText()));
						}
						else if(name.equals("MsgContent"))
						{
							//解析下一个节点
							pullParser.next();
							//取下一个节点的内容
							message.setContent(pullParser.getText());
						}
						else if(name.equals("UpdateTime"))
						{
							pullParser.next();
							String time = pullParser.getText();
							SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
							// The same 14-digit year-to-second pattern as the ID list; a mismatch
							// throws ParseException, handled below.
							message.setTimeStamp(df.parse(time));
						}
						else if(name.equals("MsgTitle"))
						{
							//解析下一个节点
							pullParser.next();
							//取下一个节点的内容
							message.setTitle(pullParser.getText());
						}
						break;
				}
				//表示解析下一个节点
				type = pullParser.next();
			}
			// Turns a reply with no Message element into a protocol error, not a null return.
			if (message == null) {
				throw new MspProtocolException("message is null");
			}
			return message;
		}
		catch (XmlPullParserException e)
		{
			// Both catch blocks include the raw content in the exception message.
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
