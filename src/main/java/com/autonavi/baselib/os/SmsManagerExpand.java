package com.autonavi.baselib.os;

import android.app.PendingIntent;

import java.util.ArrayList;

/** 
 *  目标类：SmsManagerExpand<br>
 *  功能概述: 定义扩展短信管理接口<br> 
 *
*/
public interface SmsManagerExpand {
	
	/**
	 * 功能描述：发送分割短信<br>
	 *
	 * @param destinationAddress 目标地址
	 * @param scAddress 
	 * @param parts 被发送内容
	 * @param sentIntents 被发送信息
	 * @param deliveryIntents 传递信息
	 * @param simId 使用sim卡的ID
	 */
	public void sendMultipartTextMessage(String destinationAddress,
			  String scAddress, ArrayList<String> parts,
			  ArrayList<PendingIntent> sentIntents,
			  ArrayList<PendingIntent> deliveryIntents, int simId);
	
	/**
	 * 功能描述：发送短信<br>
	 *
	 * @param destinationAddress 目标地址
	 * @param scAddress 
	 * @param text 被发送内容
	 * @param sentIntent 被发送信息
	 * @param deliveryIntent 传递信息
	 * @param simId 使用sim卡的ID
	 */
	void sendTextMessage(String destinationAddress, String scAddress, String text,
					PendingIntent sentIntent, PendingIntent deliveryIntent, int simId);

	/**
	 * 功能描述：分割信息<br>
	 *
	 * @param text 待分割信息的
	 * @param simId 使用sim卡的ID
	 * @return 分割后的信息
	 */
	public ArrayList<String> divideMessage(String text, int simId);

	/**
	 * 功能描述：发送数据短信<br>
	 *
	 * @param destinationAddress 目标地址
	 * @param scAddress 
	 * @param destinationPort 目标端口
	 * @param data 被发送数据
	 * @param sentIntent 被发送信息
	 * @param deliveryIntent 传递信息
	 * @param simId 使用sim卡的ID
	 */
	public void sendDataMessage(String destinationAddress, String scAddress, short destinationPort, byte [] data,
			PendingIntent sentIntent, PendingIntent deliveryIntent, int simId);
}
