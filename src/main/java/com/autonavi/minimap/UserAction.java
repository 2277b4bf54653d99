/*
 * Counts user actions per numeric id in a shared-preferences store and reports the counts to a
 * server in batches. addItemById increments the count stored under the id's decimal string, and
 * getSendData renders each nonzero count as an XML element inside an "act" element. Report starts
 * a background thread running SendData, which reads the XML and the stored map together under the
 * instance lock and sends the XML wrapped in DataInfo. On an HTTP 200 with an ok command code, it
 * subtracts the counts it read from the current ones, so actions recorded during the send are
 * kept; any other outcome leaves every count for a later report.
 */
package com.autonavi.minimap;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Xml;

import com.autonavi.baselib.util.ConvertHelper;
import com.autonavi.jalnovio.net.hmp.HmpProtocolException;
import com.autonavi.jalnovio.net.hmp.HttpResponseHmp;
import com.autonavi.jalnovio.net.hmp.HttpResponseHmp.CommandCode;
import com.autonavi.jalnovio.net.hmp.LocDataReportRequester;

import java.io.IOException;
import java.io.StringWriter;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.xmlpull.v1.XmlSerializer;

public class UserAction {

	public final static String AUTONAVI_USERACTION = "com.example.xml";
	/**
	 * Created by the first getInstance call; later calls return it and ignore their context
	 * argument.
	 */
	private static UserAction mUseraction = null;
	private Context mContext = null;
	/**
	 * Stays null when the instance was built with a null context, and the public methods then
	 * return early.
	 */
	private SharedPreferences sharedPreferences = null;

	/**
	 * Keys added since the last clear; removeSent drops a key once its count reaches zero.
	 */
	ArrayList<String> mKeyList = new ArrayList<String>();

	private UserAction(Context context) {
		if (context != null) {
			mContext = context;
			sharedPreferences = mContext.getSharedPreferences(
					AUTONAVI_USERACTION, 0);
		}
	}

	public static UserAction getInstance(Context context) {
		if (mUseraction == null) {
			mUseraction = new UserAction(context);
		}
		return mUseraction;
	}

	public synchronized void addItemById(ActionId id) {
		// For example ACTION101 is stored under the key "101".
		String ActionName = Integer.toString(id.getValue());
		if (sharedPreferences == null) {
			return;
		}

		// A missing key reads as 0, so the first call for an id stores 1.
		int count = sharedPreferences.getInt(ActionName, 0);
		Editor editor = sharedPreferences.edit();
		editor.putInt(ActionName, (count + 1));
		editor.commit();// 写入文件
		if (!mKeyList.contains(ActionName)) {
			mKeyList.add(ActionName);
		}
	}

	public void clear() {
		if (sharedPreferences == null) {
			return;
		}
		Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();// 写入文件
		mKeyList.clear();
	}

	public String getSendData() {
		String actionString = "";
		if (sharedPreferences == null) {
			return actionString;
		}
		// With an empty store the method returns "", which SendData takes to mean there is nothing
		// to send.
		if (sharedPreferences.getAll().size() > 0) {
			XmlSerializer serializer = Xml.newSerializer();
			StringWriter writer = new StringWriter();
			try {
				// 在serializer上调用setOutput（）
				serializer.setOutput(writer);
				serializer.startTag("", "act");
				Set<? extends Entry<String, ?>> entries = sharedPreferences.getAll()
						.entrySet();
				Iterator<? extends Entry<String, ?>> entryIterator = entries.iterator();
				while (entryIterator.hasNext()) {
					Entry<String, ?> entry = (Entry<String, ?>) entryIterator
							.next();
					String key = entry.getKey();
					// getInt throws on a non-int value; the catch below then leaves the result as
					// "".
					int count = sharedPreferences.getInt(key, 0);
					if (count == 0) {
						continue;
					}
					// For counts 101→2 and 113→1 this yields <act><101>2</101><113>1</113></act>,
					// in the map's iteration order.
					serializer.startTag("", key);
					serializer.text(Integer.toString(count));
					serializer.endTag("", key);
				}
				serializer.endTag("", "act");
				serializer.endDocument();
				actionString = writer.toString();
			} catch (Exception e) {
			}
		}
		return actionString;
	}

	public void Report() {
		if (sharedPreferences == null) {
			return;
		}
		if (sharedPreferences.getAll().isEmpty()) {
			return;
		}
		Thread sendThread = new Thread() {
			public void run() {
				SendData();
			}
		};
		sendThread.start();
	}

