package com.autonavi.framecommon.listener;

import com.autonavi.framecommon.common.Msg;

/**
 * 消息接收器的回调
 */
public interface IMessageReceiverListener{
	/**
	 * 消息到达
	 * @param msg
	 */
	public abstract void onHandeMessage(Msg msg);

}
