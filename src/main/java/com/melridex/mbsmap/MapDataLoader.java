package com.melridex.mbsmap;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Loads the facility table ("facility" elements with id, nm and icon) from the MBS server. A path
 * of a facility kind carries the facility id in its stroke attribute. Listeners hear once per
 * request whether it worked.
 */
public class MapDataLoader implements MBSConnectionAsycCallbackListener {
	private final HashMap<String, FacilityInfo> facilities = new HashMap<String, FacilityInfo>();
	private final ArrayList<IndoorMapDataListener> listeners = new ArrayList<IndoorMapDataListener>();
	private boolean loaded = false;

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * unique keeps a listener from being added twice.
	 */
	public void addListener(IndoorMapDataListener listener, boolean unique) {
		if (!unique || !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(IndoorMapDataListener listener) {
		listeners.remove(listener);
	}

	public FacilityInfo getFacilityInfo(String id) {
		return id == null ? null : facilities.get(id);
	}

	/**
	 * Asks for the facility table of the given kind ("11" all facilities, "10" icons); cached for
	 * seven days.
	 */
	public void requestData(String type) {
		MBSConnection connection = new MBSConnection(this);
		connection.setTag(type);
		connection.setPageFileName(type);
		connection.setCacheTimeOut(7 * 24 * 60 * 60);
		connection.asyncGet("facility?type=" + type);
	}

	private void notifyListeners(boolean success) {
		for (IndoorMapDataListener listener : new ArrayList<IndoorMapDataListener>(listeners)) {
			listener.onIconDataUpdate(success);
		}
	}

	@Override
	public void onFailure(String tagName) {
		notifyListeners(false);
	}

	@Override
	public void onSuccess(Document document, String tagName) {
		try {
			NodeList list = document.getDocumentElement().getElementsByTagName("facility");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				FacilityInfo info = new FacilityInfo();
				info.name = e.getAttribute("nm");
				info.iconName = e.getAttribute("icon");
				facilities.put(e.getAttribute("id"), info);
			}
		} catch (Exception ex) {
			notifyListeners(false);
			return;
		}
		loaded = true;
		notifyListeners(true);
	}

	@Override
	public void onSuccess(InputStream inputStream, String tagName) {
	}

	@Override
	public void onSuccess(String tagName) {
	}

	@Override
	public void onSuccess(String str, String tagName) {
	}
}