	public void SendData() {
		String sData;
		Map<String, ?> sent = null;
		// Holding the lock keeps addItemById from running between building the XML and reading the
		// map, while the network request itself runs outside the lock.
		synchronized (this) {
			sData = getSendData();
			if (!sData.equals("")) {
				sent = sharedPreferences.getAll();
			}
		}
		if (sData.equals("")) {
			return;
		}
		DataInfo sendInfo = new DataInfo(sData);
		LocDataReportRequester request = new LocDataReportRequester(mContext,
				sendInfo);
		try {
			HttpResponseHmp hmp = request.request();
			int statusCode = hmp.getStatusCode();
			CommandCode hmpCode = hmp.getHmpCode();
			// Turning a bad status into an IOException routes it to the same empty handler as
			// network failures, so the counts are kept.
			if (statusCode != 200 || hmpCode != CommandCode.ok) {
				throw new IOException("status code error, httpStatusCode="
						+ statusCode + ",hmpCode=" + hmpCode);
			}
			removeSent(sent);
		} catch (HmpProtocolException e) {

		} catch (SocketException e) {

		} catch (IOException e) {

		}
	}

	/**
	 * Synchronized with addItemById so increments made during the send are not lost.
	 */
	private synchronized void removeSent(Map<String, ?> sent) {
		Editor editor = sharedPreferences.edit();
		for (Entry<String, ?> entry : sent.entrySet()) {
			String key = entry.getKey();
			// Example: 3 was sent for "101" and 2 more were added meanwhile, so the current 5
			// becomes 2; had none been added, the key would be removed.
			int left = sharedPreferences.getInt(key, 0)
					- (Integer) entry.getValue();
			if (left > 0) {
				editor.putInt(key, left);
			} else {
				editor.remove(key);
				mKeyList.remove(key);
			}
		}
		editor.commit();// 写入文件
	}

	/**
	 * Wraps the XML report text as the payload handed to LocDataReportRequester.
	 */
	class DataInfo extends PosDataSender.TPosSendData {
		String sData = "";

		public DataInfo(String sInfoData) {
			sData = sInfoData;
		}

		@Override
		public byte[] getData(String sUserId) {
			byte[] tmpbUserId = ConvertHelper.getBstrData(sUserId);
			byte tChannel = 0;
			byte[] tmpbAppId = ConvertHelper.getNetIntData(tChannel);
			byte tItemType = 1;
			byte[] tmpbSendData = ConvertHelper.getBstrData(sData);
			// The layout is user id bytes, then channel bytes, then one item-type byte (the +1),
			// then the XML bytes.
			byte[] tbData = new byte[tmpbUserId.length + tmpbAppId.length + 1
					+ tmpbSendData.length];
			int p = 0;
			System.arraycopy(tmpbUserId, 0, tbData, p, tmpbUserId.length);
			p += tmpbUserId.length;
			System.arraycopy(tmpbAppId, 0, tbData, p, tmpbAppId.length);
			p += tmpbAppId.length;
			ConvertHelper.writeByte(tbData, tItemType, p);
			p++;
			System.arraycopy(tmpbSendData, 0, tbData, p, tmpbSendData.length);
			return tbData;
		}
	}

	// 用户行为统计ID
	public enum ActionId {
		ACTION101(101), ACTION102(102), ACTION103(103),

		ACTION105(105),

		ACTION113(113), ACTION114(114), ACTION115(115), ACTION116(116), ACTION117(
				117), ACTION122(122),

		ACTION137(137),

		ACTION153(153),

		ACTION163(163),

		ACTION166(166), ACTION168(168), ACTION169(169),

		ACTION171(171),

		ACTION181(181), ACTION182(182), ACTION186(186), ACTION187(187), ACTION190(
				190), ACTION191(191), ACTION192(192), ACTION193(193),

		ACTION130(130), ACTION131(131), ACTION144(144), ACTION145(145), ACTION146(
				146), ACTION147(147), ACTION164(164), ACTION165(165),

		ACTION200(200), ACTION201(201), ACTION202(202), ACTION203(203), ACTION204(
				204), ACTION205(205), ACTION206(206), ACTION207(207);

		private int mValue;

		private ActionId(int value) {
			mValue = value;
		}

		public int getValue() {
			return mValue;
		}
	}

}
