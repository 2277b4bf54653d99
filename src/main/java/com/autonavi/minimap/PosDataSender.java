package com.autonavi.minimap;

/**
 * 位置与用户行为上报
 */
public class PosDataSender {

	/**
	 * 一次上报的数据，由会话用户标识生成上报包体
	 */
	public static abstract class TPosSendData {
		public abstract byte[] getData(String sUserId);
	}
}
