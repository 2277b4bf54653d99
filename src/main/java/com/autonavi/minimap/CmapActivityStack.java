/*
 * Single shared stack of activity names, reached through get(), whose top entry names the current
 * activity.
 */
package com.autonavi.minimap;

import java.util.Stack;

public class CmapActivityStack {
	Stack<String> mActStack = new Stack<String>();

	public static CmapActivityStack get() {
		return CmapActivityStackHolder.INSTANCE;
	}

	public String getCurrentActivity() {
		if (!mActStack.isEmpty()) {
			return mActStack.peek();
		} else {
			return "";
		}

	}

	public void addActivity(String activityname) {
		mActStack.push(activityname);

	}

	public void popActivity() {
		// Stack.pop throws EmptyStackException on an empty stack, so each call must match an
		// earlier addActivity.
		mActStack.pop();
	}

	static class CmapActivityStackHolder {
		public static final CmapActivityStack INSTANCE = new CmapActivityStack();

		private CmapActivityStackHolder() {
		}
	}

}
