package com.autonavi.baselib.os;

import android.telephony.CellLocation;
import android.telephony.NeighboringCellInfo;
import android.telephony.PhoneStateListener;

import java.util.List;

/** 
 *  目标类：TelephonyManagerExpand<br>
 *  功能概述: 定义电话管理扩展接口类<br> 
 *
*/

public interface TelephonyManagerExpand {
	/**
	 * 获取SIM卡状态
	 * 
	 * @param siminfo
	 * 系统默认为0 M7多模为1
	 */
	int getSimState(int siminfo);
	
	/**
	 * 当前网络类型
	 * 
	 * @param siminfo
	 * 系统默认为0 M7多模为1
	 */
	int getNetworkType(int siminfo);
	
	/**
	 * 监听电话状态(网络变化、语音状态等)
	 * 
	 * @param listener
	 * @param events
	 * @param subScriptionId 系統默认为0
	 */
	void listen(PhoneStateListener listener, int events, int subScriptionId);
	
	/**
	 * 获取当前网络连接状态
	 * 
	 * @param siminfo
	 * 系统默认为0 M7多模为1
	 */
	int getDataState(int siminfo);

	/**
	 * @param siminfo
	 * 系统默认为0 M7多模为1
	 */
	int getDataActivity(int siminfo);
	
	/**
	 * @param siminfo
	 * 系统默认为0 M7多模为1
	 */
	String getNetworkOperatorName(int siminfo);

	/**
	 * @param siminfo
	 * 系统默认为0 M7多模为1
	 */
	String getSimCountryIso(int siminfo);

	/**
	 * @param siminfo
	 * 系统默认为0 M7多模为1
	 */
	String getNetworkCountryIso(int siminfo);

	/**
	 * @param siminfo
	 * 系统默认为0 M7多模为1
	 */
	String getNetworkOperator(int siminfo);

	/**
	 * @param siminfo
	 * 系统默认为0 M7多模为1
	 */
	String getSimOperator(int siminfo);

	/**
	 * @param siminfo
	 * 系统默认为0 M7多模为1
	 */
	String getSimOperatorName(int siminfo);

	/**
	 * @param siminfo
	 * 系统默认为0 M7多模为1
	 */
	CellLocation getCellLocation(int siminfo);

	/**
	 * @param siminfo
	 * 系统默认为0 M7多模为1
	 */
	List<NeighboringCellInfo> getNeighboringCellInfo(int siminfo);

	/**
	 * @param siminfo
	 * 系统默认为0 M7多模为1
	 */
	String getDeviceId(int siminfo);

	/**
	 * @param siminfo
	 * 系统默认为0 M7多模为1
	 */
	String getSubscriberId(int siminfo);

	/**
	 * @param siminfo
	 * 系统默认为0 M7多模为1
	 */
	int getPhoneType(int siminfo);

	/**
	 * @param siminfo
	 * 系统默认为0 M7多模为1
	 */
	String getSimSerialNumber(int siminfo);

	/**
	 * @param siminfo
	 * 系统默认为0 M7多模为1
	 */
	String getLine1Number(int siminfo);

	/**
	 * @param siminfo
	 * 系统默认为0 M7多模为1
	 */
	String getVoiceMailNumber(int siminfo);

	/**
	 * @param siminfo
	 * 系统默认为0 M7多模为1
	 */
	String getVoiceMailAlphaTag(int siminfo);

	/**
	 * @param siminfo
	 * 系统默认为0 M7多模为1
	 */
	int getCallState(int siminfo);

	
	
	/**
	 * @描述 是否是多模系统
	 * @return
	 */
	boolean isMultiSimEnabled();
	
	/**
	 * Per-SIM form of the platform isNetworkRoaming, using the same siminfo convention as the
	 * methods above.
	 */
	boolean isNetworkRoaming(int siminfo);

	/**
	 * Converts a physical slot number to a logical one. Each implementation defines the mapping.
	 */
	int getLogicalSimSlot(int physicalSimSlot);

	/**
	 * Per-SIM form of the platform hasIccCard. The siminfo value follows the same convention as
	 * the other methods.
	 */
	boolean hasIccCard(int siminfo);
}
