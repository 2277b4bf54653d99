/*
 * Pairs a routing header, which App.getMessage reads to pick the receiver, with an Android Message
 * carrying the payload; both stay null until set.
 */
package com.autonavi.framecommon.common;

import android.os.Message;

public class Msg {

	public static final int FRAME_COMMON_MESSAGE_TYPE = 0x01;
	
	private MsgHead msgHead;
	private Message msgBody;

	public void setMsgHead(MsgHead msgHead) {
		
		this.msgHead = msgHead;
	}
	
	public MsgHead getMsgHead() {
		
		return msgHead;
	}
	
	public void setMsgBody(Message msgBody) {
		
		this.msgBody = msgBody;
	}
	
	public Message getMsgBody() {
		
		return msgBody;
	}
}
