/*
 * Base activity that takes part in an in-process message queue. Each instance names itself by its
 * class name and an id from ToolKit, then registers with the shared App. It pulls the messages
 * addressed to it from App's queue whenever it resumes.
 */
package com.autonavi.framecommon.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.autonavi.framecommon.app.App;
import com.autonavi.framecommon.common.Msg;
import com.autonavi.framecommon.listener.IMessageReceiverListener;
import com.autonavi.framecommon.utils.ToolKit;

public class UIActivity extends Activity implements IMessageReceiverListener{

	protected String 	entityType;
	protected int		entityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Messages match on this exact string, so a sender must use the full class name. A message
		// with destination id -1 reaches whichever instance of the class dispatches first.
		setEntityType(this.getClass().getName());
		setEntityId(ToolKit.getId());
		
		Log.d("app", this.getClass().getName() + "onCreate in UIActivity");
		App.getApp().registerUIActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// deliver all messages queued for this activity
		dispatchMessage();
	}
	
	@Override
	protected void onDestroy() {
		
		// Unregisters before the framework teardown; messages still queued for this activity stay
		// in App's queue.
		App.getApp().unregisterUIActivity(this);
		super.onDestroy();
	}
	
	@Override
	public void onHandeMessage(Msg msg) {
		
		String logTxt = "";
		logTxt += msg.getMsgHead().getDestEntityType() + "---";
		logTxt += msg.getMsgHead().getDestEntityId() + "---";
		logTxt += msg.getMsgHead().getSrcEntityType() + "---";
		logTxt += msg.getMsgHead().getSrcEntityId() + "---";
		logTxt += msg.getMsgHead().getMsgType();
		Log.d("msg", logTxt);
	}
	
	public void setEntityType(String entityType) {
		
		this.entityType = entityType;
	}
	
	public String getEntityType() {
		
		return entityType;
	}
	
	public void setEntityId(int entityId) {
		
		this.entityId = entityId;
	}
	
	public int getEntityId() {
		
		return entityId;
	}
	
	public boolean sendMessage(Msg msg) {
		
		return App.getApp().sendMessage(msg);
	}
	
	public void dispatchMessage() {
		
		Msg msg;
		// Drains until getMessage finds no match, so one call handles every queued message for
		// this type and id, oldest first.
		for (;;) {
			
			msg = App.getApp().getMessage(this);
			if (msg == null)
				break;
			onHandeMessage(msg);
		}
	}
}
