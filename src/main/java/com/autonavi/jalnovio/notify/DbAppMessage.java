/*
 * Gives access to AppMessage rows through the inherited dbContext. A user deletion is soft: it
 * changes the state to deleted. Rows in that state are removed only when a full read finds more
 * than MAX_MESSAGE_NUMBER rows.
 */
package com.autonavi.jalnovio.notify;

import android.content.Context;

import com.autonavi.baselib.db.DbRTException;
import com.autonavi.jalnovio.db.DbBase;

import java.util.ArrayList;
import java.util.List;

public class DbAppMessage extends DbBase{

	private static final int MAX_MESSAGE_NUMBER = 100;
	protected DbAppMessage(Context context) {
		super(context);
	}
	
	/**
	 * 返回说明：返回数据库中所有的通知数据<br>
	 */
	public List<AppMessage> getAllMessage() throws DbRTException{
		List<AppMessage> appMessageList = dbContext.getList(new AppMessage());
		// The purge runs after the read, so the returned list still holds the deleted rows. For
		// example, 101 rows trigger it and 100 do not.
		if(appMessageList.size() > MAX_MESSAGE_NUMBER ){
			clearDeletedMessage();
		}
		return appMessageList;
	}
	
	/**
	 * 返回说明：返回数据库中所有的通知数据,从数据里获取所有状态不是deleted的通知<br>
	 */
	public List<AppMessage> getNormalMessage() throws DbRTException{
		List<AppMessage> appMessageList1 = getAllMessage();
		List<AppMessage> appMessageList2 = new ArrayList<AppMessage>();
		for(AppMessage am:appMessageList1){
			if(am.getState()!=MessageState.deleted){
				appMessageList2.add(am);
			}
		}
		return appMessageList2;
	}
	
	private void clearDeletedMessage(){
		AppMessage message = new AppMessage();
		message.setState(MessageState.deleted);
		dbContext.delete(message);
	}
	public void clearMessage() throws DbRTException{
		dbContext.delete(new AppMessage());
	}
	public void addMessage(AppMessage message) throws DbRTException{
		dbContext.add(message);
	}
	public void updateMessage(AppMessage message) throws DbRTException{
		dbContext.update(message);
	}
	public void deleteMessage(AppMessage message) throws DbRTException{
		// Mutates the caller's object so its in-memory state matches the updated row.
		message.setState(MessageState.deleted);
		dbContext.update(message);
	}
}
