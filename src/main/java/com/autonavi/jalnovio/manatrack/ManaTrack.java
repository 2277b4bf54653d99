/*
 * Holds one shared tracking object, created lazily on the first getInstance call, together with a
 * context and a list of track strings that callers read through getListTrack.
 */
package com.autonavi.jalnovio.manatrack;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ManaTrack {

	private static ManaTrack instance = null;

	Context mContext;

	List<String> listTrack = new ArrayList<String>();

	private ManaTrack(Context context) {
		mContext = context;
	}

	/**
	 * Only the context from the first call is kept; every later call returns the existing instance
	 * and ignores its argument.
	 */
	public static ManaTrack getInstance(Context context) {
		if (instance == null) {
			instance = new ManaTrack(context);
		}

		return instance;
	}

	public void initManaTrack() {
	}


	public List<String> getListTrack() {
		// Returns the live list itself, so changes made by a caller show up in later calls.
		return listTrack;
	}

	public void onEvent(final Context batimana, String ui_element_id,
			String page_id, String ui_position, String k1, String v1,
			String k2, String v2, String extra) {

	}

	public void onKVEvent(final Context context, String ui_element_id,
			String page_id, String ui_position, String k1, String v1,
			String k2, String v2, String k3, String v3, String extra) {

	}

	public void offLineSend() {

	}

}
