/*
 * A serialisable message record mapped to the "AppMessage" table, holding a key id, title,
 * content, read state and timestamp, plus String tag constants.
 */
package com.autonavi.jalnovio.notify;

import com.autonavi.baselib.db.anno.DbField;
import com.autonavi.baselib.db.anno.DbTable;

import java.io.Serializable;
import java.util.Date;

@DbTable(name="AppMessage")
public class AppMessage implements Serializable{
	public static final String MESSAGE_TAG = "Message";
	public static final String MESSAGE_ID_TAG = "MsgID";
	public static final String MESSAGE_TITLE_TAG = "MsgTitle";
	public static final String MESSAGE_CONT_TAG = "MsgCont";
	public static final String MESSAGE_CONTENT_TAG = "MsgContent";
	public static final String MESSAGE_UPDATETIME_TAG = "UpdateTime";
	public static final String MESSAGE_AMN_TAG = "InterAMN";
	
	/**<br>功能简述:
	 * 序列化id
	 */
	private static final long serialVersionUID = -4803160809786852166L;
	
	/**
	 * Primary key column. MessageManager matches cached messages by calling equals on this id, so
	 * every cached message needs a non-null id.
	 */
	@DbField(name="_id",isDbKey=true)
	private Long _id;
	
	@DbField(name="title")
	private String title;
	
	@DbField(name="content")
	private String content;
	
	/**
	 * A value of deleted hides the message from MessageManager's cache while the row stays until
	 * DbAppMessage purges it.
	 */
	@DbField(name="state")
	private MessageState state;
	
	/**
	 * MessageManager sorts by this value and compares server times against it, so a null timestamp
	 * throws there.
	 */
	@DbField(name="timestamp")
	private Date timestamp;

	public AppMessage(){
		
	}
	
	public void setId(Long id){
		this._id = id;
	}
	
	public Long getId(){
		return this._id;
	}
	
	public void setTitle(String title){
		this.title = title;
	}
	
	public String getTitle(){
		return this.title;
	}
	
	public void setContent(String content){
		this.content = content;
	}
	
	public String getContent(){
		return this.content;
	}
	
	public void setState(MessageState state){
		this.state = state;
	}
	
	public MessageState getState(){
		return this.state;
	}
	
	public void setTimeStamp(Date tieStamp){
		this.timestamp = tieStamp;
	}
	
	public Date getTimeStamp(){
		return this.timestamp;
	}
}
