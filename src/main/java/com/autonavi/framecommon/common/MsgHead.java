/*
 * Routing header for a Msg. Destination type and id choose the receiving activity, source fields
 * record the sender, and msgType tags the content.
 */
package com.autonavi.framecommon.common;

public class MsgHead {

	private String destEntityType = "NoDestEntityType";
	/**
	 * -1 is the wildcard read by App.getMessage: a message keeping this default goes to any
	 * activity whose type matches.
	 */
	private int destEntityId = -1;
	/**
	 * The shown code only carries and logs the source fields; routing ignores them.
	 */
	private String srcEntityType = "NoSrcEntityType";
	private int srcEntityId = -1;
	private int msgType = -1;

	public MsgHead() {}
	
	/**
	 * Leaves the destination id at -1, so the message targets any activity of this type.
	 */
	public MsgHead(String destEntityType, int msgType) {
		
		this.destEntityType = destEntityType;
		this.msgType = msgType;
	}
	
	public MsgHead(String destEntityType, int destEntityId, int msgType) {
		
		this.destEntityType = destEntityType;
		this.destEntityId = destEntityId;
		this.msgType = msgType;
	}
	
	public MsgHead(String destEntityType, int destEntityId, String srcEntityType, int srcEntityId, int msgType) {
		
		this.destEntityType = destEntityType;
		this.destEntityId = destEntityId;
		this.srcEntityType = srcEntityType;
		this.srcEntityId = srcEntityId;
		this.msgType = msgType;
	}
	
	public void setDestEntityType(String destEntityType) {
		
		this.destEntityType = destEntityType;
	}
	
	public String getDestEntityType() {
		
		return destEntityType;
	}
	
	public void setDestEntityId(int destEntityId) {
		
		this.destEntityId = destEntityId;
	}
	
	public int getDestEntityId() {
		
		return destEntityId;
	}
	
	public void setSrcEntityType(String srcEntityType) {
		
		this.srcEntityType = srcEntityType;
	}
	
	public String getSrcEntityType() {
		
		return srcEntityType;
	}
	
	public void setSrcEntityId(int srcEntityId) {
		
		this.srcEntityId = srcEntityId;
	}
	
	public int getSrcEntityId() {
		
		return srcEntityId;
	}
	
	public void setMsgType(int msgType) {
		
		this.msgType = msgType;
	}
	
	public int getMsgType() {
		
		return msgType;
	}
}
