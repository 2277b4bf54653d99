/*
 * A singleton that holds TokenListener callbacks until a result arrives. onSucceed or onFailed
 * notifies the listeners in the order they were added and then empties the list, so each listener
 * hears at most one result.
 */
package com.autonavi.jalnovio.locversion;

import java.util.ArrayList;

public class RegisterNotice {

	private static RegisterNotice mInstance = new RegisterNotice();

	public static RegisterNotice getInstance() {
		return mInstance;
	}

	private RegisterNotice() {

	}

	private static ArrayList<TokenListener> mListenerList = new ArrayList<TokenListener>();

	public synchronized void addTokenListener(TokenListener tmpListener) {
		// Duplicates, judged by equals, are ignored, so a listener is notified once per result.
		if(!mListenerList.contains(tmpListener)) {
			mListenerList.add(tmpListener);
		}
	}

	public synchronized void onSucceed() {
		for(TokenListener listen:mListenerList){
			listen.onSucceed();
		}
		mListenerList.clear();
	}

	public synchronized void onFailed() {
		for(TokenListener listen:mListenerList){
			listen.onFailed();
		}
		mListenerList.clear();
	}

	public static interface TokenListener {
		public void onSucceed();
		public void onFailed();
	}
}
