/*
 * Keeps registered activities in push order; null is refused with false, and deleting an absent
 * activity still returns true.
 */
package com.autonavi.framecommon.activity;

import java.util.Stack;

public class UIActivityStack {

	protected Stack<UIActivity> uiActivityStack = new Stack<UIActivity>();
	
	public boolean addUIActivity(UIActivity activity) {
		
		if (activity == null)
			return false;
		
		uiActivityStack.push(activity);
		return true;
	}
	
	public boolean delUIActivity(UIActivity activity) {
		
		if (activity == null)
			return false;
		
		uiActivityStack.remove(activity);
		return true;
	}
}
