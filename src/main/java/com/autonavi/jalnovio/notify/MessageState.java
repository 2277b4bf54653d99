/*
 * Message read state with a stable integer code; getInstance maps a code back to its constant and
 * returns null for unknown codes.
 */
package com.autonavi.jalnovio.notify;

public enum MessageState {
	unread(0),
	hasRead(1),
	deleted(2);
	
	private int mValue;
	 
	private MessageState(int value) {
		mValue = value;
	}

	public int getValue() {
		return mValue;
	}
	 
	public static MessageState getInstance(int value){
		MessageState ret = null;
	    for (MessageState b : values()) {
	    	if(b.getValue()==value){
	    		ret = b;
	    	}
	    }
	    return ret;
	}
}
