package com.melridex.mbsmap;

import java.io.InputStream;
import java.util.HashMap;

import org.w3c.dom.Document;

/**
 * Parses the floor page of a mall (tag = mall id) into the manager's floor list and tells the
 * floor listeners.
 */
final class FloorResponseHandler implements MBSConnectionAsycCallbackListener {
	private final SingletonFloorManager manager;

	FloorResponseHandler(SingletonFloorManager manager) {
		this.manager = manager;
	}

	@Override
	public void onFailure(String tagName) {
		manager.loading = false;
		if (manager.floorListeners != null) {
			for (int i = 0; i < manager.floorListeners.size(); ++i) {
				((FloorDataUpdatedCallback) manager.floorListeners.get(i)).onFloorDataUpdateFailure(tagName);
			}
		}
	}

	@Override
	public void onSuccess(Document document, String tagName) {
		FloorParser parser = new FloorParser();
		if (!parser.parseFloors(document, manager.withImg)) {
			onFailure(tagName);
			return;
		}
		manager.floorConfig = parser;
		manager.floorList = parser.floors;
		if (manager.floorsByMall == null) {
			manager.floorsByMall = new HashMap();
		}
		manager.floorsByMall.put(tagName, parser.floors);
		manager.loading = false;
		if (manager.floorListeners != null) {
			for (int i = 0; i < manager.floorListeners.size(); ++i) {
				((FloorDataUpdatedCallback) manager.floorListeners.get(i)).onFloorDataUpdateSucess(tagName);
			}
		}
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
