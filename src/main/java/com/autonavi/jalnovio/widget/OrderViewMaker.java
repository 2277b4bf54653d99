/*
 * Base for classes that turn downloaded order HTML into a native View and report the user's
 * actions back to OrderView. The Handler passed in, OrderView's own message handler, receives the
 * LOAD_CHECKCODE, LOAD_URL, GO_BACK and ORDER_CANCELED messages built by the notifier helpers.
 * OrderView then decides whether to start a load or hand the event to its client. searchTagInfo is
 * a regex helper that subclasses can use to pull one attribute and the inner text out of each
 * matching tag.
 */
package com.autonavi.jalnovio.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 从下载的Html流中提取Html代码的有用部分，并构建出View，以显示给用户
 */
public abstract class OrderViewMaker
{
	private Context mContext;
	private Handler mCallBackHandler;

	public OrderViewMaker(Context context, Handler callBackHandler)
	{
		this.mContext = context;
		this.mCallBackHandler = callBackHandler;
	}
	
	protected Context getContext()
	{
		return mContext;
	}
	
	/**
	 * Each notifier builds a new Message carrying OrderView's code, and its key where it has one;
	 * delivery happens on the handler's thread.
	 */
	protected void notifierLoadCheckCode(String orderCheckCodeUrl)
	{
		Message msg = new Message();
		msg.what = OrderView.LOAD_CHECKCODE;
		msg.getData().putString(OrderView.LOAD_CHECKCODE_KEY, orderCheckCodeUrl);
		mCallBackHandler.sendMessage(msg);
	}
	
	protected void notifierGoBack() {
		Message msg = new Message();
		msg.what = OrderView.GO_BACK;
		mCallBackHandler.sendMessage(msg);		
	}
	
	
	protected void notifierLoadUrl(String orderUrl)
	{
		Message msg = new Message();
		msg.what = OrderView.LOAD_URL;
		msg.getData().putString(OrderView.LOADURL_DATA_KEY, orderUrl);
		mCallBackHandler.sendMessage(msg);
	}

	protected void notifierCanceled()
	{
		Message msg = new Message();
		msg.what = OrderView.ORDER_CANCELED;
		mCallBackHandler.sendMessage(msg);
	}
	
	/**
	 * 根据提供的Html代码，构造出View，如失败，可调用notifierCanceled通知用户，以终止流程；如成功，可通过getOrderView获得构造出来的OrderView
	 * 
	 * @param verifyCodeStr 被提供的Html字符串
	 * @return 是否构造成功
	 */
	public abstract boolean makeView(String verifyCodeStr);
	
	/**
	 * 是否需要显示验证码，如果获取到了验证码，则显示该验证码给用户，同时等待用户输入后，再通过notifierLoadUrl方式让Html字符串有用部分返回方式提交Html字符串
	 * 同时：如用户点击取消时，可通过调用notifierCanceled结束流程
	 * 
	 * @return 是否需要验证码
	 */
	public abstract boolean isCheckCodeNeeded();
	
	public abstract View getOrderView();
	
	
	/**
	 * Each match becomes one TagInfo holding the inner text and only the requested attribute; no
	 * match gives an empty list.
	 */
	protected List<TagInfo> searchTagInfo(String tagHtml, String tagName, String attrName)
	{
		// 正则表达式匹配规则： "<" + tagName + "\\s.*?" + attrName + "=\"([^\"]+)\"[^>]*>(.*?)</" + tagName + ">"
		//	这个规则，识别<tagName [任意字符]attrName="[不包含双引号]不确定数量的字符" [任意字符]> </tagName>
		// 例如：<img style="bc" src="a1.jpg"> </img>
		// 那么：style 是attrName; bc是属性的值 （）括住的字符；
		//      src 是attrName; a1.jpg是属性的值 （）括住的字符；
		//		()括住的字符透过mactch Group机制放在group中
		List<TagInfo> tagValueList = new ArrayList<TagInfo>();
		// tagName and attrName go into the pattern as raw regex text. Since . does not cross line
		// breaks, a tag split over lines is not matched. For <option id="x"
		// value="7">Seven</option>, with tagName option and attrName value, group 1 is 7 and group
		// 2 is Seven.
		Pattern pattern = Pattern.compile("<" + tagName + "\\s.*?" + attrName + "=\"([^\"]+)\"[^>]*>(.*?)</" + tagName + ">");
		Matcher matcher = pattern.matcher(tagHtml);
		while (matcher.find())
		{
			TagInfo selectedOption = new TagInfo();
			String value = matcher.group(1);
			String title = matcher.group(2);
			selectedOption.setInnerText(title);
			selectedOption.getAttributes().put(attrName, value);
			tagValueList.add(selectedOption);
		}
		return tagValueList;
	}
	
	/**
	 * Inner class, so each instance needs an enclosing OrderViewMaker. Its attribute map is a
	 * Hashtable, which rejects null keys and values.
	 */
	public class TagInfo
	{
		private String mInnerText;
		private Map<String, String> mAttributes;
		
		public TagInfo() {
			mAttributes = new Hashtable<String, String>();
		}
		
		public Map<String, String> getAttributes() {
			return mAttributes;
		}

		public String getInnerText() {
			return mInnerText;
		}

		public void setInnerText(String mInnerText) {
			this.mInnerText = mInnerText;
		}
	}
}
