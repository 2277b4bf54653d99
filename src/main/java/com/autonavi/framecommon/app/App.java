/*
 * Shared hub holding the activity registry, a FIFO message queue and an optional dialog factory.
 * Activities register, send and fetch messages through the static instance from getApp.
 */
package com.autonavi.framecommon.app;

import com.autonavi.framecommon.activity.UIActivity;
import com.autonavi.framecommon.activity.UIActivityStack;
import com.autonavi.framecommon.common.Msg;
import com.autonavi.framecommon.dialog.DialogFactory;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class App {

	private static final UIActivityStack stack = new UIActivityStack();
	private static final App app = new App();
	
	private static DialogFactory dialogFactory = null;
	private final Queue<Msg>	queue = new LinkedList<Msg>();
	
	public boolean registerUIActivity(UIActivity activity) {
		
		return stack.addUIActivity(activity);
	}
	
	public boolean unregisterUIActivity(UIActivity activity) {
		
		return stack.delUIActivity(activity);
	}
	
	public boolean sendMessage(Msg msg) {
		
		// Only enqueues; nothing is delivered until the addressed activity calls getMessage.
		return queue.add(msg);
	}
	
	/**
	 * Removes and returns the oldest queued message whose destination type equals the activity's
	 * type and whose destination id is -1 or the activity's id. For example, with queue [type X id
	 * -1, type Y id 5] and an activity of type Y id 3, the first is skipped by type and the second
	 * by id, so the result is null.
	 */
	public Msg getMessage(UIActivity activity) {
		
		Iterator<Msg> iter;
		Msg msg;
		for (iter = queue.iterator(); iter.hasNext();) {
			
			msg = iter.next();
			// check EntityType is same or not
			if (msg.getMsgHead().getDestEntityType().equals(activity.getEntityType())) {
				// check EntityId is unset (-1) or not
				if (msg.getMsgHead().getDestEntityId() == -1) {
					// remove msg from queue
					queue.remove(msg);
					return msg;
				}
				if (activity.getEntityId() == msg.getMsgHead().getDestEntityId()) {
					
					// remove msg from queue
					queue.remove(msg);
					return msg;
				}
			}
		}
		
		return null;
	}
	
	public static App getApp() {
		
		return app;
	}
	
	public static DialogFactory getDialogFactory() {
		
		return dialogFactory;
	}
	
	public static void setDialogFactory(DialogFactory dialogFactory) {
		
		App.dialogFactory = dialogFactory;
	}
}
